/*
 * Checks the fields locally before any request is made. A mail sign-in passes the email, password
 * and FCM token to PostLoginEmail; a Facebook sign-in passes the id, name, avatar and "facebook",
 * with the same FCM token, to PostLoginSocial. The static loginActivity points to the live screen
 * and is cleared on destroy only if it still points to this one. The eye icon switches the
 * password field between hidden and shown.
 */
package com.taltaza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Selection;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.taltaza.R;
import com.taltaza.task.PostLoginEmail;
import com.taltaza.task.PostLoginSocial;
import com.taltaza.utils.Pref;
import com.taltaza.utils.UtilMethods;

/**
 * Sign-in screen: by mail and password through PostLoginEmail, or through Facebook and
 * PostLoginSocial. ParseUserInfor finishes it through loginActivity once a sign-in succeeds.
 */
public class LoginActivity extends AppCompatActivity {
    private static final String TAG = "LoginActivity";
    /**
     * Set in onCreate. onDestroy clears it only when it still refers to this instance, so
     * destroying an older screen does not wipe the reference to a newer one.
     */
    public static LoginActivity loginActivity;

    EditText _emailText;
    EditText _passwordText;
    Button _loginButton;
    Button _facebookButton;
    TextView _signupLink;
    Pref mpPref;
    /**
     * Read once in onCreate; a token saved to Pref afterwards is not seen until the screen is
     * created again.
     */
    String FCM = "";
    /**
     * Tracks which transformation is on; it starts false, so the first tap shows the password.
     */
    boolean isShowPass = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        loginActivity = this;

        mpPref = new Pref(this);
        FCM = mpPref.getUSER_FCM();

        _emailText = (EditText) findViewById(R.id.input_email);
        _passwordText = (EditText) findViewById(R.id.input_password);
        _loginButton = (Button) findViewById(R.id.btn_login);
        _facebookButton = (Button) findViewById(R.id.btn_facebook);
        _signupLink = (TextView) findViewById(R.id.link_signup);

        _loginButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                login();
            }
        });

        _facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginFacebook();
            }
        });

        _signupLink.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, SignupActivity.class);
                startActivity(intent);
                // Passing 0, 0 switches screens with no animation.
                overridePendingTransition(0, 0);
            }
        });

        ImageView imgShowPass = (ImageView) findViewById(R.id.hideshowpass);
        imgShowPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isShowPass) {
                    _passwordText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    isShowPass = true;
                } else {
                    _passwordText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    isShowPass = false;
                }
                // Puts the cursor back after the last character once the transformation has
                // changed; for an 8-character password, selection goes to 8.
                int pos = _passwordText.length();
                Editable etext = _passwordText.getText();
                Selection.setSelection(etext, pos);
            }
        });

        _emailText.requestFocus();
        // The keyboard is hidden even though the email field takes focus.
        UtilMethods.hideSoftKeyboard(this);
    }

    @Override
    protected void onDestroy() {
        if (loginActivity == this) loginActivity = null;
        super.onDestroy();
    }

    public void login() {
        Log.d(TAG, "Login");

        // A failed check shows the field errors and a snackbar and sends no request.
        if (!validate()) {
            onLoginFailed();
            return;
        }

        // Neither value is trimmed, so an email with a trailing space fails the pattern check.
        String email = _emailText.getText().toString();
        String password = _passwordText.getText().toString();

        UtilMethods.hideSoftKeyboard(this);

        new PostLoginEmail(this, email, password, FCM).execute();
    }

    private void loginFacebook() {
        Log.d(TAG, "Login Facebook");
        LoginManager.getInstance().logIn(this, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.wtf(TAG, "Facebook : " + loginResult.getId() + " - " + loginResult.getName());
                new PostLoginSocial(LoginActivity.this, loginResult.getId(), loginResult.getName(),
                        loginResult.getAvatarUrl(), "facebook", FCM).execute();
            }

            @Override
            public void onCancel() {
                Log.wtf(TAG, "Facebook : cancel");
                UtilMethods.showSnackBar(_facebookButton, getString(R.string.login_facebook_cancel), false);
            }
        });
    }

    public void onLoginFailed() {
        UtilMethods.showSnackBar(getCurrentFocus(), "Login failed", false);
    }

    /**
     * The email must match Patterns.EMAIL_ADDRESS and the password must not be empty. Each error
     * is shown on its own field.
     */
    public boolean validate() {
        // Both checks always run, so both fields can show errors at once; setError(null) clears an
        // error left from an earlier try.
        boolean valid = true;

        String email = _emailText.getText().toString();
        String password = _passwordText.getText().toString();

        if (email.isEmpty() || !android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            _emailText.setError("enter a valid email address");
            valid = false;
        } else {
            _emailText.setError(null);
        }

        if (password.isEmpty()) {
            _passwordText.setError("enter your password");
            valid = false;
        } else {
            _passwordText.setError(null);
        }

        return valid;
    }
}
