/*
 * Wraps a list-style Adapter in a PagerAdapter so a ViewPager can page through its views. It can
 * also turn one page per time span using a Runnable that reposts itself. An optional dot indicator
 * is bound again to this pager each time the adapter changes. The timer runs only after
 * startAutoFlowTimer is called, and it stops when the view is detached from the window.
 */
package com.zenbenia.dandelion.old.viewflow;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * Horizontal flow of an Adapter's views, one per page, turning on its own every time span.
 */
public class ViewFlow extends ViewPager {
	/**
	 * Delay in milliseconds between automatic page turns. It is read at each repost, so a change
	 * applies from the next cycle.
	 */
	private long mTimeSpan = 3000;
	private CircleFlowIndicator mIndicator;

	private final Runnable mFlow = new Runnable() {
		@Override
		public void run() {
			int count = getAdapter() == null ? 0 : getAdapter().getCount();
			if (count > 1) {
				// Wraps around: with 4 pages, item 3 goes to (3 + 1) % 4 = 0. With fewer than two
				// pages the turn is skipped, but the timer keeps running.
				setCurrentItem((getCurrentItem() + 1) % count);
			}
			postDelayed(this, mTimeSpan);
		}
	};

	public ViewFlow(Context context) {
		super(context);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(final Adapter adapter) {
		setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return adapter.getCount();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Passes null as convertView, so the adapter builds a new view for each page it is
				// asked for.
				View view = adapter.getView(position, null, container);
				container.addView(view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		if (mIndicator != null) {
			// Binding again lets the indicator read the new page count and current item.
			mIndicator.setViewPager(this);
		}
	}

	public void setFlowIndicator(CircleFlowIndicator indicator) {
		mIndicator = indicator;
		indicator.setViewPager(this);
	}

	public void setTimeSpan(long timeSpan) {
		mTimeSpan = timeSpan;
	}

	public void startAutoFlowTimer() {
		// Removing first keeps a second call from starting a second timer alongside the first.
		removeCallbacks(mFlow);
		postDelayed(mFlow, mTimeSpan);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the reposting loop; otherwise the runnable would keep posting itself after detach.
		removeCallbacks(mFlow);
		super.onDetachedFromWindow();
	}
}
