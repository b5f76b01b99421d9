/*
 * Reads its extras once in onCreate and shows them with one of two adapters; nothing is fetched.
 */
package com.taltaza.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.taltaza.R;
import com.taltaza.adapter.ViewAllProjectAdapter;
import com.taltaza.adapter.ViewAllUserAdapter;
import com.taltaza.entities.Post;
import com.taltaza.entities.userfollower.UserFollow;

import java.util.ArrayList;
import java.util.List;

/**
 * The whole list behind a profile's "view all": extra "type" is "project" (a list of Post) or
 * "user" (a list of UserFollow) in "arr", with "title" in the toolbar.
 */
public class ViewAllActivity extends AppCompatActivity {

    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_all);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle(getIntent().getStringExtra("title"));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        String type = getIntent().getStringExtra("type");
        // The casts below are unchecked, so the sender must put a list with the matching element
        // type under "arr".
        Object arr = getIntent().getSerializableExtra("arr");
        // The literal comes first, so a missing type is safe. Any value other than "user",
        // including none, shows projects.
        if ("user".equalsIgnoreCase(type)) {
            // Without "arr" the list is empty and the screen stays blank.
            List<UserFollow> users = arr == null ? new ArrayList<UserFollow>() : (List<UserFollow>) arr;
            recyclerView.setAdapter(new ViewAllUserAdapter(this, users));
        } else {
            List<Post> posts = arr == null ? new ArrayList<Post>() : (List<Post>) arr;
            recyclerView.setAdapter(new ViewAllProjectAdapter(this, posts));
        }
    }
}
