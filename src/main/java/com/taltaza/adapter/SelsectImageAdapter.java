/*
 * Shows the images picked for a new post or project as a horizontal or grid strip of previews,
 * each with a delete button. The size string passed in picks small or large previews, scaled from
 * the display width. Deleting removes every entry with the same URL, both from this adapter's list
 * and from a static selection list. That list belongs to the child-post activity when its list is
 * non-null, and to the project step-two fragment otherwise. Tapping a preview opens the full-photo
 * screen with the URL of each entry and the tapped index.
 */
package com.taltaza.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.taltaza.R;
import com.taltaza.activity.CreateNewChidPostActivity;
import com.taltaza.activity.ViewFullPhotoActivity;
import com.taltaza.entities.ImageUpload;
import com.taltaza.fragment.CreateNewProjectStep2Fragment;

import java.util.ArrayList;
import java.util.List;

public class SelsectImageAdapter extends RecyclerView.Adapter<SelsectImageAdapter.BookViewHolder> {
    List<ImageUpload> listBM;
    Activity mContext;
    /**
     * The size mode: "small" (any case) gives small previews, and any other value gives large
     * ones. It must not be null, because equalsIgnoreCase is called on it.
     */
    String size;
    public static Bitmap bm;

    public SelsectImageAdapter(List<ImageUpload> lbm, Activity mmContext, String size) {
        this.listBM = lbm;
        mContext = mmContext;
        this.size = size;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public BookViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_select_image, viewGroup, false);
        BookViewHolder pvh = new BookViewHolder(v);
        return pvh;
    }

    @Override
    public void onBindViewHolder(BookViewHolder bookViewHolder, int position) {

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // This local Point shadows the size field, so the mode string below is reached through
        // this.size.
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        if (this.size.equalsIgnoreCase("small")) {
            // Example: on a 1080-pixel-wide display, small previews are 1080 / 6 = 180 pixels
            // square and large ones are 1080 / 3 - 50 = 310.
            bookViewHolder.imgPreview.getLayoutParams().width = width / 6;
            bookViewHolder.imgPreview.getLayoutParams().height = width / 6;
            bookViewHolder.imgDelete.getLayoutParams().height = mContext.getResources().getDimensionPixelOffset(R.dimen.value_15dp);
            bookViewHolder.imgDelete.getLayoutParams().width = mContext.getResources().getDimensionPixelOffset(R.dimen.value_15dp);
        } else {
            bookViewHolder.imgPreview.getLayoutParams().width = width / 3 - 50;
            bookViewHolder.imgPreview.getLayoutParams().height = width / 3 - 50;
            bookViewHolder.imgDelete.getLayoutParams().height = mContext.getResources().getDimensionPixelOffset(R.dimen.value_20dp);
            bookViewHolder.imgDelete.getLayoutParams().width = mContext.getResources().getDimensionPixelOffset(R.dimen.value_20dp);
        }

        bookViewHolder.imgPreview.setImageBitmap(listBM.get(position).getBm());

        // Entries with an empty URL get no delete button, so they cannot be removed from this
        // view.
        if (listBM.get(position).getUrl().equalsIgnoreCase("")) {
            bookViewHolder.imgDelete.setVisibility(View.GONE);
        } else {
            bookViewHolder.imgDelete.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return listBM.size();
    }

    /**
     * A non-static inner class, so the listeners can reach the adapter's list, context and
     * notifyDataSetChanged.
     */
    public class BookViewHolder extends RecyclerView.ViewHolder {

        ImageView imgPreview, imgDelete;

        BookViewHolder(View itemView) {
            super(itemView);
            imgPreview = (ImageView) itemView.findViewById(R.id.img_select);

            imgDelete = (ImageView) itemView.findViewById(R.id.delete_img);

            imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, so a recycled holder deletes
                    // the entry it currently shows.
                    int position = getLayoutPosition();
                    String url = listBM.get(position).getUrl();

                    // Remove the image from this list and from the screen that owns the selection
                    for (int i = 0; i < listBM.size(); i++) {

                        ImageUpload u = listBM.get(i);
                        // The match is by URL ignoring case, so duplicates of the same image are
                        // all removed, not just the tapped one.
                        if (u.getUrl().equalsIgnoreCase(url)) {
                            listBM.remove(u);
                            // Stepping back after a removal keeps the next entry, which has
                            // shifted into index i, from being skipped.
                            i--;

                            // Which static list is updated depends only on whether the activity's
                            // list is non-null, so that field must be cleared when the activity is
                            // not the owner.
                            if (CreateNewChidPostActivity.lBM != null)
                                CreateNewChidPostActivity.lBM.remove(u);
                            else
                                CreateNewProjectStep2Fragment.lBM.remove(u);
                        }

                        // This runs once for every remaining entry, not once after the loop, so
                        // the view is refreshed repeatedly during one delete.
                        notifyDataSetChanged();
                    }


                }
            });

            imgPreview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getLayoutPosition();


                    ArrayList<String> arrayList = new ArrayList<String>();

                    for (ImageUpload img : listBM) {
                        // Every entry's URL is sent, including empty ones, so the viewer's indexes
                        // line up with this list's positions.
                        arrayList.add(img.getUrl());
                    }

                    Intent i = new Intent(mContext, ViewFullPhotoActivity.class);
                    // The list is attached under "link" through the Serializable overload, because
                    // ArrayList is Serializable.
                    i.putExtra("link", arrayList);

                    i.putExtra("position", position);

                    mContext.startActivity(i);

                    mContext.overridePendingTransition(0, 0);


                }
            });
        }

    }
}
