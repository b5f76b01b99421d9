/*
 * Shows UserFollow entries as rounded avatar tiles with a last-name caption in user_project_item
 * rows. Tapping the avatar opens ProfileUserActivity for that user's username with a slide
 * animation. The type string given to the constructor is passed to every holder and decides the
 * tile shape and size when the holder is built. It also decides, in onBindViewHolder, whether the
 * NGO check icon may appear. Tile size is fixed per holder at creation from the screen width and
 * SplashScreen.isTablet, so it is not recomputed on rotation for holders that already exist.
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
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.taltaza.R;
import com.taltaza.activity.ProfileUserActivity;
import com.taltaza.activity.SplashScreen;
import com.taltaza.entities.userfollower.UserFollow;

import java.util.List;

public class UserFollowerAdapter extends RecyclerView.Adapter<UserFollowerAdapter.BookViewHolder> {

    /**
     * Compared case-insensitively with "project" in the holder and with "user" when binding. It
     * must be non-null, because equalsIgnoreCase is called on it.
     */
    String type;

    public static class BookViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {

        public Activity mContext;
        public List<UserFollow> userFollows;
        String type;


        RoundedImageView imgAvatar;
        TextView tvTitle;
        ImageView imgCheckNGO;

        /**
         * How many tiles of each kind are meant to span the screen width. They are set from
         * isTablet just below: 7 users or 5 projects on tablets, 5 users or 3 projects otherwise.
         */
        int splitScreenProject;
        int splitScreenUser;


        public BookViewHolder(View itemView, Activity mContext, List<UserFollow> userFollows, String type) {
            super(itemView);
            this.mContext = mContext;
            this.userFollows = userFollows;
            this.type = type;
            imgAvatar = (RoundedImageView) itemView.findViewById(R.id.imgAvatar);
            imgCheckNGO = (ImageView) itemView.findViewById(R.id.img_check_ngo);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            DisplayMetrics displaymetrics = new DisplayMetrics();
            mContext.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int width = displaymetrics.widthPixels;
            int size;

            if (SplashScreen.isTablet) {
                splitScreenUser = 7;
                splitScreenProject = 5;
            } else {
                splitScreenUser = 5;
                splitScreenProject = 3;
            }
            if (type.equalsIgnoreCase("project")) {
                // Width divided by the column count, minus two margins. For example, a 1080 px
                // wide screen with margin_8dp resolving to 16 px gives 1080 / 3 = 360, minus 32 =
                // 328 px square. Integer division drops any remainder.
                size = width / splitScreenProject - mContext.getResources().getDimensionPixelOffset(R.dimen.margin_8dp) * 2;
                imgAvatar.setOval(false);
                imgAvatar.setBorderWidth(1.0F);
                imgAvatar.setCornerRadius(3.0F);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
                // Half the margin goes on each side, such as 8 px left and right for a 16 px
                // margin. Two neighbours together then leave one full margin between tiles.
                int padding = mContext.getResources().getDimensionPixelOffset(R.dimen.margin_8dp) / 2;
                Log.wtf("PADDING", "" + padding);
                params.setMargins(padding, 0, padding, 0);
                imgAvatar.setLayoutParams(params);
                // Only the avatar is the tap target; the caption does not react.
                imgAvatar.setOnClickListener(this);
            } else {
                // The user tile subtracts a fixed 20 pixels rather than a dimension resource. For
                // example, 1080 / 5 = 216, minus 20 = 196 px on a phone.
                size = width / splitScreenUser - 20;
                imgAvatar.setOval(true);
                imgAvatar.setBorderWidth(2.0F);
                imgAvatar.setCornerRadius(30.0F);

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
                int padding = mContext.getResources().getDimensionPixelOffset(R.dimen.margin_8dp) / 2;
                params.setMargins(padding, 0, padding, 0);
                imgAvatar.setLayoutParams(params);
                imgAvatar.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View view) {
            Intent i = new Intent(mContext, ProfileUserActivity.class);
            // Reads the username at the holder's current layout position from the shared list at
            // tap time.
            i.putExtra("username", userFollows.get(getLayoutPosition()).getUserName());
            mContext.startActivity(i);
            // Called right after startActivity so that the slide animations replace the default
            // transition for this launch.
            mContext.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    public List<UserFollow> userFollows;
    public Activity mContext;


    public UserFollowerAdapter(List<UserFollow> userFollows, Activity mmContext, String type) {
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
                viewGroup.getContext()).inflate(R.layout.user_project_item, viewGroup, false);
        BookViewHolder pvh = new BookViewHolder(v, mContext, userFollows, type);
        return pvh;
    }


    @Override
    public void onBindViewHolder(final BookViewHolder bookViewHolder, final int i) {
        bookViewHolder.tvTitle.setText(userFollows.get(i).getLastName());
        // Picasso decodes the avatar at 200 x 200 pixels whatever size the tile was given in the
        // holder.
        Picasso.with(mContext).load(userFollows.get(i).getAvatar()).
                resize(200, 200).into(bookViewHolder.imgAvatar);
        // Every branch sets the icon's visibility, because a recycled holder could otherwise keep
        // VISIBLE from an earlier row.
        if (type.equalsIgnoreCase("user")) {
            if (userFollows.get(i).getUserRolePermistion() != null) {
                // The permission string is parsed as an integer. A non-numeric value throws
                // NumberFormatException, which is not caught in this method.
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
        return userFollows.size();
    }
}
