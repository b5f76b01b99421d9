/*
 * Builds the List screen. It sets a toolbar as the activity's action bar and joins a ViewPager of
 * four ListProject pages to a TabLayout. Its menu's search item opens SearchAllActivity in project
 * mode, and its filter item opens MapFilterDialog. ListPagerAdapter makes each page from a URL and
 * a sort type; the newest and popular pages share one URL and differ only by that type.
 */
package com.taltaza.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.taltaza.R;
import com.taltaza.activity.SearchAllActivity;
import com.taltaza.api.API;
import com.taltaza.dialog.MapFilterDialog;
import com.taltaza.utils.Utils;

/**
 * The List tab: one ListProject page each for the nearest, the newest, the most popular and the
 * followed projects.
 */
public class ProjectListRecycleViewFragment extends Fragment {
    public static String TAG = ProjectListRecycleViewFragment.class.getSimpleName().toUpperCase();
    /**
     * Any type other than NEAREST, POPULARITY and FOLLOWING makes ListProject ask for the newest.
     */
    private static final int NEWEST = -1;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_project_list, container, false);
        Toolbar toolbar = (Toolbar) v.findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        getActivity().setTitle(getString(R.string.bot_list));

        viewPager = (ViewPager) v.findViewById(R.id.viewpager);
        tabLayout = (TabLayout) v.findViewById(R.id.tabs);
        // The child fragment manager is used because the pages live inside this fragment. The
        // adapter must be set before setupWithViewPager so the tabs take their titles from
        // getPageTitle.
        viewPager.setAdapter(new ListPagerAdapter(getChildFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);

        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not invoked for
        // this fragment.
        setHasOptionsMenu(true);
        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.map_search_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_search:
                Intent i = new Intent(getActivity(), SearchAllActivity.class);
                i.putExtra("data", SearchAllActivity.PROJECT);
                startActivity(i);
                // Passing zero for both animations shows the new screen with no transition.
                getActivity().overridePendingTransition(0, 0);
                return true;
            case R.id.action_filter:
                startActivity(new Intent(getActivity(), MapFilterDialog.class));
                getActivity().overridePendingTransition(0, 0);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * FragmentPagerAdapter calls getItem only when a page is first created, and the fragment
     * manager reuses it afterwards. The positions here must therefore stay in step with
     * getPageTitle.
     */
    class ListPagerAdapter extends FragmentPagerAdapter {

        public ListPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return ListProject.newInstance(getActivity(), API.GET_POST_NEARTEST, Utils.NEAREST, 1);
                case 1:
                    return ListProject.newInstance(getActivity(), API.GET_ALLPOST_NEWEST, NEWEST, 1);
                case 2:
                    return ListProject.newInstance(getActivity(), API.GET_ALLPOST_NEWEST, Utils.POPULARITY, 1);
                // Every position from 3 upward lands here. getCount limits positions to 0 through
                // 3.
                default:
                    return ListProject.newInstance(getActivity(), API.USER_GET_POST_FOLLOWING, Utils.FOLLOWING, 1);
            }
        }

        @Override
        public int getCount() {
            // Must match the cases in getItem and getPageTitle.
            return 4;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.tab_nearest);
                case 1:
                    return getString(R.string.tab_newest);
                case 2:
                    return getString(R.string.tab_popular);
                default:
                    return getString(R.string.tab_following);
            }
        }
    }
}
