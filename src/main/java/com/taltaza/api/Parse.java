package com.taltaza.api;

import android.util.Log;

import java.io.IOException;
import java.io.Reader;
import java.net.URL;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * GETs a URL for the callers that hand the reply to Gson.
 */
public class Parse {
    public static String TAG = "Parse".toUpperCase();
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Returns a Reader over the reply body, or null when the request fails. A reply with an HTTP
     * error code is still handed on, since the JSON "status" in it is what the callers check.
     * Reading the Reader to its end releases the connection.
     */
    public static Reader getData(URL url) {
        Request request = new Request.Builder().url(url).get().build();
        try {
            Response response = client.newCall(request).execute();
            if (!response.isSuccessful()) {
                Log.wtf(TAG, "HTTP " + response.code());
            }
            return response.body().charStream();
        } catch (IOException e) {
            Log.wtf(TAG, e.toString() + " -- ");
            return null;
        }
    }
}
