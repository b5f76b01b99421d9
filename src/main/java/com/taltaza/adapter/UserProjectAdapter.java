/*
 * Shows posts in user_project_item rows with the post title and first thumbnail. The constructor's
 * type is handed to every holder and picks one of two looks. With "project", a tile is a rounded
 * square a third of the screen width less two margins, and the title is shown. With any other
 * type, the tile is an oval a fifth of the width less 20 pixels, and the title is made invisible.
 * Holders share the adapter's list reference and receive the Activity used for screen metrics and
 * resources.
 */
package com.taltaza.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.taltaza.R;
import com.taltaza.entities.Post;

import java.util.List;

public class UserProjectAdapter extends RecyclerView.Adapter<UserProjectAdapter.BookViewHolder> {

    public static class BookViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {

        public Activity mContext;
        public List<Post> arrPost;
        /**
         * Read only in the constructor to choose the tile look. Comparison ignores case and needs
         * a non-null value.
         */
        String type;


        RoundedImageView imgAvatar;
        TextView tvTitle;

        public BookViewHolder(View itemView, Activity mContext, List<Post> arrPost, String type) {
            super(itemView);
            this.mContext = mContext;
            this.arrPost = arrPost;
            this.type = type;
            imgAvatar = (RoundedImageView) itemView.findViewById(R.id.imgAvatar);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            DisplayMetrics displaymetrics = new DisplayMetrics();
            mContext.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int width = displaymetrics.widthPixels;
            int size;

            if (type.equalsIgnoreCase("project")) {

                // For example, with a 1080 px width and margin_8dp at 16 px, 1080 / 3 - 32 = 328
                // px. A wider margin shrinks the tile further.
                size = width / 3 - mContext.getResources().getDimensionPixelOffset(R.dimen.margin_8dp) * 2;
                imgAvatar.setOval(false);
                imgAvatar.setBorderWidth(1.0F);
                imgAvatar.setCornerRadius(3.0F);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                int padding = mContext.getResources().getDimensionPixelOffset(R.dimen.margin_8dp) / 2;
                Log.wtf("PADDING", "" + padding);
                params.setMargins(padding, 0, padding, 0);
                imgAvatar.setLayoutParams(params);
                imgAvatar.setOnClickListener(this);
            } else {

                // A fixed 20 pixels is subtracted. For example, 1080 / 5 - 20 = 196 px.
                size = width / 5 - 20;
                imgAvatar.setOval(true);
                imgAvatar.setBorderWidth(2.0F);
                imgAvatar.setCornerRadius(30.0F);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                int padding = mContext.getResources().getDimensionPixelOffset(R.dimen.margin_8dp) / 2;
                params.setMargins(padding, 0, padding, 0);
                imgAvatar.setLayoutParams(params);
                imgAvatar.setOnClickListener(this);
                // INVISIBLE keeps the title's space in the layout, unlike GONE. The row therefore
                // still reserves room for the title, even though binding still sets its text.
                tvTitle.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onClick(View view) {

        }
    }

    public List<Post> arrPost;
    public Activity mContext;
    /**
     * Stored only to pass to each new holder. Binding does not branch on it.
     */
    String type;


    public UserProjectAdapter(List<Post> arrPost, Activity mmContext, String type) {
        this.arrPost = arrPost;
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
        BookViewHolder pvh = new BookViewHolder(v, mContext, arrPost, type);
        return pvh;
    }


    @Override
    public void onBindViewHolder(BookViewHolder bookViewHolder, int i) {
        // A post with no thumbnail clears the image.
        bookViewHolder.tvTitle.setText(arrPost.get(i).getPostTitle());
        // Shows the first thumbnail, or passes null when the list is empty. getPostThumb must not
        // return null.
        Picasso.with(mContext).load(arrPost.get(i).getPostThumb().isEmpty() ? null : arrPost.get(i).getPostThumb().get(0)).
                into(bookViewHolder.imgAvatar);
        Log.wtf("LINK :", "load image here");
    }


    @Override
    public int getItemCount() {
        return arrPost.size();
    }
}
