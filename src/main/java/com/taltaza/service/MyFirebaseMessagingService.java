/*
 * Receives Firebase Cloud Messaging data messages and turns each into either an in-app broadcast
 * or a system notification. handleDataMessage reads the title, body, type and a JSON data string,
 * and for the new child post and follow types it pulls ids, a user name and an image URL into
 * fields. In the foreground it sends a local "pushNotification" broadcast and plays a sound; in
 * the background, sendNotification posts a notification whose tap opens a screen chosen by type.
 * sendNotification reads type, post_id, post_child_id, user_name and mFirebaseAnalytics, so it
 * relies on onMessageReceived and handleDataMessage having set them for the same message.
 */
package com.taltaza.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.taltaza.R;
import com.taltaza.activity.DetailChildProjectsActivity;
import com.taltaza.activity.MainActivity;
import com.taltaza.activity.MyApplication;
import com.taltaza.activity.ProfileUserActivity;
import com.taltaza.activity.ProjectActivity;
import com.taltaza.entities.notification.DefineNtf;
import com.taltaza.tracker.AnalyticsTrackers;
import com.taltaza.utils.NotificationUtils;
import com.taltaza.utils.Pref;
import com.taltaza.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Set per message by handleDataMessage and read later by sendNotification; they live on the
     * service instance, so values from an earlier message stay until overwritten.
     */
    String type, post_id, post_child_id;
    private FirebaseAnalytics mFirebaseAnalytics;
    String user_name;

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        // Check if message contains a data payload.
        if (remoteMessage.getData() != null) {
            Log.e(TAG, "Data Payload: " + remoteMessage.getData());

            // Obtained before handleDataMessage because sendNotification logs an analytics event
            // through it.
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

            handleDataMessage(remoteMessage.getData());
        }

    }

    /**
     * Called when the device's token is handed over: sign-in and sign-up send it as user_fcmid, and
     * "registrationComplete" lets the main screen subscribe to the "global" topic.
     */
    @Override
    public void onNewToken(String token) {
        // Stored first, so the token is already in Pref when the broadcast is sent.
        new Pref(this).setUSER_FCM(token);
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("registrationComplete"));
    }

    private void handleDataMessage(Map<String, String> json) {
        Log.e(TAG, "push json: " + json.toString());
        for (Map.Entry<String, String> entry : json.entrySet()) {
            System.out.printf("%s -> %s%n", entry.getKey(), entry.getValue());
        }
        // Any failure below, such as a missing data entry (null toString) or a type that is not a
        // number (NumberFormatException from parseInt), ends in the catch: the error is logged and
        // nothing is shown.
        try {
            String title = json.get(DefineNtf.ntf_title);
            String message = json.get(DefineNtf.ntf_body);
            type = json.get(DefineNtf.ntf_type);
            Object data = json.get(DefineNtf.ntf_data);
            String avatar = "";
            Log.wtf("OBJECT", type + "---" + data.toString());
            // Types other than NEW_POST_CHILD and FOLLOW_USER parse no data and leave avatar
            // empty, yet they still reach the broadcast or the notification, which then opens
            // MainActivity.
            if (Integer.parseInt(type) == Utils.NEW_POST_CHILD) {
                // The data entry holds a JSON object in string form, parsed here.
                JSONObject dataOBJ = new JSONObject(data.toString());
                post_id = dataOBJ.getString(DefineNtf.Data.post_id);
                String thumb = dataOBJ.getString(DefineNtf.Data.post_thumb);
                // The result is discarded, but getString still throws JSONException when the key
                // is missing, which sends the whole message to the catch.
                dataOBJ.getString(DefineNtf.Data.user_id);
                user_name = dataOBJ.getString(DefineNtf.Data.user_name);
                dataOBJ.getString(DefineNtf.Data.avatar);
                post_child_id = dataOBJ.getString(DefineNtf.Data.post_child_id);
                // For this type the large icon is the post thumbnail, not the sender's avatar.
                avatar = thumb;
            }
            if (Integer.parseInt(type) == Utils.FOLLOW_USER) {
                JSONObject dataOBJ = new JSONObject(data.toString());
                // Cleared because the field survives across messages, and a follow message carries
                // no post.
                post_id = null;
                user_name = dataOBJ.getString(DefineNtf.Data.user_name);
                String user_avatar = dataOBJ.getString(DefineNtf.Data.avatar);
                avatar = user_avatar;
            }

            // Only the background path builds a system notification and tracks the
            // notification-bar event.
            if (!NotificationUtils.isAppIsInBackground(getApplicationContext())) {
                // app is in foreground, broadcast the push message
                Intent pushNotification = new Intent("pushNotification");
                pushNotification.putExtra("title", title);
                pushNotification.putExtra("message", message);
                pushNotification.putExtra("type", type);
                // The broadcast carries only the extras its type needs: the post and child post
                // ids, or the user name.
                if (Integer.parseInt(type) == Utils.NEW_POST_CHILD) {
                    pushNotification.putExtra("post_id", post_id);
                    pushNotification.putExtra("child_post_id", post_child_id);
                } else if (Integer.parseInt(type) == Utils.FOLLOW_USER) {
                    pushNotification.putExtra("username", user_name);
                }
                LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);
                // play notification sound
                NotificationUtils notificationUtils = new NotificationUtils(getApplicationContext());
                notificationUtils.playNotificationSound();
            } else {
                Intent resultIntent = null;
                if (Integer.parseInt(type) == Utils.NEW_POST_CHILD) {
                    resultIntent = new Intent(getApplicationContext(), DetailChildProjectsActivity.class);
                    resultIntent.putExtra("post_id", post_id);
                    resultIntent.putExtra("child_post_id", post_child_id);
                    resultIntent.putExtra("title", title);
                    resultIntent.putExtra("message", message);
                } else if (Integer.parseInt(type) == Utils.FOLLOW_USER) {
                    resultIntent = new Intent(getApplicationContext(), ProfileUserActivity.class);
                    resultIntent.putExtra("username", user_name);
                    resultIntent.putExtra("title", title);
                    resultIntent.putExtra("message", message);
                }
                // Logged each time a background message is handled, before the notification is
                // posted.
                MyApplication.getInstance().trackEvent(AnalyticsTrackers.CLICK_NOTIFICATION_BAR, "notti_bar", "Click");
                // TextUtils.isEmpty also treats null as empty, so a missing image URL is passed as
                // "". For that value getBitmapFromURL cannot build a URL and returns null, which
                // leaves the notification without a large icon.
                if (TextUtils.isEmpty(avatar)) {
                    sendNotification(title, message, "");
                } else {
                    sendNotification(title, message, avatar);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Json Exception: " + e.getMessage());
        }
    }

    private void sendNotification(String mTitle, String messageBody, String thumb) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, "NOTOFICATION");
        // The item name joins a fixed prefix and the title, so the title "Hi" gives "recieved_Hi".
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "recieved_" + mTitle);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
        Intent intent = null;
        // Parses type again from the field set by handleDataMessage; any other value opens
        // MainActivity.
        if (Integer.parseInt(type) == Utils.NEW_POST_CHILD) {
            intent = new Intent(this, ProjectActivity.class);
            intent.putExtra("post_id", post_id);
            intent.putExtra("child_post_id", post_child_id);
        } else if (Integer.parseInt(type) == Utils.FOLLOW_USER) {
            intent = new Intent(this, ProfileUserActivity.class);
            intent.putExtra("username", user_name);
        } else {
            intent = new Intent(this, MainActivity.class);
        }

        // FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing instance of the target
        // instead of stacking another instance on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_ONE_SHOT means the PendingIntent can be sent only once.
        // FLAG_UPDATE_CURRENT puts this message's extras into one still pending from an earlier message.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // getBitmapFromURL downloads the image on the calling thread while the notification is
        // built, so the notification appears only after that download ends or fails.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_notification)
                .setLargeIcon(getBitmapFromURL(thumb)).setContentTitle(mTitle)
                .setContentText(Html.fromHtml(messageBody))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // A fixed ID of 0 makes each new notification replace the one shown before it.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    /**
     * Returns the decoded image, or null when the URL is malformed, the connection fails, or
     * BitmapFactory cannot decode the data.
     */
    public Bitmap getBitmapFromURL(String src) {
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return myBitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
