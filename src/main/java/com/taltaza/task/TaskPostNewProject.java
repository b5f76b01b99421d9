/*
 * Sends the post draft held in PrefPost, together with the user id from Pref, as one multipart
 * form POST to API.MEW_POST, then reports the outcome to the user. The outer task shows a progress
 * dialog, runs the upload synchronously on the background thread and stores the reply in the
 * shared response field. Its onPostExecute hands that reply to ReturnJsonObjecToActivity, which
 * reads and parses the body off the main thread. A JSON status of 200 clears the draft and returns
 * to MainActivity; anything else, including a failed call, shows a failure toast.
 */
package com.taltaza.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.taltaza.R;
import com.taltaza.activity.MainActivity;
import com.taltaza.api.API;
import com.taltaza.entities.ImageUpload;
import com.taltaza.utils.Pref;
import com.taltaza.utils.PrefPost;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class TaskPostNewProject extends AsyncTask<Void, Void, Void> {
    public static String TAG = TaskPostNewProject.class.getSimpleName();
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Stays null when the call throws; it is passed to the inner task either way.
     */
    Response response = null;
    ProgressDialog progressDialog;
    Activity activity;
    List<ImageUpload> lBM;
    PrefPost prefPost;
    Pref mPref;

    public TaskPostNewProject(Activity activity, List<ImageUpload> lBM) {
        this.activity = activity;
        this.lBM = lBM;
        prefPost = new PrefPost(activity);
        mPref = new Pref(activity);
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Wait a moment..");
        progressDialog.show();
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        MultipartBody.Builder buildernew = new MultipartBody.Builder();
        buildernew.setType(MultipartBody.FORM);
        buildernew.addFormDataPart("post_title", prefPost.getPostTitle());
        buildernew.addFormDataPart("post_description", prefPost.getPostDes());
        buildernew.addFormDataPart("post_type", prefPost.getPostType());
        buildernew.addFormDataPart("user_token", mPref.getUSER_ID());
        buildernew.addFormDataPart("post_address", prefPost.getPostAddress());
        buildernew.addFormDataPart("post_long", prefPost.getPostLon());
        buildernew.addFormDataPart("post_lat", prefPost.getPostLat());
        // Adds one post_thumb[] part per image path, each with the file name FILE; a path ending
        // in png is sent as image/png and every other path as image/jpeg.
        for (int i = 0; i < lBM.size(); i++) {
            MediaType MEDIA_TYPE = MediaType.parse(lBM.get(i).getUrl().endsWith("png") ? "image/png" : "image/jpeg");
            buildernew.addFormDataPart("post_thumb[]", "FILE", RequestBody.create(MEDIA_TYPE, new File(lBM.get(i).getUrl()))).build();
        }
        RequestBody requestBody = buildernew.build();
        Request request = new Request.Builder().url(API.MEW_POST).post(requestBody).addHeader("Content-Type", "application/x-www-form-urlencoded").build();
        try {
            response = client.newCall(request).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A non-success HTTP code is only logged and the response still goes on, so success is
        // judged from the JSON status field alone.
        if (response != null) {
            if (!response.isSuccessful())
                try {
                    throw new IOException("Unexpected code " + response);
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        progressDialog.dismiss();
        // Reading the body can block on the network, so it is done in another AsyncTask rather
        // than here on the main thread.
        new ReturnJsonObjecToActivity(response).execute();
    }

    class ReturnJsonObjecToActivity extends AsyncTask<Void, Void, Void> {
        Response response;
        JSONObject obj = null;
        /**
         * Stays 0 unless parsing succeeds, so a null response, a non-JSON body or a missing status
         * key all fall to the failure branch.
         */
        int status;

        public ReturnJsonObjecToActivity(Response response) {
            this.response = response;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                String txtObj = response.body().string();
                obj = new JSONObject(txtObj);
                Log.wtf(TAG, obj.toString() + " --");
                status = obj.getInt("status");
                Log.wtf(TAG, status + " --");
            } catch (Exception e) {
                Log.wtf(TAG, e.toString() + " --");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Success wipes every draft field with clearAll, then opens MainActivity without a
            // transition animation and finishes the current activity.
            if (status == 200) {
                prefPost.clearAll();
                Toast.makeText(activity, activity.getString(R.string.create_post_success), Toast.LENGTH_SHORT).show();
                Intent i = new Intent(activity, MainActivity.class);
                activity.startActivity(i);
                activity.overridePendingTransition(0, 0);
                activity.finish();
            }
            else {
                Toast.makeText(activity, activity.getString(R.string.create_post_fail), Toast.LENGTH_SHORT).show();
            }

        }
    }
}
