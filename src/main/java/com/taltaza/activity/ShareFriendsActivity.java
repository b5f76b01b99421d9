/*
 * Shows a share screen whose image, when tapped, passes a fixed title and message to
 * UtilMethods.shareText.
 */
package com.taltaza.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.taltaza.R;
import com.taltaza.utils.UtilMethods;

public class ShareFriendsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_friends);

        findViewById(R.id.imgShare).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The activity is passed as the context. The title and body strings are written
                // here in the code rather than read from resources.
                UtilMethods.shareText(ShareFriendsActivity.this
                        , "360LifeChange - social charity"
                        , "360Life Change enables you to know which NGO does what, where, how and why in real time, see you on the platform and feel free to share your actions on other social networks to inspire people to concretely change the World and be part of our community.");
            }
        });

    }
}
