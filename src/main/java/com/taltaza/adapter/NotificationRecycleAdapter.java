/*
 * Shows the user's notifications, with row style, images and click target chosen by notification
 * type. onBindViewHolder sets the background from the read status and the title from the HTML
 * body. It sets the time relative to now, then hands the row to notiFollowUser, notiNewPostChild
 * or notiWebview. Each of those sets a click listener on the row that captures the bound index i.
 * If the notification is unread, the listener first posts POST_UPDATE_NOTIFICATION through
 * TaskPostCustome. It then opens a profile, a post, a child post or a web page. checkDataFromTask,
 * the TaskPostCustome.PostCustome method, starts TaskGetUnreadNotification for the stored user.
 */
package com.taltaza.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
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
import com.taltaza.activity.DetailChildProjectsActivity;
import com.taltaza.activity.MyApplication;
import com.taltaza.activity.ProfileUserActivity;
import com.taltaza.activity.ProjectActivity;
import com.taltaza.activity.WebviewActivity;
import com.taltaza.api.API;
import com.taltaza.entities.notification.Ntf;
import com.taltaza.task.TaskGetUnreadNotification;
import com.taltaza.task.TaskPostCustome;
import com.taltaza.tracker.AnalyticsTrackers;
import com.taltaza.utils.Pref;
import com.taltaza.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

public class NotificationRecycleAdapter extends RecyclerView.Adapter<NotificationRecycleAdapter.BookViewHolder> implements TaskPostCustome.PostCustome {
    /**
     * Request code passed to every TaskPostCustome call that marks a notification as read.
     */
    public static int UPDATNOTI = 123;
    List<Ntf> arrNtf;
    public Activity mContext;
    /**
     * Built only when the activity is non-null. It supplies the user id sent with mark-as-read
     * requests and used in checkDataFromTask.
     */
    Pref mPref;

    /**
     * Only caches the row's views. The adapter attaches every listener during binding, not in this
     * constructor.
     */
    public static class BookViewHolder extends RecyclerView.ViewHolder {
        List<Ntf> arrNtf;
        public Activity mContext;
        public TextView Title;
        public RoundedImageView Thumbnail;
        public String id;
        ImageView imgPost;
        public ImageView imgSy;
        public String name;
        LinearLayout relaTop;
        public TextView tvDes;
        public TextView tvTime;

        public BookViewHolder(View itemView, Activity mContext, List<Ntf> arrNtf) {
            super(itemView);
            this.mContext = mContext;
            this.arrNtf = arrNtf;
            this.Title = (TextView) itemView.findViewById(R.id.title);
            this.tvTime = (TextView) itemView.findViewById(R.id.tvtime);
            this.tvDes = (TextView) itemView.findViewById(R.id.tvDes);
            this.imgPost = (ImageView) itemView.findViewById(R.id.imgPost);
            this.relaTop = (LinearLayout) itemView.findViewById(R.id.relaTop);
            this.Thumbnail = (RoundedImageView) itemView.findViewById(R.id.img_post);
            this.imgSy = (ImageView) itemView.findViewById(R.id.imageView21);
        }
    }

