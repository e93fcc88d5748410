/*
 * Feeds a ViewPager from a fixed list of BaseFragment pages, using each page's getTitle() as its
 * tab title; BaseFragment's default title is an empty string.
 */
package com.zenbenia.dandelion.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zenbenia.dandelion.fragment.BaseFragment;

import java.util.List;

/**
 * Fragment pages with their getTitle() as page titles.
 */
public class CommonFragmentPagerAdapter extends FragmentPagerAdapter {
	/**
	 * The list is kept as given, not copied; its order is the page order.
	 */
	private List<BaseFragment> mFragments;

	public CommonFragmentPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
		super(fm);
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mFragments.get(position).getTitle();
	}
}
