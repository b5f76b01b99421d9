/*
 * Shows a RecyclerView list of Post items, each with its title, a shortened description and its
 * first thumbnail. onCreateViewHolder builds a SampleViewHolder that finds the row views and
 * registers itself as their click listener, and onBindViewHolder fills those views. A tap on the
 * thumbnail, title or description opens ProjectActivity with the tapped Post.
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

import com.squareup.picasso.Picasso;
import com.taltaza.R;
import com.taltaza.activity.ProjectActivity;
import com.taltaza.entities.Post;

import java.util.List;

public class ColorItemsAdapter extends
        RecyclerView.Adapter<ColorItemsAdapter.SampleViewHolder> {
    public Activity mContext;
    public List<Post> mPost;
    private boolean test = false;

    public ColorItemsAdapter(List<Post> mPost, Activity mmContext) {
        this.mPost = mPost;
        this.mContext = mmContext;
    }

    @Override
    public SampleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_post_new2, parent,
                false);
        // View type 1 is passed whatever viewType the RecyclerView asks for, so the holder always
        // looks up and wires its views.
        return new SampleViewHolder(view, mContext, mPost, 1);
    }

    @Override
    public void onBindViewHolder(SampleViewHolder mPostViewHolder, int i) {

        try {
            mPostViewHolder.Title.setText(mPost.get(i).getPostTitle());
            String txt = mPost.get(i).getPostDescription();
            // Show only the first two sentences; fall back to the full text
            try {
                // Example: "A. B. C." splits into "A", " B", " C" and shows "A. B."; "A." splits
                // into just "A" because split drops trailing empty strings, so des[1] throws and
                // the full text is shown; a null description also lands in the fallback.
                String[] des = txt.split("\\.");
                mPostViewHolder.tvContent.setText(des[0] + "." + des[1] + ".");
            } catch (Exception ex1) {
                mPostViewHolder.tvContent.setText(txt);
            }


            List<String> arrLink = mPost.get(i).getPostThumb();
            // Only the first link is loaded, and an empty list passes null to Picasso.
            Picasso.with(mContext).load(arrLink.isEmpty() ? null : arrLink.get(0)).placeholder(R.color.colorPrimary).into
                    (mPostViewHolder.Thumbnail);
            Log.wtf("LINK :", "" + arrLink);
        } catch (Exception exxx) {

        }

    }

    @Override
    public int getItemCount() {
        // test is never set, so the count always equals the list size.
        return mPost.size() - (test ? 1 : 0);
    }

    public static class SampleViewHolder extends RecyclerView.ViewHolder implements View
            .OnClickListener {

        public Activity mContext;
        public TextView Title, tvContent;
        public String name, id;
        public ImageView Thumbnail;
        public int type;
        public List<Post> mPost;


        public SampleViewHolder(View itemView, Activity mContext, List<Post> mPost, int
                viewType) {
            super(itemView);
            this.mContext = mContext;
            this.mPost = mPost;
            this.type = viewType;
            if (viewType != 0) {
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


            Intent i = new Intent(mContext, ProjectActivity.class);
            i.putExtra("type", "post");
            // The Post goes in as an Intent extra, so it must be Serializable or Parcelable;
            // getLayoutPosition indexes the holder's own reference to the list.
            i.putExtra("post", mPost.get(getLayoutPosition()));
            mContext.startActivity(i);

        }
    }

}
