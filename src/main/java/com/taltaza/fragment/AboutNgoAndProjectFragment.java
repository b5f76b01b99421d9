/*
 * Shows the about tab of a page with a scrolling header, either for a post or for a user profile,
 * depending on the type of the object stored under "data" in the arguments. onCreateView builds
 * the inner scroll view once, registers it with the outer scroller and calls requestData;
 * requestData and onResponse come from the base class, and onResponse runs initContent to inflate
 * the matching layout. For users, setContentTypeSupport dims or highlights four type rows from the
 * hobbies string, and addEditDesProfile shows an edit control only when the profile name matches
 * the one in Pref. onResume may reload the user through LoadUserData, which then rewrites the same
 * views.
 */
package com.taltaza.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.culiu.mhvp.core.InnerScrollView;
import com.culiu.mhvp.core.InnerScroller;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.taltaza.R;
import com.taltaza.activity.EditUserInfor;
import com.taltaza.activity.ProfileUserActivity;
import com.taltaza.api.API;
import com.taltaza.api.Parse;
import com.taltaza.demoheaderscroll.AbsDemoFragment;
import com.taltaza.entities.Post;
import com.taltaza.entities.user.UserClass;
import com.taltaza.entities.user.UserData;
import com.taltaza.utils.Pref;
import com.taltaza.utils.UtilMethods;
import com.taltaza.utils.UtilsType;

import java.io.Reader;
import java.io.Serializable;
import java.net.URL;

public class AboutNgoAndProjectFragment extends AbsDemoFragment {

    public static String TAG = AboutNgoAndProjectFragment.class.getSimpleName();
    protected InnerScrollView mScrollView;
    protected View viewThis;
    /**
     * Starts true, and initContent sets it from the argument type, so until content is built
     * onResume treats the screen as a post and skips the reload.
     */
    private boolean isPost = true;
    LinearLayout mContentLinearLayout;

    /**
     * The argument must implement Serializable or the cast throws ClassCastException; initContent
     * treats any value that is not a Post as UserData.
     */
    public static AboutNgoAndProjectFragment newInstance(Object data) {
        AboutNgoAndProjectFragment myFragment = new AboutNgoAndProjectFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", (Serializable) data);
        myFragment.setArguments(args);

        return myFragment;
    }

    @Override
    public InnerScroller getInnerScroller() {
        return mScrollView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is built once and then reused; on a later call the cached view is detached from
        // its old parent first, because a view that still has a parent cannot be added to another.
        if (mScrollView == null || viewThis == null) {
            mPref = new Pref(getActivity());
            viewThis = inflater.inflate(R.layout.z_demo_about_post, null);
            mScrollView = (InnerScrollView) viewThis.findViewById(R.id.inner_scrollview);
            // mOuterScroller and mIndex are base-class fields; this registers the inner scroll
            // view with the outer scroller at this page's index.
            mScrollView.register2Outer(mOuterScroller, mIndex);
            View view = new View(getActivity());
            view.setBackgroundColor(Color.TRANSPARENT);
            mScrollView.setCustomEmptyView(view);
            mScrollView.setCustomEmptyViewHeight(ViewGroup.LayoutParams.MATCH_PARENT, -300);
            mScrollView.setContentAutoCompletionColor(Color.TRANSPARENT);

            // No content is built here; the layout is inflated later, when onResponse runs
            // initContent.
            requestData();
        } else {
            if (viewThis.getParent() != null) {
                ((ViewGroup) viewThis.getParent()).removeView(viewThis);
            }
        }
        return viewThis;
    }

    public Pref mPref;

