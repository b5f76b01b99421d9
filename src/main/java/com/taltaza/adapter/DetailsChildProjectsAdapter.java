/*
 * Drives a RecyclerView for one child post's detail screen: position 0 is a header built from a
 * DetailChildPost, and every later position is a comment taken from listComment at the same index.
 * The header shows a progress bar until refreshDetailChildPost supplies data, then shows text,
 * counts, relative time, an optional photo and a like icon. Tapping the like icon updates the
 * count and icon at once through setOnClickLike and sends a like request with TaskPostCustome.
 * Responses arriving through checkDataFromTask are parsed by HandleRespond off the main thread,
 * and a non-200 status shows the server message in a snackbar.
 */
package com.taltaza.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.taltaza.R;
import com.taltaza.activity.ProfileUserActivity;
import com.taltaza.api.API;
import com.taltaza.entities.childposst.DetailChildPost;
import com.taltaza.entities.comment.CommentData;
import com.taltaza.task.TaskPostCustome;
import com.taltaza.utils.Pref;
import com.taltaza.utils.UtilMethods;
import com.taltaza.utils.Utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

import org.json.JSONObject;

public class DetailsChildProjectsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements TaskPostCustome.PostCustome {
    public static final String TAG = "DetailsChildProjectsAdapter";

    private static final int VIEW_TYPE_SECOND = 1;
    private static final int VIEW_TYPE_FIRST = 0;

    /**
     * Track id passed with each like request; checkDataFromTask does not look at the track value
     * it receives.
     */
    public static int TRACK_CHILD_LIKE = 1212;

    List<CommentData> listComment;
    DetailChildPost detailChildPost;
    Activity activity;
    /**
     * Source of the user_token sent with like requests.
     */
    Pref mPref;

    public DetailsChildProjectsAdapter(Activity activity, DetailChildPost detailChildPost, List<CommentData> listComment) {
        this.activity = activity;
        this.detailChildPost = detailChildPost;
        this.listComment = listComment;
        this.mPref = new Pref(activity);


    }

    @Override
    public void checkDataFromTask(Response respond, int TRACK) {
        // Every response, whatever its TRACK, goes to a new HandleRespond task, which reads the
        // body in the background.
        new HandleRespond(respond).execute();
    }

