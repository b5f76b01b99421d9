/*
 * Lets the user pick a search radius in kilometres and shows the device's region. A seek bar from
 * 0 to 200 starts at the stored radius and writes each new value back to Pref at once. On start,
 * getGps asks GPS_Tracker for a position, which Geocoder turns into "state, country" text. When no
 * location is available, the user is prompted to open the location settings instead.
 */
package com.taltaza.activity;

import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.taltaza.R;
import com.taltaza.service.GPS_Tracker;
import com.taltaza.utils.Pref;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class SettingActivity extends AppCompatActivity {

    private TextView limitotsearchvalue;
    Pref pref;
    int limitSearch;

    TextView tvLocation;
    GPS_Tracker gps;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);
        pref = new Pref(this);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle("Setting");

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // The stored radius sets both the label and the bar's start position, so the two agree
        // before any drag.
        limitSearch = pref.getLIMIT_SEARCH();
        limitotsearchvalue = (TextView) this.findViewById(R.id.limitotsearchvalue);
        limitotsearchvalue.setText(limitSearch + " KM");
        tvLocation = (TextView) findViewById(R.id.tvLocation);

        DiscreteSeekBar limitSeekBar = (DiscreteSeekBar) this.findViewById(R.id.seeklitmitosearch);
        limitSeekBar.setTrackColor(getResources().getColor(R.color.colorPrimary));
        limitSeekBar.setScrollBarDefaultDelayBeforeFade(10);

        limitSeekBar.setMin(0);
        limitSeekBar.setMax(200);

        limitSeekBar.setProgress(limitSearch);

        // DiscreteSeekBar calls the transformer to format the value it displays. Here it also
        // serves as the change hook, updating the label and saving the preference on each call. It
        // returns the value unchanged, so the bar shows plain kilometres.
        limitSeekBar.setNumericTransformer(new DiscreteSeekBar.NumericTransformer() {
            @Override
            public int transform(int value) {
                limitotsearchvalue.setText(value + " KM");
                pref.setLIMIT_SEARCH(value);
                return value;
            }
        });

        //ADD TO GET YOUR GPS
        getGps();

    }

    private void getGps(){
        gps = new GPS_Tracker(this);

        // Without a location no address lookup happens, and the user is shown a settings prompt
        // instead.
        if (gps.canGetLocation()) {
            double latitude = gps.getLatitude();
            double longitude = gps.getLongitude();
            Log.wtf("LOCATION","Your Location is - \nLat: " + latitude + "\nLong: " + longitude);
            convetLagLonToAddress(latitude, longitude);
        } else {
            gps.showSettingsAlert();
        }
    }

    /**
     * Asks for at most one address. An IOException from the lookup returns early and leaves
     * tvLocation as it was. An empty result makes get(0) throw, which the second catch logs. For a
     * match in Bavaria, Germany, the label reads "Bavaria, Germany".
     */
    private void convetLagLonToAddress(double lat, double lon){
        Geocoder gc = new Geocoder(this, Locale.getDefault());
        List<Address> addresses= null;
        try {
            addresses = gc.getFromLocation(lat, lon, 1);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        try {
            Address address = addresses.get(0);
            String cityName = address.getAddressLine(0);
            String stateName = address.getAdminArea();
            String countryName = address.getCountryName();

            tvLocation.setText(stateName+", "+countryName);
        }catch (Exception e){
            Log.wtf("EDIT RPOFILE","can't get address");
        }


    }
}
