/*
 * Builds the rows of an AdapterView showing a parent Post's child posts, with an optional header
 * row at position 0 that shows the current month and year. getView asks getItemViewType for the
 * row type, inflates a layout or reuses a recycled one, then fills title, description, first
 * thumbnail, like icon, relative time and counts from the ChildPost at that position. Tapping an
 * item row opens DetailChildProjectsActivity with the parent Post's id and title plus the child's
 * id and position. Binding also reads and clears the static ProjectActivity.isFocusOnActivity
 * flag, switching the shared MagicHeaderViewPager to its second page.
 */
package com.taltaza.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.culiu.mhvp.core.MagicHeaderViewPager;
import com.squareup.picasso.Picasso;
import com.taltaza.R;
import com.taltaza.activity.DetailChildProjectsActivity;
import com.taltaza.activity.ProjectActivity;
import com.taltaza.entities.Post;
import com.taltaza.entities.childposst.ChildPost;
import com.taltaza.utils.Utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ChildPost_Adapter extends ArrayAdapter<ChildPost> {
    public static String TAG = ChildPost_Adapter.class.getSimpleName().toUpperCase();

    List<ChildPost> arrChildPost;
    /**
     * These view fields are reassigned on every getView call, so they only point at the row
     * currently being bound, never at a particular item.
     */
    TextView tvDes, tvTitle, tvTime, tvComment, tvLike;
    ImageView imgThumb, imgLikeChild;
    LinearLayout linearLayout[] = new LinearLayout[5];
    int w, h;
    View v;
    Post mPost;
    ChildPost p;
    Activity activity;

    /**
     * getContext() is cast to Activity to read the screen size in pixels into w and h; the cast
     * holds because this constructor only accepts an Activity.
     */
    public ChildPost_Adapter(Activity context, int resource, Post mPost, List<ChildPost> child) {
        super(context, resource, child);
        arrChildPost = child;
        this.mPost = mPost;
        activity = context;

        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        h = displaymetrics.heightPixels;
        w = displaymetrics.widthPixels;

    }

    @Override
    public int getViewTypeCount() {
        // Two row layouts are recycled separately: the month header (type 0) and the child post
        // item (type 1), matching the values getItemViewType returns.
        return 2;
    }

    @Override
    public int getCount() {
        return arrChildPost.size();
    }

    @Override
    public ChildPost getItem(int position) {
        return arrChildPost.get(position);
    }

    // The first row is a month header only when there is more than one item
    @Override
    public int getItemViewType(int position) {
        return arrChildPost.size() > 1 && position == 0 ? 0 : 1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The header is inflated fresh on every call, so a recycled view is only reused for item
        // rows; because the header takes position 0, the first item's own data is not shown at
        // all.
        v = convertView;
        int type = getItemViewType(position);
        if (type == 0) {
            LayoutInflater vi = LayoutInflater.from(getContext());
            v = vi.inflate(R.layout.layout_header_childpost, null);
            // The month name and year come from the device clock in the default locale, not from
            // any post's date.
            Calendar mCalendar = Calendar.getInstance();
            String month = mCalendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());

            TextView tvFitter = (TextView) v.findViewById(R.id.tvFitter);
            tvFitter.setText(month + " " + mCalendar.get(Calendar.YEAR));
        } else if (v == null) {
            LayoutInflater vi = LayoutInflater.from(getContext());
            v = vi.inflate(R.layout.item_childpost, null);
        }

        if (type != 0) {
            // A null entry skips all binding, so a recycled row would keep showing its previous
            // item's content.
            p = getItem(position);
            if (p != null) {
                try {
                    tvTitle = (TextView) v.findViewById(R.id.title);
                    tvDes = (TextView) v.findViewById(R.id.tvDes);
                    tvComment = (TextView) v.findViewById(R.id.tvComment);
                    tvLike = (TextView) v.findViewById(R.id.tvLike);
                    tvTime = (TextView) v.findViewById(R.id.tvTime);
                    imgThumb = (ImageView) v.findViewById(R.id.imgThumb);
                    imgLikeChild = (ImageView) v.findViewById(R.id.imgLikeChild);
                    FrameLayout framLike = (FrameLayout) v.findViewById(R.id.framLike);
                    // Reset to visible on every bind because a recycled row may have been hidden
                    // by the id -1 branch below.
                    framLike.setVisibility(View.VISIBLE);
                    LinearLayout layout = (LinearLayout) v.findViewById(R.id.llTime);
                    v.findViewById(R.id.viewVertical);
                    if (p.getPostChildTitle() != null) {
                        tvTitle.setText(p.getPostChildTitle() + "");
                    }
                    if (p.getPostChildDescription() != null) {
                        tvDes.setText(p.getPostChildDescription() + "");
                    }

                    // Only the first thumbnail is checked. A URL containing "POSTDEFAULT", or an
                    // empty list, counts as no image.
                    if (p.getPostChildThumb() != null && !p.getPostChildThumb().isEmpty() && !p.getPostChildThumb().get(0).contains("POSTDEFAULT")) {
                        imgThumb.setVisibility(View.VISIBLE);
                        Picasso.with(getContext()).load(p.getPostChildThumb().get(0)).placeholder(R.color.colorPrimary).into(imgThumb);
                    } else {
                        imgThumb.setVisibility(View.GONE);
                    }

                    // Only the value 1 counts as liked; any other value shows the normal icon.
                    if (p.getIsLike() == 1) {
                        imgLikeChild.setImageResource(R.drawable.ic_like_childpost_cliked);
                    } else {
                        imgLikeChild.setImageResource(R.drawable.ic_like_childpost_normal);
                    }

                    // The date text must match yyyy-MM-dd HH:mm:ss; a null date becomes the string
                    // "null" and fails to parse, and on any parse failure tvTime keeps its earlier
                    // text, which on a recycled row belongs to another item.
                    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        Date start = dateFormat.parse(p.getDateCreate() + "");
                        String txt = Utils.getDiffFromNow(start);
                        tvTime.setText(txt);
                    } catch (ParseException e) {
                        Log.wtf(TAG + " DATE TIME", e.toString() + "");
                        e.printStackTrace();
                    }

                    // Counts are turned into strings first because TextView.setText(int) would
                    // treat the number as a resource id.
                    tvLike.setText(p.getLikeCount() + "");
                    tvComment.setText(p.getPostCommentCount() + "");


                    Log.wtf(TAG, arrChildPost.get(position).getPostChildId() + " --");

                    // Id -1 rows get no like frame and no click listener, not even a recycled row's.
                    if (p.getPostChildId() == -1) {
                        framLike.setVisibility(View.GONE);
                        v.setOnClickListener(null);
                    } else {
                        // The listener looks up arrChildPost by the captured position when tapped,
                        // so it sees the list as it stands at click time; child_post_id is sent as
                        // a String while position is an int extra.
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent t = new Intent(getContext(), DetailChildProjectsActivity.class);
                                Log.wtf(TAG, arrChildPost.get(position).getPostChildId() + " --");
                                t.putExtra("post_id", mPost.getPostId());
                                t.putExtra("child_post_id", arrChildPost.get(position).getPostChildId() + "");
                                t.putExtra("position", position);
                                t.putExtra("title", mPost.getPostTitle());
                                getContext().startActivity(t);
                                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            }
                        });
                    }
                    // Runs on the first item row bound after the flag is set, then clears it, so
                    // the pager is switched once per setting of the flag.
                    if (ProjectActivity.isFocusOnActivity) {
                        MagicHeaderViewPager.mViewPager.setCurrentItem(1);
                        ProjectActivity.isFocusOnActivity = false;
                    }
                } catch (Exception exx) {
                    Log.wtf(TAG, "null" + " - " + exx.toString());
                }

            }
        }
        return v;
    }
}
