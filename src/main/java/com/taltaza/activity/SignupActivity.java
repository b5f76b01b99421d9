/*
 * Registers a new account from first name, last name, email and password. signup runs validate,
 * which marks every bad field at once. If all fields pass, it disables the button, hides the
 * keyboard and starts a PostSignup task with the entered values and the FCM token read from Pref
 * in onCreate. A separate 2-second timer then re-enables the button and sets RESULT_OK,
 * independent of when or how the task finishes. Other handlers toggle password visibility and
 * close the screen without a transition animation.
 */
package com.taltaza.activity;

import android.app.ProgressDialog;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.CompoundButtonCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Selection;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltaza.R;
import com.taltaza.task.PostSignup;
import com.taltaza.utils.Pref;
import com.taltaza.utils.UtilMethods;

public class SignupActivity extends AppCompatActivity {
    private static final String TAG = "SignupActivity";

    EditText _firstNameText;
    EditText _lastNameText;
    EditText _emailText;
    EditText _passwordText;
    Button _signupButton;
    TextView _loginLink;
    CheckBox checkBox;
    Pref mpPref;
    /**
     * Loaded once in onCreate and passed unchanged to PostSignup.
     */
    String FCM = "";
    /**
     * Tracks the visibility toggle; false means the password is masked.
     */
    boolean isShowPass = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        mpPref = new Pref(this);
        FCM = mpPref.getUSER_FCM();

        _firstNameText = (EditText) findViewById(R.id.input_first_name);
        _lastNameText = (EditText) findViewById(R.id.input_last_name);
        _emailText = (EditText) findViewById(R.id.input_email);
        _passwordText = (EditText) findViewById(R.id.input_password);
        _loginLink = (TextView) findViewById(R.id.link_login);

        checkBox = (CheckBox) findViewById(R.id.switch1);
        // ColorStateList picks the first state set that matches, so the checked entry must come
        // before the empty default set, which matches every state. Colours pair with the state
        // sets by index.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked}, // checked
                new int[]{}  // default
        };

        CompoundButtonCompat.setButtonTintList(checkBox, new ColorStateList(states,new int[] {
                ContextCompat.getColor(this, R.color.colorPrimary),
                ContextCompat.getColor(this, R.color.emerald)
        }));

        _signupButton = (Button) findViewById(R.id.btn_signup);

        _signupButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                signup();
            }
        });

        _loginLink.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Finish the registration screen and return to the Login activity
                finish();
                overridePendingTransition(0, 0);
            }
        });

        ImageView imgShowPass = (ImageView) findViewById(R.id.hideshowpass);

        imgShowPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After each swap of the transformation method, the cursor is set to the end of
                // the text so further typing appends.
                if(!isShowPass) {
                    //show
                    _passwordText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    int pos = _passwordText.length();
                    Editable etext = _passwordText.getText();
                    Selection.setSelection(etext, pos);
                    isShowPass = true;
                    return;
                }else{
                    //hide
                    _passwordText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    int pos = _passwordText.length();
                    Editable etext = _passwordText.getText();
                    Selection.setSelection(etext, pos);
                    isShowPass = false;
                }
            }
        });

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(0, 0);
            }
        });

        UtilMethods.hideSoftKeyboard(this);
    }

    @Override
    public void onBackPressed() {
        // overridePendingTransition(0, 0) after finishing removes the exit animation, matching the
        // back arrow and the login link.
        super.onBackPressed();
        finish();
        overridePendingTransition(0, 0);
    }

    public void signup() {
        Log.d(TAG, "Signup");

        // On failure a snackbar is shown, the button is re-enabled and nothing is sent.
        if (!validate()) {
            onSignupFailed();
            return;
        }

        // Disabled so repeated taps cannot start a second request before the timer re-enables the
        // button.
        _signupButton.setEnabled(false);

        final ProgressDialog progressDialog = new ProgressDialog(this,
                R.style.StyledDialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Creating Account...");

        String firstName = _firstNameText.getText().toString();
        String lastName = _lastNameText.getText().toString();
        String email = _emailText.getText().toString();
        String password = _passwordText.getText().toString();

        UtilMethods.hideSoftKeyboard(this);

        // Values are sent as typed, without trimming.
        new PostSignup(this,firstName,lastName,email,password,FCM).execute();

        // The 2000 ms delay is fixed and not tied to the task's completion.
        new android.os.Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        onSignupSuccess();
                    }
                }, 2000);
    }


    public void onSignupSuccess() {
        _signupButton.setEnabled(true);
        setResult(RESULT_OK, null);
    }

    public void onSignupFailed() {
        UtilMethods.showSnackBar(getCurrentFocus(), "Login failed", false);
        _signupButton.setEnabled(true);
    }

    /**
     * Checks every field without stopping at the first failure, so all errors show together, and
     * clears the error on each field that passes. For example, the first name "Al" has length 2
     * and fails the 3-character minimum, while "Ali" passes.
     */
    public boolean validate() {
        boolean valid = true;

        String firstName = _firstNameText.getText().toString();
        String lastName = _lastNameText.getText().toString();
        String email = _emailText.getText().toString();
        String password = _passwordText.getText().toString();

        if (firstName.isEmpty() || firstName.length() < 3) {
            _firstNameText.setError("at least 3 characters");
            valid = false;
        } else {
            _firstNameText.setError(null);
        }

        if (lastName.isEmpty() || lastName.length() < 3) {
            _lastNameText.setError("at least 3 characters");
            valid = false;
        } else {
            _lastNameText.setError(null);
        }

        // The whole email must match the platform's Patterns.EMAIL_ADDRESS expression, since
        // matches() is used rather than find().
        if (email.isEmpty() || !android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            _emailText.setError("enter a valid email address");
            valid = false;
        } else {
            _emailText.setError(null);
        }

        // Only the length is tested: "abc12" (5 characters) fails and "abcdef" passes.
        if (password.isEmpty() || password.length() < 6) {
            _passwordText.setError("6 alphanumeric characters");
            valid = false;
        } else {
            _passwordText.setError(null);
        }

        return valid;
    }
}
