package com.taltaza.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.taltaza.activity.LoginActivity;
import com.taltaza.activity.MainActivity;
import com.taltaza.activity.SplashScreen;
import com.taltaza.entities.UserInfor;
import com.taltaza.utils.Pref;
import com.taltaza.utils.UtilMethods;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ParseUserInfor
{
    Activity activity;
    Response response;
    boolean isSuccess = false;
    String message;
    ProgressDialog pDialog;
    Pref mpPref;
    public ParseUserInfor(Activity context, Response response, ProgressDialog pDialog){
        this.activity = context;
        this.response = response;
        this.pDialog = pDialog;
        mpPref= new Pref(activity);

        new ParseInfor().execute();
    }

    class ParseInfor extends AsyncTask<Void, Void, Void>{

        @Override
        protected Void doInBackground(Void... params)
        {
            parseUserInfor();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            super.onPostExecute(aVoid);
            if(pDialog!=null) pDialog.dismiss();
            if(isSuccess){
                UtilMethods.showSnackBar(activity.getCurrentFocus(),"Login Success",true);
                Handler handler= new Handler();
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mpPref.setFIRST_LOGIN(true);
                        if(LoginActivity.loginActivity!=null) LoginActivity.loginActivity.finish();
                        Intent i= new Intent(activity, MainActivity.class);
                        activity.startActivity(i);
                        activity.overridePendingTransition(0,0);
                        activity.finish();
                    }
                },200);
            }else{
                   if(activity!=null) UtilMethods.showSnackBar(activity.getCurrentFocus(),message,false);
            }

        }
    }

    public void parseUserInfor() {
        try {
            String txtObj = response.body().string();
            JSONObject obj = new JSONObject(txtObj);
            String status;

            // "status" may arrive either as a string or as a number
            try {
                status=(String) obj.get("status");
            }catch (Exception e){
                Log.wtf("LOGIN", e.toString()+"---");
                int statusNumber =(int) obj.get("status");
                status=statusNumber+"";
            }
            message = (String) obj.get("message");
            if (Integer.parseInt(status) == 200) { //Success
                JSONObject data = (JSONObject) obj.get("data");

                String user_fcm_id= (String) data.get("user_fcm_id");
                String user_mail =(String) data.get("user_mail");
                String user_name_id = (String) data.get("user_name");
                String user_sosial_id=(String) data.get("user_social_id");
                String user_role_permistion= (String) data.get("user_role_permistion");
                String user_token_access = (String) data.get("user_token_access");
                String verify = (String) data.get("verify");

                JSONObject dataExtra = (JSONObject) data.get("user_extra");

                String first_name = (String) dataExtra.get("first_name");
                String last_name = (String) dataExtra.get("last_name");
                String avatar = (String) dataExtra.get("avatar");
                String hobbies = (String) dataExtra.get("hobbies");
                String description = (String) dataExtra.get("description");
                String date_create = (String) dataExtra.get("date_create");
                String last_active = (String) dataExtra.get("last_active");

//Save Data in to SharePreference
                mpPref.setUSER_ID(user_token_access);
                mpPref.setUSER_AVATA(avatar);
                mpPref.setUSER_NAME(first_name+last_name);
                mpPref.setUSER_NAME_ID(user_name_id);
                if(user_role_permistion.equalsIgnoreCase("1")){
                    mpPref.setUSER_ROLE(true);
                }else{
                    mpPref.setUSER_ROLE(false);
                }


                SplashScreen.user= new UserInfor("",user_fcm_id,user_mail, user_sosial_id,user_role_permistion,
                                        user_token_access,verify,first_name,last_name,avatar, hobbies,
                                        description,date_create,last_active);
                Log.wtf("USER INFOR : ",SplashScreen.user.toString());
                isSuccess=true;
            } else {
               isSuccess=false;
            }

        } catch (JSONException e) {
            isSuccess=false;
            Log.wtf("Login", e.toString()+"--");
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }



}
