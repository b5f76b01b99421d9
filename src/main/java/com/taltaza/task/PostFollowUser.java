/*
 * The work runs in two AsyncTasks. The constructor stores the token and user name. doInBackground
 * posts them as the form fields user_token and user_name to API.FOLLOW_USER and keeps the Response
 * in a field. onPostExecute, on the UI thread, passes that Response to the inner HandleRespond
 * task, which reads and parses the body off the UI thread.
 */
package com.taltaza.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.taltaza.api.API;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Follows the user when not following yet, unfollows otherwise (user/create_friendship).
 */
public class PostFollowUser extends AsyncTask<Void, Void, Void>
{
    String token, userName;
    Response response;
    Activity context;

    public PostFollowUser(Activity context, String token, String userName){
        this.context = context;
        this.token = token;
        this.userName = userName;
        Log.wtf("USER NAME", userName);
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        OkHttpClient client = new OkHttpClient();

        RequestBody formBody = new FormBody.Builder()
                .add("user_token", token)
                .add("user_name", userName)
                .build();

        Request request = new Request.Builder()
                .url(API.FOLLOW_USER)
                .post(formBody)
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .build();
        Log.wtf("POST", "" + request.toString());
        try
        {
            // execute blocks until the reply arrives. On an IOException, response stays null and
            // the error is only printed.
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
            // Reading the body is network I/O, so it runs in a second background task rather than
            // here on the UI thread. A null response makes HandleRespond throw inside its own try,
            // where it is logged.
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
        protected Void doInBackground(Void... params)
        {
            try
            {
                // string() reads the whole body and closes it.
                JSONObject obj = new JSONObject(response.body().string());
                Log.wtf("Respond", obj.toString());
                // The casts throw when status is not a JSON integer or message is not a string.
                // Such errors are caught below, like a parse error.
                status = (int) obj.get("status");
                message = (String) obj.get("message");
            } catch (Exception ex)
            {
                Log.wtf("PostFollowUser", ex.toString() + " -- ");
            }
            return null;
        }
    }
}
