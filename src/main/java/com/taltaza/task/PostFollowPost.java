package com.taltaza.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.taltaza.api.API;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class PostFollowPost extends AsyncTask<Void, Void, Void>
{
    String token, postId;
    View snackBar;
    Response response;
    Activity context;
    ImageView imgFollow;
    public PostFollowPost(Activity context,View snackbar,String token, String id, ImageView imgFollow){
        this.context =context;
        this.postId =id;
        this.token = token;
        this.imgFollow = imgFollow;
        this.snackBar=snackbar;
        Log.wtf("POST ID", id);
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();

    }

    @Override
    protected Void doInBackground(Void... params)
    {
        OkHttpClient client = new OkHttpClient();

        RequestBody formBody;
            formBody = new FormBody.Builder()
                    .add("user_token", token)
                    .add("post_id", postId)
                    .build();


        Request request = new Request.Builder()
                .url(API.POST_FOLLOW_POST)
                .post(formBody)
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .build();
        Log.wtf("POST", "" + request.toString());
        try
        {
            response = client.newCall(request).execute();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid)
    {
        try
        {
            new HandleRespond(response).execute();
        } catch (Exception e)
        {
            Toast.makeText(context, "IOException :" + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

        super.onPostExecute(aVoid);
    }

    class HandleRespond extends AsyncTask<Void, Void, Void>
    {
        Response response;
        int status;
        String message;

        public HandleRespond(Response response)
        {
            this.response = response;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {

            if (status == 200)
            {
            }
            super.onPostExecute(aVoid);
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            try
            {
                JSONObject obj = new JSONObject(response.body().string());
                Log.wtf("Respond", obj.toString());
                status = (int) obj.get("status");
                message = (String) obj.get("message");
            } catch (Exception ex)
            {
                Log.wtf("ProductDetailActivity", ex.toString() + " -- ");
            }
            return null;
        }
    }
}
