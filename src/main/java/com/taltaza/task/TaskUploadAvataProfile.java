/*
 * Uploads an avatar image file to API.USER_UPDATE as a multipart form carrying the stored user id
 * and password, behind a cancelable progress dialog. The raw Response and the caller's TRACK value
 * go back through PostUpdateAvatar when the activity implements it. In that case the listener owns
 * the response; otherwise it is closed here. Response is null when the call itself throws.
 */
package com.taltaza.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.taltaza.R;
import com.taltaza.api.API;
import com.taltaza.utils.Pref;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class TaskUploadAvataProfile extends AsyncTask<Void, Void, Void> {
    public static String TAG = TaskPostCustome.class.getSimpleName().toUpperCase();
    private final OkHttpClient client = new OkHttpClient();
    Response response = null;
    Activity activity;
    public String filePath;
    ProgressDialog dialog;
    PostUpdateAvatar avatarListener;
    public Pref mPref;
    HashMap<String,String> hashParams ;
    /**
     * Always replaced by the constructor argument and handed back untouched in the callback.
     */
    int TRACK = -9999999;

    public TaskUploadAvataProfile(Activity activity, String filePath, int TRACK) {
        this.activity = activity;
        this.filePath = filePath;
        this.TRACK = TRACK;
        // The cast fails for activities that do not implement PostUpdateAvatar. avatarListener then
        // stays null and no callback is made.
        try {
            this.avatarListener = (PostUpdateAvatar) activity;
        } catch (Exception e) {
            Log.wtf(TAG, e.toString() + " -- ");
        }
        mPref = new Pref(activity);
        Log.wtf("TASK", TRACK + "");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog = new ProgressDialog(activity, R.style.StyledProgessDialog);
        dialog.setIndeterminate(true);
        dialog.setIndeterminateDrawable(activity.getResources().getDrawable(R.drawable.progestbar));
        dialog.setMessage("loading...");
        dialog.setCancelable(true);
        dialog.show();
    }

    @Override
    protected Void doInBackground(Void... params) {
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("user_token_access", mPref.getUSER_ID())
                .addFormDataPart("user_pass", mPref.getUSER_PASS())
                .addFormDataPart("user_avatar", "FILE", RequestBody.create(MultipartBody.FORM, new File(filePath))).build();
        Request request = new Request.Builder().url(API.USER_UPDATE).post(requestBody).addHeader("Content-Type", "application/x-www-form-urlencoded").build();
        try {
            response = client.newCall(request).execute();
            // A non-success code only leaves the try block: response keeps that reply and still
            // reaches the listener, whereas a thrown call is swallowed and leaves response null.
            if (!response.isSuccessful())
                throw new IOException("Unexpected code " + response.toString());
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        dialog.dismiss();
        // Closing the response when no listener takes it releases its connection; a listener has
        // to close it itself.
        if (avatarListener != null)
            avatarListener.updateAvatar(response, TRACK);
        else if (response != null)
            response.close();
        super.onPostExecute(aVoid);
    }

    /**
     * Implemented by the calling activity; res may be null or may carry a non-2xx code.
     */
    public interface PostUpdateAvatar {
        void updateAvatar(Response res, int track);
    }
}
