/*
 * Shows a full-screen map filter where the user picks which of four categories to show, and a
 * search radius from 0 to 200 km or an unlimited one. All state lives in Pref. The radius is
 * written whenever the seek bar formats a value, and the unlimited flag whenever its box changes.
 * The category mask is written only by saveDataFilter, on the Refind button or on back, and the
 * close icon leaves without touching it. Saving also sets the static isRefresh flag so code
 * outside the dialog can tell the filter changed.
 */
package com.taltaza.dialog;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.CompoundButtonCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltaza.R;
import com.taltaza.utils.Pref;
import com.taltaza.utils.Utils;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class MapFilterDialog extends AppCompatActivity {
    RelativeLayout rlNature, rlAnimal, rlCulture, rlHuman;
    boolean isCheck[] = {false, false, false, false};
    CheckBox checkBoxType[] = new CheckBox[4];
    String category = "";
    Button btRefind;
    CheckBox checkBox;
    private int limitSearch;

    /**
     * Static, so it is shared by every instance and outlives the activity; this class sets it to
     * true and never clears it.
     */
    public static boolean isRefresh = false;
    Pref pref;
    TextView tvDistance;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_fitter_dialog);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        btRefind = (Button) findViewById(R.id.bt_refind);
        checkBox=(CheckBox)findViewById(R.id.checkUnlimit);
        tvDistance = (TextView) findViewById(R.id.limitotsearchvalue);
        // Closing by the icon drops category edits, but radius and unlimited changes are already
        // in Pref.
        findViewById(R.id.ic_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0,0);
            }
        });

        pref = new Pref(MapFilterDialog.this);
        limitSearch = pref.getLIMIT_SEARCH();
        tvDistance.setText(limitSearch + " KM");
        DiscreteSeekBar seekBar = (DiscreteSeekBar) findViewById(R.id.seeklitmitosearch);
        seekBar.setTrackColor(getResources().getColor(R.color.colorPrimary));
        seekBar.setScrollBarDefaultDelayBeforeFade(10);
        seekBar.setMin(0);
        seekBar.setMax(200);
        seekBar.setProgress(limitSearch);
        // Besides returning the value unchanged for display, each call updates the label and saves
        // the value as the radius, so moving the bar persists it at once with no save step.
        seekBar.setNumericTransformer(new DiscreteSeekBar.NumericTransformer() {
            @Override
            public int transform(int value) {
                tvDistance.setText(value+" KM");
                pref.setLIMIT_SEARCH(value);
                return value;
            }
        });

        rlNature = (RelativeLayout) findViewById(R.id.llNature);
        rlAnimal = (RelativeLayout) findViewById(R.id.llAnimal);
        rlCulture = (RelativeLayout) findViewById(R.id.llClture);
        rlHuman = (RelativeLayout) findViewById(R.id.llHuman);
        // The array position is the slot in the saved mask: 0 nature, 1 animal, 2 culture, 3
        // human.
        checkBoxType[0] = (CheckBox) findViewById(R.id.check_nature);
        checkBoxType[1] = (CheckBox) findViewById(R.id.check_animal);
        checkBoxType[2] = (CheckBox) findViewById(R.id.check_culture);
        checkBoxType[3] = (CheckBox) findViewById(R.id.check_human);

        // Each row toggles its own box, so the whole row acts as the touch target.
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

//        check box
        setPrefImg();


        btRefind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveDataFilter();
            }
        });

        // A view keeps only its last click listener, so this one replaces the handler set earlier;
        // it likewise closes without saving the categories.
        findViewById(R.id.ic_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(0, 0);
            }
        });

        // Restores the unlimited flag before the listener below is attached, so this setChecked
        // does not write Pref again; while unlimited is on, the bar is disabled.
        if (pref.getCheckBox()) {
            checkBox.setChecked(true);
            seekBar.setEnabled(false);
        } else {
            checkBox.setChecked(false);
            seekBar.setEnabled(true);
        }

        // ColorStateList takes the first state set that matches, and the empty set matches
        // anything, so it must stay last: checked tints colorPrimary, unchecked emerald.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked}, // checked
                new int[]{}
        };

        // Creates a new ColorStateList using them (the order of the colors
        // in the list will match the order of the states)
        int[] colors = new int[]{
                getResources().getColor(R.color.colorPrimary),
                getResources().getColor(R.color.emerald),
        };
        CompoundButtonCompat.setButtonTintList(checkBox, new ColorStateList(states, colors));

        // Toggling writes the flag to Pref at once and locks or frees the bar; the radius itself
        // is replaced by SEARCH_R_EARTH only when saveDataFilter runs.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    pref.setCheckBox(true);
                    seekBar.setEnabled(false);
                } else {
                    pref.setCheckBox(false);
                    seekBar.setEnabled(true);
                }
            }
        });


    }


    /**
     * save data filter
     */
    private void saveDataFilter() {
        // Encodes one digit per box in array order, so nature and culture checked gives "1-0-1-0",
        // which setPrefImg reads back by position.
        String[] temp = new String[4];
        for (int i = 0; i < checkBoxType.length; i++) {
            if (checkBoxType[i].isChecked()) {
                temp[i] = "1";
            } else {
                temp[i] = "0";
            }
        }
        String result = temp[0] + "-" + temp[1] + "-" + temp[2] + "-" + temp[3];
        Log.wtf("PRE SAVE : ",result);
        pref.setPRE_TYPE_FILTER(result);
        // When unlimited is on, the saved radius is overwritten with Utils.SEARCH_R_EARTH in place
        // of the last seek bar value.
        if (checkBox.isChecked()){
            pref.setLIMIT_SEARCH(Utils.SEARCH_R_EARTH);
        }

        // Set before finish, so whatever runs after the dialog closes can see it.
        isRefresh = true;
        finish();
        overridePendingTransition(0,0);
    }

    /**
     * load type filter into the check boxes
     */
    private void setPrefImg() {
        if (pref.getPRE_TYPE_FILTER() != null) {
            String[] type = pref.getPRE_TYPE_FILTER().split("-");

            for (int i = 0; i < type.length; i++) {
                // Slot i of the stored mask drives box i: "1" in any case checks it, and any other
                // text clears it.
                if (type[i].equalsIgnoreCase("1")){
                    checkBoxType[i].setChecked(true);
                }else {
                    checkBoxType[i].setChecked(false);
                }

            }
        }else {
            // With no saved mask every category starts checked, so the first save records all four
            // as on.
            for (CheckBox check : checkBoxType) {
                check.setChecked(true);
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Back saves the filter just as Refind does.
        saveDataFilter();
        super.onBackPressed();
    }
}
