/*
 * Shows a list of posts as cards and lets the user follow or unfollow a post from the card.
 * onBindViewHolder fills each ViewHolder from the Post at its position. The click listeners made
 * in the ViewHolder constructor look the Post up again with getLayoutPosition when clicked, so one
 * set of listeners serves every item the holder shows. The adapter and every holder share one
 * List<Post> by reference, so a follow flag changed in a click handler is what the next bind
 * reads.
 */
package com.taltaza.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.taltaza.R;
import com.taltaza.activity.MyApplication;
import com.taltaza.activity.ProfileUserActivity;
import com.taltaza.activity.ProjectActivity;
import com.taltaza.entities.Post;
import com.taltaza.task.PostFollowPost;
import com.taltaza.tracker.AnalyticsTrackers;
import com.taltaza.utils.Pref;
import com.taltaza.utils.Utils;

import java.util.List;

public class ListRecycleAdapter extends RecyclerView.Adapter<ListRecycleAdapter.ViewHolder> {
    /**
     * Shared by reference with each ViewHolder: setIsFollow calls from the click handlers change
     * these same Post objects, so rebinding after scrolling keeps the new state.
     */
    public List<Post> arrPost;
    public Activity mContext;

    public ListRecycleAdapter(Activity mmContext, List<Post> arrPost) {
        this.arrPost = arrPost;
        this.mContext = mmContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the item view itself. The holder
        // gets the activity and the list so its listeners can start activities and find the
        // clicked Post.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_post_recyvleview, parent, false);
        return new ViewHolder(view, this.mContext, this.arrPost);
    }

    public void onBindViewHolder(ViewHolder holder, int i) {
        Post p = this.arrPost.get(i);
        holder.tvAddress.setText(p.getAddress());
        // The pin icon comes from indexing Utils.mapPin24v2 with the numeric post type. "3" picks
        // arrTemp[3], and an id that fails to parse, such as null or "abc", leaves the index at 1.
        int[] arrTemp = Utils.mapPin24v2;
        int type = 1;
        try {
            type = Integer.parseInt(this.arrPost.get(i).getPostTypeId());
        } catch (Exception e) {
            Log.wtf("type error", "" + e.toString());
        }
        holder.imgPin.setImageResource(arrTemp[type]);
        holder.Title.setText(p.getPostTitle());
        String txt = p.getPostDescription();
        try {
            // Show only the first two sentences of the description
            String[] des = txt.split("\\.");
            // With "A. B. C" the split gives ["A", " B", " C"] and the text becomes "A. B.". A
            // description with no period splits to one element, so des[1] throws and the catch
            // shows the full text. A null description throws on split and also lands in the catch.
            holder.tvContent.setText(des[0] + "." + des[1] + ".");
        } catch (Exception e2) {
            holder.tvContent.setText(txt);
        }
        List<String> arrLink = p.getPostThumb();
        // Only the first thumbnail URL is shown; an empty thumbnail list shows the placeholder.
        Picasso.with(this.mContext).load(arrLink.isEmpty() ? null : arrLink.get(0)).placeholder(R.color.colorPrimary).into(holder.Thumbnail);
        // The avatar is resized to 100x100 before display, with the same colour placeholder as the
        // thumbnail.
        Picasso.with(this.mContext).load(p.getAvatar()).placeholder(R.color.colorPrimary).resize(100, 100).into(holder.imgUser);
        holder.tvUserName.setText(p.getFirstName() + " " + p.getLastName());
        // The count is written as a bare number. The follow and unfollow handlers parse it back
        // from this view to adjust it.
        holder.tvFollow.setText("" + p.getFollower());
        // isFollow 1 means followed. Null means the follow state is unknown, and then the support
        // button is hidden so it cannot be tapped; otherwise it is shown.
        holder.llSupport.setVisibility(View.VISIBLE);
        if (p.getIsFollow() == null || p.getIsFollow().intValue() != 1) {
            holder.imgFollow.setImageResource(R.mipmap.ic_list_follow_normal);
            holder.tvFollow.setTextColor(this.mContext.getResources().getColor(R.color.black));
            if (p.getIsFollow() == null) {
                holder.llSupport.setVisibility(View.GONE);
            }
        } else {
            holder.imgFollow.setImageResource(R.mipmap.ic_list_follow_clicked);
            holder.tvFollow.setTextColor(this.mContext.getResources().getColor(R.color.bg_follow_click));
        }
        Log.wtf("LINK :", "" + arrLink);
    }

