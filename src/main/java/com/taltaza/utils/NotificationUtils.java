/*
 * Three independent helpers that share no state except the context given to the constructor.
 * isAppIsInBackground scans the running processes for a foreground one that belongs to this
 * package. clearNotifications cancels the notifications this app has posted. playNotificationSound
 * plays the default notification tone once.
 */
package com.taltaza.utils;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import java.util.List;

/**
 * Helpers for push notifications: whether the app is in the foreground, clearing the shown
 * notifications and playing the notification sound.
 */
public class NotificationUtils {
    private static String TAG = NotificationUtils.class.getSimpleName();
    private Context mContext;

    public NotificationUtils(Context mContext) {
        this.mContext = mContext;
    }

    public void playNotificationSound() {
        try {
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(mContext, alarmSound);
            // getRingtone can return null when no sound is available, so play is skipped.
            if (r != null) r.play();
        } catch (Exception e) {
            // A failure to play is only logged, and the caller carries on.
            Log.wtf(TAG, e.toString() + " -- ");
        }
    }

    /**
     * True unless one of this app's processes is in the foreground.
     */
    public static boolean isAppIsInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Without an ActivityManager or a process list, the app is treated as being in the
        // background.
        if (am == null) return true;
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) return true;
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only IMPORTANCE_FOREGROUND counts. A process that is merely visible still leaves the
            // app "in background".
            if (process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) continue;
            if (context.getPackageName().equals(process.processName)) return false;
            // pkgList catches a process whose name differs from the package, e.g. one with a
            // ":remote" suffix that still runs this package.
            if (process.pkgList == null) continue;
            for (String pkg : process.pkgList) {
                if (pkg.equals(context.getPackageName())) return false;
            }
        }
        return true;
    }

    public static void clearNotifications(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAll removes only this app's notifications.
        if (notificationManager != null) notificationManager.cancelAll();
    }
}
