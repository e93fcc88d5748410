/*
 * Draws one dot per pager page in a row centered across the width, with the current page in a
 * different color. It registers itself as the pager's page change listener to track the selection.
 * It passes every callback on to an optional outside listener.
 */
package com.zenbenia.dandelion.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot per page of the pager, the current one filled.
 */
public class CirclePageIndicatorView extends View implements PageIndicatorInterface {
	/**
	 * Null until setViewPager is called; setCurrentItem needs it to be set first.
	 */
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrent;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * 3 dp, which is 9 px at density 3; dot centers are placed four radii apart.
	 */
	private final float mRadius;

	public CirclePageIndicatorView(Context context) {
		this(context, null);
	}

	public CirclePageIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRadius = 3 * getResources().getDisplayMetrics().density;
	}

	@Override
	public void setViewPager(ViewPager viewPager) {
		if (mViewPager != null) {
			// Detaches from the previous pager so its page changes no longer move these dots.
			mViewPager.removeOnPageChangeListener(this);
		}
		mViewPager = viewPager;
		viewPager.addOnPageChangeListener(this);
		mCurrent = viewPager.getCurrentItem();
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager viewPager, int initialPosition) {
		setViewPager(viewPager);
		setCurrentItem(initialPosition);
	}

	@Override
	public void notifyDataSetChanged() {
		// Only redraws; the page count is read from the adapter on every draw.
		invalidate();
	}

	@Override
	public void setCurrentItem(int item) {
		mViewPager.setCurrentItem(item);
		// Stored here too, so the dot updates even when the pager stays on the same item.
		mCurrent = item;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		mCurrent = position;
		invalidate();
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

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize((int) (mRadius * 4) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
		float step = mRadius * 4;
		// Centers the row of dot centers. Width 300 with step 36 and 5 dots gives x = (300 - 144)
		// / 2 = 78.
		float x = (getWidth() - step * (count - 1)) / 2;
		float y = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			mPaint.setColor(i == mCurrent ? 0xFFE53935 : 0xFFCCCCCC);
			canvas.drawCircle(x + i * step, y, mRadius, mPaint);
		}
	}
}
