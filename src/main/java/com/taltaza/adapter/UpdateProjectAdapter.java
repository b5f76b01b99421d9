/*
 * Binds a list of Post objects to RecyclerView rows inflated from item_post_search, and each row
 * shows the post title and its first thumbnail. Every ViewHolder keeps the adapter's Activity and
 * the same List reference. Its click listeners read the post at the holder's current layout
 * position when tapped, then start an activity with that post's id. Because holders index the
 * shared list at click time, the list should not change without notifying the adapter, or a tap
 * may read the wrong post or fall outside the list.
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
import com.taltaza.activity.CreateNewChidPostActivity;
import com.taltaza.activity.ProjectActivity;
import com.taltaza.entities.Post;

import java.util.List;

public class UpdateProjectAdapter extends RecyclerView.Adapter<UpdateProjectAdapter.ViewHolder> {


    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView Title;
        ImageView Thumbnail;
        TextView tvUserName;
        RoundedImageView imgUser;


        LinearLayout llProfile, llViewProject;
        public Activity mContext;
        /**
         * The same List object the adapter holds, passed in on creation; clicks index into it
         * rather than into data cached at bind time.
         */
        public List<Post> arrPost;


        public ViewHolder(View v, final Activity mContext, List<Post> arrPost) {
            super(v);
            this.mContext = mContext;
            this.arrPost = arrPost;
            Title = (TextView) v.findViewById(R.id.title);
            Thumbnail = (ImageView) v.findViewById(R.id.img_post);
            llProfile = (LinearLayout) v.findViewById(R.id.llProfile);
            tvUserName = (TextView) v.findViewById(R.id.userName);
            llViewProject = (LinearLayout) v.findViewById(R.id.llViewProject);

            v.findViewById(R.id.llcontent).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent i = new Intent(mContext, CreateNewChidPostActivity.class);
                    // getLayoutPosition is the row's position as last laid out. Id and title are
                    // both fetched at tap time, so they reflect the list as it is then.
                    i.putExtra("post_id", arrPost.get(getLayoutPosition()).getPostId());
                    i.putExtra("post_title", arrPost.get(getLayoutPosition()).getPostTitle());
                    mContext.startActivity(i);
                }

            });
            // Does exactly what the content-area listener does, so a tap on the profile area opens
            // the same screen for the same post.
            llProfile.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent i = new Intent(mContext, CreateNewChidPostActivity.class);
                    i.putExtra("post_id", arrPost.get(getLayoutPosition()).getPostId());
                    i.putExtra("post_title", arrPost.get(getLayoutPosition()).getPostTitle());
                    mContext.startActivity(i);
                }
            });
            // Opens ProjectActivity with only the post id, unlike the two listeners above, which
            // also pass the title.
            llViewProject.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Intent i = new Intent(mContext, ProjectActivity.class);
                    i.putExtra("post_id", arrPost.get(getLayoutPosition()).getPostId());
                    mContext.startActivity(i);
                }
            });
        }


    }

    public List<Post> arrPost;
    public Activity mContext;


    // Provide a suitable constructor (depends on the kind of dataset)
    public UpdateProjectAdapter(Activity mmContext, List<Post> arrPost) {
        this.arrPost = arrPost;
        mContext = mmContext;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_post_search, parent, false);
        // Each holder gets the adapter's current list reference. Assigning a new list to arrPost
        // later leaves existing holders reading the old one.
        ViewHolder vh = new ViewHolder(v, mContext, arrPost);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {
        // An empty thumbnail list shows the placeholder colour.
        Post p = arrPost.get(i);
        holder.Title.setText(p.getPostTitle());
        // getPostThumb must not return null here, since isEmpty is called on it directly. Only
        // element 0 of the list is ever shown.
        List<String> arrLink = p.getPostThumb();
        Picasso.with(mContext).load(arrLink.isEmpty() ? null : arrLink.get(0))
                .placeholder(R.color.colorPrimary).into(holder.Thumbnail);

        // The text is built from first and last name, but it is hidden on the next line, so it
        // takes no space in the row.
        holder.tvUserName.setText("by" + p.getFirstName() + " " + p.getLastName());
        holder.tvUserName.setVisibility(View.GONE);

        Log.wtf("LINK :", "" + arrLink);

    }

    @Override
    public int getItemCount() {
        // Evaluated on each call, so the row count follows the list's current size.
        return arrPost.size();
    }
}
