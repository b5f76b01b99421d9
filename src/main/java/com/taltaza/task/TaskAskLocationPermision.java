package com.taltaza.task;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class TaskAskLocationPermision
{
    public Activity activity;
    public static int REQUEST_PERMISSION=225;
    public String PER_MISSION;
    int TRACK = 1111;

    public void TaskAskLocationPermision(Activity activity, int track , String per) {
        this.activity = activity;
        this.PER_MISSION = per;
        this.TRACK= track;
    }


    private boolean checkAndRequestPermissions() {
        boolean isPermission= false;
        int storagePermission = ContextCompat.checkSelfPermission(activity, PER_MISSION);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (storagePermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{PER_MISSION}, REQUEST_PERMISSION);
        } else {
            isPermission= true;
        }
    return isPermission;
    }
}
