package com.taltaza.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.taltaza.R;
import com.taltaza.api.API;
import com.taltaza.utils.Pref;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class PostLoginEmail extends AsyncTask<Void, Void, Void>
{
    ProgressDialog pDialog;
    Response response;
    Activity context;
    String email,pass;
    Activity activity;
    String fcm;
    Pref mPref;

    public PostLoginEmail (Activity context, String email, String pass,String fcm){
        this.context =context;
        this.email =email;
        this.pass = pass;
        this.fcm=fcm;
        this.activity= context;
        this.mPref=  new Pref(context);
    }
    @Override
    protected void onPreExecute()
    {
        pDialog=new ProgressDialog(activity, R.style.StyledProgessDialog);
        pDialog.setIndeterminate(true);
        pDialog.setIndeterminateDrawable(activity.getResources().getDrawable(R.drawable.progestbar));
        pDialog.setMessage("loading...");
        pDialog.setCancelable(false);
        if (pDialog != null)
        {
            pDialog.show();
        }
        Log.wtf("FCM_ID",fcm);
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        OkHttpClient client = new OkHttpClient();

        RequestBody formBody = new FormBody.Builder()
                    .add("usermail", email)
                    .add("userpass", pass)
                    .add("user_fcmid", fcm)
                    .build();
        Request request = new Request.Builder()
                .url(API.POST_LOGIN_EMAIL)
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
           mPref.setUSER_PASS(pass);
          new ParseUserInfor (context,response,pDialog);
        }
        catch (Exception e)
        {
            Toast.makeText(context, "IOException :" + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

        super.onPostExecute(aVoid);
    }


}
