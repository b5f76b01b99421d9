package com.taltaza.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.GsonBuilder;
import com.taltaza.api.API;
import com.taltaza.api.Parse;
import com.taltaza.entities.notification.GetUnreadNtf;

import java.io.Reader;
import java.net.URL;

public class TaskGetUnreadNotification extends AsyncTask<Void, Void, Void>
{
    public static String TAG = "TaskGetUnreadNotification".toUpperCase();

    public interface UnreadNotificationNum{
        void getNumUnread(int count);
    }
    UnreadNotificationNum interfaceUnreadNotificationNum;
    GetUnreadNtf dataNtf = null;
    public String token;
    String sParams;
    Activity activity;

    public int countNewNotification;

    public TaskGetUnreadNotification(Activity activity,String token)
    {
        this.activity= activity;
        this.token= token;

        try
        {
            interfaceUnreadNotificationNum = (UnreadNotificationNum) activity;
        } catch (Exception e)
        {
            Log.wtf(TAG,e.toString()+" -- ");
        }
    }

    @Override
    protected void onPreExecute()
    {
        countNewNotification= 0;
        sParams = "?user_token=" + token;

        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Void aVoid)
    {
        if (dataNtf != null && dataNtf.getStatus() != 401)
        {
            countNewNotification=dataNtf.getNumRows();

            if (interfaceUnreadNotificationNum != null) {
                interfaceUnreadNotificationNum.getNumUnread(countNewNotification);
            }
        } else
        {
            Log.wtf(TAG, "GET UNREAD NOTIFICATION NULL");
        }
        super.onPostExecute(aVoid);
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        try
        {
            URL url = new URL(API.GET_UNREAD_NOTIFICATION + sParams);

            Log.wtf(TAG+" LINK NOTI :" , API.GET_UNREAD_NOTIFICATION);
            Reader reader = Parse.getData(url);
            if (reader != null)
            {
                dataNtf = new GsonBuilder().create().fromJson(reader, GetUnreadNtf.class);

                Log.wtf(TAG+" NUM NOTI UNREAD:" , API.GET_UNREAD_NOTIFICATION);
            }

        } catch (Exception e)
        { System.err.println("Error data " + e.toString());}
        return null;
    }



}