    public int getItemCount() {
        return this.arrPost.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public List<Post> arrPost;
        public Activity mContext;
        TextView Title;
        ImageView Thumbnail;
        ImageView imgFollow;
        RoundedImageView imgUser;
        ImageView imgPin;
        LinearLayout llProfile;
        LinearLayout llSupport;
        TextView tvContent;
        TextView tvFollow;
        TextView tvUserName;
        TextView tvAddress;
        String token;

        /**
         * Opens ProjectActivity with the whole Post as the "post" extra. The position is read at
         * click time, so it names the item the holder shows now.
         */
        class CardClickListener implements View.OnClickListener {
            public void onClick(View v) {
                Intent i = new Intent(mContext, ProjectActivity.class);
                i.putExtra("type", "post");
                i.putExtra("post", arrPost.get(getLayoutPosition()));
                mContext.startActivity(i);
            }
        }

        /**
         * Opens the author's profile by user name, then sets the slide animation for that
         * transition.
         */
        class ProfileClickListener implements View.OnClickListener {
            public void onClick(View v) {
                Intent i = new Intent(mContext, ProfileUserActivity.class);
                i.putExtra("username", arrPost.get(getLayoutPosition()).getUserName());
                mContext.startActivity(i);
                mContext.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        }

        /**
         * Runs only when the user confirms the unfollow dialog. It sends the request, then updates
         * the card at once without waiting for a reply: normal icon, black count, count minus one
         * (for example "12" becomes "11"), and isFollow set to 0. token was set by the support
         * click that opened the dialog.
         */
        class UnfollowCallback implements MaterialDialog.SingleButtonCallback {
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                new PostFollowPost(mContext, llSupport, token, arrPost.get(getLayoutPosition()).getPostId(), imgFollow).execute();
                imgFollow.setImageResource(R.mipmap.ic_list_follow_normal);
                tvFollow.setTextColor(mContext.getResources().getColor(R.color.black));
                int num = Integer.parseInt(tvFollow.getText().toString()) - 1;
                tvFollow.setText("" + num);
                arrPost.get(getLayoutPosition()).setIsFollow(0);
                MyApplication.getInstance().trackEvent(AnalyticsTrackers.CLICK_FOLLLOW_LIST, "unfollow", arrPost.get(getLayoutPosition()).getPostTitle());
                dialog.dismiss();
            }
        }

        /**
         * Declining only closes the dialog. The Post and the card stay as they were.
         */
        class CancelCallback implements MaterialDialog.SingleButtonCallback {
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
            }
        }

        /**
         * Handles a tap on the support button. The user id is read from Pref on each tap and kept
         * in token, where UnfollowCallback reads it later. A null isFollow does nothing. A value
         * of 1 asks for confirmation, and any other value follows at once.
         */
        class SupportClickListener implements View.OnClickListener {
            public void onClick(View v) {
                Pref mPref = new Pref(mContext);
                token = mPref.getUSER_ID();
                if (arrPost.get(getLayoutPosition()).getIsFollow() != null) {
                    if (arrPost.get(getLayoutPosition()).getIsFollow().intValue() == 1) {
                        // Ask for confirmation before unfollowing
                        new MaterialDialog.Builder(mContext).content(R.string.ask_unfollow_post).positiveText(R.string.ok).negativeText(R.string.cancel).onPositive(new UnfollowCallback()).onNegative(new CancelCallback()).show();
                        return;
                    }
                    // Following updates the card straight away: request sent, clicked icon and
                    // colour, and the Post's isFollow set to 1, so the next tap takes the unfollow
                    // branch.
                    new PostFollowPost(mContext, llSupport, token, arrPost.get(getLayoutPosition()).getPostId(), imgFollow).execute();
                    imgFollow.setImageResource(R.mipmap.ic_list_follow_clicked);
                    tvFollow.setTextColor(mContext.getResources().getColor(R.color.bg_follow_click));
                    arrPost.get(getLayoutPosition()).setIsFollow(1);
                    // Takes the last whitespace-separated token, so "12" and "x 12" both parse to
                    // 12, and the count becomes 13.
                    String[] temp = tvFollow.getText().toString().split("\\s+");
                    int num = Integer.parseInt(temp[temp.length - 1]) + 1;
                    tvFollow.setText("" + num);
                    MyApplication.getInstance().trackEvent(AnalyticsTrackers.CLICK_FOLLLOW_LIST, "follow", arrPost.get(getLayoutPosition()).getPostTitle());
                }
            }
        }

        /**
         * Views are looked up once per holder. The listeners attached here stay for the holder's
         * whole life and find their Post through the position at click time.
         */
        public ViewHolder(View v, Activity mContext, List<Post> arrPost) {
            super(v);
            this.mContext = mContext;
            this.arrPost = arrPost;
            this.Title = (TextView) v.findViewById(R.id.title);
            this.tvContent = (TextView) v.findViewById(R.id.description);
            this.tvFollow = (TextView) v.findViewById(R.id.tvFollow);
            this.tvAddress = (TextView) v.findViewById(R.id.tvaddress);
            this.Thumbnail = (ImageView) v.findViewById(R.id.img_post);
            this.imgPin = (ImageView) v.findViewById(R.id.imgPin);
            this.imgFollow = (ImageView) v.findViewById(R.id.imgFollow);
            this.llProfile = (LinearLayout) v.findViewById(R.id.llProfile);
            this.llSupport = (LinearLayout) v.findViewById(R.id.llSupport);
            this.imgUser = (RoundedImageView) v.findViewById(R.id.imgUser);
            this.tvUserName = (TextView) v.findViewById(R.id.userName);
            v.findViewById(R.id.card_view).setOnClickListener(new CardClickListener());
            this.llProfile.setOnClickListener(new ProfileClickListener());
            this.llSupport.setOnClickListener(new SupportClickListener());
        }
    }
}
