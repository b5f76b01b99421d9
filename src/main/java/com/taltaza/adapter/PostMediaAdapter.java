/*
 * Shows a list of image links as square rounded thumbnails, three per screen row, through an
 * ArrayAdapter that reuses or inflates a project item layout. Tapping a thumbnail opens the
 * full-photo screen with every link and the tapped index, so that screen can page through the
 * whole set. The list passed to the three-argument constructor is kept by reference and read both
 * when binding and when clicking.
 */
package com.taltaza.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.taltaza.R;
import com.taltaza.activity.ViewFullPhotoActivity;

import java.util.ArrayList;
import java.util.List;

public class PostMediaAdapter extends ArrayAdapter<String> {

    /**
     * Reassigned on every bind, so it only refers to the most recently bound thumbnail; the click
     * listeners use their own view argument instead.
     */
    RoundedImageView imgAvatar;
    Activity context;
    List<String> arrString;


    public PostMediaAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);

    }

    public PostMediaAdapter(Activity context, int resource, List<String> items) {
        super(context, resource, items);
        this.context = context;

        arrString = items;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View v = convertView;

        if (v == null) {
            LayoutInflater vi;
            vi = LayoutInflater.from(getContext());
            v = vi.inflate(R.layout.user_project_item, null);
        }

        if (arrString != null) {

            imgAvatar = (RoundedImageView) v.findViewById(R.id.imgAvatar);

            DisplayMetrics displaymetrics = new DisplayMetrics();
            context.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);



            // Three thumbnails per row
            int size = (displaymetrics.widthPixels / 3) - 20;



            imgAvatar.setOval(false);
            imgAvatar.setBorderWidth(0.0F);
            imgAvatar.setCornerRadius(3.0F);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            imgAvatar.setLayoutParams(params);


            // The margins are set on the same params object already assigned to the view, so they
            // apply at its next layout pass.
            params.setMargins(8,8,8,8);

            Picasso.with(context).load(arrString.get(position)).into(imgAvatar);


            imgAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ArrayList<String> arrayList = new ArrayList<String>();

                    // The links are copied into a new ArrayList because putStringArrayListExtra
                    // only accepts that type.
                    for(String link : arrString){
                        arrayList.add(link);
                    }

                    Intent i = new Intent(context, ViewFullPhotoActivity.class);
                    i.putStringArrayListExtra("link", arrayList);

                    i.putExtra("position",position);

                    context.startActivity(i);

                    // Zero animation resources turn off the transition into the photo viewer.
                    context.overridePendingTransition(0, 0);
                }
            });

            // The title view in the shared item layout is hidden because this adapter only shows
            // images.
            v.findViewById(R.id.tvTitle).setVisibility(View.GONE);
        }

        return v;
    }

}