    public NotificationRecycleAdapter(List<Ntf> arrNtf, Activity mmContext) {
        this.arrNtf = arrNtf;
        this.mContext = mmContext;
        if (this.mContext != null) {
            this.mPref = new Pref(this.mContext);
        }
    }

    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public BookViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new BookViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_notification, viewGroup, false), this.mContext, this.arrNtf);
    }

    public void onBindViewHolder(BookViewHolder arrNtfViewHolder, int i) {
        // TYPE decides which setup method runs. A type that matches none of the three checks gets
        // only the background, title and time from this method.
        int TYPE = this.arrNtf.get(i).getNtfType().intValue();
        // Unread notifications get a highlighted background
        if (this.arrNtf.get(i).getNtfStatus().intValue() == 0) {
            arrNtfViewHolder.relaTop.setBackgroundColor(this.mContext.getResources().getColor(R.color.noti));
        } else {
            arrNtfViewHolder.relaTop.setBackgroundColor(this.mContext.getResources().getColor(R.color.white));
        }
        Log.wtf("NOTI DATA", this.arrNtf.get(i).toString());
        // The body is parsed as HTML, so markup in it shows as styled text rather than raw tags.
        arrNtfViewHolder.Title.setText(Html.fromHtml(this.arrNtf.get(i).getNtfBody()));
        try {
            // The stored date-time is appended to "" and parsed as "yyyy-MM-dd HH:mm:ss".
            // Utils.getDiffFromNow turns the result into the shown text. A null value becomes
            // "null", fails the parse and is only logged, so tvTime is not set.
            arrNtfViewHolder.tvTime.setText(Utils.getDiffFromNow(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(this.arrNtf.get(i).getNtfDateTime() + "")));
        } catch (ParseException e) {
            Log.wtf("NTF DATA DATE TIME", "" + e.toString());
            e.printStackTrace();
        }
        // A reused holder drops the avatar listener of the notification it showed before; only
        // post types set a new one.
        arrNtfViewHolder.Thumbnail.setOnClickListener(null);
        arrNtfViewHolder.Thumbnail.setClickable(false);
        if (TYPE == Utils.FOLLOW_USER) {
            notiFollowUser(arrNtfViewHolder, i);
        }
        // These four types share one layout, with an avatar and a post thumbnail. FOLLOW_USER and
        // WEBVIEW are handled separately.
        if (TYPE == Utils.FOLLOW_POST || TYPE == Utils.NEW_POST_CHILD || TYPE == Utils.LIKE || TYPE == Utils.COMMENT) {
            notiNewPostChild(arrNtfViewHolder, i);
        }
        if (TYPE == Utils.WEBVIEW) {
            notiWebview(arrNtfViewHolder, i);
        }
    }

    /**
     * Shows the app icon instead of an avatar and hides the post image. A row tap opens
     * WebviewActivity with the notification body as both the "tit" and "link" extras.
     */
    private void notiWebview(BookViewHolder arrNtfViewHolder, final int i) {
        arrNtfViewHolder.Thumbnail.setImageResource(R.drawable.ic_launcher);
        arrNtfViewHolder.imgPost.setVisibility(View.GONE);
        arrNtfViewHolder.relaTop.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (arrNtf.get(i).getNtfStatus().intValue() == 0) {
                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put("user_token", mPref.getUSER_ID());
                    hashMap.put("ntf_id", "" + arrNtf.get(i).getNtfId());
                    // The request carries the user token and the notification id. The activity
                    // below starts without waiting for the response.
                    new TaskPostCustome(mContext, API.POST_UPDATE_NOTIFICATION, hashMap, UPDATNOTI).execute();
                }
                Intent intent = new Intent(mContext, WebviewActivity.class);
                intent.putExtra("tit", arrNtf.get(i).getNtfBody());
                intent.putExtra("link", arrNtf.get(i).getNtfBody().toString());
                if (arrNtf.get(i).getNtfBody().toString() != null) {
                    mContext.startActivity(intent);
                }
            }
        });
    }

    /**
     * Loads the follower's avatar as a 100x100 center-cropped image, with the app icon on error,
     * and hides the post image. A row tap opens that user's profile.
     */
    private void notiFollowUser(BookViewHolder arrNtfViewHolder, final int i) {
        Picasso.with(this.mContext).load(this.arrNtf.get(i).getNtfData().getUserAvatar()).resize(100, 100).centerCrop().error(R.drawable.ic_launcher).placeholder(R.color.background).into(arrNtfViewHolder.Thumbnail);
        arrNtfViewHolder.imgPost.setVisibility(View.GONE);
        arrNtfViewHolder.relaTop.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String username = arrNtf.get(i).getNtfData().getUserName();
                if (arrNtf.get(i).getNtfStatus().intValue() == 0) {
                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put("user_token", mPref.getUSER_ID());
                    hashMap.put("ntf_id", "" + arrNtf.get(i).getNtfId());
                    new TaskPostCustome(mContext, API.POST_UPDATE_NOTIFICATION, hashMap, UPDATNOTI).execute();
                }
                Intent intent = new Intent(mContext, ProfileUserActivity.class);
                // The user name is appended to "", so a null name is passed as the text "null".
                intent.putExtra("username", "" + username);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Loads both the actor's avatar and the post thumbnail, each 100x100 center-cropped with the
     * app icon on error. It gives the row and the avatar separate targets: the row opens the post
     * and the avatar opens the user's profile.
     */
    private void notiNewPostChild(BookViewHolder arrNtfViewHolder, final int i) {
        Picasso.with(this.mContext).load(this.arrNtf.get(i).getNtfData().getUserAvatar()).resize(100, 100).centerCrop().error(R.drawable.ic_launcher).placeholder(R.color.background).into(arrNtfViewHolder.Thumbnail);
        arrNtfViewHolder.imgPost.setVisibility(View.VISIBLE);
        if (this.arrNtf.get(i).getNtfType().intValue() == Utils.NEW_POST_CHILD || this.arrNtf.get(i).getNtfType().intValue() == Utils.FOLLOW_POST || this.arrNtf.get(i).getNtfType().intValue() == Utils.LIKE || this.arrNtf.get(i).getNtfType().intValue() == Utils.COMMENT) {
            Picasso.with(this.mContext).load(this.arrNtf.get(i).getNtfData().getPostThumb()).resize(100, 100).centerCrop().error(R.drawable.ic_launcher).placeholder(R.color.background).into(arrNtfViewHolder.imgPost);
        }
        arrNtfViewHolder.relaTop.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Log.wtf("POST ID", arrNtf.get(i).getNtfData().getPostId() + " ==");
                if (arrNtf.get(i).getNtfStatus().intValue() == 0) {
                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put("user_token", mPref.getUSER_ID());
                    hashMap.put("ntf_id", "" + arrNtf.get(i).getNtfId());
                    new TaskPostCustome(mContext, API.POST_UPDATE_NOTIFICATION, hashMap, UPDATNOTI).execute();
                }
                // The post id is unboxed here and later passed as a string extra. The listener
                // reads arrNtf at the index captured at bind time.
                int posit = arrNtf.get(i).getNtfData().getPostId().intValue();
                arrNtf.get(i).getNtfData().getUserName();
                Intent intent;
                // NEW_POST_CHILD opens the child detail screen with both child_post_id and
                // post_id. The other three types open ProjectActivity with post_id only.
                if (arrNtf.get(i).getNtfType().intValue() == Utils.NEW_POST_CHILD) {
                    intent = new Intent(mContext, DetailChildProjectsActivity.class);
                    intent.putExtra("child_post_id", "" + arrNtf.get(i).getNtfData().getPostChildId());
                } else {
                    intent = new Intent(mContext, ProjectActivity.class);
                }
                MyApplication.getInstance().trackEvent(AnalyticsTrackers.CLICK_NOTIFICATION_LIST, "ProjectActivity", arrNtf.get(i).getNtfBody());
                intent.putExtra("post_id", "" + posit);
                mContext.startActivity(intent);
            }
        });
        // This is the only place that gives the avatar a listener, which is why the bind clears it
        // first for the other types. The avatar tap marks the notification read in the same way as
        // a row tap.
        arrNtfViewHolder.Thumbnail.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Log.wtf("username", arrNtf.get(i).getNtfData().getUserName() + " ==");
                if (arrNtf.get(i).getNtfStatus().intValue() == 0) {
                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put("user_token", mPref.getUSER_ID());
                    hashMap.put("ntf_id", "" + arrNtf.get(i).getNtfId());
                    new TaskPostCustome(mContext, API.POST_UPDATE_NOTIFICATION, hashMap, UPDATNOTI).execute();
                }
                String usserName = arrNtf.get(i).getNtfData().getUserName();
                Intent intent = new Intent(mContext, ProfileUserActivity.class);
                intent.putExtra("username", "" + usserName);
                MyApplication.getInstance().trackEvent(AnalyticsTrackers.CLICK_NOTIFICATION_LIST, "ProfileUserActivity", arrNtf.get(i).getNtfBody());
                mContext.startActivity(intent);
            }
        });
    }

    public int getItemCount() {
        return this.arrNtf.size();
    }

    /**
     * Ignores both the response and the tracking code. It only starts TaskGetUnreadNotification
     * with the stored user id, which needs mPref to have been built in the constructor.
     */
    public void checkDataFromTask(Response respond, int TRACK) {
        new TaskGetUnreadNotification(this.mContext, this.mPref.getUSER_ID()).execute();
    }
}
