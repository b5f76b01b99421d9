/*
 * Stand-in for the MagicHeaderViewPager library (com.culiu.mhvp), for local runs.
 * Shows items as a grid inside a ListView: each list row is a horizontal strip of numColumns equal cells, and
 * subclasses supply the items through getItemCount and getItemView.
 */
package com.culiu.mhvp.core.tabs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public abstract class GridViewWithHeaderBaseAdapter extends BaseAdapter {

    protected Context mContext;
    private int mNumColumns = 1;

    public GridViewWithHeaderBaseAdapter(Context context) {
        mContext = context;
    }

    public void setNumColumns(int numColumns) {
        mNumColumns = Math.max(1, numColumns);
        notifyDataSetChanged();
    }

    public abstract int getItemCount();

    protected abstract View getItemView(int position, View convertView, ViewGroup parent);

    /** Called for every row with its first and last cell; the default leaves them as they are. */
    protected void setPaddingAndMargin(View leftView, View rightView, int column) {
    }

    @Override
    public int getCount() {
        return (getItemCount() + mNumColumns - 1) / mNumColumns;
    }

    @Override
    public View getView(int row, View convertView, ViewGroup parent) {
        LinearLayout rowView;
        if (convertView instanceof LinearLayout && ((LinearLayout) convertView).getChildCount() == mNumColumns) {
            rowView = (LinearLayout) convertView;
        } else {
            rowView = new LinearLayout(mContext);
            rowView.setOrientation(LinearLayout.HORIZONTAL);
            for (int c = 0; c < mNumColumns; c++) {
                rowView.addView(new FrameLayout(mContext),
                        new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            }
        }
        int count = getItemCount();
        for (int c = 0; c < mNumColumns; c++) {
            FrameLayout cell = (FrameLayout) rowView.getChildAt(c);
            int position = row * mNumColumns + c;
            if (position >= count) {
                cell.setVisibility(View.INVISIBLE);
                continue;
            }
            View old = cell.getChildCount() > 0 ? cell.getChildAt(0) : null;
            View item = getItemView(position, old, cell);
            if (item != old) {
                cell.removeAllViews();
                if (item.getParent() != null) {
                    ((ViewGroup) item.getParent()).removeView(item);
                }
                cell.addView(item);
            }
            cell.setVisibility(View.VISIBLE);
        }
        setPaddingAndMargin(rowView.getChildAt(0), rowView.getChildAt(mNumColumns - 1), mNumColumns);
        return rowView;
    }
}
