/*
 * Screen where the user writes a child activity post, with a title, a description and images, for
 * the project whose id and title arrive as intent extras. Gallery picks and camera shots each
 * become an ImageUpload that addPreviewImg appends to the static lBM list, which a horizontal
 * RecyclerView shows through SelsectImageAdapter. An emoji popup types into whichever of the two
 * fields has focus. The Post button copies both texts into fields and starts PostChildPost, which
 * sends a multipart form with every image file off the UI thread and then shows a success dialog
 * or a failure toast. The camera's target file is kept in photo and carried across recreation
 * through the saved state.
 */
package com.taltaza.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.taltaza.R;
import com.taltaza.adapter.SelsectImageAdapter;
import com.taltaza.api.API;
import com.taltaza.entities.ImageUpload;
import com.taltaza.utils.BitmapProcessor;
import com.taltaza.utils.Pref;
import com.taltaza.widget.superrecyclerview.LinearLayoutManager;

import github.ankushsachdeva.emojicon.EmojiconGridView;
import github.ankushsachdeva.emojicon.EmojiconsPopup;
import github.ankushsachdeva.emojicon.emoji.Emojicon;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Handles clicks on the emoji and keyboard buttons and on both text fields through onClick; other
 * buttons get their own listeners in onCreate.
 */
