/*
 * Builds one equal-width TextView tab per adapter page from its title, colours the current tab,
 * and draws an underline that slides with the pager. setViewPager registers this strip as the
 * pager's page listener and rebuilds the tabs. The pager callbacks then update mCurrent and
 * mOffset, recolour or redraw, and pass each event on to the optional outside listener.
 */
package com.zenbenia.dandelion.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab per pager page (its page title); a tap shows the page, the current tab is coloured and underlined.
 */
public class PagerSlidingTabStrip extends LinearLayout implements ViewPager.OnPageChangeListener {
	private ViewPager mPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mTextColor = 0xFF333333;
	private int mSelectedTextColor = 0xFFE53935;
	private int mCurrent;
	private float mOffset;
	private final Paint mPaint = new Paint();

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		// LinearLayout skips onDraw by default, so without this the underline would never be
		// drawn.
		setWillNotDraw(false);
	}

	public void setTextColorResource(int resId) {
		mTextColor = getResources().getColor(resId);
		updateTabs();
	}

	public void setSelectedTextColorResource(int resId) {
		mSelectedTextColor = getResources().getColor(resId);
		updateTabs();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	public void setViewPager(ViewPager pager) {
		mPager = pager;
		// Removing first keeps a repeated setViewPager from registering this strip twice.
		pager.removeOnPageChangeListener(this);
		pager.addOnPageChangeListener(this);
		removeAllViews();
		// The pager must already have its adapter. Tabs are built only here, so a later change in
		// the adapter's count is not reflected.
		int count = pager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(15);
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mPager.setCurrentItem(position);
				}
			});
			// Zero width with weight 1 shares the strip's width equally among the tabs.
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		mCurrent = pager.getCurrentItem();
		updateTabs();
	}

	private void updateTabs() {
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setTextColor(i == mCurrent ? mSelectedTextColor : mTextColor);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		View tab = getChildAt(mCurrent);
		if (tab != null) {
			// The underline slides with the scroll. At position 1 and offset 0.5, with 200 px tabs
			// and the second tab starting at 200, it starts at 300.
			float left = tab.getLeft() + mOffset * tab.getWidth();
			mPaint.setColor(mSelectedTextColor);
			// Three dp tall, along the bottom edge.
			canvas.drawRect(left, getHeight() - 3 * getResources().getDisplayMetrics().density,
					left + tab.getWidth(), getHeight(), mPaint);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// This only redraws; the text colours change in onPageSelected.
		mCurrent = position;
		mOffset = positionOffset;
		invalidate();
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		mCurrent = position;
		mOffset = 0;
		updateTabs();
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
