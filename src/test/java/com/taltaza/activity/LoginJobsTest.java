/*
 * Robolectric tests for signing up, signing in by mail or Facebook, form checks and an expired
 * session, run against the backend from TestSupport.backend(). start() goes through the splash
 * screen to LoginActivity; type() and settle() drive a form and then wait until the screen
 * finishes or shows a given text, and results are read from Pref, from the backend and from the
 * next started activity. The Facebook result follows the facebook.id and facebook.name system
 * properties, which are cleared after each test.
 */
package com.taltaza.activity;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.taltaza.R;
import com.taltaza.TestSupport;
import com.taltaza.utils.Pref;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    @Before
    public void setUp() {
        TestSupport.backend();
    }

    @After
    public void tearDown() {
        // Without these properties the Facebook button ends in login_facebook_cancel, as
        // facebookSignIn... shows first, so clearing them keeps later tests on that path.
        System.clearProperty("facebook.id");
        System.clearProperty("facebook.name");
    }

    private static LoginActivity start() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Two seconds of looper clock are enough for the splash screen to start LoginActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return TestSupport.next(splash, LoginActivity.class);
    }

    /** Types into a field as a user does; the field takes the focus (Robolectric reports it only when told). */
    private static void type(Activity activity, int id, String text) {
        EditText field = (EditText) activity.findViewById(id);
        field.requestFocus();
        shadowOf(activity).setCurrentFocus(field);
        field.setText(text);
    }

    /** Runs the main looper and its clock until the activity finishes or shows the text. */
    private static void settle(final Activity activity, final String text) throws Exception {
        TestSupport.waitFor(() -> {
            // Each poll advances the clock by 100 ms so delayed and posted work runs; a null text
            // waits only for the screen to finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return activity.isFinishing()
                    || (text != null && TestSupport.findText(activity.getWindow().getDecorView(), text) != null);
        });
    }

    private static MainActivity signIn(LoginActivity login, String mail, String pass) throws Exception {
        type(login, R.id.input_email, mail);
        type(login, R.id.input_password, pass);
        login.findViewById(R.id.btn_login).performClick();
        settle(login, null);
        return TestSupport.next(login, MainActivity.class);
    }

    private static int tabs(MainActivity main) {
        return ((AHBottomNavigation) main.findViewById(R.id.bottom_navigation)).getItemsCount();
    }

    @Test
    public void signUpOpensMainSignedInAndUsedMailShowsServerMessage() throws Exception {
        LoginActivity login = start();
        login.findViewById(R.id.link_signup).performClick();
        SignupActivity signup = TestSupport.next(login, SignupActivity.class);
        String mail = TestSupport.uniqueMail("bea");
        type(signup, R.id.input_first_name, "Bea");
        type(signup, R.id.input_last_name, "Stone");
        type(signup, R.id.input_email, mail);
        type(signup, R.id.input_password, "secret1");
        signup.findViewById(R.id.btn_signup).performClick();
        settle(signup, null);
        MainActivity main = TestSupport.next(signup, MainActivity.class);
        // Signing up also finishes the login screen below it.
        assertTrue(login.isFinishing());

        Pref pref = new Pref(main);
        JSONObject me = TestSupport.post("login", "usermail", mail, "userpass", "secret1").getJSONObject("data");
        // The stored handle matches the server's user_name, the display name is first and last
        // name joined with no space, and the role is false.
        assertEquals(me.getString("user_name"), pref.getUSER_NAME_ID());
        assertEquals("BeaStone", pref.getUSER_NAME());
        assertFalse(pref.getUSER_ROLE());
        // The stored token is one the server accepts.
        assertEquals(200, TestSupport.get("fcm/get_all_unread?user_token=" + pref.getUSER_ID()).getInt("status"));
        // A false role gives four tabs, against five for the role set true in the next test.
        assertEquals(4, tabs(main));

        SignupActivity again = Robolectric.buildActivity(SignupActivity.class).setup().get();
        type(again, R.id.input_first_name, "Bea");
        type(again, R.id.input_last_name, "Other");
        type(again, R.id.input_email, mail);
        type(again, R.id.input_password, "secret2");
        again.findViewById(R.id.btn_signup).performClick();
        // Reusing the mail shows the server's message, and the sign-up screen stays open.
        settle(again, "This email is already used");
        assertFalse(again.isFinishing());
    }

    @Test
    public void signInByMailOpensNgoTabsAndWrongPasswordStoresNoSession() throws Exception {
        String mail = TestSupport.uniqueMail("ngo");
        TestSupport.account("Green", "Trust", mail, "secret1", true);
        LoginActivity login = start();

        type(login, R.id.input_email, mail);
        type(login, R.id.input_password, "wrong1");
        login.findViewById(R.id.btn_login).performClick();
        settle(login, "Wrong email or password");
        // A wrong password starts nothing and leaves the stored token as the string "null".
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("null", new Pref(login).getUSER_ID());

        MainActivity main = signIn(login, mail, "secret1");
        assertTrue(new Pref(main).getUSER_ROLE());
        assertEquals(5, tabs(main));
        assertEquals(main.getString(R.string.bot_post),
                ((AHBottomNavigation) main.findViewById(R.id.bottom_navigation)).getItem(2).getTitle(main));
    }

    @Test
    public void facebookSignInCreatesAccountOnceAndCancelStays() throws Exception {
        LoginActivity login = start();
        login.findViewById(R.id.btn_facebook).performClick();
        // With no Facebook properties set, the cancel message shows and nothing starts.
        settle(login, login.getString(R.string.login_facebook_cancel));
        assertNull(shadowOf(login).getNextStartedActivity());

        // nanoTime gives a new id each run, so the first sign-in creates the account and the later
        // one must return the same handle.
        String id = "fb" + System.nanoTime();
        System.setProperty("facebook.id", id);
        System.setProperty("facebook.name", "Carl Facebook");
        login.findViewById(R.id.btn_facebook).performClick();
        settle(login, null);
        MainActivity main = TestSupport.next(login, MainActivity.class);
        String handle = new Pref(main).getUSER_NAME_ID();
        assertEquals("Carl Facebook", new Pref(main).getUSER_NAME());

        LoginActivity later = Robolectric.buildActivity(LoginActivity.class).setup().get();
        later.findViewById(R.id.btn_facebook).performClick();
        settle(later, null);
        TestSupport.next(later, MainActivity.class);
        assertEquals(handle, new Pref(later).getUSER_NAME_ID());
    }

    @Test
    public void formsRefuseBadFieldsWithoutCallingServer() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.input_email, "not-a-mail");
        login.findViewById(R.id.btn_login).performClick();
        // A malformed mail and an empty password are both flagged.
        assertNotNull(((EditText) login.findViewById(R.id.input_email)).getError());
        assertNotNull(((EditText) login.findViewById(R.id.input_password)).getError());

        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        // "Al" (two characters) and "12345" (five) are flagged while "Stone" passes; the final
        // assertion treats a shown dialog as a request having been sent.
        type(signup, R.id.input_first_name, "Al");
        type(signup, R.id.input_last_name, "Stone");
        type(signup, R.id.input_email, "al@example.org");
        type(signup, R.id.input_password, "12345");
        signup.findViewById(R.id.btn_signup).performClick();
        assertNotNull(((EditText) signup.findViewById(R.id.input_first_name)).getError());
        assertNull(((EditText) signup.findViewById(R.id.input_last_name)).getError());
        assertNotNull(((EditText) signup.findViewById(R.id.input_password)).getError());
        assertNull("a request was sent", ShadowDialog.getLatestDialog());
    }

    @Test
    public void refusedSessionSignsOutToLogin() throws Exception {
        TestSupport.signedIn("Dora", false);
        // A token the backend refuses; opening tab 2 makes a request that triggers the sign-out.
        new Pref(TestSupport.app()).setUSER_ID("expired-token");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AHBottomNavigation nav = (AHBottomNavigation) main.findViewById(R.id.bottom_navigation);
        nav.setCurrentItem(2);
        settle(main, null);
        TestSupport.next(main, LoginActivity.class);
        assertEquals(main.getString(R.string.kick_logout), ShadowToast.getTextOfLatestToast());
        // Signing out shows kick_logout, resets the token to "null" and returns to login, and
        // start() again lands on LoginActivity.
        assertEquals("null", new Pref(main).getUSER_ID());
        assertEquals(LoginActivity.class, start().getClass());
    }
}
