/*
 * Binds posts into a RecyclerView, using the same card layout as the grid adapter but filling only
 * the title, a two-sentence excerpt and the first thumbnail. Each holder keeps the Activity and
 * the same list reference as the adapter. At click time it looks up the post by the holder's
 * layout position and opens the post screen with it. Any exception thrown while binding is caught
 * and shown as a short toast instead of ending the bind with an error.
 */
package com.taltaza.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.taltaza.R;
import com.taltaza.activity.ProjectActivity;
import com.taltaza.entities.Post;

import java.util.List;

public class Post_Adapter  extends RecyclerView.Adapter<Post_Adapter.BookViewHolder> {

    public List<Post> mPost;
    public Activity mContext;

    public Post_Adapter(List<Post> mPost, Activity mmContext) {
        this.mPost= mPost;
        mContext = mmContext;


    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public BookViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_post_new2, viewGroup, false);
        // The type of 1 makes the holder look up its views and attach click listeners; a type of 0
        // would leave them null.
        BookViewHolder pvh = new BookViewHolder(v,mContext,mPost,1);
        return pvh;
    }

    @Override
    public void onBindViewHolder(BookViewHolder mPostViewHolder, int i) {
        // Catches, among others, a null thumbnail list or a missing item, showing the exception
        // text in a toast. The row then keeps whatever was set before the failure.
        try {
            mPostViewHolder.Title.setText(mPost.get(i).getPostTitle());

            String txt = mPost.get(i).getPostDescription();

            // Show only the first two sentences; fall back to the full text
            try {
                // Example: "Open today. Bring water. Free" shows "Open today. Bring water."; a
                // single sentence has no des[1], so the full text is shown.
                String[] des = txt.split("\\.");
                mPostViewHolder.tvContent.setText(des[0]+"."+des[1]+".");
            }catch (Exception e ){
                mPostViewHolder.tvContent.setText(txt);
            }

            final List<String> arrLink = mPost.get(i).getPostThumb();

            // An empty thumbnail list passes null to Picasso, leaving the colour placeholder in
            // place.
            Picasso.with(mContext).load(arrLink.isEmpty() ? null : arrLink.get(0)).placeholder(R.color.colorPrimary).into(mPostViewHolder.Thumbnail);


            Log.wtf("LINK :", "" + arrLink);

        } catch (Exception e) {
            Toast.makeText(mContext, "Exception "+e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getItemCount() {
        return mPost.size();
    }

    public static class BookViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public Activity mContext;
        public List<Post> mPost;
        public int type;

        public TextView Title;
        public TextView tvContent;
        public ImageView Thumbnail;
        public String name;
        public String id;

        /**
         * The holder shares the adapter's list reference, so changes to that list are seen when
         * the holder is clicked.
         */
        public BookViewHolder(View itemView, Activity mContext, List<Post> mPost, int type) {
            super(itemView);

            this.mContext = mContext;
            this.mPost = mPost;
            this.type = type;

            if(type!=0) {
                Title = (TextView) itemView.findViewById(R.id.title);
                tvContent = (TextView) itemView.findViewById(R.id.description);
                Thumbnail = (ImageView) itemView.findViewById(R.id.img_post);
                Thumbnail.setOnClickListener(this);
                Title.setOnClickListener(this);
                tvContent.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View view) {
            Intent i= new Intent(mContext, ProjectActivity.class);
            i.putExtra("type", "post");
            // The layout position is read when the click happens, so a recycled holder opens the
            // post it currently shows.
            i.putExtra("post", mPost.get(getLayoutPosition()));
            mContext.startActivity(i);
        }
    }
}
