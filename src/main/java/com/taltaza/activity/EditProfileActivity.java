/*
 * Lets the user edit their profile. After the views are bound, a short delayed step reads the
 * device position, turns it into a place name on a worker thread, and loads the profile in the
 * background to fill the form. Saving gathers the form fields and the hobby checkboxes into one
 * post through TaskPostCustome. Its reply comes back through checkDataFromTask and is parsed by
 * HandleRespond, which stores the new names in Pref and closes the screen. A new avatar comes from
 * the camera or the gallery through a two-option dialog, is previewed in onActivityResult and
 * uploaded with TaskUploadAvataProfile, and a successful upload reloads the profile. The latitude
 * and longitude fields are shared by the GPS lookup, the place picker and the save request, and
 * the latest writer wins.
 */
package com.taltaza.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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
import android.os.Handler;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.taltaza.R;
import com.taltaza.api.API;
import com.taltaza.api.Parse;
import com.taltaza.entities.user.UserClass;
import com.taltaza.entities.user.UserData;
import com.taltaza.service.GPS_Tracker;
import com.taltaza.task.TaskPostCustome;
import com.taltaza.task.TaskUploadAvataProfile;
import com.taltaza.utils.BitmapProcessor;
import com.taltaza.utils.Pref;
import com.taltaza.utils.UtilMethods;
import com.taltaza.utils.UtilsType;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * The activity is the click listener for the four hobby rows and the callback target for both the
 * profile post and the avatar upload; neither callback looks at the track number it is given.
 */
