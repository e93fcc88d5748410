/*
 * Builds one ImageView per URL and loads each through ImageLoaderUtil. A runnable turns one page
 * every ROLL_DELAY and posts itself again. Calling startRoll again replaces the adapter and
 * restarts the timer, and detaching stops it.
 */
package com.zenbenia.dandelion.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenbenia.dandelion.adapter.ViewCommonPagerAdapter;
import com.zenbenia.dandelion.util.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Image pager built in code that moves to the next image every 3 s, back to the first after the last.
 */
public class RollViewPager extends ViewPager {
	private static final long ROLL_DELAY = 3000;

	private final Runnable mRoll = new Runnable() {
		@Override
		public void run() {
			int count = getAdapter() == null ? 0 : getAdapter().getCount();
			if (count > 1) {
				// Wraps from the last page back to the first; with a single image the page never
				// turns.
				setCurrentItem((getCurrentItem() + 1) % count);
			}
			postDelayed(this, ROLL_DELAY);
		}
	};

	public RollViewPager(Context context) {
		super(context);
		// Fills its parent when the pager is added in code.
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void startRoll(List<String> imageUrls) {
		List<View> views = new ArrayList<View>();
		for (String url : imageUrls) {
			ImageView image = new ImageView(getContext());
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoaderUtil.displayImage(url, image, 0);
			views.add(image);
		}
		ViewCommonPagerAdapter adapter = new ViewCommonPagerAdapter(getContext());
		adapter.resetListData(views);
		setAdapter(adapter);
		// Clearing first keeps repeated starts from stacking timers.
		removeCallbacks(mRoll);
		postDelayed(mRoll, ROLL_DELAY);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the reposting once the view leaves the window.
		removeCallbacks(mRoll);
		super.onDetachedFromWindow();
	}
}
