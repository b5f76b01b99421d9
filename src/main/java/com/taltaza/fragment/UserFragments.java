/*
 * Shows the signed-in user's own profile screen and lets them change their avatar. onCreateView
 * builds the toolbar and a pager with a header, and addHeaderPost starts LoadUserData to fetch the
 * profile in the background. Its onPostExecute fills mUser, builds the tab adapter, then runs
 * setUpView and setDataToView in that order, because the second reads views the first binds.
 * Tapping the avatar opens a pick-or-capture dialog once storage permission is held, and
 * onActivityResult uploads the chosen image. setDataToView also blurs the avatar into the
 * background and, until a flag in preferences is set, reports the device's location once.
 */
package com.taltaza.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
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
import com.taltaza.activity.EditProfileActivity;
import com.taltaza.activity.EditUserInfor;
import com.taltaza.activity.EditUserPassword;
import com.taltaza.activity.MainActivity;
import com.taltaza.activity.MyApplication;
import com.taltaza.activity.SearchAllActivity;
import com.taltaza.activity.SettingActivity;
import com.taltaza.api.API;
import com.taltaza.api.Parse;
import com.taltaza.demoheaderscroll.DemoPagerAdapter;
import com.taltaza.entities.user.UserClass;
import com.taltaza.entities.user.UserData;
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

public class UserFragments extends Fragment implements TaskUploadAvataProfile.PostUpdateAvatar {

    /**
     * Holds the upper-cased class name, "USERFRAGMENTS", used as the log tag.
     */
    public static final String TAG = "UserFragments".toUpperCase();

    FrameLayout frameAvatar;
    private Toolbar toolbar;
    FrameLayout llSlider;
    LinearLayout llFollow;
    LinearLayout ll_UserMore;
    private MagicHeaderViewPager mMagicHeaderViewPager;
    private DemoPagerAdapter mPagerAdapter;
    SlidingTabLayout slidingTabLayout;
    String name = "";
    TextView toolbarTitle;
    private String userName;
    RoundedImageView postAvatar;
    UserData mUser;
    View headerView;
    ImageView postBackground;
    TextView tvName, tvUserName, tvNumFollowing, tvNumFollower;
    ProgressBar proAvatar;
    ImageView imgMenu;

