/*
 * Pages its children one layout height apart and switches between the first two by scrolling
 * itself. onInterceptTouchEvent claims a drag only when dragging is allowed, there are two or more
 * children, and the current page can't scroll further that way. onTouchEvent then follows the
 * finger, and on release or cancel hands the chosen page to forceAnimToShow, which animates
 * scrollY and reports any page change to the listener.
 */
package com.zenbenia.dandelion.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.zenbenia.dandelion.activity.GoodDetailActivity;

/**
 * Two full-height pages one above the other: dragging up past the end of the first shows the
 * second, dragging down at the top of the second shows the first.
 */
public class DetailDragLayout extends ViewGroup {
	private GoodDetailActivity.DetailSwitchListener mListener;
	private boolean mAllowDrag;
	private int mPage;
	private float mDownY;
	private boolean mDragging;
	private final int mTouchSlop;

	public DetailDragLayout(Context context) {
		this(context, null);
	}

	public DetailDragLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setLayoutSwitchIntf(GoodDetailActivity.DetailSwitchListener listener) {
		mListener = listener;
	}

	public void setAllowDrag(boolean allowDrag) {
		mAllowDrag = allowDrag;
	}

	/** Animates to page index (0 top, 1 bottom). */
	public void forceAnimToShow(int index) {
		// The animation starts from wherever the finger left the scroll, but mPage and the
		// listener are updated at once, before it ends.
		ObjectAnimator.ofInt(this, "scrollY", index * getHeight()).setDuration(300).start();
		if (index != mPage) {
			mPage = index;
			if (mListener != null) {
				mListener.onPageSwitch(index);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(0, i * (b - t), r - l, (i + 1) * (b - t));
		}
		scrollTo(0, mPage * (b - t));
	}

	private static boolean canScroll(View v, int direction) {
		if (v.getVisibility() != VISIBLE) {
			return false;
		}
		if (v.canScrollVertically(direction)) {
			return true;
		}
		if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (canScroll(group.getChildAt(i), direction)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
			mDragging = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && mAllowDrag && !mDragging && getChildCount() > 1) {
			float dy = ev.getY() - mDownY;
			// Page 0 needs an upward move past the slop with nothing in the first page able to
			// scroll further down; page 1 needs a downward move with nothing in the second page
			// able to scroll up.
			mDragging = mPage == 0 ? dy < -mTouchSlop && !canScroll(getChildAt(0), 1)
					: dy > mTouchSlop && !canScroll(getChildAt(1), -1);
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mDragging) {
			// DOWN is accepted so that later events keep arriving here, and a MOVE reruns the
			// intercept test so a drag can begin even when no child took the gesture.
			return ev.getAction() == MotionEvent.ACTION_DOWN || onInterceptTouchEvent(ev);
		}
		int h = getHeight();
		float dy = ev.getY() - mDownY;
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// Example: height 1000 on page 0 with the finger 300 up (dy -300) gives scrollY 300.
			// The clamp keeps the scroll between the two pages.
			scrollTo(0, (int) Math.max(0, Math.min(h, mPage * h - dy)));
		} else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			mDragging = false;
			// The page switches once the finger has moved more than a sixth of the height in
			// either direction. Height 1200 gives 200, so dy -250 on page 0 goes to page 1 and dy
			// -150 snaps back.
			forceAnimToShow(Math.abs(dy) > h / 6 ? 1 - mPage : mPage);
		}
		return true;
	}
}
