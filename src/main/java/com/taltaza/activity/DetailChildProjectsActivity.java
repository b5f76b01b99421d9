/*
 * Loads the activity detail and its comments in two AsyncTasks started in onCreate. Each task
 * parses a {"status","data"} body through readData and feeds the shared adapter: the detail
 * becomes the header row, and the comments go into listComment after the header slot. A sent
 * comment goes out through TaskPostCustome, and its reply comes back in checkDataFromTask tagged
 * TRACK_COMMENT. HandleComment parses that reply off the main thread and, on status 200, reloads
 * both the detail and the comments. Every onPostExecute returns early when the activity is
 * finishing, so a late reply does not touch views after finish().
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
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.taltaza.R;
import com.taltaza.adapter.DetailsChildProjectsAdapter;
import com.taltaza.api.API;
import com.taltaza.api.Parse;
import com.taltaza.entities.childposst.DetailChildPost;
import com.taltaza.entities.comment.CommentData;
import com.taltaza.task.TaskPostCustome;
import com.taltaza.utils.Pref;
import com.taltaza.utils.UtilMethods;

import java.io.BufferedReader;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One activity of a project (extras post_id and child_post_id) with its comments. The adapter shows
 * the activity as the header row, and its like request comes back here through checkDataFromTask.
 */
public class DetailChildProjectsActivity extends AppCompatActivity implements TaskPostCustome.PostCustome {
    private static final String TAG = DetailChildProjectsActivity.class.getSimpleName();
    /**
     * Tags the comment request so checkDataFromTask can tell it from the adapter's like request.
     * It must differ from DetailsChildProjectsAdapter.TRACK_CHILD_LIKE, or comment replies would
     * be routed to the adapter.
     */
    public static int TRACK_COMMENT = 1313;

