/*
 * Builds the More tab: it shows the signed-in user's handle, name and avatar from Pref and sends
 * taps to other screens. The toolbar opens user search, and the rows open the user's own profile,
 * settings, edit profile, a feedback mail, and the terms and about pages in a web view. The host
 * must be MainActivity, since the toolbar is installed as its action bar through casts. onResume
 * repaints the name and avatar from Pref whenever the tab returns, while the handle reuses the
 * userName read once in onCreateView.
 */
package com.taltaza.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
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
import com.taltaza.activity.EditProfileActivity;
import com.taltaza.activity.MainActivity;
import com.taltaza.activity.MyProfileActivity;
import com.taltaza.activity.SearchAllActivity;
import com.taltaza.activity.SettingActivity;
import com.taltaza.activity.WebviewActivity;
import com.taltaza.utils.Pref;
import com.taltaza.utils.UtilMethods;

public class MoreFragmanet extends Fragment {
    public static final String TAG = "MoreFragmanet";
    RoundedImageView imgAvata;
    ImageView imgMenu;
    LinearLayout llProfile, llSetting;
    TextView toolbarTitle, tvName, tvUserName;
    private Pref mPref;
    String userName;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_layout_more, container, false);
        mPref = new Pref(getActivity());
        // Read once; onResume reuses this value instead of asking Pref again.
        userName = mPref.getUSER_NAME_ID();
        //init ui
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar_search);
        ((MainActivity) getActivity()).setSupportActionBar(toolbar);
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);
        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        tvName = (TextView) view.findViewById(R.id.tvName);
        tvUserName = (TextView) view.findViewById(R.id.tvUserName);
        imgMenu = (ImageView) toolbar.findViewById(R.id.img_menu_user);
        imgAvata = (RoundedImageView) view.findViewById(R.id.imgAvata);
        toolbarTitle.setText("@" + userName);
        tvName.setText(mPref.getUSER_NAME());
        llProfile = (LinearLayout) view.findViewById(R.id.llProfile);
        llSetting = (LinearLayout) view.findViewById(R.id.llSetting);
        Log.wtf("user Avatar Temp", mPref.getUSER_AVATA_TEMP());
        // Picasso loads the stored avatar link asynchronously and shows the guess drawable if
        // loading fails.
        Picasso.with(getActivity()).load(mPref.getUSER_AVATA_TEMP()).error(R.drawable.guess).into(imgAvata);
        // A tap anywhere on the toolbar opens search in its user mode.
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), SearchAllActivity.class);
                i.putExtra("data", SearchAllActivity.USER);
                startActivity(i);
            }
        });
        // The icon is hidden, so its edit-profile listener only matters if the icon is made
        // visible.
        imgMenu.setVisibility(View.GONE);
        imgMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), EditProfileActivity.class));
            }
        });

        llProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), MyProfileActivity.class);
                // The id is read from Pref again at tap time rather than taken from userName.
                i.putExtra("username", mPref.getUSER_NAME_ID());
                startActivity(i);
                getActivity().overridePendingTransition(0, 0);
            }
        });
        llSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), SettingActivity.class);
                startActivity(i);
                getActivity().overridePendingTransition(0, 0);
            }
        });

        //click more items
        view.findViewById(R.id.llFeedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address comes from string resources, and UtilMethods.mailTo opens a mail to
                // it.
                String to = getResources().getString(R.string.email_contact);
                UtilMethods.mailTo(getActivity(), to);
            }
        });

        view.findViewById(R.id.llEditProfile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), EditProfileActivity.class));
                getActivity().overridePendingTransition(0, 0);

            }
        });
        view.findViewById(R.id.ll_term).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebviewActivity.class);
                // WebviewActivity takes a title in "tit" and a page in "link"; the terms page is
                // an HTML asset bundled with the app.
                intent.putExtra("tit", "Term of service");
                intent.putExtra("link", "file:///android_asset/file/term.html");
                startActivity(intent);
                getActivity().overridePendingTransition(0, 0);
            }
        });

        view.findViewById(R.id.llAbout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebviewActivity.class);
                // Same extras as the terms row, but this page is loaded from the web.
                intent.putExtra("tit", "About Demo App");
                intent.putExtra("link", "http://www.demo-app.example");
                startActivity(intent);
                getActivity().overridePendingTransition(0, 0);
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        // Repeats the setup from onCreateView so the tab shows current Pref values after returning
        // from another screen.
        toolbarTitle.setText("@" + userName);
        tvName.setText(mPref.getUSER_NAME());
        Picasso.with(getActivity()).load(mPref.getUSER_AVATA_TEMP()).error(R.drawable.guess).into(imgAvata);
        super.onResume();
    }
}
