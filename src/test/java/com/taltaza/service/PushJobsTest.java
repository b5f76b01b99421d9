/*
 * Robolectric tests of MyFirebaseMessagingService: setUp gives Nia two notifications on the test
 * backend, push() copies one of them into a messaging intent and deliver() hands it to a newly
 * created service. With a MainActivity in front, an in-app popup is expected whose View button
 * starts the screen the push is about. With the process marked cached, a system notification is
 * expected whose content intent opens the project or the profile. A push missing its data must be
 * dropped while the service keeps handling the next one.
 */
package com.taltaza.service;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.taltaza.R;
import com.taltaza.TestSupport;
import com.taltaza.activity.DetailChildProjectsActivity;
import com.taltaza.activity.LoginActivity;
import com.taltaza.activity.MainActivity;
import com.taltaza.activity.ProfileUserActivity;
import com.taltaza.activity.ProjectActivity;
import com.taltaza.utils.Pref;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
    /**
     * Nia, who receives the notifications, and Finn, whose friendship produces one of them.
     */
    private JSONObject me, fan;
    /**
     * Olga's project, its first activity, and Olga's token for adding more activities.
     */
    private String birds, nests, olgaToken;

    /** Nia follows Olga's project, which then gets an activity; Finn follows Nia: two notifications for Nia. */
    @Before
    public void setUp() throws Exception {
        // One LocalBroadcastManager per process: without this, activities of earlier tests would get the pushes too.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        TestSupport.backend();
        me = TestSupport.signedIn("Nia", false);
        JSONObject olga = TestSupport.account("Olga", "Ngo", TestSupport.uniqueMail("olga"), "secret1", true);
        olgaToken = olga.getString("user_token_access");
        birds = TestSupport.project(olgaToken, "Bird count", 1, 10, 106);
        TestSupport.post("post/create_follow_post", "user_token", me.getString("user_token_access"), "post_id", birds);
        nests = TestSupport.post("newpostchild", "user_token", olga.getString("user_token_access"), "post_id", birds,
                "post_title", "Spring nests").getJSONObject("data").getString("post_child_id");
        fan = TestSupport.account("Finn", "Fan", TestSupport.uniqueMail("finn"), "secret1", false);
        TestSupport.post("user/create_friendship", "user_token", fan.getString("user_token_access"),
                "user_name", me.getString("user_name"));
    }

    /** Hands the service the push of Nia's notification at the given place (0 newest), as the messaging stand-in does. */
    private Intent push(int newest) throws Exception {
        // Index 0 is the newest: after setUp, Finn's friendship is at 0 and Olga's new activity at
        // 1.
        JSONObject n = TestSupport.get("fcm/get_all_notification?user_token=" + me.getString("user_token_access"))
                .getJSONArray("data").getJSONObject(newest);
        // Copies the four notification fields the service reads as extras of a messaging-event
        // intent.
        return new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
                .putExtra("ntf_title", n.getString("ntf_title")).putExtra("ntf_body", n.getString("ntf_body"))
                .putExtra("ntf_type", n.getString("ntf_type")).putExtra("ntf_data", n.getString("ntf_data"));
    }

    private static void deliver(Intent push) {
        // A new service instance for every push, run with startId 1.
        Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);
    }

    private static Intent view(MainActivity main, String message) throws Exception {
        // Waits for a showing dialog that has the popup's title view, so no other dialog is taken
        // for it.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.title) != null);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) popup.findViewById(R.id.title)).getText().toString());
        // View must close the popup and start the screen, whose intent is returned.
        popup.findViewById(R.id.view).performClick();
        assertTrue(!popup.isShowing());
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void inFrontThePopupViewOpensTheProfileOrTheActivity() throws Exception {
        // Created and then recreated; the popups below must appear in the new instance.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup().recreate();
        MainActivity main = controller.get();
        // A new-token event: the service must store the token in Pref.
        deliver(new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra(FirebaseMessagingService.EXTRA_TOKEN, "device-1"));
        TestSupport.waitFor(() -> "device-1".equals(new Pref(main).getUSER_FCM()));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.input_email)).setText(me.getString("user_mail"));
        ((EditText) login.findViewById(R.id.input_password)).setText("secret1");
        // Signing in afterwards must send the stored token, which the backend then reports as
        // user_fcm_id.
        login.findViewById(R.id.btn_login).performClick();
        String info = "user/user_info/" + me.getString("user_name") + "/" + me.getString("user_token_access");
        TestSupport.waitFor(() -> "device-1".equals(TestSupport.get(info).getJSONObject("data").getString("user_fcm_id")));

        // Each push must add exactly one dialog.
        int shown = ShadowDialog.getShownDialogs().size();
        deliver(push(0));
        Intent profile = view(main, "Finn Fan started following you");
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        assertEquals(ProfileUserActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(fan.getString("user_name"), profile.getStringExtra("username"));

        deliver(push(1));
        Intent activity = view(main, "Olga Ngo added a new activity to Bird count");
        assertEquals(birds, activity.getStringExtra("post_id"));
        // The popup's intent alone must let DetailChildProjectsActivity show the activity.
        final DetailChildProjectsActivity detail =
                Robolectric.buildActivity(DetailChildProjectsActivity.class, activity).setup().get();
        TestSupport.waitFor(() -> TestSupport.findText(detail.getWindow().getDecorView(), "Spring nests") != null);
    }

    /** Puts the app in the background and returns the notification manager. */
    private static NotificationManager inBackground() {
        // A single running process for the app's package at IMPORTANCE_CACHED, so the app counts
        // as not in the foreground.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                TestSupport.app().getPackageName(), 1, new String[]{TestSupport.app().getPackageName()});
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) TestSupport.app().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
        return (NotificationManager) TestSupport.app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void inTheBackgroundASystemNotificationOpensTheProjectOrTheProfile() throws Exception {
        NotificationManager manager = inBackground();

        deliver(push(1));
        // In the background the push becomes a system notification instead of a popup.
        TestSupport.waitFor(() -> shadowOf(manager).size() == 1);
        Notification shown = shadowOf(manager).getNotification(0);
        assertEquals("Olga Ngo added a new activity to Bird count", shadowOf(shown).getContentText().toString());
        // The content intent opens ProjectActivity with both the project id and the activity id.
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(ProjectActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(birds, open.getStringExtra("post_id"));
        assertEquals(nests, open.getStringExtra("child_post_id"));

        deliver(push(0));
        // The next push must replace the notification at position 0.
        TestSupport.waitFor(() -> shadowOf(manager).getNotification(0) != shown);
        open = shadowOf(shadowOf(manager).getNotification(0).contentIntent).getSavedIntent();
        assertEquals(ProfileUserActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(fan.getString("user_name"), open.getStringExtra("username"));

        // Starting MainActivity must clear every posted notification.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void inTheBackgroundASecondActivityNotificationOpensTheNewActivity() throws Exception {
        NotificationManager manager = inBackground();
        deliver(push(1));
        TestSupport.waitFor(() -> shadowOf(manager).size() == 1);
        Notification first = shadowOf(manager).getNotification(0);
        // A second activity on the same project becomes the newest notification, so push(0) below
        // now refers to it, not to Finn's friendship.
        String dens = TestSupport.post("newpostchild", "user_token", olgaToken, "post_id", birds,
                "post_title", "Summer dens").getJSONObject("data").getString("post_child_id");

        deliver(push(0));
        TestSupport.waitFor(() -> shadowOf(manager).getNotification(0) != first);
        Intent open = shadowOf(shadowOf(manager).getNotification(0).contentIntent).getSavedIntent();
        assertEquals(ProjectActivity.class.getName(), open.getComponent().getClassName());
        // The notification must point at the newer activity, not "Spring nests".
        assertEquals(dens, open.getStringExtra("child_post_id"));
    }

    @Test
    public void aPushWithoutItsDataIsDropped() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int shown = ShadowDialog.getShownDialogs().size();
        Intent broken = push(1);
        // With ntf_data removed the first command must show nothing; the same service then gets
        // the friendship with startId 2, and exactly one popup must follow.
        broken.removeExtra("ntf_data");
        Robolectric.buildService(MyFirebaseMessagingService.class, broken).create().startCommand(0, 1)
                .withIntent(push(0)).startCommand(0, 2);
        view(main, "Finn Fan started following you");
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
    }
}
