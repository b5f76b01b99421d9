/*
 * Shows one post's details. onCreate takes the post id from the launching intent and starts
 * GetPost, which loads the post from the server behind a progress dialog; only when a non-empty
 * list arrives does it build the pager, the header and the button handlers. setUpView must look up
 * the header views before setDataToView fills them and wires share, more, follow and donate
 * clicks. Follow and unfollow change the count and colors on screen as soon as PostFollowPost
 * starts. A report goes out through TaskPostCustome, comes back through checkDataFromTask and is
 * parsed by HandleRespond to show success or failure.
 */
package com.taltaza.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.culiu.mhvp.core.MagicHeaderUtils;
import com.culiu.mhvp.core.MagicHeaderViewPager;
import com.culiu.mhvp.core.tabs.com.astuetz.PagerSlidingTabStrip;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.taltaza.R;
import com.taltaza.api.API;
import com.taltaza.api.Parse;
import com.taltaza.demoheaderscroll.DemoPagerAdapter;
import com.taltaza.entities.DataPost;
import com.taltaza.entities.Post;
import com.taltaza.fragment.LoopViewPagerFragment;
import com.taltaza.task.PostFollowPost;
import com.taltaza.task.TaskPostCustome;
import com.taltaza.tracker.AnalyticsTrackers;
import com.taltaza.utils.Pref;
import com.taltaza.utils.UtilMethods;
import com.taltaza.utils.UtilsType;

import java.io.Reader;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * Screen for one post. The post lives in this screen's mPost, which the pager adapter and its
 * fragments are given, and it is replaced once the fresh copy arrives from the server.
 */
public class ProjectActivity extends AppCompatActivity implements TaskPostCustome.PostCustome {
    public static final String TAG = "sz[mhvp-demo]";
    public Post mPost = null;
    /**
     * Tracking code given to TaskPostCustome for report requests; checkDataFromTask and
     * HandleRespond compare against it to recognise the report response.
     */
    public static int REPORT = -999;
    /**
     * Static, so it is one flag for every instance of this screen: onCreate sets it true and
     * onDestroy sets it false.
     */
    public static boolean isFocusOnActivity = false;
    private Pref mPref;
    private MagicHeaderViewPager mMagicHeaderViewPager;
    private DemoPagerAdapter mPagerAdapter;
    private Toolbar toolbar;
    private LinearLayout llSupport, llShare;
    private ImageView imgFollow,imgSetting,imgType;


    private TextView postTitle, tvPrStatus, tvUserName, tvNumSupport, tvNumDonate, tvSupport;
    private TextView tvTypeName,tvPostLocation,tvMore;
    private RoundedImageView postAvatar;
    private ImageView postBackground,imgMore;
    /**
     * Root container; used as the anchor for snackbars and as the view handed to PostFollowPost
     * when following.
     */
    LinearLayout layout;
    /**
     * Id placed in the detail URL by GetPost; it comes from the intent's post or from its
     * "post_id" extra.
     */
    public String post_id;


    private ImageView imgDonate;


