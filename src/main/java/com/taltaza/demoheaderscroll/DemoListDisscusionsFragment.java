/*
 * Supplies a list page for the header-scroll pager. It builds an InnerListView from a layout,
 * joins it to the outer scroller and styles the list's empty and filler areas. newInstance puts
 * the post id into the arguments. The built view is cached in fields, so later onCreateView calls
 * return that same view instead of inflating again. No data is loaded here, and onResponse does
 * nothing.
 */
package com.taltaza.demoheaderscroll;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.culiu.mhvp.core.InnerListView;
import com.culiu.mhvp.core.InnerScroller;
import com.taltaza.R;
import com.taltaza.fragment.post.ChildPostListFragment;
import com.taltaza.utils.Pref;

public class DemoListDisscusionsFragment extends AbsDemoFragment  {
    public static String TAG = ChildPostListFragment.class.getSimpleName().toUpperCase();
    protected InnerListView mListView;
    protected View viewThis;
    Pref mPref;
    protected LinearLayout header_list;
    ImageView emptyView;
    String postID;
    ImageView imgAdd;
    public static DemoListDisscusionsFragment  newInstance(String postID) {
        DemoListDisscusionsFragment  fragment = new DemoListDisscusionsFragment ();
        Bundle args = new Bundle();
        // The id is stored with putSerializable but read back with getString, which works because
        // the stored value is a String.
        args.putSerializable("data", postID);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onResponse() {
    }

    @Override
    public InnerScroller getInnerScroller() {
        return mListView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        postID = getArguments().getString("data");
        // Reuse the already created view, detaching it from its old parent
        if (mListView != null && viewThis != null) {
            if (viewThis.getParent() != null) {
                ((ViewGroup) viewThis.getParent()).removeView(viewThis);
            }
        } else {
            mPref = new Pref(getActivity());
            viewThis = inflater.inflate(R.layout.z_demo_fragment_list, null);
            mListView = (InnerListView) viewThis.findViewById(R.id.listView);
            header_list = (LinearLayout) viewThis.findViewById(R.id.header_list);
            emptyView = (ImageView) viewThis.findViewById(R.id.emptyView);
            imgAdd = (ImageView) viewThis.findViewById(R.id.imgAdd);
            mListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            mListView.setDividerHeight(0);
            // Links the list to the inherited outer scroller and page index, which is what lets
            // header scrolling follow this list.
            mListView.register2Outer(mOuterScroller, mIndex);
            View colorView = new View(getActivity());
            // The empty view and the auto-completion colour both come from DemoConfig, where both
            // are transparent.
            colorView.setBackgroundColor(DemoConfig.COLOR_EMPTY_CONTENT);
            mListView.setCustomEmptyView(colorView);
            mListView.setCustomEmptyViewHeight(
                    ViewGroup.LayoutParams.MATCH_PARENT, 0);
            mListView.setContentAutoCompletionColor(DemoConfig.COLOR_CONTENT_AUTO_COMPLETION);
        }
        return viewThis;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
