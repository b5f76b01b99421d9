/*
 * Changes the user's password. Two text watchers keep checkPass1 and checkPass2 true while the old
 * and new password fields each hold at least six characters, and checkEnableButton recolours the
 * Done button to match. When both flags are set, pressing Done posts the old and new passwords
 * with the stored user id to API.USER_UPDATE via TaskPostCustome; otherwise it puts an error on
 * each short field. The reply reaches checkDataFromTask and is parsed in the background by
 * HandleRespond. On status 200 the new password is saved to Pref before the screen closes.
 */
package com.taltaza.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.taltaza.R;
import com.taltaza.api.API;
import com.taltaza.task.TaskPostCustome;
import com.taltaza.utils.Pref;
import com.taltaza.utils.UtilMethods;

import java.util.HashMap;

import okhttp3.Response;

import org.json.JSONObject;

public class EditUserPassword extends AppCompatActivity implements TaskPostCustome.PostCustome {
    public static String TAG = "EditUserPassword".toUpperCase();
    public static int TRACK_CHANG_PASS = 1005;
    /**
     * Both flags start false, so the button keeps the dimmed colour set in onCreate until both
     * fields reach six characters.
     */
    boolean checkPass1 = false;
    boolean checkPass2 = false;
    Button btDone;
    EditText edOldPass;
    EditText edNewPass;
    Pref mPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_password);
        setupToolBar();
        mPref = new Pref(this);

        btDone = (Button) findViewById(R.id.btDone);
        edOldPass = (EditText) findViewById(R.id.edOldPass);
        edNewPass = (EditText) findViewById(R.id.edNewPass);

        // The button stays clickable; the colour only shows readiness, and the click handler
        // checks the flags itself.
        btDone.setBackgroundColor(getResources().getColor(R.color.trans30));
        btDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flags count the raw length, spaces included, while the values sent are
                // trimmed.
                if (checkPass1 && checkPass2) {

                    HashMap<String, String> hasParams = new HashMap<String, String>();
                    hasParams.put("user_token_access", mPref.getUSER_ID());
                    hasParams.put("user_pass", edOldPass.getText().toString().trim());
                    hasParams.put("user_new_pass", edNewPass.getText().toString().trim());

                    new TaskPostCustome(EditUserPassword.this, API.USER_UPDATE, hasParams, TRACK_CHANG_PASS).execute();
                    UtilMethods.hideSoftKeyboard(EditUserPassword.this);
                } else {
                    // Each field is flagged on its own, so a 4-character old password with an
                    // 8-character new one puts the error only on the old field.
                    if (!checkPass1)
                        edOldPass.setError(getResources().getString(R.string.pass6characters));
                    if (!checkPass2)
                        edNewPass.setError(getResources().getString(R.string.pass6characters));
                }
                UtilMethods.hideSoftKeyboard(EditUserPassword.this);
            }
        });

        edOldPass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs after every edit, so deleting down to five characters turns the flag
                // back off and checkEnableButton dims the button again.
                if (s.length() >= 6)
                    checkPass1 = true;
                else checkPass1 = false;
                checkEnableButton();
            }
        });
        edNewPass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() >= 6)
                    checkPass2 = true;
                else checkPass2 = false;
                checkEnableButton();

            }
        });
        edOldPass.requestFocus();
        UtilMethods.showSoftKeyboard(this);

    }

    /**
     * Reads both flags and runs from each watcher after that watcher has updated its own flag.
     */
    public void checkEnableButton() {
        if (checkPass1 && checkPass2) {
            btDone.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        } else btDone.setBackgroundColor(getResources().getColor(R.color.trans30));
    }

    private void setupToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle(getResources().getString(R.string.edit_pass));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UtilMethods.hideSoftKeyboard(EditUserPassword.this);
                EditUserPassword.this.finish();
                overridePendingTransition(0, 0);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hiding the keyboard here also covers exits that skip the toolbar arrow's handler, such
        // as the back key.
        UtilMethods.hideSoftKeyboard(this);
    }

    @Override
    public void checkDataFromTask(Response respond, int TRACK) {
        // The track code is ignored here, and every reply is handled as a password change.
        new HandleRespond(respond).execute();
    }

    /**
     * The background thread fills status and message from the body, and the main thread then shows
     * the result and updates Pref.
     */
    class HandleRespond extends AsyncTask<Void, Void, Void> {
        Response response;
        int status;
        String message;

        public HandleRespond(Response response) {
            this.response = response;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                String txtObj = response.body().string();
                Log.wtf("Respond", txtObj);
                JSONObject obj = new JSONObject(txtObj);
                Log.wtf("Respond", obj.toString());
                // A throw from reading, parsing or either cast leaves status at 0, so the failure
                // snackbar shows the show_fail text.
                status = (int) obj.get("status");
                message = (String) obj.get("message");

            } catch (Exception e) {
                Log.wtf(TAG + " Error ", e.toString() + " -- ");
                message = getString(R.string.show_fail);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (status == 200) {
                // The field is read again and trimmed, matching what was sent, so EditUserInfor's
                // later updates send the new password from Pref.
                mPref.setUSER_PASS(edNewPass.getText().toString().trim());
                UtilMethods.showSnackBar(getCurrentFocus(), getString(R.string.show_success), true);
                // Finishing waits 500 ms so the success snackbar can be seen before the screen
                // closes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        finish();
                    }
                }, 500);
            } else {
                UtilMethods.showSnackBar(getCurrentFocus(), message, false);
            }
            super.onPostExecute(aVoid);
        }
    }
}
