/*
 * Pages through views the caller has already built. resetListData swaps in a whole list and
 * notifies the pager, and getItemPosition answers POSITION_NONE, so every page is rebuilt after a
 * reset. Each page's key object is the view itself, which isViewFromObject compares by identity.
 */
package com.zenbenia.dandelion.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter over a list of ready views.
 */
public class ViewCommonPagerAdapter extends PagerAdapter {
	protected Context mContext;
	private List<View> mViews = new ArrayList<View>();

	public ViewCommonPagerAdapter(Context context) {
		mContext = context;
	}

	public void resetListData(List<View> views) {
		// A null list becomes an empty one, so getCount returns 0 rather than failing.
		mViews = views == null ? new ArrayList<View>() : views;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViews.get(position);
		// A view may still sit in a container from an earlier instantiation; addView throws for a
		// view that already has a parent, so it is detached first.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
