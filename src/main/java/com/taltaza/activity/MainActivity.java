package com.taltaza.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.google.android.gms.location.LocationRequest;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nightonke.boommenu.BoomButtons.SimpleCircleButton;
import com.nightonke.boommenu.BoomMenuButton;
import com.splunk.mint.Mint;
import com.taltaza.R;
import com.taltaza.api.API;
import com.taltaza.api.Parse;
import com.taltaza.entities.Post;
import com.taltaza.entities.type.GetPostType;
import com.taltaza.entities.type.PostType;
import com.taltaza.fragment.MapsFragment;
import com.taltaza.fragment.MoreFragmanet;
import com.taltaza.fragment.NotificationFragment;
import com.taltaza.fragment.ProjectListRecycleViewFragment;
import com.taltaza.task.DownloadImage;
import com.taltaza.task.TaskGetUnreadNotification;
import com.taltaza.tools.ScrollableFragmentListener;
import com.taltaza.tools.ScrollableListener;
import com.taltaza.tracker.AnalyticsTrackers;
import com.taltaza.utils.NotificationUtils;
import com.taltaza.utils.Pref;
import com.taltaza.utils.Utils;

import java.io.File;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends AppCompatActivity implements ScrollableFragmentListener,TaskGetUnreadNotification.UnreadNotificationNum {
    public static int sWidth;
    public static int sHeight;
    public static List<Post> arrPost;
    public static SparseArrayCompat<ScrollableListener> mScrollableListenerArrays = new SparseArrayCompat<ScrollableListener>();
    private AHBottomNavigation bottomNavigation;
    public int preventClick = -1;
    private ArrayList<AHBottomNavigationItem> bottomNavigationItems = new ArrayList<>();
    private final static int PERIOD = 2000;
    private long lastPressedTime;
    Pref mPref;
    private LocationRequest mLocationRequest;

    private BroadcastReceiver mRegistrationBroadcastReceiver;

    Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getExtras() != null) {
            Log.wtf("INTENT MAIN ", "DATA : " + getIntent().getStringExtra("msg"));
            Log.wtf("INTENT MAIN ", "DATA : " + getIntent().getStringExtra("post_id"));
            try {
                Intent intent = getIntent();
                String action = intent.getAction();
                Uri data = intent.getData();
                if (data != null) {
                    Log.wtf("DEEP_LINK", data.toString());
                }
            } catch (Exception e) {
                Log.wtf("Data", "null");
            }
        }
        setContentView(R.layout.activity_main);
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // checking for type intent filter
                if (intent.getAction().equals("registrationComplete")) {
                    // registration completed
                    // now subscribe to `global` topic to receive app wide notifications
                    FirebaseMessaging.getInstance().subscribeToTopic("global");

                } else if (intent.getAction().equals("pushNotification")) {
                    // new push notification is received

                    showPopupDialog(intent);

                }
            }
        };


        BoomMenuButton bmb = (BoomMenuButton) findViewById(R.id.bmb);
        for (int i = 0; i < bmb.getButtonPlaceEnum().buttonNumber(); i++)
            bmb.addBuilder(new SimpleCircleButton.Builder().normalImageRes(R.mipmap.ic_post_support));

        new GetAllType().execute();
        arrPost = SplashScreen.arrPost;
        mPref = new Pref(this);
        Log.wtf("token", mPref.getUSER_ID());
        Log.wtf("username", mPref.getUSER_NAME_ID());
        Log.wtf("user Avatar", mPref.getUSER_AVATA());
        Log.wtf("user Avatar Temp", mPref.getUSER_AVATA_TEMP());

        final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Log.wtf("GPS_PROVIDER", "true");
        } else {
            Log.wtf("GPS_PROVIDER", "false");

            showGPSDisabledAlertToUser();
        }

        if (mPref.getUSER_AVATA().contains("http")) {
            Log.wtf("AVATAR", "DOWNLOAD");
            mPref.setUSER_AVATA_TEMP(mPref.getUSER_AVATA());
            new DownloadImage(this, mPref.getUSER_AVATA()).execute();
        } else {
            File fileTest = new File(mPref.getUSER_AVATA());
            if (fileTest.exists()) {
                Log.wtf("AVATAR", "EXISTS");
            } else {
                Log.wtf("AVATAR", "DOWNLOAD AGAIN");
                new DownloadImage(this, mPref.getUSER_AVATA_TEMP()).execute();
            }
        }

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        sHeight = displaymetrics.heightPixels;
        sWidth = displaymetrics.widthPixels;

        if (mPref.getLIMIT_SEARCH() == -1) {
            mPref.setLIMIT_SEARCH(Utils.SEARCH_R_EARTH);
        }


        android.support.v4.app.FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment mapsFragment = new MapsFragment();
        fragmentTransaction.replace(R.id.frame, mapsFragment, "");
        fragmentTransaction.commit();

        bottomNavigation = (AHBottomNavigation) findViewById(R.id.bottom_navigation);
        AHBottomNavigationItem item1 = new AHBottomNavigationItem(getString(R.string.bot_maps), R.mipmap.ic_map, R.color.white);
        AHBottomNavigationItem item2 = new AHBottomNavigationItem(getString(R.string.bot_list), R.mipmap.ic_list, R.color.white);
        AHBottomNavigationItem item3 = new AHBottomNavigationItem(getString(R.string.bot_post), R.drawable.ic_add_circle, R.color.white);
        AHBottomNavigationItem item4 = new AHBottomNavigationItem(getString(R.string.bot_notification), R.mipmap.ic_notification, R.color.white);
        AHBottomNavigationItem item5 = new AHBottomNavigationItem(getString(R.string.bot_more), R.drawable.ic_more, R.color.white);

        bottomNavigationItems.add(item1);
        bottomNavigationItems.add(item2);
        if (mPref.getUSER_ROLE())
            bottomNavigationItems.add(item3);
        bottomNavigationItems.add(item4);
        bottomNavigationItems.add(item5);
        bottomNavigation.addItems(bottomNavigationItems);

        bottomNavigation.setSelectedBackgroundVisible(true);
        bottomNavigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW);
        bottomNavigation.setCurrentItem(0);
        bottomNavigation.setAccentColor(getResources().getColor(R.color.colorPrimary));

        bottomNavigation.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
            @Override
            public boolean onTabSelected(int position, boolean wasSelected) {
                android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
                Fragment fragment;
                android.support.v4.app.FragmentTransaction ft = fm.beginTransaction();
                if (position == 0 && preventClick != 0) {
                    preventClick = 0;
                    fragment = new MapsFragment();
                    ft.replace(R.id.frame, fragment, "");
                    ft.commit();
                    return true;
                } else if (position == 4 && preventClick != 4) {
                    preventClick = 4;
                    if (mPref.getUSER_ROLE()) {
                        fragment = new MoreFragmanet();
                        ft.replace(R.id.frame, fragment, "");
                        ft.commit();
                        return true;
                    }
                } else if (position == 3 && preventClick != 3) {
                    preventClick = 3;
                    if (mPref.getUSER_ROLE()) {
                        fragment = new NotificationFragment();
                    } else {
                        fragment = new MoreFragmanet();
                    }
                    ft.replace(R.id.frame, fragment, "");
                    ft.commit();
                    return true;
                } else if (position == 2 && preventClick != 2) {
                    preventClick = 2;
                    if (mPref.getUSER_ROLE()) {
                        MyApplication.getInstance().trackEvent(AnalyticsTrackers.CLICK_CREATE_NEW, "create new thing", mPref.getUSER_NAME_ID());
                        preventClick = -1;
                        dialogNew = new LoadingDialogToast(MainActivity.this);
                        dialogNew.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        dialogNew.setCancelable(false);
                        dialogNew.show();
                        // the post tab only opens the dialog and is not selected
                        return false;
                    } else {
                        fragment = new NotificationFragment();
                        ft.replace(R.id.frame, fragment, "");
                        ft.commit();
                        return true;
                    }
                } else if (position == 1 && preventClick != 1) {
                    preventClick = 1;
                    fragment = new ProjectListRecycleViewFragment();
                    ft.replace(R.id.frame, fragment, "");
                    ft.commit();
                    return true;
                }

                return true;
            }
        });


        Mint.initAndStartSession(getApplication(), "YOUR_MINT_API_KEY");

    }


    class GetAllType extends AsyncTask<Void, Void, Void> {
        List<PostType> arrType;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(Void aVoid) {

            if (arrType != null) {
                for (PostType type : arrType) {
                    Log.wtf("PostType", type.toString());
                }
            }
            super.onPostExecute(aVoid);
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                URL url = new URL(API.GET_ALL_TYPE);
                Log.wtf("LINK GET_ALLPOST_NEWEST :", API.GET_ALL_TYPE);
                Reader reader = Parse.getData(url);
                if (reader != null) {
                    Gson gson = new GsonBuilder().create();
                    GetPostType dataPost = gson.fromJson(reader, GetPostType.class);
                    arrType = dataPost.getData();
                } else arrType = null;
            } catch (Exception e) {
                System.err.println("Error data");
            }
            return null;
        }
    }

    private void showPopupDialog(Intent intent) {
        final String message = intent.getStringExtra("message");
        String title = intent.getStringExtra("title");
        final String post_id = intent.getStringExtra("post_id");
        final String child_post_id = intent.getStringExtra("child_post_id");
        final String username = intent.getStringExtra("username");
        final String type = intent.getStringExtra("type");
        Log.wtf("NOTI RECIEVE", title + " ---- " + message + " ---- " + post_id
                + " ---- " + username + " ---- " + type);


        if (dialog != null) {
            dialog.dismiss();
        }

        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.popup_notification);

        TextView title_dialog = (TextView) dialog.findViewById(R.id.title);
        title_dialog.setText(Html.fromHtml(message));

        RoundedImageView img_post = (RoundedImageView) dialog.findViewById(R.id.img_post);
        img_post.setImageResource(R.drawable.ic_launcher);

        TextView tv_message = (TextView) dialog.findViewById(R.id.view);
        TextView btn_cancel = (TextView) dialog.findViewById(R.id.cancel);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        tv_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = null;
                HashMap<String,String> extra = new HashMap<String, String>();
                if (Integer.parseInt(type) == Utils.NEW_POST_CHILD || Integer.parseInt(type) == Utils.FOLLOW_POST ) {
                    intent = new Intent(MainActivity.this, DetailChildProjectsActivity.class);
                    intent.putExtra("post_id", post_id);
                    intent.putExtra("child_post_id", child_post_id);
                }

                if (Integer.parseInt(type) == Utils.FOLLOW_USER ) {
                    intent = new Intent(MainActivity.this, ProfileUserActivity.class);
                    intent.putExtra("username", username);


                }
                MyApplication.getInstance().trackEvent(AnalyticsTrackers.CLICK_NOTIFICATION_POPUP, "notti_popup", "Click");
                if (intent != null) {
                    startActivity(intent);
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void showGPSDisabledAlertToUser() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("Turn ON your GPS to get better RESULTS.")
                .setCancelable(false)
                .setPositiveButton("Enable GPS",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent callGPSSettingIntent = new Intent(
                                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(callGPSSettingIntent);
                            }
                        });
        alertDialogBuilder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }


    @Override
    public void onFragmentAttached(ScrollableListener listener, int windowPosition) {
        mScrollableListenerArrays.put(windowPosition, listener);
    }

    @Override
    public void onFragmentDetached(ScrollableListener listener, int windowPosition) {
        mScrollableListenerArrays.remove(windowPosition);
    }

    public SparseArrayCompat<ScrollableListener> getScrollableListeners() {
        return mScrollableListenerArrays;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed;
        // First, take care of the BACK key.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            switch (event.getAction()) {
                case KeyEvent.ACTION_DOWN:

                    // If the down event happend in a time span less than
                    // PERIOD ms have passed, close the app.
                    if (event.getDownTime() - lastPressedTime < PERIOD) {
                        if (mPref.getSHOW_SHARE_ACTIVITY() % 10 == 0) {
                            Intent intent = new Intent(MainActivity.this, ShareFriendsActivity.class);
                            startActivity(intent);
                            mPref.setSHOW_SHARE_ACTIVITY(mPref.getSHOW_SHARE_ACTIVITY() + 1);
                        } else {
                            mPref.setSHOW_SHARE_ACTIVITY(mPref.getSHOW_SHARE_ACTIVITY() + 1);
                        }
                        finish();

                    } else {
                        Toast.makeText(getApplicationContext(),
                                "Press again to exit.",
                                Toast.LENGTH_SHORT).show();
                        lastPressedTime = event.getEventTime();
                    }
                    consumed = true;
                    break;
                case KeyEvent.ACTION_UP:
                default:
                    consumed = false;
                    break;
            }
        } else {
            consumed = false;
        }
        return consumed;
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // register registration complete receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));

        // register new push message receiver
        // by doing this, the activity will be notified each time a new message arrives
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));

        // clear the notification area when the app is opened
        NotificationUtils.clearNotifications(getApplicationContext());


        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                TaskGetUnreadNotification task = new TaskGetUnreadNotification(MainActivity.this, mPref.getUSER_ID());
                task.execute();
            }
        }, 1500);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void getNumUnread(int num) {
        int positionNoti = 2;
        if (mPref.getUSER_ROLE()) {
            positionNoti = 3;
        } else {
            positionNoti = 2;
        }
        if (num != 0)
            bottomNavigation.setNotification("" + num, positionNoti);
        else {
            bottomNavigation.setNotification("", positionNoti);
        }
        if (NotificationFragment.notif_count != null) {
            if (num > 0) {
                NotificationFragment.notif_count.setVisibility(View.VISIBLE);
                NotificationFragment.notif_count.setText("" + num);

            } else {
                NotificationFragment.notif_count.setVisibility(View.GONE);
            }
        }
    }

    TextView tvNewProject, tvUpdateActivity, tvCancel;
    LoadingDialogToast dialogNew;

    class LoadingDialogToast extends Dialog {
        public Activity activity;

        public LoadingDialogToast(Activity activity) {
            super(activity);
            this.activity = activity;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setGravity(Gravity.BOTTOM);
            setContentView(R.layout.dialog_new_post);
            tvNewProject = (TextView) findViewById(R.id.btn_new_project);
            tvUpdateActivity = (TextView) findViewById(R.id.btn_update_new_activity);
            tvCancel = (TextView) findViewById(R.id.btn_cancel);
            setListener();
        }
    }

    private void setListener() {
        tvNewProject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogNew.dismiss();
                MyApplication.getInstance().trackEvent(AnalyticsTrackers.CLICK_CREATE_NEW_PROJECT, "create new Project", mPref.getUSER_NAME_ID());
                Intent intent = new Intent(MainActivity.this, CreateNewProject.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        });
        tvUpdateActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                MyApplication.getInstance().trackEvent(AnalyticsTrackers.CLICK_CREATE_NEW_ACTIVITY, "create new Activity", mPref.getUSER_NAME_ID());
                Intent intent = new Intent(MainActivity.this, UpdateProjectNGOActivity.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                dialogNew.dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogNew.dismiss();
            }
        });
    }
}