    /**
     * Starts true and is reset by setUpView from the user's role, so setDataToView only touches
     * the bio and type views when setUpView has bound them.
     */
    private boolean isNgo = true;
    LinearLayout ll_profile_status, llNature, llAnimal, llCulture, llHuman;
    ImageView imgFollow, imgDonate;
    ImageView imgTypeNature, imgTypeAnimal, imgTypeCulture, imgTypeHuman;
    TextView tvBio;
    View viewStatus;
    GPS_Tracker gps;
    double lat;
    double lon;
    private List<Address> addresses;
    private Geocoder geocoder;
    String uAddress;
    private Pref mPref;
    /**
     * Shared between the capture listener, which creates it before launching the camera, and
     * onActivityResult, which reads the image back from it.
     */
    File photo = null;
    String imgPath = "";
    /**
     * Passed as the tracking code to every TaskUploadAvataProfile this fragment starts.
     */
    public static int TRACK_UPDATEAVATA = 112;
    private Uri mImageUri;
    /**
     * These are request codes for startActivityForResult, matched again in onActivityResult; only
     * the pick and capture codes are handled there.
     */
    private static final int IMAGE_PICK = 1;
    private static final int IMAGE_CAPTURE = 2;
    private static final int IMAGE_REQUEST_CROP = 3;
    public static final String IMAGE_DIRECTORY_NAME = "FTA";
    View view;
    TextView tvChoose, tvCapture;
    /**
     * Refers to the most recently shown chooser dialog; the listeners in setListener dismiss it
     * after launching the picker or the camera.
     */
    LoadingDialogToast dialog;
    private static final int REQUEST_PERMISSION_REQ_CODE = 34;
    /**
     * Gates the avatar chooser; it is set by requestPermissionStorage when access is already
     * granted, or by onRequestPermissionsResult when the user grants it.
     */
    public boolean isPermissionAllow = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    /**
     * Inflates the layout, installs the toolbar, builds the pager with its header, and starts the
     * profile load through initCustomHeader before the view is returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_myuser_profile, container, false);
        mPref = new Pref(getActivity());
        userName = mPref.getUSER_NAME_ID();
        // The casts below need the host activity to be a MainActivity; any other host throws
        // ClassCastException here.
        Toolbar toolbar = (Toolbar) v.findViewById(R.id.toolbar_search);
        ((MainActivity) getActivity()).setSupportActionBar(toolbar);
        // Khóa hiển thị back btn
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);
        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        // Init custom tabs
        imgMenu = (ImageView) toolbar.findViewById(R.id.img_menu_user);
        // Overrides initTabsArea so the pager uses a custom tab strip with black text on a white
        // background.
        mMagicHeaderViewPager = new MagicHeaderViewPager(getActivity()) {
            @Override
            protected void initTabsArea(LinearLayout container) {
                ViewGroup tabsArea = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.z_demo_layout_tab1, null);
                // The tab row's height is fixed at 48 dp, converted to pixels for the current
                // screen.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, MagicHeaderUtils.dp2px(getActivity(), 48));
                container.addView(tabsArea, lp);

                PagerSlidingTabStrip pagerSlidingTabStrip = (PagerSlidingTabStrip) tabsArea.findViewById(R.id.tabs);
                pagerSlidingTabStrip.setTextColor(Color.BLACK);

                pagerSlidingTabStrip.setTextSize(getResources().getDimensionPixelSize(R.dimen.pagerSlidingTabStrip_text_size));
                pagerSlidingTabStrip.setBackgroundColor(Color.WHITE);

                LinearLayout.LayoutParams parmTab = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

                // The pager must be handed both the area and the strip, or it cannot draw or drive
                // the tabs.
                setTabsArea(tabsArea);
                setPagerSlidingTabStrip(pagerSlidingTabStrip);
            }
        };

        LinearLayout mhvpParent = (LinearLayout) v.findViewById(R.id.mhvp_parent);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mhvpParent.addView(mMagicHeaderViewPager, lp);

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
        // Adds the header and starts LoadUserData, so the profile request is in flight before the
        // view is even returned.
        initCustomHeader();

        // Tapping anywhere on the toolbar opens the search screen with the USER search mode in the
        // "data" extra.
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), SearchAllActivity.class);
                i.putExtra("data", SearchAllActivity.USER);
                startActivity(i);
            }
        });
        // Opens profile editing; onResume reloads the profile when EditProfileActivity.isRefresh
        // is true on return.
        imgMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), EditProfileActivity.class));
            }
        });

        // Asks for storage access up front, so the avatar chooser can open on the first tap.
        requestPermissionStorage();

        return v;
    }

    /**
     * Uses request code 2, which is the only code onRequestPermissionsResult handles; any
     * exception, such as a detached fragment, is only printed.
     */
    private void requestPermissionStorage(){
        try {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        2);
            } else {
                // Already granted, so no dialog appears and no callback will come.
                isPermissionAllow = true;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs setUpView to have run first, because it writes to views that method binds; it fills
     * the header from mUser and may start the location update.
     */
    private void setDataToView(){
        Log.wtf(TAG, "UserName : " + userName);
        Picasso.with(getActivity()).load(mUser.getAvatar()).into(postAvatar);
        try {
            // Reads the avatar URL directly in two passes: the first decodes only the bounds, the
            // second decodes the downscaled image that gets blurred.
            URL url = new URL(mUser.getAvatar());
            InputStream is = url.openStream();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, options);//Now you have bounds of the image
            // Bitmap decoding rounds the sample size down to a power of two, so 300 acts as 256: a
            // 1024 by 1024 source decodes to 4 by 4 before blurring.
            options.inSampleSize = 300;//Now we set the sample rate we want to use
            options.inJustDecodeBounds = false;
            //Again we need to repull the image
            Bitmap bitmap = BitmapFactory.decodeStream(url.openStream(), null, options);
            // BlurImage returns its input unchanged if the blur fails, so the background always
            // gets a bitmap when decoding succeeded.
            Bitmap bm = BlurImage(bitmap);
            postBackground.setImageBitmap(bm);
        } catch (Exception e) {
            Log.wtf(TAG, "Blur Image : " + e.toString());
            // When the direct decode throws, Picasso loads the avatar again and the blurred copy
            // goes into the background when it arrives.
            Picasso.with(getActivity()).load(mUser.getAvatar()).into(new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    Bitmap bm = BlurImage(bitmap);
                    postBackground.setImageBitmap(bm);
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }

                // If Picasso cannot load the image either, the background is blurred from whatever
                // postAvatar is currently drawing.
                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    postAvatar.buildDrawingCache();
                    Bitmap bmap = postAvatar.getDrawingCache();
                    Bitmap bm = BlurImage(bmap);
                    postBackground.setImageBitmap(bm);

                }
            });
        }


        // Joins first and last name with a single space; an empty last name leaves a trailing
        // space.
        name = mUser.getFirstName() + " " + mUser.getLastName();
        tvName.setText(name);
        // The view named for a user name is given the address instead.
        tvUserName.setText(mUser.getAddress());
        tvNumFollower.setText(mUser.getNumFollower() + "");
        tvNumFollowing.setText(mUser.getNumFollowing() + "");
        proAvatar.setVisibility(View.GONE);
        Intent i;
        // Only a user whose role is "1" has the bio and the interest type views bound by
        // setUpView.
        if (isNgo) {
            if (mUser.getIntro().isEmpty()) {
                tvBio.setText(getString(R.string.placeholder_bio));
            } else {
                tvBio.setText(mUser.getIntro());
            }
            // Sizes the status bar beside the bio to 8 px wide and as tall as the bio text.
            int height = UtilMethods.getHeight(tvBio);
            viewStatus.setLayoutParams(new FrameLayout.LayoutParams(8, height));

            // Hobbies are dash-separated numbers; for "1--3" the split gives "1", "" and "3", and
            // the empty middle part is skipped.
            String txt = mUser.getHobbies();
            if (!txt.isEmpty()) {
                String[] type = txt.split("-");
                for (int j = 0; j < type.length; j++) {
                    if (type[j].isEmpty()) continue;
                    // A part that is not a number throws here, and the exception reaches the catch
                    // in LoadUserData.onPostExecute.
                    int t = Integer.parseInt(type[j]);
                    if (t == UtilsType.NATURE) {
                        // A matching type is shown at full opacity; onResume resets the icons of
                        // all four types to 0.2.
                        llNature.setAlpha(1.0f);
                    }
                    if (t == UtilsType.ANIMAL) {
                        llAnimal.setAlpha(1.0f);
                    }
                    if (t == UtilsType.CULTURE) {
                        llCulture.setAlpha(1.0f);
                    }
                    if (t == UtilsType.PEOPLE) {
                        llHuman.setAlpha(1.0f);
                    }
                }
            }
            // The intent is built once, with the intro current at this point, and reused on every
            // tap of the bio. The "param" extra is "intro".
            i = new Intent(getActivity(), EditUserInfor.class);
            if (mUser.getIntro().isEmpty()) {
                i.putExtra("data", "");
            } else {
                i.putExtra("data", mUser.getIntro());
            }
            i.putExtra("param", "intro");
            tvBio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(i);
                }
            });
        }
        // Runs only while the preference is false; convetLagLonToAddress sets it after starting
        // the upload, so the location is sent once.
        if (!mPref.getAUTO_UPDATE_LOCATION()) {
            getGPS();
        }
    }


    /**
     * Binds the header views found in v and wires the avatar and menu clicks. It decides from the
     * role whether the NGO section and its views exist.
     */
    private void setUpView(View v) {

        LinearLayout llInforNgo = (LinearLayout) v.findViewById(R.id.llInforNgo);
        // Any role other than "1", compared ignoring case, hides the NGO block and leaves its
        // views unbound.
        if (!mUser.getUserRolePermistion().equalsIgnoreCase("1")) {
            isNgo = false;
            llInforNgo.setVisibility(View.GONE);
        } else {
            llInforNgo.setVisibility(View.VISIBLE);
            tvBio = (TextView) v.findViewById(R.id.tvPrStatus);
            viewStatus = (View) v.findViewById(R.id.viewStatus);
            imgTypeNature = (ImageView) v.findViewById(R.id.typeNature);
            imgTypeAnimal = (ImageView) v.findViewById(R.id.typeAnimal);
            imgTypeCulture = (ImageView) v.findViewById(R.id.typeCulture);
            imgTypeHuman = (ImageView) v.findViewById(R.id.typePeople);
            llNature = (LinearLayout) v.findViewById(R.id.llNature);
            llAnimal = (LinearLayout) v.findViewById(R.id.llAnimal);
            llCulture = (LinearLayout) v.findViewById(R.id.llCulture);
            llHuman = (LinearLayout) v.findViewById(R.id.llPeople);
            isNgo = true;
            llInforNgo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

        }
        tvNumFollower = (TextView) v.findViewById(R.id.tvNumFollower);
        tvNumFollowing = (TextView) v.findViewById(R.id.tvNumFollowing);
        llSlider = (FrameLayout) v.findViewById(R.id.llSlider);
        frameAvatar = (FrameLayout) v.findViewById(R.id.frameAvatar);
        imgFollow = (ImageView) v.findViewById(R.id.imgFollow);
        imgDonate = (ImageView) v.findViewById(R.id.imgDonate);
        imgDonate.setVisibility(View.GONE);
        // llFollow was bound and hidden in addHeaderPost, so this call relies on addHeaderPost
        // having run first.
        llFollow.setVisibility(View.VISIBLE);
        imgFollow.setVisibility(View.GONE);
        proAvatar = (ProgressBar) v.findViewById(R.id.proAvatar);
        ll_UserMore = (LinearLayout) v.findViewById(R.id.ll_UserMore);
        // Tints the loading spinner with the primary color; setDataToView hides the spinner once
        // data is shown.
        proAvatar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
        postAvatar = (RoundedImageView) v.findViewById(R.id.post_avata);
        FrameLayout frameEditAvatar = (FrameLayout) v.findViewById(R.id.framEditAvatar);
        frameEditAvatar.setVisibility(View.VISIBLE);
        postBackground = (ImageView) v.findViewById(R.id.post_background);
        tvName = (TextView) v.findViewById(R.id.tvName);
        tvUserName = (TextView) v.findViewById(R.id.tvUserName);
        ll_UserMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupMenu(v);
            }
        });


        // Opens the chooser only when storage access is known to be granted; otherwise it asks for
        // the permission again and the user must tap a second time.
        frameAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isPermissionAllow) {
                    showChooserDialog();
                }
                else
                {
                    requestPermissionStorage();
                }
            }
        });
    }
    /**
     * A dialog with no title and a transparent background that offers take-photo and
     * choose-from-gallery. It writes its two text views into the fragment's fields.
     */
    class LoadingDialogToast extends Dialog {
        public Activity activity;

        public LoadingDialogToast(Activity activity) {
            super(activity);
            this.activity = activity;
        }

        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The fields must be bound before setListener runs, since setListener attaches
            // listeners to them.
            setContentView(R.layout.dialog_pickavata);
            tvCapture = (TextView) findViewById(R.id.tvDialogPpic_take_photo);
            tvChoose = (TextView) findViewById(R.id.tvDialogPpic_choose);
            setListener();
        }
    }
    /**
     * show() triggers the dialog's onCreate, which binds the buttons and their listeners.
     */
    private void showChooserDialog() {
        dialog = new LoadingDialogToast(getActivity());
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Builds the profile overflow menu, hiding the change-password item unless the account has no
     * social login.
     */
    private void showPopupMenu(View v) {
        PopupMenu popupMenu = new PopupMenu(getActivity(), v);
        MenuInflater menuInflater = popupMenu.getMenuInflater();
        MenuProfileEventHandle popUpMenuEventHandle = new MenuProfileEventHandle(getActivity());
        popupMenu.setOnMenuItemClickListener(popUpMenuEventHandle);
        menuInflater.inflate(R.menu.profile_menu, popupMenu.getMenu());
        popupMenu.show();
        // The item shows only when the social id is non-null and empty: "" shows it, while null or
        // any non-empty id hides it.
        boolean show = false;
        if (mUser.getUserSocialId() != null) {
            if (mUser.getUserSocialId().isEmpty()) {
                show = true;
            }
        }

        MenuItem tools = popupMenu.getMenu().findItem(R.id.changepass);
        tools.setVisible(show);
        // Settings and change-password open their screens with no transition animation, and
        // feedback starts an email to the contact address.
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                boolean flg = false;
                if (item.getItemId() == R.id.settings) {
                    startActivity(new Intent(getActivity(), SettingActivity.class));
                    getActivity().overridePendingTransition(0, 0);
                    flg = true;
                } else {
                    if (item.getItemId() == R.id.changepass) {
                        startActivity(new Intent(getActivity(), EditUserPassword.class));
                        getActivity().overridePendingTransition(0, 0);
                        flg = true;
                    } else {
                        if (item.getItemId() == R.id.feedback) {
                            UtilMethods.mailTo(getActivity(), getResources().getString(R.string.email_contact));
                            flg = true;
                        }
                    }
                }
                // Returns true only for the three handled item ids, so other items report that the
                // click was not consumed.
                return flg;
            }
        });
    }

    private void initCustomHeader() {
        addHeaderPost();
    }

    /**
     * Adds the profile header and an empty horizontal scroll row as a second header, then starts
     * the profile load.
     */
    public void addHeaderPost() {
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.z_demo_profile_user_header, null);
        mMagicHeaderViewPager.addHeaderView(headerView);

        llFollow = (LinearLayout) headerView.findViewById(R.id.llFollow);
        llFollow.setVisibility(View.GONE);

        ll_profile_status = (LinearLayout) headerView.findViewById(R.id.ll_profile_status);
        // The scroll view holds one horizontal LinearLayout that nothing else in this class fills.
        HorizontalScrollView sv = new HorizontalScrollView(getActivity());
        LinearLayout ll = new LinearLayout(getActivity());
        ll.setOrientation(LinearLayout.HORIZONTAL);
        sv.addView(ll, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mMagicHeaderViewPager.addHeaderView(sv);
        // Without a stored user name nothing is fetched, and the header keeps its inflated
        // defaults.
        if (userName != null)
            new LoadUserData(getActivity(), userName, mPref.getUSER_ID(), headerView).execute();
    }

    /**
     * Fetches the profile as JSON on a background thread into the shared mUser field, then builds
     * the screen from it on the main thread.
     */
    class LoadUserData extends AsyncTask<Void, Void, Void> {
        Activity ac;
        String userName;
        String token;
        View acView;
        // Set when the profile could not be fetched or read, which is no reason to sign out.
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
                // The user name and the token from preferences become path segments appended to
                // GET_USER_INFOR.
                URL url = new URL(API.GET_USER_INFOR + userName + "/" + token);
                Log.wtf(TAG, API.GET_USER_INFOR + userName + " --");
                Reader reader = Parse.getData(url);
                // A null reader counts as a network failure, not as a bad profile.
                if (reader != null) {
                    Gson gson = new GsonBuilder().create();
                    UserClass userClass = gson.fromJson(reader, UserClass.class);
                    mUser = userClass.getData();
                } else {
                    mUser = null;
                    failed = true;
                }
            } catch (Exception e) {
                System.err.println("Error data");
                failed = true;
            }
            return null;
        }

        /**
         * Any exception while building the screen lands in the catch. This includes a null mUser,
         * a non-numeric role, or a failure inside setUpView or setDataToView.
         */
        @Override
        protected void onPostExecute(Void result) {

            try {
                // A role that is not "1" hides the status block; a role that is not a number
                // throws NumberFormatException.
                if (Integer.parseInt(mUser.getUserRolePermistion()) != 1) {
                    ll_profile_status.setVisibility(View.GONE);
                }

                toolbarTitle.setText("@" + mUser.getUserName());
                // The adapter is built from the loaded user under the "user" mode and replaces any
                // earlier adapter on reload.
                mPagerAdapter = new DemoPagerAdapter(getChildFragmentManager(), mUser, "user");
                mMagicHeaderViewPager.setPagerAdapter(mPagerAdapter);
                mPagerAdapter.notifyDataSetChanged();
                // The order matters: setDataToView writes to views that setUpView binds.
                setUpView(acView);
                setDataToView();
            } catch (Exception e) {

                // getString and Toast need an attached fragment; if they throw, the inner catch
                // only logs.
                try {
                    Log.wtf(TAG, e.toString() + "-----");
                    // A failed fetch shows a network toast. A response that was read but could not
                    // be used shows the kick-out message and signs the user out.
                    if (failed) {
                        Toast.makeText(getActivity(), "Network error ! please check", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.kick_logout), Toast.LENGTH_SHORT).show();
                        UtilMethods.logout(getActivity());
                    }
                } catch (Exception ee) {
                    Log.wtf(TAG, "click to fast - ee -- " + ee.toString());
                }
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Dims the type icons, then reloads the profile only when the edit screen has set its refresh
     * flag.
     */
    @Override
    public void onResume() {
        // The icons are null until setUpView binds them for a role "1" user, so the
        // NullPointerException is ignored.
        try {
            imgTypeNature.setAlpha(0.2f);
            imgTypeAnimal.setAlpha(0.2f);
            imgTypeCulture.setAlpha(0.2f);
            imgTypeHuman.setAlpha(0.2f);
        } catch (Exception e) {

        }

        if (mPref != null) {
            userName = mPref.getUSER_NAME_ID();
            if (userName != null)
                if (EditProfileActivity.isRefresh) {
                    // The flag is cleared before the task starts, so one edit causes a single
                    // reload.
                    EditProfileActivity.isRefresh = false;
                    new LoadUserData(getActivity(), userName, mPref.getUSER_ID(), headerView).execute();
                }
        }
        // Reports the screen view through the application singleton on every resume.
        MyApplication.getInstance().trackScreenView(UserFragments.class.getName());
        super.onResume();
    }

    /**
     * Blurs a bitmap with RenderScript's intrinsic blur into a new ARGB_8888 bitmap of the same
     * size. Any exception, including a null input, makes it return the input as given.
     */
    @SuppressLint("NewApi")
    public Bitmap BlurImage(Bitmap input) {
        Bitmap bitmap;
        try {
            RenderScript rsScript = RenderScript.create(getActivity());
            Allocation alloc = Allocation.createFromBitmap(rsScript, input);

            ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rsScript, Element.U8_4(rsScript));
            // The radius is 15 pixels; the intrinsic blur accepts radii up to 25.
            blur.setRadius(15f);
            blur.setInput(alloc);

            // The output is a separate bitmap, so the input bitmap is not changed.
            bitmap = Bitmap.createBitmap(input.getWidth(), input.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Allocation outAlloc = Allocation.createFromBitmap(rsScript, bitmap);

            blur.forEach(outAlloc);
            outAlloc.copyTo(bitmap);

            rsScript.destroy();
            return bitmap;
        } catch (Exception e) {

        }

        // Only reached after an exception; the unblurred input is returned.
        return input;
    }

    /**
     * Reads a position only when the tracker says location is available; otherwise nothing is sent
     * and the preference stays false.
     */
    private void getGPS() {
        gps = new GPS_Tracker(getActivity());
        // check if GPS enabled
        if (gps.canGetLocation()) {
            lat = gps.getLatitude();
            lon = gps.getLongitude();
            Log.wtf("LOCATION", "Your Location is - \nLat: " + lat + "\nLong: " + lon);
            convetLagLonToAddress(lat, lon);
        }
    }

    /**
     * Reverse-geocodes the position to "state, country" and posts it with the coordinates to the
     * user update API.
     */
    private void convetLagLonToAddress(double latitude, double longitude) {
        Geocoder gc = new Geocoder(getActivity(), Locale.getDefault());
        List<Address> addresses = null;

        try {
            // An I/O error ends the method early, leaving the auto-update preference false, so the
            // next setDataToView tries again.
            addresses = gc.getFromLocation(latitude, longitude, 1);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        try {
            // An empty result list throws here; the catch below logs it and the preference stays
            // false.
            Address add = addresses.get(0);

            String cityName = add.getAddressLine(0);
            String stateName = add.getAdminArea();
            String countryName = add.getCountryName();
            // Only the admin area and the country are kept; for example, admin area "Ontario" and
            // country "Canada" give "Ontario, Canada".
            uAddress = stateName + ", " + countryName;

            Log.wtf("LOCATION", uAddress);
            HashMap<String, String> hasParams = new HashMap<String, String>();
            hasParams.put("user_token_access", mPref.getUSER_ID());
            hasParams.put("user_pass", mPref.getUSER_PASS());
            hasParams.put("user_address", uAddress);
            hasParams.put("user_address_long", lon + "");
            hasParams.put("user_address_lat", lat + "");


            // The coordinates come from the fields set in getGPS, which equal the arguments when
            // called from there. 11112 is the request code passed to the task.
            TaskPostCustome taskGet = new TaskPostCustome(getActivity(), API.USER_UPDATE, hasParams, 11112);
            taskGet.execute();

            // Set as soon as the task is started, not when it succeeds, so a failed upload is not
            // retried.
            mPref.setAUTO_UPDATE_LOCATION(true);
        } catch (Exception e) {
            Log.wtf(TAG + "address", "can't get address");
        }

    }

    /**
     * Handles only request code 2 from requestPermissionStorage. A denial brings up an explanation
     * dialog that can ask again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        Log.d(TAG, "Permission callback called-------");
        switch (requestCode) {
            case 2: {
                Map<String, Integer> perms = new HashMap<>();
                // Initialize the map with the storage permission as denied, so only a result for it
                // grants it
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_DENIED);
                // Fill with actual results from user
                if (grantResults.length > 0) {
                    // Copies each returned result over the denied default, so a result missing
                    // from the arrays still reads as denied.
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                    // Check the storage permission
                    if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        Log.d(TAG, "LOCATION services permission granted");
                        // Enables the chooser, though this tap does not open it; the user taps the
                        // avatar again.
                        isPermissionAllow = true;
                    } else {
                        // OK calls requestPermissionStorage again; Cancel closes the dialog and
                        // leaves the permission denied.
                        Log.d(TAG, "Some permissions are not granted ask again ");
                        //permission is denied so ask again explaining the usage of permission
                        showDialogOK(getString(R.string.request_storage),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                requestPermissionStorage();
                                                break;
                                            case DialogInterface.BUTTON_NEGATIVE:
                                                // proceed with logic by disabling the related features or quit the app.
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
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", okListener)
                .create()
                .show();
    }

    // gọi hàm chọn ảnh từ thiết bị
    private void chooseFromSD() {
        // The picked item's single URI is read back in onActivityResult as IMAGE_PICK.
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        // Asks for multiple selection, while onActivityResult reads only getData().
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(Intent.createChooser(intent,"Escolha uma Foto"), IMAGE_PICK);
    }

    // gọi hàm tạo file để chụp ảnh
    private File createTemporaryFile(String part, String ext) throws Exception {
        // Builds a timestamped JPEG path under the public Pictures directory in the
        // IMAGE_DIRECTORY_NAME folder. Neither argument is used.
        File file = null;
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME);
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                // Returns null when the folder cannot be created; the caller's delete() then
                // throws, and its catch shows the SD card toast.
                return null;
            }
        }

        // The name has second resolution, so two captures in the same second get the same file
        // path.
        String timeStamp = new SimpleDateFormat("yyyy-MMdd-HHmmss", Locale.getDefault()).format(new Date());

        file = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");

        return file;
    }
    // nhận ảnh đã chọn hoặc đã chụp
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled; a cancelled pick or capture leaves the avatar and imgPath
        // unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case IMAGE_PICK:
                    // Resolves the picked URI to a file path through the media DATA column, and
                    // that path is what gets uploaded.
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = { MediaStore.Images.Media.DATA };
                    Cursor cursor = getActivity().getContentResolver().query(selectedImage,
                            filePathColumn, null, null, null);
                    cursor.moveToFirst();

                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String filePath = cursor.getString(columnIndex);
                    cursor.close();
                    Log.wtf("PATH", filePath);
                    imgPath = filePath;
                    Bitmap image2 = BitmapFactory.decodeFile(filePath);
                    // The picked image is previewed through a 300 by 300 BitmapProcessor, and
                    // captured ones through 500 by 500.
                    BitmapProcessor bm2 = new BitmapProcessor(image2, 300, 300);

                    postAvatar.setImageBitmap(bm2.getBitmap());
                    // The upload reads the file at the path. The preview above does not wait for
                    // the server's answer.
                    TaskUploadAvataProfile t = new TaskUploadAvataProfile(getActivity(), filePath, TRACK_UPDATEAVATA);
                    t.execute();
                    break;
                case IMAGE_CAPTURE:
                    // Relies on photo still holding the file created by the capture listener.
                    imgPath = ""+photo.getAbsolutePath();
                    Log.wtf("PATH", "" + imgPath);
                    Bitmap image = BitmapFactory.decodeFile(photo.getAbsolutePath());
                    BitmapProcessor bm = new BitmapProcessor(image, 500, 500);
                    postAvatar.setImageBitmap(bm.getBitmap());
                    TaskUploadAvataProfile task = new TaskUploadAvataProfile(getActivity(), photo.getAbsolutePath(), TRACK_UPDATEAVATA);
                    task.execute();
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Parses the upload response body as JSON and only logs it; a body that is not JSON is caught
     * and logged.
     */
    @Override
    public void updateAvatar(Response respond, int TRACK) {
        try {
            // An OkHttp body can be read only once, so the body is consumed here.
            JSONObject obj = new JSONObject(respond.body().string());
            Log.wtf(TAG + " Respond", obj.toString() + " !-");
        } catch (Exception e) {
            Log.wtf(TAG, e.toString() + " -- ");
        }

    }
    /**
     * Runs from the chooser dialog's onCreate, after tvCapture and tvChoose have been bound.
     */
    private void setListener(){
        tvCapture.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                try{
                    // Prepares the path the camera will write to and removes any file already
                    // there.
                    photo = createTemporaryFile("picture", ".jpg");
                    photo.delete();
                }catch(Exception e){
                    Log.v("TAG", "Can't create file to take picture!");
                    Toast.makeText(getActivity(), "Please check SD card! Image shot is impossible!", Toast.LENGTH_LONG).show();
                    return;
                }
                // The camera writes its full-size image to this file URI instead of returning a
                // thumbnail.
                mImageUri = Uri.fromFile(photo);
                i.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
                startActivityForResult(i, IMAGE_CAPTURE);
                // Dismisses the dialog only after the camera has been launched; on failure the
                // dialog stays open.
                dialog.dismiss();
            }
        });

        tvChoose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Launches the gallery picker and then closes the chooser.
                chooseFromSD();
                dialog.dismiss();
            }

        });
    }
}
