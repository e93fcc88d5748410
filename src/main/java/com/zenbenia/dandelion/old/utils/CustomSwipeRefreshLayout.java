/*
 * Wraps SwipeRefreshLayout so callers pass a one-method listener of its own type, and ends the
 * spinner with refreshComplete.
 */
package com.zenbenia.dandelion.old.utils;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * Swipe-down refresh with a one-method listener and refreshComplete().
 */
public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {

	public CustomSwipeRefreshLayout(Context context) {
		super(context);
	}

	public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(final OnRefreshListener listener) {
		super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Each swipe calls the listener given; a later setOnRefreshListener replaces it.
				listener.onRefresh();
			}
		});
	}

	public void refreshComplete() {
		// Hides the spinner; call it when loading ends, whether it worked or not.
		setRefreshing(false);
	}

	public interface OnRefreshListener {
		void onRefresh();
	}
}
