/*
 * Lists users found by search in item_user_follow rows. Each row has an oval avatar, the full
 * name, an "@username" handle, and an NGO check icon. The icon shows only when type is "user" and
 * the role permission parses to 1. Tapping the content area opens ProfileUserActivity for that
 * username with a slide animation, reading the user from the shared list at the holder's layout
 * position. Avatar size is fixed per holder at creation as a fifth of the screen width less 20
 * pixels.
 */
package com.taltaza.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.taltaza.R;
import com.taltaza.activity.ProfileUserActivity;
import com.taltaza.entities.userfollower.UserFollow;

import java.util.List;

public class UserSearchAdapter extends RecyclerView.Adapter<UserSearchAdapter.BookViewHolder> {

    public static class BookViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {

        public Activity mContext;
        public List<UserFollow> userFollows;
        String type;


        RoundedImageView imgAvatar;
        TextView tvTitle;
        TextView tvUserName;

        ImageView imgCheckNGO;
        LinearLayout llcontent;

        public BookViewHolder(View itemView, Activity mContext, List<UserFollow> userFollows, String type) {
            super(itemView);
            this.mContext = mContext;
            this.userFollows = userFollows;
            this.type = type;
            // The cast requires the img_post view in item_user_follow to be a RoundedImageView;
            // otherwise holder creation throws ClassCastException.
            imgAvatar = (RoundedImageView) itemView.findViewById(R.id.img_post);
            imgCheckNGO = (ImageView) itemView.findViewById(R.id.img_check_ngo);
            tvTitle = (TextView) itemView.findViewById(R.id.title);
            tvUserName = (TextView) itemView.findViewById(R.id.userName);
            llcontent=(LinearLayout)itemView.findViewById(R.id.llcontent);
            DisplayMetrics displaymetrics = new DisplayMetrics();
            mContext.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int width = displaymetrics.widthPixels;
            int size;


            // For example, 1080 / 5 = 216, minus a fixed 20 px = 196 px for the avatar's width and
            // height.
            size = width / 5 - 20;
            imgAvatar.setOval(true);
            imgAvatar.setBorderWidth(2.0F);
            imgAvatar.setCornerRadius(30.0F);

            // FrameLayout params with half a margin on each side, such as 8 px each when
            // margin_8dp is 16 px.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
            int padding = mContext.getResources().getDimensionPixelOffset(R.dimen.margin_8dp) / 2;
            params.setMargins(padding, 0, padding, 0);
            imgAvatar.setLayoutParams(params);
            // The whole content layout is the tap target, not just the avatar, so a tap on the
            // name also opens the profile.
            llcontent.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            Intent i = new Intent(mContext, ProfileUserActivity.class);
            i.putExtra("username", userFollows.get(getLayoutPosition()).getUserName());
            mContext.startActivity(i);
            mContext.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    public List<UserFollow> userFollows;
    public Activity mContext;
    String type;


    public UserSearchAdapter(List<UserFollow> userFollows, Activity mmContext, String type) {
        this.userFollows = userFollows;
        mContext = mmContext;
        this.type = type;

    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public BookViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(
                viewGroup.getContext()).inflate(R.layout.item_user_follow, viewGroup, false);
        BookViewHolder pvh = new BookViewHolder(v, mContext, userFollows, type);
        return pvh;
    }


    @Override
    public void onBindViewHolder(BookViewHolder bookViewHolder, int i) {
        // String concatenation turns a null first or last name into the text "null" rather than
        // throwing.
        bookViewHolder.tvTitle.setText(userFollows.get(i).getFirstName() + " " + userFollows.get(i).getLastName());
        bookViewHolder.tvUserName.setText("@"+userFollows.get(i).getUserName());
        // No resize is requested, unlike UserFollowerAdapter's 200 x 200, so Picasso fits the
        // image to the view at its own size.
        Picasso.with(mContext).load(userFollows.get(i).getAvatar()).
                into(bookViewHolder.imgAvatar);
        // Every path sets the icon's visibility, so a recycled holder cannot carry a visible icon
        // into a row that should hide it.
        if (type.equalsIgnoreCase("user")) {
            if (userFollows.get(i).getUserRolePermistion() != null) {
                // A non-numeric permission string throws NumberFormatException here, and the
                // method does not catch it.
                if (Integer.parseInt(userFollows.get(i).getUserRolePermistion()) == 1)
                    bookViewHolder.imgCheckNGO.setVisibility(View.VISIBLE);
                else {
                    bookViewHolder.imgCheckNGO.setVisibility(View.GONE);
                }
            } else
                bookViewHolder.imgCheckNGO.setVisibility(View.GONE);
        } else
            bookViewHolder.imgCheckNGO.setVisibility(View.GONE);

        Log.wtf("LINK :", "load image here");
    }


    @Override
    public int getItemCount() {
        // Counts the shared list at call time, the same list the holders index into on tap.
        return userFollows.size();
    }
}
