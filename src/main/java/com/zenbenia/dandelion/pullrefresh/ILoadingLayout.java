package com.zenbenia.dandelion.pullrefresh;

public interface ILoadingLayout {

	public enum State {
		/**
		 * 无状态
		 */
		NONE,
		/**
		 * 复位到无状态
		 */
		RESET,
		/**
		 * 下拉刷新状态
		 */
		PULL_TO_REFRESH,
		/**
		 * 释放刷新状态
		 */
		RELEASE_TO_REFRESH,
		/**
		 * 正在刷新状态
		 */
		REFRESHING,

		/**
		 * 正在刷新状态
		 */
		@Deprecated
		LOADING,
		/**
		 * 没有更多数据(上拉加载状态下应用)
		 */
		NO_MORE_DATA
	}

	State getState();
	
	void setState(State stateTo);
	
	/**
	 * 下拉百分比
	 * @param scale
	 */
	void onPull(float scale);
	
	int getContentSize();
}