    @Override
    public void onResume() {
        super.onResume();
        // Only user profiles refresh. FLAG_REFRESH is a static shared with EditUserInfor, and
        // resetting it to -1 makes one edit trigger one reload. The name is taken from the
        // arguments, since a reload that got no user leaves mUser null.
        if (EditUserInfor.FLAG_REFRESH == 1 && !isPost) {
            Log.wtf(TAG, "refresh content now");
            new LoadUserData(getActivity(), ((UserData) getArguments().getSerializable("data")).getUserName()).execute();
            EditUserInfor.FLAG_REFRESH = -1;
        } else {
            Log.wtf(TAG, "No Need refresh content");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResponse() {
        // The check stops initContent after the activity is gone, since initContent inflates and
        // loads images through getActivity().
        if (getActivity() != null && !getActivity().isFinishing()) {
            initContent();
        }
    }

    private Post mPost;
    private UserData mUser;

    private void initContent() {
        mScrollView.clearContent();
        if (getActivity() != null) {
            // Each call reassigns mPost or mUser from the arguments, replacing any user that
            // LoadUserData set earlier.
            Object ob = getArguments().getSerializable("data");
            if (ob instanceof Post) {
                isPost = true;
                mPost = (Post) ob;
            } else {
                isPost = false;
                mUser = (UserData) ob;
            }

            mContentLinearLayout = new LinearLayout(getActivity());
            mContentLinearLayout.setOrientation(LinearLayout.VERTICAL);
            LayoutInflater inflater = LayoutInflater.from(getActivity());

            if (isPost) {
                LinearLayout v = (LinearLayout) inflater.inflate(R.layout.z_demo_about_post_item, null, false);
                mContentLinearLayout.addView(v, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                tvDes = (TextView) v.findViewById(R.id.tvDes);
                LinearLayout llInvite = (LinearLayout ) v.findViewById(R.id.llInvite);
                tvDes.setText(mPost.getPostDescription());
                RoundedImageView imgUser = (RoundedImageView) v.findViewById(R.id.imgUser);
                TextView tvUName = (TextView) v.findViewById(R.id.tvUName);
                // The names are joined with no space, e.g. "Ann" and "Lee" give "AnnLee".
                tvUName.setText(mPost.getFirstName() + mPost.getLastName());
                // Picasso loads the avatar asynchronously and scales it to 100 by 100 pixels
                // before putting it into the view.
                Picasso.with(getActivity()).load(mPost.getAvatar()).resize(100, 100).into(imgUser);
                imgUser.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(getActivity(), ProfileUserActivity.class);
                        // ProfileUserActivity receives the post author's user name under the
                        // "username" extra.
                        i.putExtra("username", mPost.getUserName());
                        startActivity(i);
                        // Passing 0 for both animations turns off the transition when the profile
                        // opens.
                        getActivity().overridePendingTransition(0, 0);
                    }
                });


                llInvite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The shared text is the title, a newline, then the description; the other
                        // two arguments are passed as empty strings.
                        UtilMethods.shareUrlDeeplink(getActivity(), "", mPost.getPostTitle() + "\n" +
                                mPost.getPostDescription(), "");
                    }
                });
            } else {
                // USER PROFILE | EDIT

                if (mUser.getUserRolePermistion().equalsIgnoreCase("1")) {
                    // Reached when the role equals "1", ignoring case: about_us carries only the
                    // description and the edit control, while any other role uses about_us_normal,
                    // which adds the four type rows.
                    LinearLayout v = (LinearLayout) inflater.inflate(R.layout.about_us, null, false);
                    mContentLinearLayout.addView(v, new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    tvDes = (TextView) v.findViewById(R.id.tvDes);
                    frAddAbout = (FrameLayout) v.findViewById(R.id.llAddAbout);
                    tvStatusAdd = (TextView) v.findViewById(R.id.tvStatusAdd);
                    tvDes.setText(mUser.getDescription());
                    addEditDesProfile(frAddAbout, tvStatusAdd);
                } else {
                    LinearLayout v = (LinearLayout) inflater.inflate(R.layout.about_us_normal, null, false);
                    mContentLinearLayout.addView(v, new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    tvDes = (TextView) v.findViewById(R.id.tvDes);
                    frAddAbout = (FrameLayout) v.findViewById(R.id.llAddAbout);
                    tvStatusAdd = (TextView) v.findViewById(R.id.tvStatusAdd);
                    // The trailing space is added to whatever text is set, so a null description
                    // shows as "null ".
                    tvDes.setText(mUser.getDescription() + " ");

                    imgTypeNature = (ImageView) v.findViewById(R.id.typeNature);
                    imgTypeAnimal = (ImageView) v.findViewById(R.id.typeAnimal);
                    imgTypeCulture = (ImageView) v.findViewById(R.id.typeCulture);
                    imgTypeHuman = (ImageView) v.findViewById(R.id.typePeople);


                    llNature = (LinearLayout) v.findViewById(R.id.llNature);
                    llAnimal = (LinearLayout) v.findViewById(R.id.llAnimal);
                    llCulture = (LinearLayout) v.findViewById(R.id.llCulture);
                    llHuman = (LinearLayout) v.findViewById(R.id.llPeople);

                    // The rows must be looked up before this call, since it sets their alpha.
                    setContentTypeSupport();
                    addEditDesProfile(frAddAbout, tvStatusAdd);


                }


            }
            // The finished column becomes the scroll view's content in one step, after every row
            // has been added.
            mScrollView.setContentView(mContentLinearLayout);
        }

    }

    /**
     * Dims all four rows to 0.2 alpha, then restores full alpha for each listed code. For "1-3",
     * Animal and People are shown; a single code such as "2" shows Culture. Every part must parse
     * as an int, and codes outside 0 to 3 are ignored.
     */
    private void setContentTypeSupport() {
        String txt = mUser.getHobbies();
        Log.wtf("LOG", txt + "--");
        llNature.setAlpha((float) .2);
        llAnimal.setAlpha((float) .2);
        llCulture.setAlpha((float) .2);
        llHuman.setAlpha((float) .2);
        if (!txt.isEmpty()) {
            // Splitting leaves empty parts for a leading or doubled separator, e.g. "-2--3" gives
            // "", "2", "", "3", and the empty parts are skipped below.
            String[] type = txt.split("-");
            for (int i = 0; i < type.length; i++) {
                if (type[i].isEmpty()) continue;
                // A part that is not a plain integer throws NumberFormatException, and nothing
                // here catches it.
                int t = Integer.parseInt(type[i]);
                if (t == UtilsType.NATURE) llNature.setAlpha(1);
                if (t == UtilsType.ANIMAL) llAnimal.setAlpha(1);
                if (t == UtilsType.CULTURE) llCulture.setAlpha(1);
                if (t == UtilsType.PEOPLE) llHuman.setAlpha(1);
            }
        }
    }

    public FrameLayout frAddAbout;
    public TextView tvDes, tvStatusAdd;
    public ImageView imgTypeNature, imgTypeAnimal, imgTypeCulture, imgTypeHuman;
    public LinearLayout llNature, llAnimal, llCulture, llHuman;

    private void addEditDesProfile(final FrameLayout frAddAbout, TextView tvStatusAdd) {
        // A null user name throws here; the comparison with the name in Pref ignores case.
        if (mUser.getUserName().equalsIgnoreCase(mPref.getUSER_NAME_ID())) {
            // The Intent is final so the click listener can capture it, and it holds the
            // description as it stands at this call.
            final Intent i = new Intent(getActivity(), EditUserInfor.class);
            frAddAbout.setVisibility(View.VISIBLE);
            // The label switches between add and edit depending on whether the description is
            // empty, and the editor gets the current text under "data", with "" when it is empty.
            if (mUser.getDescription().isEmpty()) {
                tvStatusAdd.setText(getString(R.string.add_about));
                i.putExtra("data", "");
            } else {
                tvStatusAdd.setText(getString(R.string.edit_about));
                i.putExtra("data", mUser.getDescription());
            }
            i.putExtra("param", "user_description");
            frAddAbout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(i);
                }
            });
        } else {
            frAddAbout.setVisibility(View.GONE);
        }

    }

    /**
     * An inner task, so it writes mUser and this fragment's views directly: doInBackground runs
     * off the main thread, and onPostExecute runs back on it.
     */
    class LoadUserData extends AsyncTask<Void, Void, Void> {
        View acView;
        Activity ac;
        String userName;

        public LoadUserData(Activity ac, String userName) {
            this.ac = ac;
            this.userName = userName;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The URL is the base path, then the profile's user name, a slash, and the user id
                // from Pref, e.g. the base followed by "ann/42".
                URL url = new URL(API.GET_USER_INFOR + userName
                        + "/" + mPref.getUSER_ID());
                Log.wtf(TAG, "" + url.toString() + " --");
                Reader reader = Parse.getData(url);
                // A null reader sets mUser to null, so onPostExecute skips every update.
                if (reader != null) {
                    Gson gson = new GsonBuilder().create();
                    UserClass userClass = gson.fromJson(reader, UserClass.class);
                    // Whatever getData returns replaces mUser, null included.
                    mUser = userClass.getData();
                } else {
                    mUser = null;
                }
            } catch (Exception e) {
                // Any failure, such as a malformed URL or bad JSON, is only printed; mUser keeps
                // its earlier value, and onPostExecute redraws that user.
                System.err.println("Error data");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The type rows are refreshed only for roles other than "1", because only that layout
            // has them.
            if (mUser != null) {
                tvDes.setText("" + mUser.getDescription());
                if (!mUser.getUserRolePermistion().equalsIgnoreCase("1")){
                    setContentTypeSupport();
                }
                // The edit control's label and text follow the reloaded description; not once
                // the screen is gone.
                if (getActivity() != null) addEditDesProfile(frAddAbout, tvStatusAdd);
            }
            super.onPostExecute(aVoid);
        }
    }
}
