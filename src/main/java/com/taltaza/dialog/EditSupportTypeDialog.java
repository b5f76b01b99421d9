/*
 * Shows a full-screen dialog where the user ticks which of four support types (nature, animal,
 * culture, human) they back, and sends the choice as the user's hobbies. onCreate binds each row
 * to toggle its box, then setPrefImg fills the boxes from the UserData passed in the intent.
 * Nothing is sent while the screen is open. Only pressing back runs saveDataFilter, which encodes
 * the boxes into the same dash-separated string and posts it with the saved credentials through
 * TaskPostCustome, with this activity as the callback.
 */
package com.taltaza.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.taltaza.R;
import com.taltaza.api.API;
import com.taltaza.entities.user.UserData;
import com.taltaza.task.TaskPostCustome;
import com.taltaza.utils.Pref;

import java.util.HashMap;

import okhttp3.Response;

public class EditSupportTypeDialog extends AppCompatActivity implements TaskPostCustome.PostCustome {
    RelativeLayout rlNature, rlAnimal, rlCulture, rlHuman;
    UserData mUser;
    Pref pref;
    /**
     * Request code handed to TaskPostCustome together with the update post.
     */
    public static int TRACK_EDIT_TYPE = 91001;

    /**
     * The array index is the slot number written into hobbies (0 nature, 1 animal, 2 culture, 3
     * human, as bound in onCreate), so reordering it changes what saved strings mean.
     */
    CheckBox checkBoxType[] = new CheckBox[4];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_support_type_dialog);
        // Stretches the window to full screen and clears its background, so only the layout's own
        // views paint.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        rlNature = (RelativeLayout) findViewById(R.id.llNature);
        rlAnimal = (RelativeLayout) findViewById(R.id.llAnimal);
        rlCulture = (RelativeLayout) findViewById(R.id.llClture);
        rlHuman = (RelativeLayout) findViewById(R.id.llHuman);
        checkBoxType[0] = (CheckBox) findViewById(R.id.check_nature);
        checkBoxType[1] = (CheckBox) findViewById(R.id.check_animal);
        checkBoxType[2] = (CheckBox) findViewById(R.id.check_culture);
        checkBoxType[3] = (CheckBox) findViewById(R.id.check_human);
        // The starting intent must carry a UserData under "user", because it is dereferenced on
        // the next line and again in setPrefImg, so a missing extra throws here.
        mUser = (UserData) getIntent().getSerializableExtra("user");
        Log.wtf("Hobbies",mUser.getHobbies());
        pref = new Pref(this);
        // Tapping anywhere on a row flips that row's box, so the whole row acts as the checkbox's
        // touch target.
        rlNature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean changeState = !checkBoxType[0].isChecked();
                checkBoxType[0].setChecked(changeState);
            }
        });
        rlAnimal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean changeState = !checkBoxType[1].isChecked();
                checkBoxType[1].setChecked(changeState);
            }
        });
        rlCulture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean changeState = !checkBoxType[2].isChecked();
                checkBoxType[2].setChecked(changeState);
            }
        });
        rlHuman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean changeState = !checkBoxType[3].isChecked();
                checkBoxType[3].setChecked(changeState);
            }
        });
        // Runs only after the views are bound, since it writes into checkBoxType.
        setPrefImg();

    }

    /**
     * set the type check boxes from the user's hobbies
     */
    private void setPrefImg() {
        if (mUser.getHobbies() != null) {
            // Hobbies are four dash-separated slots, as "0--2-": a checked slot holds its own
            // index, which must be a number from 0 to 3 or the lookup throws; an unchecked one is
            // empty.
            String[] type = mUser.getHobbies().split("-");
            // All boxes are cleared first because split drops trailing empty pieces: "0--2-"
            // yields only "0", "", "2", so the loop never reaches slot 3 and that box must already
            // be off.
            for (CheckBox check : checkBoxType) {
                check.setChecked(false);
            }
            for (int i = 0; i < type.length; i++) {
                if (!type[i].isEmpty())
                    checkBoxType[Integer.parseInt(type[i])].setChecked(true);
            }
        } else {
            for (CheckBox check : checkBoxType) {
                check.setChecked(false);
            }
        }
    }

    /**
     * save data filter
     */
    private void saveDataFilter() {
        // Builds one slot per box in order, in the format setPrefImg reads. For example, nature
        // and culture checked gives "0--2-".
        String[] temp = new String[4];
        for (int i = 0; i < checkBoxType.length; i++) {
            if (checkBoxType[i].isChecked()) {
                temp[i] = "" + i;
            } else {
                temp[i] = "";
            }
        }
        String result = temp[0] + "-" + temp[1] + "-" + temp[2] + "-" + temp[3];
        HashMap<String, String> hasParams = new HashMap<>();
        // The update is authenticated with the user id and password kept in Pref, sent as
        // user_token_access and user_pass.
        hasParams.put("user_token_access", pref.getUSER_ID());
        hasParams.put("user_pass", pref.getUSER_PASS());
        hasParams.put("user_hobbies", result);
        // The activity passes itself as the PostCustome callback along with TRACK_EDIT_TYPE.
        new TaskPostCustome(this, API.USER_UPDATE, hasParams, TRACK_EDIT_TYPE).execute();
    }

    @Override
    public void checkDataFromTask(Response respond, int TRACK) {

    }

    @Override
    public void onBackPressed() {
        // Leaving by back sends the edited support types.
        saveDataFilter();
        super.onBackPressed();
    }
}
