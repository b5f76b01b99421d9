package com.taltaza.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.facebook.login.LoginManager;
import com.taltaza.R;
import com.taltaza.api.API;
import com.taltaza.utils.Pref;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class PostLoginSocial extends AsyncTask<Void, Void, Void> {
    ProgressDialog pDialog;
    private String id, name, avata, type;
    private Activity context;
    String data = null;
    private Response response;
    Activity activity;

    private String fcm;
    private Pref mPref;

    public PostLoginSocial(Activity context, String id, String name, String avata, String type, String fcm) {
        this.context = context;
        this.id = id;
        this.name = name;
        this.avata = avata;
        this.type = type;
        this.fcm = fcm;
        this.activity= context;
        this.mPref= new Pref(context);
    }


    @Override
    protected void onPreExecute() {
        pDialog = new ProgressDialog(activity, R.style.StyledProgessDialog);
        pDialog.setIndeterminate(true);
        pDialog.setIndeterminateDrawable(activity.getResources().getDrawable(R.drawable.progestbar));
        pDialog.setMessage("loading...");
        pDialog.setCancelable(false);
        pDialog.show();
        Log.wtf("FCM_ID", fcm);
        super.onPreExecute();

    }

    @Override
    protected Void doInBackground(Void... params) {
        OkHttpClient client = new OkHttpClient();

        RequestBody formBody = new FormBody.Builder()
                .add("social_id", id)
                .add("social_type", type)
                .add("user_fcmid", fcm)
                .add("first_name", "")
                .add("last_name", name)
                .add("social_avatar", avata)
                .build();

        Request request = new Request.Builder()
                .url(API.POST_LOGIN_SOCIAL)
                .post(formBody)
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .build();
        Log.wtf("JSON POST", "" + request.body().toString());
        Log.wtf("POST", "" + request.toString());
        try {
            response = client.newCall(request).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        try {
            try{
                if(type.equalsIgnoreCase("facebook")) LoginManager.getInstance().logOut();
            }catch (Exception e){
                Log.wtf("Login","FB Logout error");
            }
            mPref.setUSER_PASS("");
            new ParseUserInfor(context, response, pDialog);

        } catch (Exception e) {
            Toast.makeText(context, "IOException :" + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

        super.onPostExecute(aVoid);
    }
}
