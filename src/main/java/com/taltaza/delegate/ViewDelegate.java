package com.taltaza.delegate;

import android.view.View;

public interface ViewDelegate {
	/**
	 * Judge if the view is pull-able.
	 * 
	 * Pull-able means the view's pull-enable flag is on and the sub views (it
	 * contains inner scrollable views) are not able to pull
	 * 
	 * @param view
	 * @param x
	 * @param y
	 */
	boolean isReadyForPull(View view, float x, float y);
}
