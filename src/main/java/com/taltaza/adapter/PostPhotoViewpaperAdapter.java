/*
 * A PagerAdapter that creates a new ImageView for each page, with no reuse. instantiateItem adds
 * the view to the container and returns the view itself as the page key, so isViewFromObject
 * compares by identity and destroyItem removes that same view. A tap on a scaled page passes the
 * same link list on to ViewFullPhotoActivity.
 */
package com.taltaza.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.taltaza.R;
import com.taltaza.activity.ViewFullPhotoActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * One page per photo link: a web URL, or a local file path for photos not yet uploaded. With
 * isScale the photo fills the page cropped and a tap opens the full-screen viewer at that photo;
 * without it the whole photo shows and a tap closes the viewer.
 */
public class PostPhotoViewpaperAdapter extends PagerAdapter {

    Activity mContext;
    /**
     * Its size is the page count, and index i is page i.
     */
    ArrayList<String> arrLink;
    boolean isScale;

    public PostPhotoViewpaperAdapter(Activity mContext, ArrayList<String> arrLink, boolean isScale) {
        this.mContext = mContext;
        this.arrLink = arrLink;
        this.isScale = isScale;
    }

    @Override
    public int getCount() {
        return arrLink.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(isScale ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
        String link = arrLink.get(position);
        // A null or empty link leaves the page without an image or placeholder.
        if (link != null && link.length() > 0) {
            // A leading "/" marks a local file path, such as /sdcard/a.jpg, loaded from a File;
            // anything else is loaded as a URL.
            if (link.startsWith("/")) {
                Picasso.with(mContext).load(new File(link)).placeholder(R.color.colorPrimary).into(imageView);
            } else {
                Picasso.with(mContext).load(link).placeholder(R.color.colorPrimary).into(imageView);
            }
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isScale) {
                    Intent i = new Intent(mContext, ViewFullPhotoActivity.class);
                    // Sends the whole list and the tapped index, so the viewer opens at the same
                    // photo; tapping page 2 of 4 opens it at index 2.
                    i.putStringArrayListExtra("link", arrLink);
                    i.putExtra("position", position);
                    mContext.startActivity(i);
                    mContext.overridePendingTransition(0, 0);
                } else {
                    // In unscaled mode a tap closes the hosting activity.
                    mContext.finish();
                }
            }
        });
        // The view fills the page in both directions.
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
