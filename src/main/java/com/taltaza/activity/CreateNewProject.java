/*
 * Hosts a two-step project creation flow in a single fragment container, starting with step 1. The
 * up arrow and the back key both go through onClickBack: when the step 2 fragment's static isAlive
 * flag is set, a new step 1 fragment replaces it; otherwise the screen either closes right away or
 * asks about saving a draft. It reads step 1's static name and description fields to decide
 * whether to ask. Discarding the draft clears the PrefPost store after the screen finishes, while
 * saving it leaves PrefPost untouched here.
 */
package com.taltaza.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.taltaza.R;
import com.taltaza.fragment.CreateNewProjectStep1Fragment;
import com.taltaza.fragment.CreateNewProjectStep2Fragment;
import com.taltaza.utils.PrefPost;

public class CreateNewProject extends AppCompatActivity {
    FragmentTransaction fragmentTransaction;
    PrefPost prefPost;
    FragmentManager supportFragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_new_project);
        setupToolBar();
        this.prefPost = new PrefPost(this);
        this.supportFragmentManager = getSupportFragmentManager();
        // Step 1 is added once here, unless the system recreates the screen with its step
        // restored. Later step changes replace it without a back stack.
        if (savedInstanceState != null) {
            return;
        }
        this.fragmentTransaction = this.supportFragmentManager.beginTransaction();
        CreateNewProjectStep1Fragment fragment = new CreateNewProjectStep1Fragment();
        this.fragmentTransaction.add(R.id.fragment_container, fragment, "");
        this.fragmentTransaction.commit();
    }

    private void setupToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle("Create new Project");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateNewProject.this.onClickBack();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The back key is routed to the same step logic as the toolbar arrow instead of the
        // default finish.
        onClickBack();
    }

    private void onClickBack() {
        // Each return to step 1 creates a new fragment instance, and because nothing is added to a
        // back stack, back never pops to an earlier fragment.
        if (CreateNewProjectStep2Fragment.isAlive) {
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
            CreateNewProjectStep1Fragment fragment = new CreateNewProjectStep1Fragment();
            fragmentTransaction.replace(R.id.fragment_container, fragment, "");
            fragmentTransaction.commit();
            return;
        }
        showDialogFinish();
    }

    private void showDialogFinish() {
        // With both step 1 fields empty the screen closes without a dialog; text in either field
        // brings up the draft prompt.
        if (CreateNewProjectStep1Fragment.edProjectName.getText().toString().isEmpty() && CreateNewProjectStep1Fragment.edProjectDescription.getText().toString().isEmpty()) {
            finish();
            return;
        }
        SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE).setTitleText(getString(R.string.save_as_draf)).setContentText(getString(R.string.save_as_draf_content)).setCancelText(getString(R.string.save_as_draf_no)).setConfirmText(getString(R.string.save_as_draf_save)).showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                // The screen finishes first, and the draft store is marked unsaved and cleared 300
                // ms later by a Handler created on the UI thread.
                CreateNewProject.this.finish();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CreateNewProject.this.prefPost.setIsSave(false);
                        CreateNewProject.this.prefPost.clearAll();
                    }
                }, 300L);
            }
        }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                // Saving only shows a toast and finishes; this path does not clear or change
                // PrefPost.
                Toast.makeText(CreateNewProject.this, "Save as Draft Success", Toast.LENGTH_SHORT).show();
                CreateNewProject.this.finish();
            }
        });
        pDialog.show();
    }
}
