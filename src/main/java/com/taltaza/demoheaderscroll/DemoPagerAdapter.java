/*
 * Feeds the pager of either a post screen or a profile screen with fragments and tab titles,
 * chosen once from the type string. Type "post" gives four tabs built from the Post; any other
 * type gives three tabs built from the UserData. Each fragment receives the outer scroller and its
 * position when it is instantiated. setOuterScroller therefore has to be called before pages are
 * created, or those pages will not join the shared header.
 */
package com.taltaza.demoheaderscroll;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.culiu.mhvp.core.InnerScrollerContainer;
import com.culiu.mhvp.core.OuterPagerAdapter;
import com.culiu.mhvp.core.OuterScroller;
import com.taltaza.entities.Post;
import com.taltaza.entities.user.UserData;
import com.taltaza.fragment.AboutNgoAndProjectFragment;
import com.taltaza.fragment.ProjectFragment;
import com.taltaza.fragment.ProjectMediaFragment;
import com.taltaza.fragment.UserFollowAndSupportFragment;
import com.taltaza.fragment.post.ChildPostListFragment;

public class DemoPagerAdapter extends FragmentPagerAdapter implements
        OuterPagerAdapter {
    private OuterScroller mOuterScroller;
    protected CharSequence[] mTitles;
    private Post mPost;
    private String type;
    private UserData mUser;
    public DemoPagerAdapter(FragmentManager fm, Object object, String type) {
        super(fm);
        this.type = type;
        // The comparison ignores case, so "Post" also selects the post tabs. The title arrays are
        // already filled at this point, because field initialisers run before the constructor body
        // even though they appear later in the source.
        mTitles = type.equalsIgnoreCase("post") ? postTitle : profileTitle;
        if (type.equalsIgnoreCase("post")) {
            // The object must match the type, or this cast throws ClassCastException.
            mPost = (Post) object;
        } else {
            mUser = (UserData) object;
        }

    }

    @Override
    public void setOuterScroller(OuterScroller outerScroller) {
        mOuterScroller = outerScroller;
    }
    private CharSequence postTitle[] = {"ABOUT", "ACTIVITY", "SUPPORTER", "PHOTOS"};
    private CharSequence profileTitle[] = {"ABOUT", "PROJECT", "SUPPORTER"};

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Every fragment that getFragment returns must implement InnerScrollerContainer, or this
        // cast fails.
        InnerScrollerContainer fragment = (InnerScrollerContainer) super
                .instantiateItem(container, position);
        if (mOuterScroller != null) {
            fragment.setOuterScroller(mOuterScroller, position);
        }
        return fragment;
    }


    @Override
    public CharSequence getPageTitle(int position) {

        // Titles and count come from the same array, so positions run 0 to 3 for posts and 0 to 2
        // for profiles.
        return mTitles[position];
    }
    @Override
    public int getCount() {
        return mTitles.length;
    }
    @Override
    public final Fragment getItem(int position) {
        return getFragment(position);

    }

    private Fragment getFragment(int position) {
        Fragment fragment;
        boolean isNGO;
        if (type.equalsIgnoreCase("post")) {
            // Position 1 gives the activity list, and position 3 falls through to default, which
            // gives the media tab.
            switch (position % 4) {
                case 0:
                    fragment = AboutNgoAndProjectFragment.newInstance(mPost);
                    break;
                case 1:
                    fragment = ChildPostListFragment.newInstance(mPost);
                    break;
                case 2:
                    fragment = UserFollowAndSupportFragment.newInstance(mPost, "post");
                    break;
                default:
                    fragment = ProjectMediaFragment.newInstance(mPost);
            }
        } else {
            switch (position % 3) {
                case 0:
                    fragment = AboutNgoAndProjectFragment.newInstance(mUser);
                    break;
                case 1:
                    // The role string is parsed as an integer: "1" gives isNGO true, and any other
                    // number gives false.
                    isNGO = (Integer.parseInt(mUser.getUserRolePermistion()) == 1) ? true : false;
                    fragment = ProjectFragment.newInstance(mUser.getUserName(), isNGO);
                    break;
                case 2:
                    fragment = UserFollowAndSupportFragment.newInstance(mUser.getUserName(), "user");
                    break;
                default:
                    fragment = AboutNgoAndProjectFragment.newInstance(mUser);
            }

        }
        return fragment;
    }
}