public class EditProfileActivity extends AppCompatActivity implements View.OnClickListener, TaskPostCustome.PostCustome, TaskUploadAvataProfile.PostUpdateAvatar {
    /**
     * Name of the subfolder of the public Pictures directory where camera shots are written.
     */
    public static final String IMAGE_DIRECTORY_NAME = "FTA";
    private static final int IMAGE_PICK = 1;
    private static final int IMAGE_CAPTURE = 2;
    private static final int IMAGE_REQUEST_CROP = 3;
    private static final int REQUEST_PERMISSION_REQ_CODE = 34;
    public static final int PLACE_AUTOCOMPLETE_REQUEST_CODE = 1092;
    /**
     * Tick state of the four hobby rows, indexed by the UtilsType constants in onClick and by the
     * parsed hobby digits in LoadUserData. For a row to toggle its own box, those constants must
     * equal the checkbox positions set in findViews (nature 0, animal 1, culture 2, human 3).
     */
    boolean[] check = new boolean[]{false, false, false, false};
    /**
     * Filled in findViews in the order nature, animal, culture, human; getType turns each position
     * into the digit sent for that hobby.
     */
    CheckBox[] checkBok;
    /**
     * Set to true just before the screen finishes after a successful save; it is static, so it
     * outlives this instance.
     */
    public static boolean isRefresh = false;
    public static String TAG = EditProfileActivity.class.getSimpleName().toUpperCase();
    /**
     * Track number passed with the profile update post.
     */
    public static int TASK_UPDATE = -10001;
    /**
     * Track number passed with the avatar upload.
     */
    public static int TRACK_UPDATEAVATA = 112;
    Pref mPref;
    private Uri mImageUri;
    Pref pref;
    /**
     * Target file for the camera shot. It is saved in onSaveInstanceState and read back in
     * onCreate, so the IMAGE_CAPTURE result can still find it after the activity is recreated.
     */
    File photo = null;
    ProgressBar progressBar;
    UserData mUser;
    RoundedImageView imgAvatar;
    TextView tvCapture, tvChoose;
    ImageView background;
    /**
     * Path of the image most recently picked or captured, set in onActivityResult.
     */
    String imgPath = "";
    TextView edName;
    String address;
    TextView tvLocation;
    /**
     * Both are read from Pref in onCreate and joined into the profile URL used by LoadUserData.
     */
    String userName, token;
    TextView edUserName;
    TextView edEmail;
    /**
     * Encoded hobby string built by getType and sent as user_hobbies.
     */
    String cause;
    TextView edDescription;
    String name;
    String des;
    String intro;
    EditText edBio;
    String email;
    LinearLayout llBio;
    RelativeLayout ll_Nature;
    RelativeLayout ll_Animal;
    RelativeLayout ll_Culture;
    RelativeLayout ll_Human;
    GPS_Tracker gps;
    /**
     * These stay at 0.0 until getGPS or a picked place sets them.
     */
    double latitude, longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The camera may still be writing to the file picked before the system recreated this screen.
            photo = (File) savedInstanceState.getSerializable("photo");
        }
        setContentView(R.layout.activity_edit_profile);
        mPref = new Pref(this);
        // The array must exist before findViews stores the four checkboxes in it.
        checkBok = new CheckBox[4];
        // Read before findViews, because findViews schedules LoadUserData, which builds its URL
        // from these two values.
        userName = mPref.getUSER_NAME_ID();
        token = mPref.getUSER_ID();
        setupToolBar();
        findViews();
        UtilMethods.hideSoftKeyboard(this);
    }

    /**
     * Copies the tracker's current position into the shared fields and resolves it to a place name
     * on a new thread. If the tracker cannot give a location, its settings prompt is shown and the
     * fields keep their earlier values.
     */
    private void getGPS() {
        gps = new GPS_Tracker(this);

        if (gps.canGetLocation()) {

            latitude = gps.getLatitude();
            longitude = gps.getLongitude();
            Log.wtf("LOCATION", "Your Location is - \nLat: " + latitude + "\nLong: " + longitude);

            // The geocoder may wait on the network, so it runs off the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    convetLagLonToAddress(gps.getLatitude(), gps.getLongitude());
                }
            }).start();

        } else {
            gps.showSettingsAlert();
        }
    }

    /**
     * Asks the geocoder for at most one address and displays "state, country". An IOException
     * returns quietly. An empty result makes get(0) throw, which the second catch logs. The
     * parameters shadow the fields, which is what lets the UI step compare the looked-up position
     * with the current one.
     */
    private void convetLagLonToAddress(double latitude, double longitude) {
        Geocoder gc = new Geocoder(this, Locale.getDefault());
        List<Address> fromLocation;
        try {
            fromLocation = gc.getFromLocation(latitude, longitude, 1);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        try {
            Address add = fromLocation.get(0);
            add.getAddressLine(0);
            final String state = add.getAdminArea();
            final String country = add.getCountryName();
            // Shown on the UI thread, unless a picked place has moved the position meanwhile.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (latitude == EditProfileActivity.this.latitude && longitude == EditProfileActivity.this.longitude)
                        tvLocation.setText("" + state + ", " + country);
                }
            });
        } catch (Exception e) {
            Log.wtf("EDIT RPOFILE", "can't get address");
        }
    }

    /**
     * Binds every view and wires the hobby rows, the save button, the avatar and the location row.
     * It then schedules the GPS lookup and the profile load.
     */
    private void findViews() {
        imgAvatar = (RoundedImageView) findViewById(R.id.imgAvata);
        background = (ImageView) findViewById(R.id.background);
        progressBar = (ProgressBar) findViewById(R.id.proAvatar);
        progressBar.setVisibility(View.GONE);
        edName = (TextView) findViewById(R.id.edName);
        tvLocation = (TextView) findViewById(R.id.edLocation);
        edUserName = (TextView) findViewById(R.id.edUserName);
        edEmail = (TextView) findViewById(R.id.edEmail);
        edDescription = (TextView) findViewById(R.id.edDescription);
        edBio = (EditText) findViewById(R.id.edBio);
        llBio = (LinearLayout) findViewById(R.id.llBio);
        checkBok[0] = (CheckBox) findViewById(R.id.check_nature);
        checkBok[1] = (CheckBox) findViewById(R.id.check_animal);
        checkBok[2] = (CheckBox) findViewById(R.id.check_culture);
        checkBok[3] = (CheckBox) findViewById(R.id.check_human);
        ll_Nature = (RelativeLayout) findViewById(R.id.llNature);
        ll_Animal = (RelativeLayout) findViewById(R.id.llAnimal);
        ll_Culture = (RelativeLayout) findViewById(R.id.llClture);
        ll_Human = (RelativeLayout) findViewById(R.id.llHuman);
        ll_Nature.setOnClickListener(this);
        ll_Culture.setOnClickListener(this);
        ll_Animal.setOnClickListener(this);
        ll_Human.setOnClickListener(this);
        // The save button and the toolbar save item both run doUpdateProfile.
        findViewById(R.id.btSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doUpdateProfile();
            }
        });
        imgAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showChooserDialog();
            }
        });
        findViewById(R.id.rlLocation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If Play Services is missing or needs repair, building the intent throws; the
                // exception is caught and no picker opens.
                try {
                    Intent intent = new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_FULLSCREEN)
                            .build(EditProfileActivity.this);
                    startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE);
                } catch (GooglePlayServicesRepairableException e) {

                } catch (GooglePlayServicesNotAvailableException e) {

                }
            }
        });
        // The delay runs after findViews has bound every view, and getGPS starts the address
        // lookup before the profile load. The load never sets tvLocation, so the GPS address stays
        // until the user picks a place.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getGPS();
                new LoadUserData().execute();
            }
        }, 100);
    }

    /**
     * Kept in a field so the camera and gallery listeners in setListener can dismiss it.
     */
    LoadingDialogToast dialog;

    /**
     * Builds a new dialog on each tap; its onCreate binds the two options and attaches their
     * listeners.
     */
    private void showChooserDialog() {
        dialog = new LoadingDialogToast(EditProfileActivity.this);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Each call sends the whole form, not just changed fields. The reply comes back through
     * checkDataFromTask.
     */
    private void doUpdateProfile() {
        // Until LoadUserData has filled the form there is no profile to save.
        if (mUser == null) {
            return;
        }
        name = edName.getText().toString();
        des = edDescription.getText().toString();
        intro = edBio.getText().toString();
        address = tvLocation.getText().toString();
        email = edEmail.getText().toString();
        edUserName.getText().toString();
        // Must run before the params are built, since it sets the cause string sent as
        // user_hobbies.
        getType();
        HashMap<String, String> hasParams = new HashMap<>();
        hasParams.put("user_token_access", mPref.getUSER_ID());
        // The whole displayed name goes into last_name and first_name is sent blank. LoadUserData
        // shows first plus last joined with no space, so a first name "Ana" and last name "Lima"
        // display as "AnaLima", are saved as last_name "AnaLima", and reload as the same text.
        hasParams.put("last_name", name);
        hasParams.put("first_name", "");
        // The avatar URL sent is the last one loaded, which updateAvatar refreshes after an upload.
        hasParams.put("user_avatar", mUser.getAvatar());
        hasParams.put("user_description", des);
        hasParams.put("user_hobbies", cause);
        hasParams.put("intro", intro);
        hasParams.put("user_address", address);
        // latitude and longitude come from getGPS, or from the picked place when it has a
        // position. If neither gave one, both are sent as "0.0".
        hasParams.put("user_address_lat", "" + latitude);
        hasParams.put("user_address_long", "" + longitude);
        // A blank email field leaves user_mail out of the request entirely.
        if (!email.isEmpty())
            hasParams.put("user_mail", email);
        // The stored password from Pref goes with every update request.
        hasParams.put("user_pass", mPref.getUSER_PASS());
        new TaskPostCustome(this, API.USER_UPDATE, hasParams, TASK_UPDATE).execute();
    }

    // Hobbies are sent as four dash-separated slots; a checked slot holds its own index, an unchecked one is empty.
    private void getType() {
        String[] temp = new String[4];
        for (int i = 0; i < checkBok.length; i++) {
            if (checkBok[i].isChecked())
                temp[i] = "" + i;
            else {
                temp[i] = "";
            }
        }
        // Example: with boxes 0 and 2 checked, temp is {"0", "", "2", ""} and cause becomes
        // "0--2-"; with none checked it is "---".
        cause = temp[0] + "-" + temp[1] + "-" + temp[2] + "-" + temp[3];
        Log.wtf("PRE SAVE : ", cause);
    }

    /**
     * Installs the toolbar with an up arrow tinted white; tapping it finishes the screen with the
     * exit animation turned off.
     */
    private void setupToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle(getResources().getString(R.string.edit_profile));
        final Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.ic_action_navigation_arrow_back_inverted);
        upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, 0);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edit_profile, menu);
        return true;
    }

    /**
     * The save item runs the same path as the save button. The super call still runs and its
     * result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.save) {
            doUpdateProfile();

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Blurs a copy of the bitmap with RenderScript's intrinsic Gaussian blur at radius 15, writing
     * into a new ARGB_8888 bitmap of the same size. Any exception returns the input unchanged. The
     * RenderScript context is destroyed only on the success path.
     */
    @SuppressLint("NewApi")
    public Bitmap BlurImage(Bitmap input) {
        try {
            RenderScript rsScript = RenderScript.create(EditProfileActivity.this);
            Allocation alloc = Allocation.createFromBitmap(rsScript, input);

            ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rsScript, Element.U8_4(rsScript));
            blur.setRadius(15f);
            blur.setInput(alloc);

            Bitmap result = Bitmap.createBitmap(input.getWidth(), input.getHeight(), Bitmap.Config.ARGB_8888);
            Allocation outAlloc = Allocation.createFromBitmap(rsScript, result);

            blur.forEach(outAlloc);
            outAlloc.copyTo(result);

            rsScript.destroy();
            return result;
        } catch (Exception e) {
            return input;
        }

    }


    /**
     * A row toggles its checkbox from the check array, not from the box's own state. Example: the
     * first tap on the nature row finds check false, ticks the box and sets check true; a second
     * tap unticks it and resets check.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llNature:
                if (check[UtilsType.NATURE]) {
                    onclickCheckBox(UtilsType.NATURE, true);
                    check[UtilsType.NATURE] = false;
                } else {
                    onclickCheckBox(UtilsType.NATURE, false);
                    check[UtilsType.NATURE] = true;
                }
                break;
            case R.id.llAnimal:
                if (check[UtilsType.ANIMAL]) {
                    onclickCheckBox(UtilsType.ANIMAL, true);
                    check[UtilsType.ANIMAL] = false;
                } else {
                    onclickCheckBox(UtilsType.ANIMAL, false);
                    check[UtilsType.ANIMAL] = true;
                }
                break;
            case R.id.llClture:
                if (check[UtilsType.CULTURE]) {
                    onclickCheckBox(UtilsType.CULTURE, true);
                    check[UtilsType.CULTURE] = false;
                } else {
                    onclickCheckBox(UtilsType.CULTURE, false);
                    check[UtilsType.CULTURE] = true;
                }
                break;
            case R.id.llHuman:
                if (check[UtilsType.PEOPLE]) {
                    onclickCheckBox(UtilsType.PEOPLE, true);
                    check[UtilsType.PEOPLE] = false;
                } else {
                    onclickCheckBox(UtilsType.PEOPLE, false);
                    check[UtilsType.PEOPLE] = true;
                }
                break;

            default:
                break;
        }
    }

    /**
     * Sets the box at pos to the opposite of wasChecked.
     */
    private void onclickCheckBox(int pos, boolean wasChecked) {
        if (wasChecked)
            checkBok[pos].setChecked(false);
        else {
            checkBok[pos].setChecked(true);
        }

    }

    /**
     * Fetches the profile from GET_USER_INFOR followed by userName, "/" and token, and parses it
     * with Gson into UserClass. The result goes to mUser, which doUpdateProfile needs before it
     * will send anything.
     */
    class LoadUserData extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                URL url = new URL(API.GET_USER_INFOR + userName + "/" + token);
                Log.wtf(TAG, "user infor : " + API.GET_USER_INFOR + userName);
                // A null reader clears mUser. An exception leaves mUser as it was, so a failed
                // reload keeps the previous profile.
                Reader reader = Parse.getData(url);
                if (reader != null) {
                    Gson gson = new GsonBuilder().create();
                    UserClass userClass = gson.fromJson(reader, UserClass.class);
                    mUser = userClass.getData();
                } else
                    mUser = null;
            } catch (Exception e) {
                System.err.println("Error data");
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            // The progress bar is hidden first, so it goes away even when a null mUser or a bad
            // field makes a later line throw and stop the rest of the fill.
            try {
                progressBar.setVisibility(View.GONE);
                edName.setText(mUser.getFirstName() + mUser.getLastName());
                edDescription.setText(mUser.getDescription());
                edUserName.setText(mUser.getUserName());
                edEmail.setText(mUser.getUserMail());
                edBio.setText(mUser.getIntro());
                // The bio row is hidden unless the role permission parses to 1. A value that is
                // not a number throws, which skips everything after this line.
                if (Integer.parseInt(mUser.getUserRolePermistion()) != 1) {
                    llBio.setVisibility(View.GONE);
                }
                edEmail.setText("" + mUser.getUserMail());
                edEmail.setEnabled(true);
                Picasso.with(EditProfileActivity.this).load(mUser.getAvatar()).into(imgAvatar);
                // The avatar URL is stored under two Pref keys.
                mPref.setUSER_AVATA(mUser.getAvatar());
                mPref.setUSER_AVATA_TEMP(mUser.getAvatar());

                if (mUser.getHobbies() != null) {
                    // Hobbies use the format written by getType. Example: "0--2-" splits into
                    // {"0", "", "2"}, because trailing empty strings are dropped, so check[0] and
                    // check[2] become true and the empty slots are skipped.
                    String[] type = mUser.getHobbies().split("-");
                    for (int i = 0; i < type.length; i++) {
                        if (!type[i].isEmpty())
                            check[Integer.parseInt(type[i])] = true;
                    }
                    for (int i = 0; i < check.length; i++) {
                        if (check[i])
                            checkBok[i].setChecked(true);
                        else
                            checkBok[i].setChecked(false);
                    }
                } else {
                    for (CheckBox checkBox : checkBok) {
                        checkBox.setChecked(false);
                    }
                }
            } catch (Exception e) {

            }
            super.onPostExecute(result);
        }
    }

    /**
     * The body is read off the UI thread in HandleRespond; TRACK is not used.
     */
    @Override
    public void checkDataFromTask(Response respond, int TRACK) {
        new HandleRespond(respond).execute();
    }

    /**
     * Opens the gallery through a chooser; the picked image comes back in onActivityResult under
     * IMAGE_PICK.
     */
    private void chooseFromSD() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(Intent.createChooser(intent, "Escolha uma Foto"), IMAGE_PICK);

    }

    /**
     * Keeps the pending camera file across recreation so the capture result can still find it.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("photo", photo);
    }

    /**
     * Builds the path Pictures/FTA/IMG_ plus a year, month-day and time-to-the-second stamp,
     * ending in .jpg. It creates the folder if needed but not the file, and returns null when the
     * folder cannot be made.
     */
    private File createTemporaryFile(String part, String ext) throws Exception {
        File tempDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                IMAGE_DIRECTORY_NAME);
        if (!tempDir.exists()) {
            if (!tempDir.mkdirs()) {
                return null;
            }
        }
        String timeStamp = new SimpleDateFormat("yyyy-MMdd-HHmmss", Locale.getDefault()).format(new Date());
        File file = new File(tempDir.getPath() + File.separator
                + "IMG" + "_" + timeStamp + ".jpg");
        return file;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The place-autocomplete result is handled separately below, so its code 1092 must stay
        // distinct from 1 to 3.
        if (resultCode == RESULT_OK) {
            // For a gallery pick, the content Uri is resolved to a file path through the
            // MediaStore DATA column. Both branches show a preview through BitmapProcessor (300 by
            // 300 for a pick, 500 by 500 for a capture) and upload the file at its full path. The
            // upload reply arrives in updateAvatar.
            switch (requestCode) {
                case IMAGE_PICK:
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String filePath = cursor.getString(columnIndex);
                    cursor.close();
                    Log.wtf("PATH", filePath);
                    imgPath = filePath;
                    Bitmap image2 = BitmapFactory.decodeFile(filePath);
                    BitmapProcessor bm2 = new BitmapProcessor(image2, 300, 300);
                    imgAvatar.setImageBitmap(bm2.getBitmap());
                    new TaskUploadAvataProfile(this, filePath, TRACK_UPDATEAVATA).execute();
                    break;
                case IMAGE_CAPTURE:
                    imgPath = "" + photo.getAbsolutePath();
                    Log.wtf("PATH", "" + imgPath);
                    Bitmap image = BitmapFactory.decodeFile(photo.getAbsolutePath());
                    BitmapProcessor bm = new BitmapProcessor(image, 500, 500);
                    imgAvatar.setImageBitmap(bm.getBitmap());
                    new TaskUploadAvataProfile(this, photo.getAbsolutePath(), TRACK_UPDATEAVATA).execute();
                    break;
                default:
                    break;
            }
        }
        // The picked place's address replaces the location text. The coordinates change only when
        // the place has a position, otherwise the GPS values stay and are what gets saved.
        if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                Place place = PlaceAutocomplete.getPlace(this, data);
                Log.i(TAG, "Place: " + place.getName());
                tvLocation.setText(place.getAddress());
                if (place.getLatLng() != null) {
                    latitude = place.getLatLng().latitude;
                    longitude = place.getLatLng().longitude;
                }
            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                com.google.android.gms.common.api.Status status = PlaceAutocomplete.getStatus(this, data);
                Log.i(TAG, status.getStatusMessage());

            }

        }

    }

    /**
     * On status 200 it shows a snackbar and reloads the profile, so mUser holds the new avatar URL
     * that doUpdateProfile sends. Any other status does nothing, and a read or parse error is only
     * logged.
     */
    @Override
    public void updateAvatar(Response respond, int TRACK) {
        try {
            JSONObject obj = new JSONObject(respond.body().string());
            Log.wtf(TAG + " Respond", obj.toString() + " !-");
            if (obj.getInt("status") == 200) {
                UtilMethods.showSnackBar(getCurrentFocus(), "Update Avata Success", true);
                new LoadUserData().execute();
            }
        } catch (Exception e) {
            Log.wtf(TAG, e.toString() + " -- ");
        }
    }

    /**
     * A title-less dialog with a transparent window showing the two avatar options. It binds the
     * outer tvCapture and tvChoose fields, which must be set before setListener attaches to them.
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
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));
            setContentView(R.layout.dialog_pickavata);
            tvCapture = (TextView) findViewById(R.id.tvDialogPpic_take_photo);
            tvChoose = (TextView) findViewById(R.id.tvDialogPpic_choose);
            setListener();
        }

    }

    /**
     * Each option closes the chooser dialog once its action has started, or once the camera file
     * could not be prepared.
     */
    private void setListener() {
        tvCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                try {
                    // createTemporaryFile only builds a path and never creates the file. The
                    // delete clears any file already at that name, since names repeat within the
                    // same second. A null return, when the folder cannot be made, lands in the
                    // catch, which starts no camera.
                    photo = createTemporaryFile("picture", ".jpg");
                    photo.delete();
                } catch (Exception e) {
                    Log.v("TAG", "Can't create file to take picture!");
                    Toast.makeText(EditProfileActivity.this, "Please check SD card! Image shot is impossible!", Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                    return;
                }
                // The camera writes its full-size shot to this file Uri, which the IMAGE_CAPTURE
                // branch later decodes.
                mImageUri = Uri.fromFile(photo);
                i.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
                startActivityForResult(i, IMAGE_CAPTURE);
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

    /**
     * Reads the update reply off the UI thread and shows the outcome on it. If reading or parsing
     * fails, status keeps its default 0 and onPostExecute takes the failure branch.
     */
    class HandleRespond extends AsyncTask<Void, Void, Void> {
        Response response;
        int status;
        String message;

        public HandleRespond(Response respond) {
            this.response = respond;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                String txtObj = response.body().string();
                Log.wtf(TAG + " Respond text ", txtObj + "--");
                JSONObject obj = new JSONObject(txtObj);
                Log.wtf(TAG + " Respond", obj.toString() + "--");
                // A status that is not an Integer throws ClassCastException, which the catch logs.
                status = (Integer) obj.get("status");
                message = (String) obj.get("message");
            } catch (Exception e) {
                Log.wtf(TAG + " Error ", e.toString() + " -- ");
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (status == 200) {
                UtilMethods.showSnackBar(getCurrentFocus(), "Update success.", true);
                // Raises the refresh flag on EditUserInfor after a successful update.
                EditUserInfor.FLAG_REFRESH = 1;
                // The displayed user name and name are copied into Pref as the stored values.
                mPref.setUSER_NAME_ID(edUserName.getText().toString());
                mPref.setUSER_NAME(edName.getText().toString());
                Handler handler = new Handler();
                // The screen finishes 500 ms later, so the success snackbar stays visible for that
                // long.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isRefresh = true;
                        finish();
                    }
                }, 500);
            } else {
                UtilMethods.showSnackBar(getCurrentFocus(), message, false);
            }
            super.onPostExecute(result);
        }

    }
}
