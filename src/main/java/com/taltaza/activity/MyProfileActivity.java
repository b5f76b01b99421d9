/*
 * Shows the signed-in user's own profile as a collapsing header above a tabbed pager, and lets the
 * user replace their avatar. onCreate builds the toolbar and the MagicHeaderViewPager, inflates
 * the header and starts LoadUserData, which fetches the user on a worker thread into mUser. Its
 * onPostExecute then installs the pager adapter, binds the header views through setUpView and
 * fills them through setDataToView, in that order, because the second relies on fields the first
 * assigns. Tapping the avatar opens a camera-or-gallery dialog. The result comes back in
 * onActivityResult, which previews and uploads the image, and updateAvatar reloads the user when
 * the server answers with status 200.
 */
package com.taltaza.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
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
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.culiu.mhvp.core.MagicHeaderUtils;
import com.culiu.mhvp.core.MagicHeaderViewPager;
import com.culiu.mhvp.core.tabs.com.astuetz.PagerSlidingTabStrip;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.taltaza.R;
import com.taltaza.api.API;
import com.taltaza.api.Parse;
import com.taltaza.demoheaderscroll.DemoPagerAdapter;
import com.taltaza.entities.user.UserClass;
import com.taltaza.entities.user.UserData;
import com.taltaza.fragment.UserFragments;
import com.taltaza.handle.MenuProfileEventHandle;
import com.taltaza.service.GPS_Tracker;
import com.taltaza.task.TaskPostCustome;
import com.taltaza.task.TaskUploadAvataProfile;
import com.taltaza.utils.BitmapProcessor;
import com.taltaza.utils.Pref;
import com.taltaza.utils.UtilMethods;
import com.taltaza.utils.UtilsType;
import com.taltaza.widget.SlidingTabLayout;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * Implements PostUpdateAvatar so TaskUploadAvataProfile can hand the server's HTTP response back
 * through updateAvatar.
 */
public class MyProfileActivity extends AppCompatActivity implements TaskUploadAvataProfile.PostUpdateAvatar{

    /**
     * Created in onCreate and given its header views in addHeaderPost; it gets a pager adapter
     * only after a user load succeeds.
     */
    private MagicHeaderViewPager mMagicHeaderViewPager;
    /**
     * Stays null until the first successful load; each load in LoadUserData.onPostExecute replaces
     * it with a new adapter.
     */
    private DemoPagerAdapter mPagerAdapter;
    private Toolbar toolbar;
    /**
     * Set to "@" plus the loaded user name once the user data arrives.
     */
    TextView toolbarTitle;
    /**
     * Request tag passed to TaskUploadAvataProfile, which hands it back as the TRACK argument of
     * updateAvatar.
     */
    public static int TRACK_UPDATEAVATA = 112;

    /**
     * Log tag; toUpperCase turns the literal into "USERFRAGMENTS".
     */
    public static final String TAG               = "UserFragments".toUpperCase();

    /**
     * Rebuilt on each showChooserDialog call; both option handlers in setListener dismiss it after
     * starting their intent.
     */
    LoadingDialogToast dialog;
    /**
     * Assigned inside LoadingDialogToast.onCreate, so they stay null until the chooser dialog has
     * been shown once.
     */
    TextView tvCapture,tvChoose;
    private static final int IMAGE_PICK         = 1;   //Resquest para galeria
    private static final int IMAGE_CAPTURE      = 2;   //Request para camera
    private static final int IMAGE_REQUEST_CROP = 3;  //Request para Recorte


    /**
     * Inflated in addHeaderPost and passed through LoadUserData to setUpView, which looks up every
     * other header view inside it.
     */
    View headerView;
    /**
     * Hidden when the header is inflated, then made visible by setUpView once a user has loaded.
     */
    LinearLayout llFollow;
    RoundedImageView postAvatar;
    ImageView postBackground;
    TextView tvName;
    FrameLayout llSlider,frameAvatar;
    ProgressBar proAvatar;
    ImageView imgFollow,imgDonate,imgTypeNature,imgTypeAnimal,imgTypeCulture,imgTypeHuman;
    /**
     * ll_profile_status is hidden after a load whose role value parses to something other than 1.
     */
    LinearLayout ll_profile_status,ll_UserMore,llNature,llAnimal,llCulture,llHuman;
    TextView tvUserName,tvNumFollower,tvNumFollowing;
    /**
     * Only bound when the user's role is "1", so any code that reads it must check isNgo first.
     */
    TextView tvBio;
    private Pref mPref;
    SlidingTabLayout slidingTabLayout;
    /**
     * Written on the worker thread in LoadUserData.doInBackground and read on the main thread
     * afterwards; the listeners that read it are attached in setUpView, which runs only after a
     * load has set it.
     */
    UserData mUser;
    View viewStatus;