    public void refreshDetailChildPost(DetailChildPost detailChildPost) {
        this.detailChildPost = detailChildPost;
        // Rebinds every row, so the header leaves its progress state once the new post is
        // non-null.
        notifyDataSetChanged();
        Log.wtf("Refresh ", "refresh from adapter");
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return VIEW_TYPE_FIRST;
        }
        return VIEW_TYPE_SECOND;
    }

    @Override
    public int getItemCount() {
        // The count is the comment list size alone: the header takes position 0 in place of
        // listComment.get(0), so that entry is never shown, and an empty list shows no header
        // either.
        return listComment.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder mViewHolder;
        if (viewType == VIEW_TYPE_FIRST) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_childpost, parent, false);
            mViewHolder = new ViewHolderFirst(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_child_post, parent, false);
            mViewHolder = new ViewHolderSecond(view);
        }
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        switch (getItemViewType(position)) {
            case VIEW_TYPE_FIRST:
                final ViewHolderFirst viewHolderFirst = (ViewHolderFirst) holder;
                if (detailChildPost != null) {
                    viewHolderFirst.tvTitle.setText(detailChildPost.getPostChildTitle());
                    viewHolderFirst.tvDes.setText(detailChildPost.getPostChildDescription());
                    viewHolderFirst.tvLike.setText(detailChildPost.getLikeCount() + "");
                    viewHolderFirst.tvComment.setText(detailChildPost.getCommentCount() + "");

                    if (detailChildPost.getIsLike() == 1) {
                        viewHolderFirst.imgLike.setImageResource(R.drawable.ic_like_childpost_cliked);
                    } else {
                        viewHolderFirst.imgLike.setImageResource(R.drawable.ic_like_childpost_normal);
                    }
                    // A new listener is set on each bind and reads isLike at tap time, so repeated
                    // taps alternate between like and unlike.
                    viewHolderFirst.imgLike.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (detailChildPost.getIsLike() == 1) {
                                setOnClickLike(viewHolderFirst, 0);
                            } else {
                                setOnClickLike(viewHolderFirst, 1);
                            }
                        }
                    });
                    // The date text must match yyyy-MM-dd HH:mm:ss; on a parse failure tvTime
                    // keeps its earlier text.
                    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        Date start = dateFormat.parse(detailChildPost.getDateCreate() + "");
                        String txt = Utils.getDiffFromNow(start);
                        viewHolderFirst.tvTime.setText(txt);
                    } catch (ParseException e) {
                        Log.wtf(TAG + " DATE TIME", e.toString() + "");
                        e.printStackTrace();
                    }
                    // Same rule as the child list: an empty thumbnail list, or a first thumbnail
                    // containing "POSTDEFAULT", means no photo.
                    if (detailChildPost.getPostChildThumb() != null && !detailChildPost.getPostChildThumb().isEmpty() && !detailChildPost.getPostChildThumb().get(0).contains("POSTDEFAULT")) {
                        viewHolderFirst.framPhotos.setVisibility(View.VISIBLE);
                        viewHolderFirst.imgChildPost.setVisibility(View.VISIBLE);
                        Picasso.with(activity).load(detailChildPost.getPostChildThumb().get(0)).into(viewHolderFirst.imgChildPost);

                        Log.wtf("photo", detailChildPost.getPostChildThumb().get(0).toString());
                    } else {
                        // Only the frame is hidden here; imgChildPost keeps the visibility it last
                        // had, which starts as GONE from the holder constructor.
                        viewHolderFirst.framPhotos.setVisibility(View.GONE);
                    }

                    viewHolderFirst.progressBar.setVisibility(View.GONE);
                } else {
                    // With no post yet, only the spinner is switched on and the header text views
                    // are left untouched.
                    viewHolderFirst.progressBar.setVisibility(View.VISIBLE);
                }
                break;

            case VIEW_TYPE_SECOND:
                final ViewHolderSecond viewHolderSecond = (ViewHolderSecond) holder;
                // Each comment row reads listComment at its own position, starting at index 1.
                viewHolderSecond.tvName.setText(listComment.get(position).getFirstName() + " " + listComment.get(position).getLastName());
                viewHolderSecond.tvDes.setText(listComment.get(position).getCommentChildContent());
                // Avatars are resized to 100 by 100 pixels and center-cropped; a failed load shows
                // the primary color.
                Picasso.with(activity).load(listComment.get(position).getAvatar()).error(R.color.colorPrimary).resize(100, 100).centerCrop().into(viewHolderSecond.avatar);
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    Date start = dateFormat.parse(listComment.get(position).getCommentChildDate() + "");
                    String txt = Utils.getDiffFromNow(start);
                    viewHolderSecond.tvDatetime.setText(txt);
                } catch (ParseException e) {
                    Log.wtf(TAG + " DATE TIME", e.toString() + "");
                    e.printStackTrace();
                }


                // The listener captures the bound position, so the username comes from whichever
                // comment sits at that index when tapped.
                viewHolderSecond.avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(activity, ProfileUserActivity.class);
                        intent.putExtra("username", listComment.get(position).getUserName());
                        activity.startActivity(intent);

                    }
                });
                break;
        }
    }

    // Toggles the like state locally, then sends it to the server
    private void setOnClickLike(ViewHolderFirst viewHolderFirst, int isLike) {
        // Example: tvLike shows "5" and the user unlikes, so the count becomes 4 and the normal
        // icon is set; liking from "5" gives 6. The count comes from the displayed text, not from
        // detailChildPost, so non-numeric text makes Integer.parseInt throw NumberFormatException.
        detailChildPost.setIsLike(isLike);
        String curLike = viewHolderFirst.tvLike.getText() + "";

        if (isLike == 0) {
            detailChildPost.setLikeCount(Integer.parseInt(curLike) - 1);
            viewHolderFirst.tvLike.setText(detailChildPost.getLikeCount() + "");
            viewHolderFirst.imgLike.setImageResource(R.drawable.ic_like_childpost_normal);
        } else {
            detailChildPost.setLikeCount(Integer.parseInt(curLike) + 1);
            viewHolderFirst.tvLike.setText(detailChildPost.getLikeCount() + "");
            viewHolderFirst.imgLike.setImageResource(R.drawable.ic_like_childpost_cliked);
        }

        // The request carries only the child post id and the user token from Pref; the new isLike
        // value is not among the parameters.
        HashMap<String, String> hashParams = new HashMap<>();
        hashParams.put("post_child_id", detailChildPost.getPostChildId() + "");
        hashParams.put("user_token", mPref.getUSER_ID());
        new TaskPostCustome(activity, API.POST_LIKE_CHILDPOST, hashParams, TRACK_CHILD_LIKE).execute();
    }

    /**
     * Header holder; the photo frame and image start hidden until onBindViewHolder finds a usable
     * thumbnail.
     */
    class ViewHolderFirst extends RecyclerView.ViewHolder {
        TextView tvTitle, tvDes, tvTime, tvLike, tvComment;
        ImageView imgLike, imgChildPost;
        LinearLayout llLike;
        ProgressBar progressBar;
        FrameLayout framPhotos;

        public ViewHolderFirst(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvDes = (TextView) itemView.findViewById(R.id.tvDes);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
            tvLike = (TextView) itemView.findViewById(R.id.tvLike);
            tvComment = (TextView) itemView.findViewById(R.id.tvComment);
            imgLike = (ImageView) itemView.findViewById(R.id.imgLikeChild);
            imgChildPost = (ImageView) itemView.findViewById(R.id.imgChildPost);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
            llLike = (LinearLayout) itemView.findViewById(R.id.llLike);
            framPhotos = (FrameLayout) itemView.findViewById(R.id.childpost_container);
            framPhotos.setVisibility(View.GONE);
            imgChildPost.setVisibility(View.GONE);
        }
    }

    class ViewHolderSecond extends RecyclerView.ViewHolder {
        TextView tvName, tvDes, tvDatetime;
        RoundedImageView avatar;
        public ViewHolderSecond(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvDes = (TextView) itemView.findViewById(R.id.tvDes);
            tvDatetime = (TextView) itemView.findViewById(R.id.tvDatetime);
            avatar = (RoundedImageView) itemView.findViewById(R.id.avatacomment);
        }
    }


    /**
     * Reads the HTTP response body in doInBackground, because body().string() does I/O, and
     * reports on the main thread in onPostExecute.
     */
    class HandleRespond extends AsyncTask<Void, Void, Void> {

        int status;
        String message;
        Response response;

        public HandleRespond(Response response) {
            this.response = response;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                String txtObj = response.body().string();
                Log.wtf(TAG + " Respond text ", txtObj + "--");
                JSONObject obj = new JSONObject(txtObj);
                Log.wtf(TAG + " Respond", obj.toString() + "--");

                // status and message must be JSON fields holding an int and a string; a missing
                // field, another type or a read error is logged and leaves them at 0 and null.
                status = (int) obj.get("status");
                message = (String) obj.get("message");


            } catch (Exception ex) {
                Log.wtf(TAG + " Error ", ex.toString() + " -- ");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // status stays at its default 0 when parsing failed, so a failure also reaches this
            // branch, and message may then be null.
            if (status != 200) {
                UtilMethods.showSnackBar(activity.findViewById(android.R.id.content), message, false);
            }

            super.onPostExecute(aVoid);
        }
    }
}
