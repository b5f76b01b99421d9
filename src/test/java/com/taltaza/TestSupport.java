package com.taltaza;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltaza.utils.Pref;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import backend.BackendServer;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the job tests share: one backend stand-in for the test run (API.MAIN points at it), accounts and
 * projects made on it directly, and waiting for the app's background work.
 */
public final class TestSupport {

    private static BackendServer server;
    private static final AtomicInteger counter = new AtomicInteger();
    private static final OkHttpClient client = new OkHttpClient();

    private TestSupport() {
    }

    /** Starts the backend stand-in once and points the app at it; call it before the app touches API. */
    public static synchronized BackendServer backend() {
        if (server == null) {
            server = BackendServer.start(0);
            System.setProperty("taltaza.api", server.url());
        }
        return server;
    }

    /** A mail that no other test uses. */
    public static String uniqueMail(String name) {
        return name + counter.incrementAndGet() + "." + System.nanoTime() + "@example.org";
    }

    /** Signs up an account on the backend and returns its login reply's data (user_token_access, user_name...). */
    public static JSONObject account(String first, String last, String mail, String pass, boolean ngo) throws Exception {
        if (ngo) backend().setRole(mail, "1");
        JSONObject reply = post("sign_up", "usermail", mail, "userpass", pass, "user_fcmid", "fcm",
                "first_name", first, "last_name", last);
        return reply.getJSONObject("data");
    }

    /** Signs up an account and stores its session in Pref, as a sign-in does. */
    public static JSONObject signedIn(String first, boolean ngo) throws Exception {
        JSONObject data = account(first, "Tester", uniqueMail(first.toLowerCase()), "secret1", ngo);
        Pref pref = new Pref(RuntimeEnvironment.getApplication());
        pref.setUSER_ID(data.getString("user_token_access"));
        pref.setUSER_NAME_ID(data.getString("user_name"));
        pref.setUSER_NAME(first + " Tester");
        pref.setUSER_PASS("secret1");
        pref.setUSER_ROLE(ngo);
        pref.setUSER_AVATA(data.getJSONObject("user_extra").getString("avatar"));
        return data;
    }

    /** Creates a project of an NGO account on the backend, with one photo; returns its post_id. */
    public static String project(String token, String title, int type, double lat, double lon) throws Exception {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("post_title", title)
                .addFormDataPart("post_description", "About " + title + ". It helps people nearby.")
                .addFormDataPart("post_type", String.valueOf(type))
                .addFormDataPart("user_token", token)
                .addFormDataPart("post_address", "Main street 1")
                .addFormDataPart("post_lat", String.valueOf(lat))
                .addFormDataPart("post_long", String.valueOf(lon))
                .addFormDataPart("post_thumb[]", "photo.png", RequestBody.create(MediaType.parse("image/png"), PNG))
                .build();
        JSONObject reply = call(new Request.Builder().url(backend().url() + "newpost").post(body).build());
        return reply.getJSONObject("data").getString("post_id");
    }

    /** A form POST to the backend stand-in; pairs of field name and value. */
    public static JSONObject post(String path, String... fields) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) form.add(fields[i], fields[i + 1]);
        return call(new Request.Builder().url(backend().url() + path).post(form.build()).build());
    }

    /** A GET from the backend stand-in. */
    public static JSONObject get(String pathAndQuery) throws Exception {
        return call(new Request.Builder().url(backend().url() + pathAndQuery).build());
    }

    private static JSONObject call(Request request) throws Exception {
        try (Response response = client.newCall(request).execute()) {
            return new JSONObject(response.body().string());
        }
    }

    /** Runs the main looper, letting background tasks finish, until the condition holds (10 s at most). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            Thread.sleep(20);
        }
    }

    /**
     * Builds the activity that the given one started next, as the system would, passing over the permission
     * requests (intents with no component) that screens make meanwhile.
     */
    public static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
        Intent intent;
        do {
            intent = shadowOf(from).getNextStartedActivity();
            assertNotNull("no " + expected.getSimpleName() + " started", intent);
        } while (intent.getComponent() == null);
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName() + " instead of " + expected.getName());
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The first visible TextView under root whose text contains the given text, or null. */
    public static TextView findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A 1x1 PNG, as an uploaded photo. */
    public static final byte[] PNG = {-119, 80, 78, 71, 13, 10, 26, 10, 0, 0, 0, 13, 73, 72, 68, 82, 0, 0, 0, 1, 0, 0, 0, 1, 8,
            2, 0, 0, 0, -112, 119, 83, -34, 0, 0, 0, 12, 73, 68, 65, 84, 120, -100, 99, -8, -49, -64, 0, 0, 3, 1, 1, 0, -55, -2,
            -110, -17, 0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126};
}