    /**
     * Built in setDataToView as the first name, a space and the last name.
     */
    String name = "";

    /**
     * File URI handed to the camera as EXTRA_OUTPUT, so the camera writes the full-size shot into
     * photo.
     */
    private Uri mImageUri;
    private String userName;

    /**
     * Defaults to true, but setUpView resets it from the role on every load; setDataToView fills
     * the bio and category rows only when it is true, because only then are those views bound.
     */
    private boolean isNgo = true;

    /**
     * Target file for a camera shot; it is set before the camera intent starts and read back in
     * the IMAGE_CAPTURE branch of onActivityResult.
     */
    File photo = null;

    String imgPath = "";

    private static final int REQUEST_PERMISSION_REQ_CODE = 34;
    /**
     * Becomes true when read-storage access is found granted, either at the initial check or in
     * the permission callback; it gates the avatar chooser.
     */
    public boolean isPermissionAllow = false;


    /**
     * The steps must run in this order. setupToolBar binds toolbarTitle before any load can write
     * it, and the pager is attached to its parent before addHeaderPost adds headers and starts the
     * load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_screen);
        mPref = new Pref(this);
        userName = mPref.getUSER_NAME_ID();
        setupToolBar();

        // Anonymous subclass whose initTabsArea override builds the tab strip area: the tab layout
        // is inflated into a 48dp row with black text on a white background.
        mMagicHeaderViewPager = new MagicHeaderViewPager(this) {
            @Override
            protected void initTabsArea(LinearLayout container) {
                // init tabsArea
                ViewGroup tabsArea = (ViewGroup) LayoutInflater.from(MyProfileActivity.this).inflate(R.layout.z_demo_layout_tab1, null);
                // dp2px scales 48dp by screen density; at a density of 3 the row is 144 pixels
                // tall.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, MagicHeaderUtils.dp2px(MyProfileActivity.this, 48));
                container.addView(tabsArea, lp);

                // init mPagerSlidingTabStrip
                PagerSlidingTabStrip pagerSlidingTabStrip = (PagerSlidingTabStrip) tabsArea.findViewById(R.id.tabs);
                pagerSlidingTabStrip.setTextColor(Color.BLACK);
                pagerSlidingTabStrip.setTextSize(getResources().getDimensionPixelSize(R.dimen.pagerSlidingTabStrip_text_size));
                pagerSlidingTabStrip.setBackgroundColor(Color.WHITE);

                LinearLayout.LayoutParams titleParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);

                // Hands both the area and the strip back to the pager so it can manage the tabs
                // itself.
                setTabsArea(tabsArea);
                setPagerSlidingTabStrip(pagerSlidingTabStrip);
            }
        };
        LinearLayout mhvpParent = (LinearLayout) findViewById(R.id.mhvp_parent);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mhvpParent.addView(mMagicHeaderViewPager, lp);

        // All three callbacks are empty, so page changes trigger nothing in this activity.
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
        initCustomHeader();
        // Asking at start-up lets isPermissionAllow be set before the user first taps the avatar.
        requestPermissionStorage();
    }

    /**
     * When read access is already granted, only the flag is set. Otherwise, on Android M and
     * later, the user is asked with request code 2, which onRequestPermissionsResult matches.
     * Before M no runtime request exists, so nothing is asked.
     */
    private void requestPermissionStorage() {
        try {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Request code 2 must stay equal to the case in onRequestPermissionsResult, or
                    // the answer is ignored.
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
                }
            }else {
                isPermissionAllow = true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Needs a loaded mUser and a prior setUpView call. Picasso fills the avatar asynchronously,
     * while the blurred background first tries a direct decode of the avatar URL and falls back to
     * Picasso if anything in that path throws.
     */
    private void setDataToView() {
        Log.wtf(TAG,"UserName : "+userName);
        Picasso.with(this).load(mUser.getAvatar()).into(postAvatar);

        try{
            URL url = new URL(mUser.getAvatar());
            InputStream is = url.openStream();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the image bounds and consumes the stream, so the second
            // decode at 218 opens a fresh stream from the same URL.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, options);
            // The decoder rounds this factor down to a power of two, 256, so a 1024-pixel-wide
            // avatar decodes to 4 pixels wide; that tiny bitmap is what gets blurred and stretched
            // as the background.
            options.inSampleSize =  300;
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeStream(url.openStream(), null, options);
            Bitmap bm = BlurImage(bitmap);
            postBackground.setImageBitmap(bm);
        }catch (Exception e){
            Log.wtf(TAG,"Blur Image : "+e.toString());
            // Fallback path: Picasso loads the avatar into a Target and blurs it. On failure it
            // blurs whatever postAvatar currently draws, read from its drawing cache.
            Picasso.with(this).load(mUser.getAvatar()).into(new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    Bitmap bm = BlurImage(bitmap);
                    postBackground.setImageBitmap(bm);
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) { }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    postAvatar.buildDrawingCache();
                    Bitmap bmap = postAvatar.getDrawingCache();
                    Bitmap bm = BlurImage(bmap);
                    postBackground.setImageBitmap(bm);
                }
            });
        }
        name = mUser.getFirstName()+" "+mUser.getLastName();
        tvName.setText(name);
        // tvUserName shows the user's address, not the user name.
        tvUserName.setText(mUser.getAddress());
        // Concatenating with an empty string turns the count into text; passing an int to setText
        // would be treated as a string resource id.
        tvNumFollower.setText(""+mUser.getNumFollower());
        tvNumFollowing.setText(""+mUser.getNumFollowing());
        proAvatar.setVisibility(View.GONE);
        if(isNgo){
            if(mUser.getIntro().isEmpty()){
                tvBio.setText(getString(R.string.placeholder_bio));
            }else tvBio.setText(mUser.getIntro());
            // The thin status line beside the bio is 2 pixels wide and 4 pixels taller than the
            // measured bio text, so a 60-pixel bio gives a 64-pixel line.
            int height = UtilMethods.getHeight(tvBio);
            viewStatus.setLayoutParams(new FrameLayout.LayoutParams(2,height+4));

            // Hobbies arrive as numbers joined by dashes. All four category rows are dimmed to 0.2
            // and each listed type is restored to full opacity. For "-1-3", split yields "", "1"
            // and "3"; the empty token is skipped. A non-numeric token makes parseInt throw, and
            // that exception reaches the catch in LoadUserData.onPostExecute.
            String txt = mUser.getHobbies();
            llNature.setAlpha(0.2f);
            llAnimal.setAlpha(0.2f);
            llCulture.setAlpha(0.2f);
            llHuman.setAlpha(0.2f);
            if(!txt.isEmpty()){
                String[] type = txt.split("-");
                for(int i = 0;i<type.length;i++){
                    if(type[i].isEmpty()) continue;
                    int t = Integer.parseInt(type[i]);
                    if(t==UtilsType.NATURE) llNature.setAlpha(1.0f);
                    if(t==UtilsType.ANIMAL) llAnimal.setAlpha(1.0f);
                    if(t==UtilsType.CULTURE) llCulture.setAlpha(1.0f);
                    if(t==UtilsType.PEOPLE) llHuman.setAlpha(1.0f);
                }
            }
            // The intent carries the current intro, or an empty string, as "data" and "intro" as
            // "param". The listener captures this instance, so the text it sends is the text at
            // the time of this load; the next load rebuilds it.
            final Intent i = new Intent(this, EditUserInfor.class);
            if(mUser.getIntro().isEmpty()){
                i.putExtra("data","");
            }else i.putExtra("data",mUser.getIntro());
            i.putExtra("param","intro");
            tvBio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(i);
                }
            });
        }

        // setDataToView keeps calling getGPS on each load until convetLagLonToAddress sets the
        // auto-update flag.
        if(!mPref.getAUTO_UPDATE_LOCATION()) getGPS();
    }

    /**
     * Binds the header views found inside v. A role of "1" shows the NGO block and binds the bio
     * and category views; any other role hides the block and clears isNgo. Each load calls this
     * again and reattaches the listeners.
     */
    private void setUpView(View v){
        LinearLayout llInforNgo = (LinearLayout) v.findViewById(R.id.llInforNgo);
        // Compared here as a case-insensitive string, but onPostExecute has already parsed the
        // same value as an int, so a non-numeric role never reaches this line.
        if(!mUser.getUserRolePermistion().equalsIgnoreCase("1")){
            isNgo = false;
            llInforNgo.setVisibility(View.GONE);
        }else {
            llInforNgo.setVisibility(View.VISIBLE);
            tvBio = (TextView)v.findViewById(R.id.tvPrStatus);
            viewStatus = (View)v.findViewById(R.id.viewStatus);
            imgTypeNature = (ImageView)v.findViewById(R.id.typeNature);
            imgTypeAnimal = (ImageView)v.findViewById(R.id.typeAnimal);
            imgTypeCulture = (ImageView)v.findViewById(R.id.typeCulture);
            imgTypeHuman = (ImageView)v.findViewById(R.id.typePeople);
            llNature = (LinearLayout)v.findViewById(R.id.llNature);
            llAnimal = (LinearLayout)v.findViewById(R.id.llAnimal);
            llCulture = (LinearLayout)v.findViewById(R.id.llCulture);
            llHuman = (LinearLayout)v.findViewById(R.id.llPeople);
            isNgo = true;
            llInforNgo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }
        tvNumFollower = (TextView)v.findViewById(R.id.tvNumFollower);
        tvNumFollowing = (TextView)v.findViewById(R.id.tvNumFollowing);
        llSlider = (FrameLayout) v.findViewById(R.id.llSlider);
        frameAvatar = (FrameLayout) v.findViewById(R.id.frameAvatar);
        imgFollow = (ImageView) v.findViewById(R.id.imgFollow);
        imgDonate = (ImageView) v.findViewById(R.id.imgDonate);
        // On one's own profile the donate and follow buttons are hidden while the follower and
        // following counts row is shown.
        imgDonate.setVisibility(View.GONE);
        llFollow.setVisibility(View.VISIBLE);
        imgFollow.setVisibility(View.GONE);
        proAvatar = (ProgressBar) v.findViewById(R.id.proAvatar);
        ll_UserMore = (LinearLayout) v.findViewById(R.id.ll_UserMore);
        // Tints the loading spinner with the primary color using MULTIPLY blending.
        proAvatar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
        postAvatar = (RoundedImageView) v.findViewById(R.id.post_avata);
        FrameLayout frameEditAvatar = (FrameLayout)v.findViewById(R.id.framEditAvatar);
        frameEditAvatar.setVisibility(View.VISIBLE);
        postBackground = (ImageView) v.findViewById(R.id.post_background);
        tvName = (TextView) v.findViewById(R.id.tvName);
        tvUserName = (TextView) v.findViewById(R.id.tvUserName);

        ll_UserMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopupMenu(view);
            }
        });

        // Opens the chooser only once permission is known; otherwise it asks again, and the user
        // has to tap once more after granting.
        frameAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isPermissionAllow)
                    showChooserDialog();
                else
                    requestPermissionStorage();
            }
        });

    }

    /**
     * Hides the default home and up affordances; the toolbar's own back image finishes the
     * activity, and the search area opens SearchAllActivity in its user mode.
     */
    private void setupToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar_search);
        setSupportActionBar(toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(null);
        ImageView imgBack = (ImageView) toolbar.findViewById(R.id.img_back);
        RelativeLayout rlSearch = (RelativeLayout) toolbar.findViewById(R.id.rlSearch);

        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rlSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MyProfileActivity.this, SearchAllActivity.class);
                i.putExtra("data", SearchAllActivity.USER);
                startActivity(i);
            }
        });

    }

    /**
     * Each call creates a new dialog; its onCreate binds the two option views and wires their
     * handlers through setListener.
     */
    private void showChooserDialog(){
        dialog = new LoadingDialogToast(MyProfileActivity.this);
        dialog.setCancelable(true);
        dialog.show();
    }

    private void showPopupMenu(View v) {

        PopupMenu popupMenu = new PopupMenu(this,v);
        MenuInflater menuInflater = popupMenu.getMenuInflater();
        MenuProfileEventHandle popUpMenuEventHandle = new MenuProfileEventHandle(this);
        popupMenu.setOnMenuItemClickListener(popUpMenuEventHandle);
        menuInflater.inflate(R.menu.profile_menu,popupMenu.getMenu());
        popupMenu.show();

        // The change-password item is visible only when the social id is non-null and empty; a
        // null id hides it as well.
        boolean show = false;
        if(mUser.getUserSocialId()!=null){
            if(mUser.getUserSocialId().isEmpty()){
                show = true;
            }
        }

        popupMenu.getMenu().findItem(R.id.changepass).setVisible(show);

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Settings and change-password open their screens with no transition animation,
                // and feedback opens a mail to the contact address. Any other item returns false
                // so it is not treated as handled.
                if (item.getItemId() == R.id.settings) {
                    startActivity(new Intent(MyProfileActivity.this,EditProfileActivity.class));
                    overridePendingTransition(0,0);
                    return true;
                } else if(item.getItemId() == R.id.changepass){
                    startActivity(new Intent(MyProfileActivity.this,EditUserPassword.class));
                    overridePendingTransition(0,0);
                    return true;
                }else if(item.getItemId() == R.id.feedback){
                    UtilMethods.mailTo(MyProfileActivity.this,getResources().getString(R.string.email_contact));
                    return true;
                }
                return false;
            }
        });
    }

    private void initCustomHeader() {
        addHeaderPost();
    }

    /**
     * Adds the profile header to the pager, then a horizontal scroll view holding an empty row as
     * a second header. The user load starts only when a user name is stored in preferences;
     * otherwise the header stays unfilled.
     */
    public void addHeaderPost() {

        headerView = LayoutInflater.from(this).inflate(R.layout.z_demo_profile_user_header, null);
        mMagicHeaderViewPager.addHeaderView(headerView);
        llFollow = (LinearLayout) headerView.findViewById(R.id.llFollow);
        llFollow.setVisibility(View.GONE);
        ll_profile_status = (LinearLayout) headerView.findViewById(R.id.ll_profile_status);

        final HorizontalScrollView sv = new HorizontalScrollView(this);
        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        sv.addView(ll, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mMagicHeaderViewPager.addHeaderView(sv);
        if (userName != null) {
            new LoadUserData(this, userName, mPref.getUSER_ID(), headerView).execute();
        }
    }

    /**
     * Reloads only when EditProfileActivity.isRefresh is set, and clears it first, so each edit
     * causes one reload. The screen view is reported under the UserFragments class name.
     */
    @Override
    public void onResume(){
        if(mPref!=null){
            userName = mPref.getUSER_NAME_ID();
            if(userName!=null) {
                if (EditProfileActivity.isRefresh) {
                    EditProfileActivity.isRefresh = false;
                    new LoadUserData(this, userName, mPref.getUSER_ID(), headerView).execute();
                }
            }
        }
        MyApplication.getInstance().trackScreenView(UserFragments.class.getName());
        super.onResume();
    }

    /**
     * Avatar chooser dialog with no title and a transparent window. Its onCreate assigns the
     * activity's tvCapture and tvChoose fields and calls the activity's setListener.
     */
    class LoadingDialogToast extends Dialog {
        public Activity activity;

        public LoadingDialogToast(Activity activity) {
            super(activity);
            this.activity = activity;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The window feature must be requested before setContentView, or the framework rejects
            // it.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            setContentView(R.layout.dialog_pickavata);

            tvCapture = (TextView)findViewById(R.id.tvDialogPpic_take_photo);
            tvChoose = (TextView)findViewById(R.id.tvDialogPpic_choose);

            setListener();

        }
    }
    //Function Blur Image
    @SuppressLint("NewApi")
    public Bitmap BlurImage (Bitmap input)
    {
        Bitmap bitmap = null;
        try {
            RenderScript rsScript = RenderScript.create(this);
            Allocation alloc = Allocation.createFromBitmap(rsScript, input);

            // U8_4 means four 8-bit channels per pixel, which matches the ARGB_8888 output
            // allocation.
            ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rsScript, Element.U8_4(rsScript));
            blur.setRadius(15);
            blur.setInput(alloc);

            bitmap = Bitmap.createBitmap(input.getWidth(), input.getHeight(), Bitmap.Config.ARGB_8888);
            Allocation outAlloc = Allocation.createFromBitmap(rsScript, bitmap);

            // Runs the blur from the input allocation into outAlloc; copyTo then moves the pixels
            // into the returned bitmap.
            blur.forEach(outAlloc);
            outAlloc.copyTo(bitmap);

            rsScript.destroy();
        }catch (Exception e){
            bitmap = input;
        }
        return bitmap;
    }


    /**
     * Fetches the profile of userName with token. doInBackground only parses and records failure,
     * and all view work happens in onPostExecute on the main thread.
     */
    class LoadUserData extends AsyncTask<Void, Void, Void> {

        Activity ac;
        String userName;
        String token;
        View acView;
        boolean failed;

        public LoadUserData(Activity ac, String userName, String token, View acView) {
            this.ac = ac;
            this.userName = userName;
            this.token = token;
            this.acView = acView;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Built as the API base, the user name, a slash and the token; for "u1" and "t1"
                // that is the base followed by "u1/t1".
                URL url = new URL(API.GET_USER_INFOR + this.userName + "/" + this.token);
                // the token is part of the URL, so it is left out of the log
                Log.wtf(TAG, API.GET_USER_INFOR + this.userName + " --");
                // A null reader from Parse.getData is treated as a failed load.
                Reader reader = Parse.getData(url);
                if (reader != null) {
                    Gson mGson = new GsonBuilder().create();
                    // If the JSON has no data object, mUser becomes null and the first access in
                    // onPostExecute throws, which takes the logout path.
                    UserClass userClass = mGson.fromJson(reader, UserClass.class);
                    mUser = userClass.getData();
                } else {
                    failed = true;
                }
            } catch (Exception er) {
                System.err.println("Error data");
                failed = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The user could not be loaded: the session is kept and a failure is shown.
            if (failed) {
                Toast.makeText(MyProfileActivity.this, getString(R.string.show_fail), Toast.LENGTH_SHORT).show();
                return;
            }
            // Success path in a fixed order: role check, title, new adapter, avatar URL saved to
            // preferences, view binding, then data filling. Any exception in this block logs the
            // user out.
            try {
                // parseInt throws on a non-numeric role, which also leads to the logout in the
                // catch below.
                if(Integer.parseInt(mUser.getUserRolePermistion())!=1){
                    ll_profile_status.setVisibility(View.GONE);
                }
                toolbarTitle.setText("@"+mUser.getUserName());
                // The adapter receives the loaded user and the "user" mode string, and replaces
                // any adapter from an earlier load.
                mPagerAdapter = new DemoPagerAdapter(getSupportFragmentManager(),mUser,"user");
                mMagicHeaderViewPager.setPagerAdapter(mPagerAdapter);
                mPagerAdapter.notifyDataSetChanged();
                // The same avatar URL is stored under both the regular and the temporary
                // preference keys.
                mPref.setUSER_AVATA(mUser.getAvatar());
                mPref.setUSER_AVATA_TEMP(mUser.getAvatar());
                setUpView(acView);
                setDataToView();

            } catch (Exception er) {
                // A failure during the logout itself is only logged.
                try {
                    Log.wtf(TAG, er + "-----");
                    Toast.makeText(MyProfileActivity.this, getString(R.string.kick_logout), Toast.LENGTH_SHORT).show();
                    UtilMethods.logout(MyProfileActivity.this);
                } catch (Exception ee) {
                    Log.wtf(TAG, "click to fast - ee -- " + ee.toString());
                }
            }
            super.onPostExecute(result);
        }
    }

    GPS_Tracker gps;
    double lat,lon;
    String uAddress;

    private Geocoder geocoder;
    private List<Address> addresses;

    /**
     * When the tracker can provide a location, the coordinates are stored in lat and lon and
     * reverse-geocoded. Otherwise nothing happens, and the unchanged flag makes the next load try
     * again.
     */
    private void getGPS() {

        gps = new GPS_Tracker(MyProfileActivity.this);
        if (gps.canGetLocation()) {
            lat = gps.getLatitude();
            lon = gps.getLongitude();
            Log.wtf("LOCATION","Your Location is - \nLat: " + lat + "\nLong: " + lon);
            convetLagLonToAddress(lat,lon);
        }
    }

    /**
     * Asks Geocoder for one address. An IOException returns early, while any other failure, such
     * as an empty result making get(0) throw, is caught and logged; in both cases the flag stays
     * unset. On success it builds "state, country", for example "Ontario, Canada", with missing
     * parts appearing as "null".
     */
    private void convetLagLonToAddress(double latitude, double longitude) {
        Geocoder gc = new Geocoder(this, Locale.getDefault());
        List<Address> addresses = null;
        try {
            addresses = gc.getFromLocation(latitude, longitude, 1);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        try {
            Address add = addresses.get(0);
            add.getAddressLine(0);
            String state = add.getAdminArea();
            String country = add.getCountryName();

            uAddress = state +", " + country;

            Log.wtf("LOCATION",uAddress);

            // The update request sends the access token, the stored password, the address text and
            // the coordinates taken from the lat and lon fields, which getGPS set just before this
            // call.
            HashMap<String, String> hasParams = new HashMap<>();
            hasParams.put("user_token_access", mPref.getUSER_ID());
            hasParams.put("user_pass", mPref.getUSER_PASS());
            hasParams.put("user_address", uAddress);
            hasParams.put("user_address_long",""+lon);
            hasParams.put("user_address_lat",""+lat);
            new TaskPostCustome(this,API.USER_UPDATE,hasParams,11112).execute();

            // Set as soon as the post is started, not when its response arrives.
            mPref.setAUTO_UPDATE_LOCATION(true);

        } catch (Exception e) {
            Log.wtf(TAG+"address","can't get address");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        Log.d(TAG, "Permission callback called-------");
        switch (requestCode) {
            case 2: {

                Map<String, Integer> perms = new HashMap<String, Integer>();
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_DENIED);

                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++) {
                        // permissions and grantResults are parallel arrays, so index i pairs each
                        // permission with its own result.
                        perms.put(permissions[i], grantResults[i]);
                    }
                    if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        Log.d(TAG, "LOCATION services permission granted");
                        isPermissionAllow = true;
                    } else {
                        Log.d(TAG, "Some permissions are not granted ask again ");
                        showDialogOK(getString(R.string.request_storage),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                requestPermissionStorage();
                                                break;
                                            case DialogInterface.BUTTON_NEGATIVE:
                                                break;
                                        }
                                    }
                                });
                    }
                }
            }
        }
    }

    /**
     * Both buttons share one listener, which tells them apart by the which argument.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", okListener)
                .create()
                .show();
    }

    /**
     * Picks from external images with multiple selection allowed; the result returns under
     * IMAGE_PICK, and onActivityResult uses only the first image.
     */
    private void chooseFromSD(){
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(Intent.createChooser(intent, "Escolha uma Foto"), IMAGE_PICK);
    }


    public static final String IMAGE_DIRECTORY_NAME = "FTA";

    /**
     * Returns a file in the public Pictures folder under IMAGE_DIRECTORY_NAME, named from the
     * current time down to the second, so two shots in the same second get the same name. It
     * returns null if the folder cannot be created.
     */
    private File createTemporaryFile(String part, String ext) throws Exception
    {
        File tempDir= Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        tempDir= new File(tempDir.getAbsolutePath()+"/"+IMAGE_DIRECTORY_NAME+"/");
        if(!tempDir.exists())
        {
            if (!tempDir.mkdirs()) {
                return null;
            }
        }
        String timeStamp = new SimpleDateFormat("yyyy-MMdd-HHmmss", Locale.getDefault()).format(new Date());

        return new File(tempDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
    }

    /**
     * Ignores every result other than RESULT_OK. A camera shot is read from photo and previewed at
     * 500 by 500; a gallery pick is resolved to a file path and previewed at 300 by 300. Either
     * way the full file is uploaded, and the server's answer arrives in updateAvatar.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK) { //Se o cara pegou uma foto com sucesso

            switch (requestCode) {
                case IMAGE_CAPTURE:
                    imgPath = "" + photo.getAbsolutePath();
                    Log.wtf("PATH", "" + imgPath);
                    Bitmap bitmap = BitmapFactory.decodeFile(photo.getAbsolutePath());
                    BitmapProcessor processor = new BitmapProcessor(bitmap, 500, 500);
                    postAvatar.setImageBitmap(processor.getBitmap());
                    new TaskUploadAvataProfile(MyProfileActivity.this,photo.getAbsolutePath(),TRACK_UPDATEAVATA).execute();
                    break;
                case IMAGE_PICK:
                    Uri selectedImage = data.getData();
                    // With several images picked they come as clip data; the first one is taken.
                    if (selectedImage == null && data.getClipData() != null)
                        selectedImage = data.getClipData().getItemAt(0).getUri();
                    // The DATA column holds the file system path for the picked content URI, which
                    // the decoder and the upload task both need.
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};

                    Cursor cursor = getContentResolver().query(selectedImage,
                            filePathColumn, null, null, null);
                    String filePath;
                    try {
                        cursor.moveToFirst();

                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        filePath = cursor.getString(columnIndex);
                    } finally {
                        // Closed in finally so the cursor is released even if reading the column
                        // throws.
                        cursor.close();
                    }
                    Log.wtf("PATH", filePath);
                    imgPath = filePath;
                    Bitmap bitmap1 = BitmapFactory.decodeFile(filePath);
                    BitmapProcessor processor1 = new BitmapProcessor(bitmap1, 300, 300);
                    postAvatar.setImageBitmap(processor1.getBitmap());
                    new TaskUploadAvataProfile(MyProfileActivity.this,filePath,TRACK_UPDATEAVATA).execute();

                    break;
            }
        }
    }

    /**
     * The response body is read once into a string. A status of 200 shows a confirmation and
     * reloads the user, which refreshes the avatar, the blurred background and the stored avatar
     * URL. Other statuses change nothing, and parse errors are only logged.
     */
    @Override
    public void updateAvatar(Response respond,int TRACK) {
        try {
            String resultStr = respond.body().string();
            JSONObject obj = new JSONObject(resultStr);
            Log.wtf(TAG + " Respond", obj.toString() + " !-");
            if(obj.getInt("status")==200){
                UtilMethods.showSnackBar(getCurrentFocus(), "Update Avata Success", true);
                new LoadUserData(this, userName, mPref.getUSER_ID(), headerView).execute();
            }
        } catch (Exception e) {
            Log.wtf(TAG,e.toString()+" -- ");
        }
    }

    /**
     * Must run after the dialog's layout is set, because both option views are looked up in
     * LoadingDialogToast.onCreate just before this call.
     */
    private void setListener(){
        tvCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                try
                {
                    // A null return from createTemporaryFile makes delete throw, which lands in
                    // the catch; delete also removes any earlier file with the same name.
                    photo = createTemporaryFile("picture", ".jpg");
                    photo.delete();
                }
                catch(Exception e)
                {
                    Log.v("TAG", "Can't create file to take picture!");
                    Toast.makeText(MyProfileActivity.this, "Please check SD card! Image shot is impossible!", Toast.LENGTH_LONG).show();
                    // Returning here leaves the chooser dialog open so the user can pick from the
                    // gallery instead.
                    return;
                }
                mImageUri = Uri.fromFile(photo);
                i.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
                //start camera intent

                startActivityForResult(i, IMAGE_CAPTURE);
                // Dismissed only after the camera has been launched, so the dialog field is still
                // valid here.
                dialog.dismiss();
            }
        });

        tvChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseFromSD();
                dialog.dismiss();

            }
        });
    }
}
