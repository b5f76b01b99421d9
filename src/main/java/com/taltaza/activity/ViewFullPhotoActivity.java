/*
 * Sets the full-screen flag before setContentView and hides the action bar. It hosts a
 * LoopViewPagerFragment over the given links, passing false as the third argument.
 */
package com.taltaza.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.taltaza.R;
import com.taltaza.fragment.LoopViewPagerFragment;

import java.util.ArrayList;

/**
 * Full-screen photo viewer: the photo links of the "link" extra, opened at "position".
 */
public class ViewFullPhotoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_view_full_photo);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        ArrayList<String> link = getIntent().getStringArrayListExtra("link");
        // Defaults to 0, the first photo.
        int position = getIntent().getIntExtra("position", 0);
        // Added only on first creation; after a restart the fragment manager restores the fragment
        // itself, so adding it again would put a second copy on screen.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, LoopViewPagerFragment.newInstance(link, position, false))
                    .commit();
        }
    }
}
