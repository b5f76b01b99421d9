/*
 * First step of creating a project: two text fields for the project's name and description, filled
 * from PrefPost when the view is created and written back to it on pause and before moving on. The
 * button checks that both fields hold at least five characters, saves them, and replaces the
 * fragment in fragment_container with CreateNewProjectStep2Fragment. If the check fails, it
 * focuses the failing field and shows a snackbar instead.
 */
package com.taltaza.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.taltaza.R;
import com.taltaza.utils.PrefPost;
import com.taltaza.utils.UtilMethods;

public class CreateNewProjectStep1Fragment extends Fragment {
    public static String TAG = "CreateNewProjectStep1Fragment";
    /**
     * Static, so these fields always point at the views of the most recently created instance,
     * until its view is destroyed.
     */
    public static EditText edProjectName, edProjectDescription;
    public static boolean isEmpty = false;
    PrefPost prefPost;
    /**
     * These hold working copies of the field text, refreshed by both checkValidData and
     * saveDataPost.
     */
    String title = "", description = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.new_project_step1, container, false);
        prefPost = new PrefPost(getActivity());
        edProjectName = (EditText) v.findViewById(R.id.edProjectName);
        edProjectDescription = (EditText) v.findViewById(R.id.edDescription);

        // Clearing the background color filters draws both fields without any tint applied to
        // them.
        edProjectName.getBackground().clearColorFilter();
        edProjectDescription.getBackground().clearColorFilter();

        // Restoring must come after the view lookups, since it writes into the static fields.
        setDataFromPrefPost();
        v.findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (checkValidData()) {
                    saveDataPost();
                    FragmentManager mFragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
                    CreateNewProjectStep2Fragment step2Fragment = new CreateNewProjectStep2Fragment();
                    // With no addToBackStack call, this fragment is removed and its view destroyed
                    // rather than kept on the back stack.
                    mFragmentTransaction.replace(R.id.fragment_container, step2Fragment, "");
                    mFragmentTransaction.commit();
                } else {
                    // checkValidData has already requested focus on the failing field before the
                    // snackbar asks for the focused view.
                    UtilMethods.showSnackBar(getActivity().getCurrentFocus(), "Check your input data", false);
                }


            }
        });
        return v;
    }

    private void saveDataPost() {
        title = edProjectName.getText().toString();
        description = edProjectDescription.getText().toString();
        // Empty text is not written, so blanking a field keeps the older value in PrefPost, and
        // that value reappears the next time the view is created.
        if (!title.isEmpty()) {
            prefPost.setPostTitle(title);
        }
        if (!description.isEmpty()) {
            prefPost.setPostDes(description);
        }
        Log.wtf(TAG, " title : " + title + " des : " + description);


    }

    public boolean checkValidData() {
        boolean res = false;
        title = edProjectName.getText().toString();
        description = edProjectDescription.getText().toString();
        // The length check alone implies non-empty: "abcd" fails and "abcde" passes. The name is
        // checked first, so only one field gets focus.
        if (!title.isEmpty() && title.length() >= 5) {
            if (!description.isEmpty() && description.length() >= 5) {
                res = true;
            } else {
                edProjectDescription.requestFocus();
            }
        } else {
            edProjectName.requestFocus();
        }

        return res;
    }

    private void setDataFromPrefPost() {
        // The null checks leave the layout's default text in place when nothing is stored.
        if (prefPost.getPostTitle() != null) {
            edProjectName.setText(prefPost.getPostTitle());
        }

        if (prefPost.getPostDes() != null) {
            edProjectDescription.setText(prefPost.getPostDes());
        }
    }

    @Override
    public void onDestroyView() {
        // Kept, the views would keep their closed activity from being freed.
        edProjectName = null;
        edProjectDescription = null;
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // onPause runs before onDestroyView, so the static fields are still set when this reads
        // them.
        saveDataPost();
        Log.wtf(TAG, "saveDataPost");
        super.onPause();
    }
}
