/*
 * Binds a list of Post objects into search-style RecyclerView rows that show the title, the first
 * thumbnail and the author's name. The adapter and every ViewHolder hold the same list reference
 * and the same Activity, so a holder's click handlers look up the tapped Post by its current
 * layout position. Tapping the content area opens ProjectActivity with the Post as an extra.
 * Tapping the profile area opens ProfileUserActivity for the author with type "ngo". Both launches
 * use the same slide-in-right, slide-out-left animation.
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

public class ViewAllProjectAdapter extends RecyclerView.Adapter<ViewAllProjectAdapter .ViewHolder> {
    public Activity mContext;
    public  List<Post> arrPost;
     /**
      * The list is kept by reference, not copied, so the caller's changes show after a notify
      * call. The Activity is needed both to start activities and to override their transitions.
      */
     public ViewAllProjectAdapter (Activity mmContext,List<Post> arrPost){
            this.arrPost = arrPost;
            mContext = mmContext;
        }

    @Override
    public ViewAllProjectAdapter .ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_post_search, parent, false);
        // Passing the shared list lets the holder resolve clicks on its own, without going back to
        // the adapter.
        return new ViewAllProjectAdapter.ViewHolder(view, mContext,arrPost);
    }
    @Override
    public void onBindViewHolder(ViewAllProjectAdapter .ViewHolder holder, int i) {

        Post p = arrPost.get(i);
        holder.Title.setText(p.getPostTitle());
        List<String> arrLink = p.getPostThumb();
        // Only the first thumbnail link is used. A null or empty link list gives a null path, for
        // which Picasso starts no request and leaves the colorPrimary placeholder showing.
        Picasso.with(mContext).load(arrLink == null || arrLink.isEmpty() ? null : arrLink.get(0))
                .placeholder(R.color.colorPrimary)
                .into(holder.Thumbnail);
        holder.tvUserName.setText("by" + p.getFirstName() + " " + p.getLastName());
        Log.wtf("LINK :", "" + arrLink);
    }
    @Override
    public int getItemCount() {
        return arrPost.size();
    }
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public Activity mContext;
        public List<Post> arrPost;
        TextView  Title;
        ImageView Thumbnail;
        RoundedImageView imgUser;
        LinearLayout llProfile;
        TextView tvUserName;
        public ViewHolder(View v,Activity mContext,List<Post> arrPost) {
                super(v);
                this.mContext = mContext;
                this.arrPost = arrPost;
                Title = (TextView) v.findViewById(R.id.title);
                Thumbnail = (ImageView) v.findViewById(R.id.img_post);
                llProfile = (LinearLayout)v.findViewById(R.id.llProfile);
                tvUserName = (TextView)v.findViewById(R.id.userName);
                v.findViewById(R.id.llcontent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent i = new Intent(mContext, ProjectActivity.class);
                        i.putExtra("type", "post");
                        // getLayoutPosition gives the row's current position, so after inserts or
                        // removals a click still maps to the Post drawn there. putExtra accepts
                        // the Post only because it is Serializable or Parcelable.
                        i.putExtra("post", arrPost.get(getLayoutPosition()));
                        mContext.startActivity(i);
                        mContext.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                });
                llProfile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(mContext, ProfileUserActivity.class);
                        i.putExtra("type", "ngo");
                        // Only the author's user name is passed, and the profile screen gets type
                        // "ngo" whatever the author's role is.
                        i.putExtra("username", arrPost.get(getLayoutPosition()).getUserName());
                        mContext.startActivity(i);
                        mContext.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                });
        }
    }
}
