/*
 * Shows a collections screen with two swipeable tabs, goods and shops, held in a ViewPager. A
 * PagerSlidingTabStrip is tied to the pager after the adapter is set, and gets black text with a
 * warning colour for the selected tab.
 */
package com.zenbenia.dandelion.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.fragment.GoodCollectFragment;
import com.zenbenia.dandelion.fragment.ShopCollectFragment;
import com.zenbenia.dandelion.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class CollectActivity extends BaseActivity {

	/**
	 * List order defines page positions: index 0 is the goods fragment and index 1 the shop
	 * fragment.
	 */
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	private PagerSlidingTabStrip mTabStrip;
	private ViewPager mViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect);
		// The back icon is routed to the inherited click handler through this.
		findViewById(R.id.icon_back).setOnClickListener(this);

		mTabStrip = (PagerSlidingTabStrip) findViewById(R.id.indicator);
		mTabStrip.setTextColorResource(R.color.black);
		mTabStrip.setSelectedTextColorResource(R.color.warn_text_color);

		mViewPager = (ViewPager) findViewById(R.id.viewPager);

		initFragments();
		FragmentPagerAdapter adapter = getAdapter();
		mViewPager.setAdapter(adapter);

		mTabStrip.setViewPager(mViewPager);

		hiddenActionbar();
	}

	private void initFragments() {
		// 课程或商品
		GoodCollectFragment goodCollectFragment = new GoodCollectFragment();
		mFragments.add(goodCollectFragment);
		// 店铺或机构
		ShopCollectFragment shopCollectFragment = new ShopCollectFragment();
		mFragments.add(shopCollectFragment);
	}

	private FragmentPagerAdapter getAdapter() {
		FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return mFragments.get(position);
			}

			@Override
			public int getCount() {
				// Fixed at two to match the two fragments added in initFragments; adding a tab
				// means changing this count, the list and the titles. getPageTitle returns the
				// shop title for every position except 0.
				return 2;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				if (position == 0) {
					return "课程或商品";
				} else {
					return "店铺或机构";
				}
			}
		};
		return adapter;
	}
}
