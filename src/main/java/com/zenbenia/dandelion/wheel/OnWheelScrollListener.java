package com.zenbenia.dandelion.wheel;

/**
 * Wheel scrolled listener interface.
 * <p>
 * The onScrollingStarted() method is called when the wheel starts moving.
 * <p>
 * The onScrollingFinished() method is called when the wheel is finished scrolling.
 */
public interface OnWheelScrollListener {
	/**
	 * Callback method called when the wheel begins moving
	 * @param wheel
	 * 			- the wheel widget whose state is changed
	 */
	 void onScrollingStarted(WheelView wheel);
	
	/**
	 * Callback method called when the wheel ends its movement
	 * @param wheel
	 * 			- the wheel widget whose state is changed
	 */
	 void onScrollingFinished(WheelView wheel);
}
