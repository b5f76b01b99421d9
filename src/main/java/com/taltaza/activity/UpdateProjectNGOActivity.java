/*
 * On creation, LoadMyProject fetches the posts of the user name stored in Pref and parses the body
 * with Gson into GetUserPostFollowing. onPostExecute then shows either an UpdateProjectAdapter
 * over the list or the "no project" text. The progress bar is visible from onPreExecute until
 * onPostExecute. arrPost carries the result from the background thread to the main thread.
 */
package com.taltaza.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.taltaza.R;
import com.taltaza.adapter.UpdateProjectAdapter;
import com.taltaza.api.API;
import com.taltaza.api.Parse;
import com.taltaza.entities.Post;
import com.taltaza.entities.user.GetUserPostFollowing;
import com.taltaza.utils.Pref;

import java.io.Reader;
import java.net.URL;
import java.util.List;

/**
 * The NGO account's own projects. A row opens CreateNewChidPostActivity to add an activity to that
 * project, or the project itself.
 */
public class UpdateProjectNGOActivity extends AppCompatActivity {
    private static final String TAG = UpdateProjectNGOActivity.class.getSimpleName();
    RecyclerView recyclerView;
    ProgressBar progressBar;
    TextView tvNoProject;
    UpdateProjectAdapter adapter;
    /**
     * Written in doInBackground and read in onPostExecute, which AsyncTask runs in that order.
     */
    List<Post> arrPost;
    Pref mPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_project_ngo);
        mPref = new Pref(this);
        setupToolBar();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        tvNoProject = (TextView) findViewById(R.id.tvNoProject);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Hidden until the load ends, so it does not flash while loading.
        tvNoProject.setVisibility(View.GONE);

        new LoadMyProject().execute();
    }

    private void setupToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle(getString(R.string.tit_update_project));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Closes with no animation.
                overridePendingTransition(0, 0);
            }
        });
    }

    class LoadMyProject extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                URL url = new URL(API.USER_GET_POST_BY_UNAME + "?user_name=" + mPref.getUSER_NAME_ID());
                Log.wtf(TAG, API.USER_GET_POST_BY_UNAME + "?user_name=" + mPref.getUSER_NAME_ID());
                Reader reader = Parse.getData(url);
                if (reader != null) {
                    // Gson reads straight from the body reader. If parsing throws, the catch
                    // leaves arrPost as it was (null on the first run).
                    GetUserPostFollowing userPost = new GsonBuilder().create()
                            .fromJson(reader, GetUserPostFollowing.class);
                    arrPost = userPost.getData();
                } else {
                    arrPost = null;
                }
            } catch (Exception e) {
                Log.wtf(TAG, "Error data " + e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progressBar.setVisibility(View.GONE);
            // A null list and an empty list both show the "no project" text, so a failed load
            // looks the same as an account with no projects. Each success builds a new adapter.
            if (arrPost != null && arrPost.size() > 0) {
                tvNoProject.setVisibility(View.GONE);
                adapter = new UpdateProjectAdapter(UpdateProjectNGOActivity.this, arrPost);
                recyclerView.setAdapter(adapter);
            } else {
                tvNoProject.setVisibility(View.VISIBLE);
            }
            super.onPostExecute(aVoid);
        }
    }
}
