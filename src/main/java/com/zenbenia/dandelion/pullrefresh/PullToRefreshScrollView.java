/*
 * Puts a ScrollView in the pull layout; the edge checks compare its scroll offset with its first
 * child's height.
 */
package com.zenbenia.dandelion.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Pull-to-refresh ScrollView; its content is added to getRefreshableView().
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		return new ScrollView(context);
	}

	@Override
	protected boolean isReadyForPullDown() {
		// A pull down is allowed only when the view is scrolled fully to the top.
		return mRefreshableView.getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullUp() {
		// True when there is no content, or when the visible bottom reaches the child's height:
		// 500 scrolled plus 800 tall reaches a 1300 px child.
		return mRefreshableView.getChildCount() == 0 || mRefreshableView.getScrollY() + mRefreshableView.getHeight()
				>= mRefreshableView.getChildAt(0).getHeight();
	}
}
