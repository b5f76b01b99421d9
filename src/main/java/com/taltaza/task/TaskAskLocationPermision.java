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
    public String permission;
    int TRACK = 1111;

    public void TaskAskLocationPermision(Activity activity, int track , String permission) {
        this.activity = activity;
        this.permission = permission;
        this.TRACK= track;
    }


    private boolean checkAndRequestPermissions() {
        boolean isPermission= false;
        int permissionState = ContextCompat.checkSelfPermission(activity, permission);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (permissionState != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{permission}, REQUEST_PERMISSION);
        } else {
            isPermission= true;
        }
    return isPermission;
    }
}