    RecyclerView recyclerView;
    EditText edComment;
    TextView tvSend;
    DetailsChildProjectsAdapter adapter;
    /**
     * Index 0 is the adapter's header slot; the comments start at index 1.
     */
    List<CommentData> listComment = new ArrayList<>();
    Pref mPref;
    String postId, childPostId, title;
    int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_child_projects);
        mPref = new Pref(this);
        postId = getIntent().getStringExtra("post_id");
        childPostId = getIntent().getStringExtra("child_post_id");
        title = getIntent().getStringExtra("title");
        // Defaults to -1 when the caller sends no position; here the value is only logged.
        position = getIntent().getIntExtra("position", -1);
        Log.wtf(TAG, "post_id : " + postId + " child_post_id : " + childPostId + " position : " + position);
        setupToolBar();

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        edComment = (EditText) findViewById(R.id.edComment);
        tvSend = (TextView) findViewById(R.id.tvSend);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The placeholder header has to be in the list before any load ends. LoadComment keeps it
        // through listComment.get(0), which would throw on an empty list.
        listComment.add(new CommentData());
        // The adapter starts with no detail (null); LoadDetailChildPost hands it one later through
        // refreshDetailChildPost.
        adapter = new DetailsChildProjectsAdapter(this, null, listComment);
        recyclerView.setAdapter(adapter);

        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                postComment();
            }
        });

        // Both loads read only the ids set above and update separate parts of the adapter, so it
        // does not matter which finishes first.
        new LoadDetailChildPost().execute();
        new LoadComment().execute();
    }

    private void setupToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        if (title != null && !title.isEmpty()) {
            setTitle(title);
        } else {
            setTitle(getString(R.string.tit_detail_activity));
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void postComment() {
        // Trimmed, so input made only of spaces counts as empty and sends nothing.
        String content = edComment.getText().toString().trim();
        if (content.isEmpty()) {
            return;
        }
        HashMap<String, String> hashParams = new HashMap<>();
        hashParams.put("user_token", mPref.getUSER_ID());
        // The + "" turns a missing child id into the text "null" rather than a null map value.
        hashParams.put("post_child_id", childPostId + "");
        hashParams.put("content", content);
        // The field is not cleared here; HandleComment clears it only on status 200, so a failed
        // send keeps the text for another try.
        new TaskPostCustome(this, API.POST_COMMENT_CHILDPOST, hashParams, TRACK_COMMENT).execute();
    }

    @Override
    public void checkDataFromTask(Response respond, int TRACK) {
        if (TRACK == DetailsChildProjectsAdapter.TRACK_CHILD_LIKE) {
            adapter.checkDataFromTask(respond, TRACK);
        } else if (TRACK == TRACK_COMMENT) {
            new HandleComment(respond).execute();
        }
    }

    /**
     * Reads the body as {"status", "data": [...]} and returns the data array, or null.
     */
    private static JSONArray readData(Reader reader) throws Exception {
        // Reads the whole body into one string; dropping the line breaks does not change the JSON.
        StringBuilder sb = new StringBuilder();
        BufferedReader br = new BufferedReader(reader);
        String line;
        while ((line = br.readLine()) != null) {
            sb.append(line);
        }
        // Closing the BufferedReader also closes the wrapped body reader.
        br.close();
        JSONObject obj = new JSONObject(sb.toString());
        // optInt gives 0 when "status" is missing or not a number, so such a body counts as a
        // failure. A 200 body without a "data" array also returns null, through optJSONArray.
        if (obj.optInt("status") != 200) {
            Log.wtf(TAG, "status : " + obj.opt("status") + " message : " + obj.opt("message"));
            return null;
        }
        return obj.optJSONArray("data");
    }

    class LoadDetailChildPost extends AsyncTask<Void, Void, Void> {
        /**
         * Set in doInBackground and read in onPostExecute; it stays null on any failure.
         */
        DetailChildPost detailChildPost;

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                URL url = new URL(API.GET_DETAIL_CHILDPOST + "?post_id=" + postId + "&post_child_id=" + childPostId
                        + "&user_token=" + mPref.getUSER_ID());
                // The logged URL leaves out user_token.
                Log.wtf(TAG, API.GET_DETAIL_CHILDPOST + "?post_id=" + postId + "&post_child_id=" + childPostId);
                Reader reader = Parse.getData(url);
                if (reader != null) {
                    JSONArray data = readData(reader);
                    // Only the first element of "data" is used. An empty array leaves the detail
                    // null, which shows the failure snackbar.
                    if (data != null && data.length() > 0) {
                        Gson gson = new GsonBuilder().create();
                        detailChildPost = gson.fromJson(data.get(0).toString(), DetailChildPost.class);
                    }
                }
            } catch (Exception e) {
                // Any exception, from the network or from parsing, also leaves detailChildPost
                // null and so ends in the snackbar.
                Log.wtf(TAG, "detail : " + e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (isFinishing()) return;
            if (detailChildPost != null) {
                Log.wtf(TAG, detailChildPost.toString());
                adapter.refreshDetailChildPost(detailChildPost);
            } else {
                UtilMethods.showSnackBar(recyclerView, getString(R.string.load_detail_activity_fail), false);
            }
            super.onPostExecute(aVoid);
        }
    }

    class LoadComment extends AsyncTask<Void, Void, Void> {
        List<CommentData> arrComment;

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                URL url = new URL(API.GET_COMMENT_CHILDPOST + childPostId);
                Log.wtf(TAG, API.GET_COMMENT_CHILDPOST + childPostId);
                Reader reader = Parse.getData(url);
                if (reader != null) {
                    JSONArray data = readData(reader);
                    // A null array (non-200 status) leaves arrComment null, so onPostExecute keeps
                    // the old list and shows nothing. An empty array parses to an empty list and
                    // clears the old comments.
                    if (data != null) {
                        Gson gson = new GsonBuilder().create();
                        arrComment = gson.fromJson(data.toString(), new TypeToken<List<CommentData>>() {
                        }.getType());
                    }
                }
            } catch (Exception e) {
                Log.wtf(TAG, "comment : " + e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (isFinishing()) return;
            if (arrComment != null) {
                // Keeps the same header object at index 0. For example, [header, c1, c2] followed
                // by a load of three comments becomes [header, n1, n2, n3].
                CommentData header = listComment.get(0);
                listComment.clear();
                listComment.add(header);
                listComment.addAll(arrComment);
                adapter.notifyDataSetChanged();
                Log.wtf(TAG, "Loaded comment " + arrComment.size());
            }
            super.onPostExecute(aVoid);
        }
    }

    class HandleComment extends AsyncTask<Void, Void, Void> {
        Response response;
        int status;
        String message;

        public HandleComment(Response response) {
            this.response = response;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // string() reads the whole body and closes it, so this runs on the background
                // thread.
                JSONObject obj = new JSONObject(response.body().string());
                Log.wtf(TAG + " Respond", obj.toString() + "--");
                // getInt throws when "status" is missing, leaving status at its default 0, which
                // onPostExecute treats as a failure.
                status = obj.getInt("status");
                message = obj.optString("message");
            } catch (Exception e) {
                Log.wtf(TAG + " Error ", e.toString() + " -- ");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (isFinishing()) return;
            if (status == 200) {
                edComment.setText("");
                UtilMethods.hideSoftKeyboard(DetailChildProjectsActivity.this);
                // Refetches the header detail as well as the comments after a successful send.
                new LoadDetailChildPost().execute();
                new LoadComment() {
                    @Override
                    protected void onPostExecute(Void aVoid) {
                        // super runs first so the list is refilled before scrolling. With a header
                        // and 5 comments the size is 6, so it scrolls to index 5, the last
                        // comment.
                        super.onPostExecute(aVoid);
                        recyclerView.scrollToPosition(listComment.size() - 1);
                    }
                }.execute();
            } else {
                // Falls back to the local failure text when the server gave no message.
                if (message == null || message.isEmpty()) {
                    message = getString(R.string.comment_fail);
                }
                UtilMethods.showSnackBar(edComment, message, false);
            }
            super.onPostExecute(aVoid);
        }
    }
}
