/*
 * The task runs in two steps. doInBackground fetches the URL with OkHttp and streams the body into
 * a ".part" file beside the target. It renames that file onto "user_avatar" only after the whole
 * body is written. onPostExecute then runs on the UI thread and acts only when that rename
 * succeeded.
 */
package com.taltaza.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.taltaza.utils.Pref;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the user's avatar into the app's files folder and stores that file's path in Pref
 * USER_AVATA, which MapsFragment decodes for the "my location" marker. On failure Pref is left
 * as it was.
 */
public class DownloadImage extends AsyncTask<Void, Void, Boolean> {
    public static String TAG = DownloadImage.class.getSimpleName().toUpperCase();
    private static final String FILE_NAME = "user_avatar";
    Activity activity;
    String url;
    File file;
    Pref mPref;

    public DownloadImage(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
        this.mPref = new Pref(activity);
        // A fixed name, so each download replaces the previous avatar.
        this.file = new File(activity.getFilesDir(), FILE_NAME);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Writing to a temporary file first means the stored path never points at a half-written
        // image.
        File temp = new File(file.getPath() + ".part");
        try {
            Request request = new Request.Builder().url(url).build();
            Response response = new OkHttpClient().newCall(request).execute();
            try {
                if (!response.isSuccessful()) {
                    Log.wtf(TAG, "HTTP " + response.code());
                    // A non-2xx reply, e.g. 404, writes nothing. The finally below still closes
                    // the response.
                    return false;
                }
                InputStream in = response.body().byteStream();
                OutputStream out = new FileOutputStream(temp);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    // read returns -1 at the end of the body. Each pass copies up to 8192 bytes.
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    // The file is closed even when a read or write throws. The IOException then
                    // reaches the catch, which deletes the partial file.
                    out.close();
                }
            } finally {
                response.close();
            }
            // A failed rename returns false, so Pref keeps its old path.
            return temp.renameTo(file);
        } catch (IOException | IllegalArgumentException e) {
            Log.wtf(TAG, e.toString() + " -- ");
            temp.delete();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean saved) {
        if (saved) {
            mPref.setUSER_AVATA(file.getAbsolutePath());
            Log.wtf(TAG, "saved " + file.getAbsolutePath());
        }
        super.onPostExecute(saved);
    }
}