public class CreateNewChidPostActivity extends AppCompatActivity implements View.OnClickListener {
    public static final int GET_LOCATION = 3;
    private static final int IMAGE_CAPTURE = 2;
    public static final String IMAGE_DIRECTORY_NAME = "360LifeChange";
    private static final int IMAGE_PICK = 1;
    private static final int MAX_IMAGE = 5;
    /**
     * Lower-cased simple class name used as the log tag, for example "createnewchidpostactivity".
     */
    private static final String TAG = CreateNewChidPostActivity.class.getSimpleName().toLowerCase();
    SelsectImageAdapter mAdapter;
    private Uri mImageUri;
    Pref mPref;
    EmojiconsPopup popup;
    ProgressDialog progressDialog;
    RecyclerView recycle;
    RelativeLayout rlRecycle;
    String stringDes;
    String stringTitle;
    TextView btnPost = null;
    ImageView imgPost = null;
    private EditText txtPost = null;
    private FrameLayout framePreviewImage = null;
    private EditText txtTitle = null;
    String projectName;
    /**
     * Path of the most recently picked or captured image; each result copies it into the new
     * ImageUpload.
     */
    String URL_TAG = "";
    OkHttpClient client = new OkHttpClient();
    String lineEnd = "\r\n";
    /**
     * Project id from the "post_id" extra; it is sent as the post_id form field and handed back to
     * ProjectActivity after a successful post.
     */
    String postId = "";
    /**
     * Target file for the camera. It is set in choseFromCamera, saved in onSaveInstanceState,
     * restored in onCreate and read in the IMAGE_CAPTURE result.
     */
    File photo = null;
    /**
     * Static flag that onPostExecute sets to true after every upload attempt, whether it succeeded
     * or not.
     */
    public static boolean isFresh = false;
    /**
     * Static list of images chosen for this post; the adapter displays it and PostChildPost
     * uploads one file per entry.
     */
    public static List<ImageUpload> lBM = null;
    boolean checkAdd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The camera may still be writing to the file picked before the system recreated this screen.
            this.photo = (File) savedInstanceState.getSerializable("photo");
        }
        setContentView(R.layout.activity_post_chid_post);
        setupToolBar();
        this.btnPost = (TextView) findViewById(R.id.btnPost);
        ImageView click_open_emo = (ImageView) findViewById(R.id.click_open_emo);
        this.rlRecycle = (RelativeLayout) findViewById(R.id.footer);
        this.framePreviewImage = (FrameLayout) findViewById(R.id.frameLayout);
        // The preview strip stays hidden until addPreviewImg adds the first image and shows it.
        this.framePreviewImage.setVisibility(View.GONE);
        this.postId = getIntent().getStringExtra("post_id");
        this.projectName = getIntent().getStringExtra("post_title");
        TextView tvNameProject = (TextView) findViewById(R.id.tvNameProject);
        // The project name is placed inside HTML and shown in bold; Html.fromHtml also interprets
        // any markup contained in the name itself.
        tvNameProject.setText(Html.fromHtml("Create new activity for project <b>" + this.projectName + "</b>"));
        click_open_emo.setOnClickListener(this);
        ImageView click_open_kb = (ImageView) findViewById(R.id.click_open_kb);
        click_open_kb.setOnClickListener(this);
        RoundedImageView imgAvata = (RoundedImageView) findViewById(R.id.imgAvata);
        this.mPref = new Pref(this);
        // An avatar value containing "http" is loaded as a URL; any other value is treated as a
        // local file path.
        if (this.mPref.getUSER_AVATA() != null && this.mPref.getUSER_AVATA().contains("http")) {
            Picasso.with(this).load(this.mPref.getUSER_AVATA()).resize(200, 200).centerCrop().error(R.drawable.guess).placeholder(R.drawable.guess).into(imgAvata);
        } else {
            Picasso.with(this).load(new File(this.mPref.getUSER_AVATA())).resize(200, 200).centerCrop().error(R.drawable.guess).placeholder(R.drawable.guess).into(imgAvata);
        }
        this.recycle = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        this.recycle.setLayoutManager(layoutManager);
        // A new list is made on each onCreate, so a recreated screen starts with no images.
        // addPreviewImg appends to this same list object and then notifies mAdapter.
        lBM = new ArrayList<>();
        this.mAdapter = new SelsectImageAdapter(lBM, this, "small");
        this.recycle.setAdapter(this.mAdapter);
        this.recycle.setVisibility(View.VISIBLE);
        this.btnPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both texts are read here on the UI thread, so doInBackground works with plain
                // strings and never touches the views.
                stringTitle = txtTitle.getText().toString();
                stringDes = txtPost.getText().toString();
                new PostChildPost().execute();
            }
        });
        findViewById(R.id.imgPick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseFromSD();
            }
        });
        findViewById(R.id.imgTakePhoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choseFromCamera();
            }
        });
        final View rootView = findViewById(R.id.root_view);
        this.txtPost = (EditText) findViewById(R.id.txtPost);
        this.txtTitle = (EditText) findViewById(R.id.txtTitle);
        this.txtPost.setOnClickListener(this);
        this.txtTitle.setOnClickListener(this);
        // The popup is anchored to the root view so it can sit at the bottom of the screen over
        // the keyboard area.
        this.popup = new EmojiconsPopup(rootView, this);
        this.popup.setSizeForSoftKeyboard();
        this.popup.setOnEmojiconClickedListener(new EmojiconGridView.OnEmojiconClickedListener() {
            @Override
            public void onEmojiconClicked(Emojicon emojicon) {
                // An emoji goes into the description only when that field has focus; in every
                // other case, including when neither field is focused, it goes into the title.
                if (txtPost.isFocused()) {
                    txtPost.append(emojicon.getEmoji());
                } else {
                    txtTitle.append(emojicon.getEmoji());
                }
            }
        });
        this.popup.setOnEmojiconBackspaceClickedListener(new EmojiconsPopup.OnEmojiconBackspaceClickedListener() {
            @Override
            public void onEmojiconBackspaceClicked(View v) {
                // Dispatching this key event deletes like the keyboard's backspace.
                KeyEvent event = new KeyEvent(0L, 0L, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
                if (txtPost.isFocused()) {
                    txtPost.dispatchKeyEvent(event);
                } else {
                    txtTitle.dispatchKeyEvent(event);
                }
            }
        });
        this.popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        this.popup.setOnSoftKeyboardOpenCloseListener(new EmojiconsPopup.OnSoftKeyboardOpenCloseListener() {
            @Override
            public void onKeyboardOpen(int keyBoardHeight) {
            }

            @Override
            public void onKeyboardClose() {
                // Closing the soft keyboard also closes the emoji popup, so it never stays open on
                // its own.
                if (popup.isShowing()) {
                    popup.dismiss();
                }
            }
        });
        this.popup.setOnEmojiconClickedListener(new EmojiconGridView.OnEmojiconClickedListener() {
            @Override
            public void onEmojiconClicked(Emojicon emojicon) {
                if (txtPost.isFocused()) {
                    txtPost.append(emojicon.getEmoji());
                } else {
                    txtTitle.append(emojicon.getEmoji());
                }
            }
        });
        this.popup.setOnEmojiconBackspaceClickedListener(new EmojiconsPopup.OnEmojiconBackspaceClickedListener() {
            @Override
            public void onEmojiconBackspaceClicked(View v) {
                KeyEvent event = new KeyEvent(0L, 0L, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
                if (txtPost.isFocused()) {
                    txtPost.dispatchKeyEvent(event);
                } else {
                    txtTitle.dispatchKeyEvent(event);
                }
            }
        });
        // The title starts focused, so emoji and backspace from the popup act on the title until
        // the user moves to the description.
        this.txtTitle.requestFocus();
    }

    private void setupToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle(getString(R.string.activity_update_project));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The up arrow closes the screen at once, without asking about the text or images
                // already entered.
                finish();
            }
        });
    }

    private void chooseFromSD() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        // Multiple selection is requested, but onActivityResult reads only data.getData(), one
        // image URI per result.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(Intent.createChooser(intent, "Escolha uma Foto"), IMAGE_PICK);
    }

    private void choseFromCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            // createTemporaryFile only builds a path. delete() removes any file left at that name
            // so the camera writes a fresh one. A null return from createTemporaryFile also ends
            // up in the catch, which starts no camera.
            this.photo = createTemporaryFile("picture", ".jpg");
            this.photo.delete();
        } catch (Exception e) {
            Log.v("TAG", "Can't create file to take picture!");
            Toast.makeText(this, "Please check SD card! Image shot is impossible!", Toast.LENGTH_LONG).show();
            return;
        }
        this.mImageUri = Uri.fromFile(this.photo);
        // The camera writes the full image to this file, and the IMAGE_CAPTURE result reads it
        // back through this.photo, not through the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, this.mImageUri);
        startActivityForResult(intent, IMAGE_CAPTURE);
    }

    @Override
    public void onClick(View v) {
        EditText yourEditText = (EditText) findViewById(R.id.txtPost);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Clicks on txtPost and txtTitle also arrive here and fall to the default case, which does
        // nothing.
        switch (v.getId()) {
            case R.id.click_open_emo:
                if (!this.popup.isShowing()) {
                    // When the keyboard is already up, the popup is shown over it straight away;
                    // otherwise both fields are made focusable, and txtTitle, which requests focus
                    // last, keeps it. The popup is then queued with showAtBottomPending and the
                    // soft keyboard is requested.
                    if (this.popup.isKeyBoardOpen()) {
                        this.popup.showAtBottom();
                        return;
                    }
                    this.txtPost.setFocusableInTouchMode(true);
                    this.txtPost.requestFocus();
                    this.txtTitle.setFocusableInTouchMode(true);
                    this.txtTitle.requestFocus();
                    this.popup.showAtBottomPending();
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.showSoftInput(this.txtPost, InputMethodManager.SHOW_IMPLICIT);
                    inputMethodManager.showSoftInput(this.txtTitle, InputMethodManager.SHOW_IMPLICIT);
                    return;
                }
                this.popup.dismiss();
                return;
            case R.id.click_open_kb:
                // The keyboard button acts only while the emoji popup is open; it closes the popup
                // and asks for the soft keyboard on the description field.
                if (this.popup.isShowing()) {
                    this.popup.dismiss();
                    imm.showSoftInput(yourEditText, InputMethodManager.SHOW_IMPLICIT);
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and captures add nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case IMAGE_PICK:
                    // The preview size comes from a dimension resource in pixels, and the same
                    // value is given as both width and height, so previews are square.
                    int imgSize = getResources().getDimensionPixelSize(R.dimen.image_preview_childpost_size);
                    Uri selectedImage = data.getData();
                    // The MediaStore DATA column holds the file path on storage. That path is what
                    // later gets uploaded as a File.
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String filePath = cursor.getString(columnIndex);
                    cursor.close();
                    Log.wtf("PATH", filePath);
                    // The full-size file is decoded only to make the preview bitmap; PostChildPost
                    // later uploads the file at the entry's getUrl() and does not use the bitmap.
                    Bitmap image = BitmapFactory.decodeFile(filePath);
                    this.URL_TAG = filePath;
                    BitmapProcessor bm = new BitmapProcessor(image, imgSize, imgSize);
                    ImageUpload tt = new ImageUpload(this.URL_TAG, bm.getBitmap());
                    addPreviewImg(tt);
                    return;
                case IMAGE_CAPTURE:
                    int imgSize2 = getResources().getDimensionPixelSize(R.dimen.image_preview_childpost_size);
                    // this.photo is the file chosen in choseFromCamera, or the one restored in
                    // onCreate if the screen was recreated while the camera was open.
                    Log.wtf("PATH", "" + this.photo.getAbsolutePath());
                    this.URL_TAG = this.photo.getAbsolutePath() + "";
                    Bitmap image2 = BitmapFactory.decodeFile(this.photo.getAbsolutePath());
                    BitmapProcessor bm2 = new BitmapProcessor(image2, imgSize2, imgSize2);
                    ImageUpload tt2 = new ImageUpload(this.URL_TAG, bm2.getBitmap());
                    addPreviewImg(tt2);
                    return;
                case GET_LOCATION:
                    data.getStringExtra("result");
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Without this, a screen recreated during a capture would lose the path of the file the
        // camera is writing.
        outState.putSerializable("photo", this.photo);
    }

    /**
     * Returns a path in the public Pictures directory under IMAGE_DIRECTORY_NAME, or null when
     * that directory is missing and cannot be created. The name is IMG_ plus a yyyyMMdd_HHmmss
     * timestamp plus .jpg, so two shots taken within the same second share a name, and the
     * delete() in choseFromCamera clears the older file.
     */
    private File createTemporaryFile(String part, String ext) throws Exception {
        File tempDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME);
        if (!tempDir.exists() && !tempDir.mkdirs()) {
            return null;
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        return new File(tempDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
    }

    private void addPreviewImg(ImageUpload tt) {
        // The preview strip hidden in onCreate is shown on the first add; later adds set it
        // visible again and reset the white background, which has no further effect.
        this.framePreviewImage.setVisibility(View.VISIBLE);
        this.recycle.setBackgroundColor(getResources().getColor(R.color.white));
        lBM.add(tt);
        this.mAdapter.notifyDataSetChanged();
    }

    /**
     * Uploads the post in three steps: onPreExecute shows a progress dialog on the UI thread,
     * doInBackground makes a blocking HTTP call, and onPostExecute reads the stored response back
     * on the UI thread.
     */
    public class PostChildPost extends AsyncTask<Void, Void, Void> {
        /**
         * Stays null when the call throws, and onPostExecute then ends in its failure toast.
         */
        Response response = null;

        public PostChildPost() {
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(CreateNewChidPostActivity.this);
            progressDialog.setMessage(getString(R.string.dialog_loading));
            progressDialog.show();
            for (ImageUpload tt : lBM) {
                Log.wtf(TAG, tt.getUrl() + "");
            }
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Line breaks are removed rather than replaced with spaces, so "a\nb" is sent as "ab".
            String des = stringDes.replace("\n", "");
            String tit = stringTitle.replace("\n", "");
            MultipartBody.Builder buildernew = new MultipartBody.Builder();
            buildernew.setType(MultipartBody.FORM);
            // The location fields are sent as fixed strings, whatever the user has done on this
            // screen.
            buildernew.addFormDataPart("post_id", postId);
            buildernew.addFormDataPart("post_title", tit);
            buildernew.addFormDataPart("post_description", des);
            buildernew.addFormDataPart("user_token", mPref.getUSER_ID());
            buildernew.addFormDataPart("post_long", "13");
            buildernew.addFormDataPart("post_lat", "35.663144");
            buildernew.addFormDataPart("post_address", "notyete");
            // Every image goes under the same field name, post_thumb[], with the file name "FILE".
            // Its media type depends only on the path's ending: one ending in "png" is sent as
            // image/png, while ".jpg" or ".PNG" is sent as image/jpeg.
            for (int i = 0; i < lBM.size(); i++) {
                MediaType MEDIA_TYPE = MediaType.parse(lBM.get(i).getUrl().endsWith("png") ? "image/png" : "image/jpeg");
                buildernew.addFormDataPart("post_thumb[]", "FILE", RequestBody.create(MEDIA_TYPE, new File(lBM.get(i).getUrl()))).build();
            }
            RequestBody requestBody = buildernew.build();
            Request.Builder builder = new Request.Builder();
            Request request = builder.url(API.POST_CHILD_POST).post(requestBody).addHeader("Content-Type", "application/x-www-form-urlencoded").build();
            Log.wtf(TAG, request.toString() + "");
            Log.wtf(TAG, requestBody.toString() + "");
            try {
                // execute() blocks until the server answers, which is acceptable here because this
                // runs on the AsyncTask's worker thread.
                this.response = client.newCall(request).execute();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A non-success HTTP status is only logged. The response is still kept, and
            // onPostExecute still parses its body.
            if (this.response != null && !this.response.isSuccessful()) {
                try {
                    throw new IOException("Unexpected code " + this.response);
                } catch (IOException e2) {
                    Log.wtf(TAG, "Unexpected code " + e2.toString() + "");
                    e2.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The progress dialog is dismissed before the result is examined, so it closes whether
            // the upload succeeded or failed.
            progressDialog.dismiss();
            isFresh = true;
            try {
                // The success dialog depends on the body's "status" being 200, not on the HTTP
                // status. A null response, a non-JSON body or any other status lands in the
                // catch, which shows a failure toast instead.
                JSONObject obj = new JSONObject(this.response.body().string());
                Log.wtf(TAG + " Respond", obj.toString() + " !-");
                if (obj.getInt("status") != 200) {
                    throw new IOException(obj.optString("message"));
                }
                // On success the user chooses one of two actions: Cancel just finishes the screen,
                // while View Project opens ProjectActivity for the same post_id and then finishes.
                SweetAlertDialog pDialog = new SweetAlertDialog(CreateNewChidPostActivity.this, SweetAlertDialog.NORMAL_TYPE).setTitleText(projectName).setContentText("Create new activity success").setCancelText("Cancel").setConfirmText("View Project").showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        finish();
                    }
                }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        Intent i = new Intent(CreateNewChidPostActivity.this, ProjectActivity.class);
                        i.putExtra("post_id", postId);
                        startActivity(i);
                        finish();
                    }
                });
                pDialog.show();
            } catch (Exception e) {
                Log.wtf(TAG, e.toString() + " -- ");
                Toast.makeText(CreateNewChidPostActivity.this, getString(R.string.show_fail), Toast.LENGTH_LONG).show();
            }
            super.onPostExecute(result);
        }
    }
}
