/*
 * Lets the user edit one profile value and send it to the server. onCreate reads the starting text
 * and the field name from the "data" and "param" intent extras. The Done button posts that field,
 * with the stored user id and password, to API.USER_UPDATE through TaskPostCustome, tagged with
 * TRACK_ADD_INFOR. The response handed to checkDataFromTask is parsed off the main thread by
 * HandleRespond. On status 200 the activity marks the profile screen for refresh and closes.
 */
package com.taltaza.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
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

public class EditUserInfor extends AppCompatActivity implements TaskPostCustome.PostCustome {
    /**
     * Track code attached to the update request and compared again in HandleRespond to choose the
     * success path.
     */
    public static int TRACK_ADD_INFOR = 0;
    /**
     * Static flag that starts at -1 and is set to 1 after a successful save; nothing in this class
     * resets it, so it keeps that value in the process afterwards.
     */
    public static int FLAG_REFRESH = -1;
    private Button btDone;
    private Pref mPref;
    private EditText edContent;
    private String param;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_user_infor);
        setupToolBar();
        mPref = new Pref(this);
        btDone = (Button) findViewById(R.id.btDone);

        String content = getIntent().getStringExtra("data");
        param = getIntent().getStringExtra("param");
        edContent = (EditText) findViewById(R.id.edContent);
        edContent.append(content);


        btDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a zero-length entry is rejected; text made only of spaces passes this check
                // and is sent unchanged.
                if (edContent.getText().toString().isEmpty()) {
                    UtilMethods.showSnackBar(getCurrentFocus(), getString(R.string.cant_empty), false);
                } else {

                    HashMap<String, String> hasParams = new HashMap<String, String>();
                    hasParams.put("user_token_access", mPref.getUSER_ID());
                    hasParams.put("user_pass", mPref.getUSER_PASS());
                    // The key is whatever field name the caller passed in "param", so one screen
                    // can update any single profile field; the token and stored password entries
                    // go with every update.
                    hasParams.put(param, edContent.getText().toString());
                    new TaskPostCustome(EditUserInfor.this, API.USER_UPDATE, hasParams, TRACK_ADD_INFOR).execute();
                }

            }
        });
        UtilMethods.showSoftKeyboard(this);

    }


    private void setupToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle(getResources().getString(R.string.edit_profile));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditUserInfor.this.finish();
                overridePendingTransition(0, 0);
            }
        });
    }

    @Override
    public void checkDataFromTask(Response respond, int TRACK) {
        // The track code is passed on so HandleRespond can tell which request this reply belongs
        // to.
        new HandleRespond(TRACK, respond).execute();
    }

    /**
     * doInBackground reads the body into status and message, and onPostExecute then uses those
     * fields on the main thread.
     */
    class HandleRespond extends AsyncTask<Void, Void, Void> {
        Response response;
        int TRACK;
        int status;
        String message;

        public HandleRespond(int TRACK, Response response) {
            this.response = response;
            this.TRACK = TRACK;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (status == 200) {
                if (TRACK == TRACK_ADD_INFOR) {
                    UtilMethods.showSnackBar(getCurrentFocus(), getString(R.string.show_success), true);
                    // Closing waits 100 ms after the success snackbar; the runnable sets
                    // FLAG_REFRESH and EditProfileActivity.isRefresh before finish.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            FLAG_REFRESH = 1;
                            EditProfileActivity.isRefresh = true;
                            finish();
                        }
                    },100);

                } else {
                    UtilMethods.showSnackBar(getCurrentFocus(), message, true);
                }

            } else {
                UtilMethods.showSnackBar(getCurrentFocus(), message, false);
            }
            super.onPostExecute(aVoid);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                String txtObj = response.body().string();
                Log.wtf("Respond", txtObj);
                JSONObject obj = new JSONObject(txtObj);
                Log.wtf("Respond", obj.toString());
                // If reading, parsing or a cast throws, status keeps its default 0, so
                // onPostExecute takes the failure branch and shows the show_fail text set in the
                // catch.
                status = (int) obj.get("status");
                message = (String) obj.get("message");

            } catch (Exception e) {
                Log.wtf("Addinfor", e.toString() + " -- ");
                message = getString(R.string.show_fail);
            }

            return null;
        }
    }
}