    private LinearLayout llMore, llDonate;
    /**
     * Created in GetPost.onPreExecute, which runs on the calling thread inside execute(), so it
     * already exists when onCreate returns and onDestroy can dismiss it.
     */
    ProgressDialog pDialog;
    /**
     * Kept so onDestroy can cancel the load.
     */
    GetPost getPost;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isFocusOnActivity = false;
        // A load still running is dropped with its dialog; its result is not shown.
        getPost.cancel(true);
        pDialog.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_details);
        layout = (LinearLayout) findViewById(R.id.mhvp_parent);
        setupToolBar();
        mPref = new Pref(this);
        // Take the post from the intent, or fall back to its id alone
        Intent i = getIntent();
        // A missing "post" extra leaves mPost null, and getPostId then throws
        // NullPointerException; a wrong type fails the cast. Both cases end here with mPost still
        // null. The intent's post only supplies the id, because views are built after GetPost
        // replaces mPost.
        try {
            mPost = (Post) i.getSerializableExtra("post");
            post_id = mPost.getPostId();
        } catch (Exception e) {
            post_id = i.getStringExtra("post_id");
        }

        isFocusOnActivity = true;
        // An AsyncTask can run only once, so each create makes a new one.
        getPost = new GetPost();
        getPost.execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Called only from GetPost.onPostExecute, after mPost holds the server copy. It builds the
     * header pager, attaches the adapter and then adds the custom header views.
     */
    private void initViews() {
        mMagicHeaderViewPager = new MagicHeaderViewPager(this) {
            @Override
            protected void initTabsArea(LinearLayout container) {
                // Inflated without a parent so the layout params below take effect when it is
                // added to the container.
                ViewGroup tabsArea = (ViewGroup) LayoutInflater.from(ProjectActivity.this).inflate(R.layout.z_demo_layout_tab1, null);
                // Tab bar height is 48 dp converted to pixels for the current screen density.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, MagicHeaderUtils.dp2px(ProjectActivity.this, 48));
                container.addView(tabsArea, lp);

                PagerSlidingTabStrip pagerSlidingTabStrip = (PagerSlidingTabStrip) tabsArea.findViewById(R.id.tabs);
                pagerSlidingTabStrip.setTextColor(Color.BLACK);
                pagerSlidingTabStrip.setBackgroundColor(Color.WHITE);

                pagerSlidingTabStrip.setTextSize(getResources().getDimensionPixelSize(R.dimen.pagerSlidingTabStrip_text_size));
                // Registers the inflated area and strip with the header pager so it can place and
                // drive them.
                setTabsArea(tabsArea);
                setPagerSlidingTabStrip(pagerSlidingTabStrip);
            }

        };
        LinearLayout mhvpParent = (LinearLayout) findViewById(R.id.mhvp_parent);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mhvpParent.addView(mMagicHeaderViewPager, lp);


        // The adapter and its fragments receive the post as it is at this moment, that is, the
        // server copy.
        mPagerAdapter = new DemoPagerAdapter(getSupportFragmentManager(), mPost, "post");
        mMagicHeaderViewPager.setPagerAdapter(mPagerAdapter);

        mMagicHeaderViewPager.setTabOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mMagicHeaderViewPager.setVerticalScrollbarPosition(View.SCROLLBAR_POSITION_LEFT);
        initCustomHeader();
    }
    /**
     * Adds a looping slider fragment built from the post's thumbnail list into the llSlider
     * container, then watches the back stack.
     */
    private void createSponsorPost() {
        final FragmentManager fm = getSupportFragmentManager();
        final FragmentTransaction tx = fm.beginTransaction();
        List<String> arrString = mPost.getPostThumb();
        LoopViewPagerFragment lp = new LoopViewPagerFragment();
        lp = LoopViewPagerFragment.newInstance(arrString, 0, true);
        tx.add(R.id.llSlider, lp, "");
        tx.commit();

        // After every back stack change the toolbar's up arrow is shown only while at least one
        // entry remains, overriding what setupToolBar enabled.
        getSupportFragmentManager().addOnBackStackChangedListener(
                new FragmentManager.OnBackStackChangedListener() {
                    @Override
                    public void onBackStackChanged() {
                        int count = getSupportFragmentManager().getBackStackEntryCount();
                        ActionBar actionbar = getSupportActionBar();
                        if (actionbar != null) {
                            actionbar.setDisplayHomeAsUpEnabled(count > 0);
                            actionbar.setDisplayShowHomeEnabled(count > 0);
                        }
                    }
                });


    }
    /**
     * Fills the header views found by setUpView from mPost and installs the click handlers, so
     * setUpView must run first.
     */
    private void setDataToView() {

        setTitle(mPost.getPostTitle());

        postTitle.setText(mPost.getPostTitle());
        String date_update = mPost.getDateCreate().split("\\s+")[0];
        String date_time[] = date_update.split("-");

        String address = mPost.getAddress();
        tvPostLocation.setText(address);

        // getFollower must be a numeric string; otherwise parseInt throws NumberFormatException
        // and the rest of this method does not run.
        if (Integer.parseInt(mPost.getFollower()) != 0)
            tvNumSupport.setText("(" + mPost.getFollower() + ")");
        else
            tvNumSupport.setText("(" + mPost.getFollower() + ")");

        // A null follow flag is shown as not followed.
        if (mPost.getIsFollow() != null && mPost.getIsFollow() == 1) {
            imgFollow.setImageResource(R.mipmap.ic_post_support_click);
            tvNumSupport.setTextColor(getResources().getColor(R.color.bg_follow_click));
            tvSupport.setTextColor(getResources().getColor(R.color.bg_follow_click));

        } else {
            imgFollow.setImageResource(R.mipmap.ic_post_support);
            tvNumSupport.setTextColor(getResources().getColor(R.color.black));
            tvSupport.setTextColor(getResources().getColor(R.color.black));

        }

        // The type id is an index into the UtilsType icon and label arrays, so it has to lie
        // within their length.
        if(mPost.getPostTypeId()!=null){
            int i = Integer.parseInt(mPost.getPostTypeId());
            imgType.setImageResource(UtilsType.resource[i]);
            tvTypeName.setText(UtilsType.resource_string[i]);
        }
        // The owner is recognised when the post's user name equals the stored user id, ignoring
        // case; the owner's More button becomes "Activity".
        if(mPost.getUserName().equalsIgnoreCase(mPref.getUSER_NAME_ID())){
            imgMore.setImageResource(R.drawable.ic_add_activity);
            tvMore.setText("Activity");
        }

        llShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared text is the first two period-separated pieces of the description,
                // e.g. "A. B. C" gives "A" + "." + " B" = "A. B". With one piece body[1] throws
                // and the whole description is shared; a null description throws at split and null
                // is passed on.
                String temp = mPost.getPostDescription();
                String finalShare = temp;
                try {
                    String[] body = temp.split("\\.");
                    finalShare = body[0] + "."+body[1];

                } catch (Exception e) {
                    Log.wtf(TAG, "Description less than 2 " + e.toString());
                }
                UtilMethods.shareUrlDeeplink(ProjectActivity.this, "post", mPost.getPostTitle() + "\n" + finalShare, mPost.getPostId());

            }
        });
        llMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The owner opens the child-post screen with this post's id and title; anyone else
                // gets the options popup.
                if (mPost.getUserName().equalsIgnoreCase(mPref.getUSER_NAME_ID())) {
                    Intent i = new Intent(ProjectActivity.this,CreateNewChidPostActivity.class);
                    i.putExtra("post_id",mPost.getPostId());
                    i.putExtra("post_title",mPost.getPostTitle());
                    startActivity(i);
                } else
                    showPopupMenu(v);
            }
        });

        llSupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored user id is sent as the token for the follow request.
                final String token = mPref.getUSER_ID();
                // With no follow flag the click does nothing.
                if (mPost.getIsFollow() != null) {
                    // Unfollow asks for confirmation first; follow does not.
                    if (mPost.getIsFollow() == 1) {
                        new MaterialDialog.Builder(ProjectActivity.this)
                                .content(R.string.ask_unfollow_post)
                                .positiveText(R.string.ok)
                                .negativeText(R.string.cancel)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        // The request is started and the screen is changed right
                                        // away without waiting for its result.
                                        new PostFollowPost(ProjectActivity.this, llSupport, token, mPost.getPostId(), imgFollow).execute();
                                        imgFollow.setImageResource(R.mipmap.ic_post_support);
                                        // The count is read back from the label by stripping the
                                        // parentheses, e.g. "(3)" gives 3, then 2, shown as "(2)";
                                        // from "(1)" it falls to 0 and the label is cleared.
                                        int num = Integer.parseInt(tvNumSupport.getText().toString().replace("(", "").replace(")", ""));
                                        num--;
                                        if (num > 0)
                                            tvNumSupport.setText("(" + num + ")");
                                        else
                                            tvNumSupport.setText("");
                                        mPost.setIsFollow(0);
                                        tvNumSupport.setTextColor(getResources().getColor(R.color.black));
                                        tvSupport.setTextColor(getResources().getColor(R.color.black));

                                        MyApplication.getInstance().trackEvent(AnalyticsTrackers.CLICK_FOLLLOW_POST_DETAIL, "unfollow", mPost.getPostTitle());
                                        dialog.dismiss();

                                    }
                                })
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        dialog.dismiss();
                                    }
                                }).show();

                    } else {
                        // Follow passes the root layout rather than llSupport to the task.
                        new PostFollowPost(ProjectActivity.this, layout, token, mPost.getPostId(), imgFollow).execute();
                        imgFollow.setImageResource(R.mipmap.ic_post_support_click);
                        tvNumSupport.setTextColor(getResources().getColor(R.color.bg_follow_click));
                        tvSupport.setTextColor(getResources().getColor(R.color.bg_follow_click));

                        mPost.setIsFollow(1);
                        // An empty label, as left after the count fell to zero, counts as no
                        // followers and becomes "(1)"; otherwise "(2)" becomes "(3)".
                        String temp = tvNumSupport.getText().toString().replace("(", "").replace(")", "");
                        int num = 0;
                        if (temp != null && !temp.isEmpty()) {
                            num = Integer.parseInt(temp);
                            num++;
                            tvNumSupport.setText("(" + num + ")");

                        } else
                            tvNumSupport.setText("(1)");
                        MyApplication.getInstance().trackEvent(AnalyticsTrackers.CLICK_FOLLLOW_POST_DETAIL, "follow", mPost.getPostTitle());
                    }
                }
            }
        });
        llDonate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Donation only records the analytics event and shows a coming-soon dialog.
                MyApplication.getInstance().trackEvent(AnalyticsTrackers.CLICK_DONATE_POST, "donate", mPost.getPostTitle());
                UtilMethods.getInforDialog(ProjectActivity.this,"Donation", getResources().getString(R.string.function_comming_soon));
            }
        });
    }

    /**
     * Looks up the header widgets inside the inflated header layout v rather than in the
     * activity's own layout.
     */
    private void setUpView(View v) {
        postAvatar = (RoundedImageView) v.findViewById(R.id.post_avata);
        postBackground = (ImageView) v.findViewById(R.id.post_background);

        imgFollow = (ImageView) v.findViewById(R.id.imgFollow);

        postTitle = (TextView) v.findViewById(R.id.post_title);
        tvPrStatus = (TextView) v.findViewById(R.id.tvPrStatus);
        tvPostLocation = (TextView)v.findViewById(R.id.tvPostLocation);
        tvUserName = (TextView) v.findViewById(R.id.tvUserName);
        tvNumSupport = (TextView) v.findViewById(R.id.tvNumSupport);
        tvSupport = (TextView) v.findViewById(R.id.tvSupport);
        tvNumDonate = (TextView) v.findViewById(R.id.tvNumDonate);
        tvMore = (TextView) v.findViewById(R.id.tvMore);

        llDonate = (LinearLayout) v.findViewById(R.id.llDonate);
        llSupport = (LinearLayout) v.findViewById(R.id.llSupport);

        llShare = (LinearLayout) v.findViewById(R.id.llShare);
        llMore = (LinearLayout) v.findViewById(R.id.llMore);
        imgType = (ImageView) v.findViewById(R.id.imgType);
        imgMore = (ImageView) v.findViewById(R.id.imgMore);
        tvTypeName = (TextView) v.findViewById(R.id.tvTypeName);
    }


    /**
     * Uses the layout's toolbar as the action bar; tapping its navigation icon finishes the
     * screen.
     */
    private void setupToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        //---------------Back button on navigation bar------------//
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * Asks for a report text and, when it has at least three characters, posts it for the current
     * post.
     */
    private void showInputReport() {
        // One-element array so the anonymous listener can store the entered text.
        final String[] text_report = {""};
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_Dark_Dialog);
        builder.setTitle(getString(R.string.report_post_dialog_title));

        View viewInflated = LayoutInflater.from(this).inflate(R.layout.input_dialog, null, false);
        final EditText input = (EditText) viewInflated.findViewById(R.id.input);

        builder.setView(viewInflated);

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With fewer than three characters the field shows an error and nothing is sent.
                if (input.getText().toString().length() < 3) {
                    input.setError(getString(R.string.report_text_too_short));
                } else {
                    dialog.dismiss();
                    text_report[0] = input.getText().toString();

                    // The body carries user_token, post_id and content; the REPORT code makes the
                    // response return through checkDataFromTask.
                    HashMap<String, String> mHash = new HashMap<>();
                    mHash.put("user_token", "" + mPref.getUSER_ID());
                    mHash.put("post_id", mPost.getPostId());
                    mHash.put("content", "" + text_report[0]);
                    new TaskPostCustome(ProjectActivity.this, API.POST_REPORT_POST, mHash, REPORT).execute();
                }
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();

    }


    /*
    ** show the post options popup menu
    **/
    private void showPopupMenu(View v) {

        // The popup is anchored to the clicked More button and filled from menu_post.
        PopupMenu popupMenu = new PopupMenu(this, v);
        MenuInflater menuInflater = popupMenu.getMenuInflater();
        menuInflater.inflate(R.menu.menu_post, popupMenu.getMenu());
        popupMenu.show();

        // The listener is attached after show(); it still handles clicks, since none can happen
        // before the user touches the menu.
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                //handle menu item click
                int id = item.getItemId();
                if (id == R.id.turnoff_notifcation) {
                    // Turning off notifications only shows a toast with the item's name.
                    UtilMethods.showToast(ProjectActivity.this,"turnoff_notifcation");
                }
                if (id == R.id.report_post) {
                    showInputReport();
                }

                // Returning false reports the click as not consumed.
                return false;
            }
        });
    }



    private void initCustomHeader() {
        addHeaderPost();
    }


    /**
     * Adds two header views, the inflated post header and then a horizontal scroller holding an
     * empty horizontal row, then looks up the header widgets. Data and the slider are added only
     * when a post is present.
     */
    public void addHeaderPost() {
        View customLayout = LayoutInflater.from(this).inflate(R.layout.z_demo_header_post, null);
        mMagicHeaderViewPager.addHeaderView(customLayout);

        HorizontalScrollView sv = new HorizontalScrollView(this);
        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        sv.addView(ll,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        mMagicHeaderViewPager.addHeaderView(sv);

        setUpView(customLayout);
        if (mPost != null) {
            setDataToView();
            createSponsorPost();
        }
    }

    @Override
    public void checkDataFromTask(Response respond, int TRACK) {
        if (TRACK == REPORT) {
            new HandleRespond(TRACK, respond).execute();

        }

    }

    /*
    *class handle respond data from server
    *
    */
    class HandleRespond extends AsyncTask<Void, Void, Void> {
        /**
         * Written in doInBackground and read in onPostExecute on the main thread; AsyncTask makes
         * the background writes visible there.
         */
        String message;
        int status;
        Response response;
        int TRACK;

        public HandleRespond(int TRACK, Response response) {
            this.response = response;
            this.TRACK = TRACK;

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // If parsing failed, status stays 0 or message stays null, and either fails the check.
            if (status == 200 && "Success".equalsIgnoreCase(message)) {
                if (TRACK == REPORT) {
                    UtilMethods.showSnackBar(layout, getString(R.string.show_success), true);
                }
            } else {// request failed
                // A non-empty message from the server is shown as a failure snackbar; otherwise a
                // report failure shows a long toast.
                if (message != null && !message.equalsIgnoreCase("")) {
                    UtilMethods.showSnackBar(layout, message, false);
                } else {
                    if (TRACK == REPORT)
                        Toast.makeText(ProjectActivity.this, getString(R.string.show_fail), Toast.LENGTH_LONG).show();
                }
            }
            super.onPostExecute(aVoid);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The body is read once as a string, since an OkHttp response body can be consumed
                // only once.
                JSONObject obj = new JSONObject(response.body().string());
                Log.wtf("Respond", obj.toString());
                // A non-integer status or non-string message throws here, and what is not read yet
                // keeps its default value.
                status = (Integer) obj.get("status");
                message = (String) obj.get("message");
            } catch (Exception e) {
                Log.wtf("ProductDetailActivity", e.toString() + " -- ");
            }
            return null;

        }
    }

    /*
    * load the post details from the server
    *
    */
    class GetPost extends AsyncTask<Void, Void, Void> {
        /**
         * Stays null unless the download and parse succeed.
         */
        List<Post> arrPost;

        @Override
        protected void onPreExecute() {
            // The dialog cannot be cancelled, so it stays up until onPostExecute or onDestroy
            // dismisses it.
            pDialog = new ProgressDialog(ProjectActivity.this, R.style.StyledProgessDialog);
            pDialog.setIndeterminate(true);
            pDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progestbar));
            pDialog.setMessage("loading...");
            pDialog.setCancelable(false);
            pDialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The URL is the detail base, then the post id, "/" and the stored user id, e.g.
                // id 42 and user 7 give base + "42/7"; the log line leaves out the user part.
                URL url = new URL(API.GET_POST_DETAIL + post_id+"/"+mPref.getUSER_ID());
                Log.wtf("sz[mhvp-demo]LINK :", API.GET_POST_DETAIL + post_id);

                // A null reader from Parse.getData means no data, and arrPost is set to null.
                Reader reader = Parse.getData(url);
                if (reader != null) {
                    Gson gson = new GsonBuilder().create();
                    DataPost dataPost = gson.fromJson(reader, DataPost.class);
                    arrPost = dataPost.getData();
                } else
                    arrPost = null;
            } catch (Exception e) {
                // Any failure while reading or parsing leaves arrPost as it was, null, so no views
                // are built.
                System.err.println("Error data");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            pDialog.dismiss();
            // With a null or empty list only the dialog is dismissed, and the screen keeps just
            // its toolbar.
            if (arrPost != null && !arrPost.isEmpty()) {
                // The first entry of the list replaces any post taken from the intent.
                mPost = arrPost.get(0);
                initViews();
            }
            super.onPostExecute(aVoid);
        }
    }


}
