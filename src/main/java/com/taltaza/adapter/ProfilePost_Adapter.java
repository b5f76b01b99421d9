/*
 * Fills a simple post row for a profile's post list: title, full description, address and the
 * first thumbnail. It reuses a recycled row when one is passed in and inflates the row layout
 * otherwise. A null item leaves the row as it was recycled or inflated.
 */
package com.taltaza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.taltaza.R;
import com.taltaza.entities.Post;

import java.util.List;

public class ProfilePost_Adapter extends ArrayAdapter<Post> {


    public ProfilePost_Adapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
    }

    public ProfilePost_Adapter(Context context, int resource, List<Post> items) {
        super(context, resource, items);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View v = convertView;

        if (v == null) {
            LayoutInflater vi;
            vi = LayoutInflater.from(getContext());
            // Inflated with no parent, so the root layout parameters of the row layout are not
            // resolved against the list.
            v = vi.inflate(R.layout.item_post_recyvleview, null);
        }

        Post p = getItem(position);

        if (p != null) {


            TextView tvTitle = (TextView) v.findViewById(R.id.title);
            TextView tvDes = (TextView) v.findViewById(R.id.description);
            TextView tvLocation = (TextView) v.findViewById(R.id.tvaddress);
            RoundedImageView img = (RoundedImageView) v.findViewById(R.id.img_post);


            tvTitle.setText(p.getPostTitle());
            // Unlike the other post adapters, the description is shown in full rather than cut to
            // two sentences.
            tvDes.setText(p.getPostDescription());
            tvLocation.setText(p.getAddress());
            // Only the first thumbnail is loaded; an empty list clears the image.
            Picasso.with(getContext()).load(p.getPostThumb().isEmpty() ? null : p.getPostThumb().get(0)).into(img);

        }

        return v;
    }

}
