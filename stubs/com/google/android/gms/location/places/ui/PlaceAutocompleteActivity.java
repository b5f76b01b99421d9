/*
 * Stand-in for Google Places' place picker screen (com.google.android.gms.location.places.ui), for
 * local runs and tests; its views are built in code. The user types the place's name, address,
 * latitude and longitude: OK returns RESULT_OK with the extras that PlaceAutocomplete.getPlace reads
 * (the position only when both numbers are given), back returns RESULT_CANCELED.
 */
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class PlaceAutocompleteActivity extends Activity {
    private EditText name, address, lat, lng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        int number = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED;
        name = field(form, "Name", InputType.TYPE_CLASS_TEXT);
        address = field(form, "Address", InputType.TYPE_CLASS_TEXT);
        lat = field(form, "Latitude", number);
        lng = field(form, "Longitude", number);
        Button ok = new Button(this);
        ok.setText("OK");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent place = new Intent().putExtra(PlaceAutocomplete.EXTRA_NAME, name.getText().toString())
                        .putExtra(PlaceAutocomplete.EXTRA_ADDRESS, address.getText().toString());
                try {
                    double latitude = Double.parseDouble(lat.getText().toString());
                    double longitude = Double.parseDouble(lng.getText().toString());
                    place.putExtra(PlaceAutocomplete.EXTRA_LAT, latitude).putExtra(PlaceAutocomplete.EXTRA_LNG, longitude);
                } catch (NumberFormatException noPosition) {
                    // A place without a position.
                }
                setResult(RESULT_OK, place);
                finish();
            }
        });
        form.addView(ok);
        setContentView(form);
    }

    private EditText field(LinearLayout form, String hint, int inputType) {
        EditText field = new EditText(this);
        field.setHint(hint);
        field.setInputType(inputType);
        form.addView(field);
        return field;
    }
}
