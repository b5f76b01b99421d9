/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (com.google.firebase.messaging),
 * for local runs and tests. No messages arrive from a server: an Intent with ACTION_MESSAGING_EVENT
 * sent to the service (startService) carries one data message, its String extras being the data and
 * the extra "from" its sender; onMessageReceived gets it on a worker thread, as from a real push.
 * The device's token is handed over the same way: an Intent with ACTION_NEW_TOKEN and the extra
 * EXTRA_TOKEN reaches onNewToken on that thread.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseMessagingService extends Service {
    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    public static final String EXTRA_FROM = "from";
    public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";
    public static final String EXTRA_TOKEN = "token";

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent != null && ACTION_NEW_TOKEN.equals(intent.getAction())) {
            final String token = intent.getStringExtra(EXTRA_TOKEN);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    onNewToken(token);
                    stopSelf(startId);
                }
            });
            return START_NOT_STICKY;
        }
        if (intent == null || !ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        Bundle extras = intent.getExtras();
        String from = null;
        Map<String, String> data = new HashMap<>();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (EXTRA_FROM.equals(key)) from = String.valueOf(value);
                else if (value instanceof String) data.put(key, (String) value);
            }
        }
        final RemoteMessage message = new RemoteMessage(from, data);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                onMessageReceived(message);
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        executor.shutdown();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
