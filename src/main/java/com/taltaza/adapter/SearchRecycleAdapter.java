/*
 * Binds search results into a RecyclerView, showing each post's title, first thumbnail and author
 * name. The holder attaches its two click listeners once, when it is created. Those listeners
 * resolve the post at click time through the holder's layout position in the shared list. The
 * content area opens the post screen with the Post attached, and the author block opens the
 * author's profile. Both use a slide transition.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.taltaza.R;
import com.taltaza.activity.ProfileUserActivity;
import com.taltaza.activity.ProjectActivity;
import com.taltaza.entities.Post;

import java.util.List;

public class SearchRecycleAdapter extends RecyclerView.Adapter<SearchRecycleAdapter.ViewHolder> {

    public Activity mContext;
    /**
     * Shared by reference with every holder, so it must stay in step with the adapter's item
     * positions for clicks to open the right post.
     */
    public List<Post> arrPost;


    public SearchRecycleAdapter(Activity mmContext, List<Post> mPost) {
        arrPost = mPost;
        mContext = mmContext;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public List<Post> arrPost;
        public Activity mContext;
        TextView Title;
        ImageView Thumbnail;
        LinearLayout llProfile;
        RoundedImageView imgUser;
        TextView tvUserName;

        /**
         * Views are looked up once here and reused on every bind, which is why onBindViewHolder
         * only sets their contents.
         */
        public ViewHolder(View v, final Activity mContext, List<Post> mPost) {
            super(v);
            this.mContext = mContext;
            this.arrPost = mPost;

            Title = (TextView) v.findViewById(R.id.title);
            Thumbnail = (ImageView) v.findViewById(R.id.img_post);
            llProfile = (LinearLayout) v.findViewById(R.id.llProfile);
            tvUserName = (TextView) v.findViewById(R.id.userName);

            v.findViewById(R.id.llcontent).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(mContext, ProjectActivity.class);
                    i.putExtra("type", "post");
                    // getLayoutPosition is read on each click rather than stored at bind time, so
                    // a holder that was rebound to another row opens that row's post.
                    i.putExtra("post", arrPost.get(getLayoutPosition()));
                    mContext.startActivity(i);
                    mContext.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });


            llProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent i = new Intent(mContext, ProfileUserActivity.class);
                    // The profile screen is opened with a fixed type of "ngo" together with the
                    // author's user name.
                    i.putExtra("type", "ngo");
                    i.putExtra("username", arrPost.get(getLayoutPosition()).getUserName());
                    mContext.startActivity(i);
                    mContext.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });

        }


    }


    // Create new views (invoked by the layout manager)
    @Override
    public SearchRecycleAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                              int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_post_search, parent, false);

        // The Activity is passed in rather than taken from the parent view, because the click
        // handlers need it for overridePendingTransition.
        ViewHolder vh = new ViewHolder(view, mContext, arrPost);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {

        // Throws if the list has changed size without the adapter being notified, since the index
        // comes from the layout manager.
        Post p = arrPost.get(i);
        holder.Title.setText(p.getPostTitle());

        final List<String> arrLink = p.getPostThumb();

        // Only the first thumbnail is used; an empty list shows the placeholder.
        Picasso.with(mContext).load(arrLink.isEmpty() ? null : arrLink.get(0)).placeholder(R.color.colorPrimary).into(holder.Thumbnail);


        // The name is prefixed with "by " and joins first and last name with one space.
        holder.tvUserName.setText("by " + p.getFirstName() + " " + p.getLastName());

        Log.wtf("LINK :", "" + arrLink);
    }

    @Override
    public int getItemCount() {
        return arrPost.size();
    }
}
