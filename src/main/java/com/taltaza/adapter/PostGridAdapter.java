/*
 * Builds one card per post for a list or grid backed by ArrayAdapter, reusing a recycled row when
 * one is passed in and inflating the post layout otherwise. Each card shows the title, a
 * two-sentence excerpt, the address, a pin icon chosen by screen class, the first thumbnail, and
 * the author's avatar and name. Tapping the card opens the post screen with the whole Post
 * attached. Tapping the author block opens that user's profile. Both click handlers use the
 * Activity kept by the three-argument constructor to set the slide transition.
 */
package com.taltaza.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.taltaza.R;
import com.taltaza.activity.ProfileUserActivity;
import com.taltaza.activity.ProjectActivity;
import com.taltaza.activity.SplashScreen;
import com.taltaza.entities.Post;
import com.taltaza.utils.Utils;

import java.util.List;

public class PostGridAdapter extends ArrayAdapter<Post> {

    /**
     * Used only for overridePendingTransition in the click handlers; only the three-argument
     * constructor assigns it.
     */
    Activity activity;

    public PostGridAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);

    }

    public PostGridAdapter(Activity context, int resource, List<Post> items) {
        super(context, resource, items);
        activity = context;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {

        View v = convertView;

        if (v == null) {
            LayoutInflater vi;
            vi = LayoutInflater.from(getContext());
            // Inflated with no parent, so the root layout parameters of the item layout are not
            // resolved against the list here.
            v = vi.inflate(R.layout.item_post_new2, null);

        }

        // A null item leaves the view as it was recycled or inflated: no text, images or listeners
        // are changed.
        final Post p = getItem(i);

        if (p != null) {

            int arrTemp[];

            // The tablet flag is a static field on the splash screen, so it must already be set
            // when rows are drawn; index 1 of whichever pin array is chosen is used below.
            if (SplashScreen.isTablet) {
                arrTemp = Utils.mapPin48;
            } else {
                arrTemp = Utils.mapPin24;
            }

            TextView Title = (TextView) v.findViewById(R.id.title);
            TextView tvContent = (TextView) v.findViewById(R.id.description);
            TextView tvFollow = (TextView) v.findViewById(R.id.tvFollow);
            TextView tvAddress = (TextView) v.findViewById(R.id.tvaddress);
            ImageView Thumbnail = (ImageView) v.findViewById(R.id.img_post);
            ImageView imgPin = (ImageView) v.findViewById(R.id.imgPin);
            LinearLayout llProfile = (LinearLayout) v.findViewById(R.id.llProfile);
            RoundedImageView imgUser = (RoundedImageView) v.findViewById(R.id.imgUser);
            TextView tvUserName = (TextView) v.findViewById(R.id.userName);

            tvAddress.setText(p.getAddress());

            imgPin.setImageResource(arrTemp[1]);

            Title.setText(p.getPostTitle());

            String txt = p.getPostDescription();

            // Show only the first two sentences; fall back to the full text
            try {
                // Example: "Great park. Needs trees. Join us" splits into three parts and shows
                // "Great park. Needs trees.". "Hello." splits into one part, so des[1] throws and
                // the full text is shown. A null description throws here too and falls back the
                // same way.
                String[] des = txt.split("\\.");
                tvContent.setText(des[0] + "." + des[1] + ".");
            } catch (Exception e) {
                tvContent.setText(txt);

            }

            final List<String> arrLink = p.getPostThumb();

            // Only the first thumbnail link is shown. An empty list shows the placeholder.
            Picasso.with(getContext()).load(arrLink.isEmpty() ? null : arrLink.get(0)).placeholder(R.color.colorPrimary).into(Thumbnail);

            Picasso.with(getContext()).load(p.getAvatar()).placeholder(R.color.colorPrimary).into(imgUser);


            tvUserName.setText(p.getFirstName() + " " + p.getLastName());

            // The follow count is always set to zero; it is not read from the post.
            tvFollow.setText("0");

            Log.wtf("LINK :", "" + arrLink);


            // Listeners are set again on every bind, replacing those of a recycled view. They
            // capture the final p, so each click acts on the post bound to that row.
            v.findViewById(R.id.card_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    Intent i = new Intent(getContext(), ProjectActivity.class);

                    i.putExtra("type", "post");
                    // putExtra accepts Post because Post is Serializable.
                    i.putExtra("post", p);
                    getContext().startActivity(i);
                    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                }
            });

            llProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent i = new Intent(getContext(), ProfileUserActivity.class);
                    i.putExtra("username", p.getUserName());
                    getContext().startActivity(i);
                    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });
        }


        return v;
    }

}
