/*
 * The caller supplies the URL, the form fields and a track number, then calls execute.
 * doInBackground turns the map into a form body and posts it synchronously with OkHttp, keeping
 * the Response. onPostExecute runs on the UI thread and either hands the Response to the
 * activity's checkDataFromTask or closes it. When the Response is handed on, this task does not
 * close it, so the receiver owns it. TRACK lets one activity tell apart the results of several
 * tasks that share the one callback.
 */
package com.taltaza.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Posts a form (the HashMap's pairs) to a URL in the background. If the activity implements
 * PostCustome, it gets the unread response on the UI thread along with the caller's track value;
 * the response is null after a network error.
 */
public class TaskPostCustome extends AsyncTask<Void, Void, Void> {
    public static String TAG = TaskPostCustome.class.getSimpleName().toUpperCase();
    /**
     * Each task gets its own client.
     */
    private final OkHttpClient client = new OkHttpClient();
    Response response = null;
    Activity activity;
    String url;
    HashMap<String, String> hashParams;
    int TRACK;
    PostCustome postCustome;

    public TaskPostCustome(Activity activity, String url, HashMap<String, String> hashParams, int TRACK) {
        this.activity = activity;
        this.url = url;
        this.hashParams = hashParams;
        this.TRACK = TRACK;
        try {
            // A ClassCastException here means the activity does not implement PostCustome.
            // postCustome then stays null, and onPostExecute closes the response itself.
            this.postCustome = (PostCustome) activity;
        } catch (Exception e) {
            Log.wtf(TAG, e.toString() + " -- ");
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : hashParams.entrySet()) {
            // A null value is sent as an empty field, e.g. {name=null} posts "name=".
            builder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        Request request = new Request.Builder()
                .url(url)
                .post(builder.build())
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .build();
        Log.wtf("POST", "" + request.toString());
        try {
            response = client.newCall(request).execute();
        } catch (IOException e) {
            // The callback then receives a null response.
            Log.wtf(TAG, e.toString() + " -- ");
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if (postCustome != null) {
            postCustome.checkDataFromTask(response, TRACK);
        } else if (response != null) {
            // With no listener, the response is closed here to release its connection.
            response.close();
        }
        super.onPostExecute(aVoid);
    }

    public interface PostCustome {
        void checkDataFromTask(Response response, int track);
    }
}
