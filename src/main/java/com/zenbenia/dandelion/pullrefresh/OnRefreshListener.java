package com.zenbenia.dandelion.pullrefresh;

/**
 * Definition of a Listener class for pull-to-refresh events
 */
public interface OnRefreshListener {
	
	void onPullDownToRefresh();

	void onPullUpToRefresh();
}
