/*
 * Shows a list of UserFollow entries in RecyclerView rows with the full name, avatar, @handle and
 * an NGO badge. The adapter and its ViewHolders share one list and one Activity. Each holder wires
 * a click on its content area that reads the role of the entry at its current layout position and
 * opens ProfileUserActivity for that user name. A role value of "1" marks an NGO, both for the
 * badge and for the profile type passed on.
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
import com.taltaza.entities.userfollower.UserFollow;
import com.taltaza.utils.Pref;

import java.util.List;

public class ViewAllUserAdapter extends RecyclerView.Adapter<ViewAllUserAdapter.ViewHolder> {
    public Activity mContext;
    public List<UserFollow> userFollows;
    Pref mPref;
    public ViewAllUserAdapter(Activity mmContext, List<UserFollow> userFollows) {
        this.userFollows = userFollows;
        mContext = mmContext;
        mPref = new Pref(mContext);
    }

    @Override
    public ViewAllUserAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_follow, parent, false);
        return new ViewAllUserAdapter.ViewHolder(view, mContext, userFollows);
    }

    @Override
    public void onBindViewHolder(ViewAllUserAdapter.ViewHolder holder, int i) {

        UserFollow userFollow = userFollows.get(i);
        holder.Title.setText(userFollow.getFirstName() + userFollow.getLastName());
        // The avatar URL goes straight to Picasso, and the colorPrimary placeholder shows until
        // the image loads.
        Picasso.with(mContext).load(userFollow.getAvatar())
                .placeholder(R.color.colorPrimary)
                .into(holder.Thumbnail);
        holder.tvUserName.setText("@" + userFollow.getUserName());
        // The null check runs before parseInt, so a missing role hides the badge. Role "1" gives
        // VISIBLE and "2" gives GONE. Both branches must set visibility because a recycled holder
        // keeps the state of the row it last showed.
        if (userFollows.get(i).getUserRolePermistion() != null
                && Integer.parseInt(userFollows.get(i).getUserRolePermistion()) == 1) {
            holder.imgCheckNGO.setVisibility(View.VISIBLE);
        } else
            holder.imgCheckNGO.setVisibility(View.GONE);

    }

    @Override
    public int getItemCount() {
        return userFollows.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public Activity mContext;
        public  List<UserFollow> userFollows;
        TextView Title;
        RoundedImageView Thumbnail;
        RoundedImageView imgUser;
        LinearLayout llProfile;
        Pref mPref;
        ImageView imgFollow,imgCheckNGO;
         TextView tvUserName;
        /**
         * Views are looked up once per holder and kept, so each bind only sets values.
         */
        public ViewHolder(View v, Activity mContext, List<UserFollow> userFollows) {
            super(v);
            this.mContext = mContext;
            this.userFollows = userFollows;
            mPref = new Pref(mContext);
            Title = (TextView) v.findViewById(R.id.title);
            Thumbnail = (RoundedImageView) v.findViewById(R.id.img_post);
            llProfile = (LinearLayout) v.findViewById(R.id.llProfile);
            tvUserName = (TextView) v.findViewById(R.id.userName);
            imgFollow = (ImageView) v.findViewById(R.id.btFollow);
            imgCheckNGO = (ImageView)v.findViewById(R.id.img_check_ngo);
            v.findViewById(R.id.llcontent).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.wtf("ROLE", userFollows.get(getLayoutPosition()).getUserRolePermistion() + "--");
                    String type;
                    // The role is compared as text, so null or any value other than "1" gives type
                    // "normal". Calling equalsIgnoreCase on the literal keeps a null role from
                    // throwing.
                    if ("1".equalsIgnoreCase(userFollows.get(getLayoutPosition()).getUserRolePermistion())) {
                        type = "ngo";
                    } else {
                        type = "normal";
                    }
                    Intent i = new Intent(mContext, ProfileUserActivity.class);
                    i.putExtra("type", type);
                    // The user name at the current layout position is sent under the key
                    // "username", together with the chosen type.
                    i.putExtra("username", userFollows.get(getLayoutPosition()).getUserName());
                    mContext.startActivity(i);
                    mContext.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });
        }
    }
}
