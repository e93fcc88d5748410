/*
 * Puts a ListView in the pull layout and adds optional scroll loading. This is a list footer that
 * switches to loading and calls onPullUpToRefresh when scrolling settles with the last row
 * visible. The view registers itself as the list's scroll listener and passes both callbacks on to
 * any listener set through setOnScrollListener. setHasMoreData and onPullUpRefreshComplete return
 * the footer to idle or to its no-more-data text.
 */
package com.zenbenia.dandelion.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Pull-to-refresh ListView; with scroll load on, reaching the last row asks the listener for more.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {
	/**
	 * Outside listener that gets the passed-on scroll callbacks, because this view takes the
	 * list's own listener slot.
	 */
	private AbsListView.OnScrollListener mScrollListener;
	private LoadingLayout mLoadFooter;
	private boolean mHasMoreData = true;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Taking the list's scroll listener is what lets scroll loading run.
		mRefreshableView.setOnScrollListener(this);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return new ListView(context);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		mScrollListener = listener;
	}

	public void setScrollLoadEnabled(boolean enabled) {
		if (enabled && mLoadFooter == null) {
			mLoadFooter = new LoadingLayout(getContext(), false);
			// Starts at zero height; setState raises it to full size for loading or no-more-data.
			mLoadFooter.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
			// Added as not selectable, so the footer is not treated as a list item.
			mRefreshableView.addFooterView(mLoadFooter, null, false);
		} else if (!enabled && mLoadFooter != null) {
			mRefreshableView.removeFooterView(mLoadFooter);
			mLoadFooter = null;
		}
	}

	public void setHasMoreData(boolean hasMoreData) {
		mHasMoreData = hasMoreData;
		if (mLoadFooter != null) {
			mLoadFooter.setState(hasMoreData ? ILoadingLayout.State.RESET : ILoadingLayout.State.NO_MORE_DATA);
		}
	}

	@Override
	public void onPullUpRefreshComplete() {
		super.onPullUpRefreshComplete();
		// Keeps the no-more-data text in place once the data has run out.
		if (mLoadFooter != null && mHasMoreData) {
			mLoadFooter.setState(ILoadingLayout.State.RESET);
		}
	}

	@Override
	protected boolean isReadyForPullDown() {
		View first = mRefreshableView.getChildAt(0);
		// True for an empty list, or when the first row shown is position 0 and its top is not
		// above the list's top.
		return first == null || mRefreshableView.getFirstVisiblePosition() == 0 && first.getTop() >= 0;
	}

	@Override
	protected boolean isReadyForPullUp() {
		int count = mRefreshableView.getChildCount();
		View last = mRefreshableView.getChildAt(count - 1);
		// Mirrors the top check: the last position shown is the list's last one and its bottom
		// fits inside the list. ListView's count includes footer views, so with the scroll footer
		// present, that footer must be in view.
		return last == null || mRefreshableView.getLastVisiblePosition() == mRefreshableView.getCount() - 1
				&& last.getBottom() <= mRefreshableView.getHeight();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires when a scroll goes idle or flings, never during a finger drag. It also needs more
		// data to exist, no load already running, the last position visible and a listener set.
		if (mLoadFooter != null && mHasMoreData && scrollState != SCROLL_STATE_TOUCH_SCROLL
				&& mLoadFooter.getState() != ILoadingLayout.State.REFRESHING
				&& view.getLastVisiblePosition() == view.getCount() - 1 && getOnRefreshListener() != null) {
			// Setting REFRESHING first blocks repeat calls from later scroll states until the load
			// completes.
			mLoadFooter.setState(ILoadingLayout.State.REFRESHING);
			getOnRefreshListener().onPullUpToRefresh();
		}
		if (mScrollListener != null) {
			// Passed on after the load check, whether or not a load started.
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
