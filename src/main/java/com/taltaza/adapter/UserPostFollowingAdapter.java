/*
 * Lists followed posts as rounded-square thumbnails with titles, using the user_project_item
 * layout. Tapping a thumbnail opens ProjectActivity for that post with a slide animation. Each
 * holder shares the adapter's list and reads the post at its layout position when tapped. Tile
 * size is always a third of the screen width less two margins, with no tablet variant. The NGO
 * check icon in the layout is hidden once per holder and never shown.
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
import com.taltaza.activity.ProjectActivity;
import com.taltaza.entities.Post;

import java.util.List;

public class UserPostFollowingAdapter extends RecyclerView.Adapter<UserPostFollowingAdapter.BookViewHolder> {

    public static class BookViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {

        public Activity mContext;
        public List<Post> listPostFollowing;

        RoundedImageView imgAvatar;
        TextView tvTitle;


        public BookViewHolder(View itemView, Activity mContext, List<Post> listPostFollowing) {
            super(itemView);
            this.mContext = mContext;
            this.listPostFollowing = listPostFollowing;
            imgAvatar = (RoundedImageView) itemView.findViewById(R.id.imgAvatar);
            // Kept as a local variable because it is hidden here and never touched again for this
            // holder.
            ImageView imgCheckNGO = (ImageView) itemView.findViewById(R.id.img_check_ngo);
            imgCheckNGO.setVisibility(View.GONE);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            DisplayMetrics displaymetrics = new DisplayMetrics();
            mContext.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int width = displaymetrics.widthPixels;
            int size;

            // For example, a 1080 px wide screen with margin_8dp at 16 px gives 1080 / 3 = 360,
            // minus 32 = 328 px square tiles.
            size = width / 3 - mContext.getResources().getDimensionPixelOffset(R.dimen.margin_8dp) * 2;
            imgAvatar.setOval(false);
            imgAvatar.setBorderWidth(1.0F);
            imgAvatar.setCornerRadius(3.0F);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
            int padding = mContext.getResources().getDimensionPixelOffset(R.dimen.margin_8dp) / 2;
            Log.wtf("PADDING", "" + padding);
            params.setMargins(padding, 0, padding, 0);
            imgAvatar.setLayoutParams(params);
            imgAvatar.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            Intent i = new Intent(mContext, ProjectActivity.class);
            // Along with the post id, the extra "type" is set to "post"; UpdateProjectAdapter's
            // launch of the same activity sends no such extra.
            i.putExtra("type", "post");
            i.putExtra("post_id", listPostFollowing.get(getLayoutPosition()).getPostId());
            mContext.startActivity(i);
            mContext.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    public List<Post> listPostFollowing;
    public Activity mContext;
    /**
     * Resolves to the class's simple name in upper case and is used as the log tag for this
     * adapter.
     */
    public static String TAG = UserPostFollowingAdapter.class.getSimpleName().toUpperCase();


    public UserPostFollowingAdapter(List<Post> listPostFollowing, Activity mmContext) {
        this.listPostFollowing = listPostFollowing;
        mContext = mmContext;

    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public BookViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(
                viewGroup.getContext()).inflate(R.layout.user_project_item, viewGroup, false);
        BookViewHolder pvh = new BookViewHolder(v, mContext, listPostFollowing);
        return pvh;
    }


    @Override
    public void onBindViewHolder(BookViewHolder bookViewHolder, int i) {
        // Any failure here is only logged. A post with no thumbnails clears the image.
        try {
            bookViewHolder.tvTitle.setText(listPostFollowing.get(i).getPostTitle());
            // Loads only the first thumbnail, with no placeholder or resize. getPostThumb is
            // called twice, once for the empty check and once for the element.
            Picasso.with(mContext).load(listPostFollowing.get(i).getPostThumb().isEmpty() ? null : listPostFollowing.get(i).getPostThumb().get(0)).
                    into(bookViewHolder.imgAvatar);
        } catch (Exception e) {
            Log.wtf(TAG, "" + e.toString());
        }
        // Runs after the try block, so the title is logged whether or not setting the text or
        // loading the image failed.
        Log.wtf(TAG, listPostFollowing.get(i).getPostTitle());
    }


    @Override
    public int getItemCount() {
        return listPostFollowing.size();
    }
}
