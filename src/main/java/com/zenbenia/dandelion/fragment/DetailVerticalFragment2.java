/*
 * Holds a two-tab pager: a DetailTuWenFragment at index 0 and a DetailCommentFragment at index 1.
 * Both are created with this fragment and reused. onCreateView wires the tab strip to the pager,
 * and bindData passes the detail data on to both pages. setViewPagerCurrentItem only works once
 * the view exists.
 */
package com.zenbenia.dandelion.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.activity.GoodDetailActivity;
import com.zenbenia.dandelion.bean.GoodDetailData;
import com.zenbenia.dandelion.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class DetailVerticalFragment2 extends Fragment {
	/**
	 * The list order is the tab order, and getItem reads it by position.
	 */
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	private DetailCommentFragment mCommentFragment = new DetailCommentFragment();
	private DetailTuWenFragment mTuWenFragment = new DetailTuWenFragment();
	
	private PagerSlidingTabStrip mTabStrip; // tab选项卡
	private ViewPager mViewPager;
	private GoodDetailActivity.DetailSwitchListener mDetailSwitchListener;
	
	/**
	 * Adds the pages in the order that getPageTitle names them: the detail tab first, then
	 * comments.
	 */
	public DetailVerticalFragment2() {
		mFragments.add(mTuWenFragment);
		mFragments.add(mCommentFragment);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.detail_vertical_fragment2, null);
		initView(rootView);
		return rootView;
	}
	
	private void initView(View rootView) {
		mTabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.indicator);
		mTabStrip.setTextColorResource(R.color.black);
		mTabStrip.setSelectedTextColorResource(R.color.warn_text_color);
		mViewPager = (ViewPager) rootView.findViewById(R.id.viewPager);

		// getItem hands back the same two instances every time instead of creating new fragments.
		FragmentPagerAdapter adapter = getAdapter();
		mViewPager.setAdapter(adapter);
		mTabStrip.setViewPager(mViewPager);
		mTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
		    @Override
		    public void onPageSelected(int position) {

		    }

		    @Override
		    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		    }

		    @Override
		    public void onPageScrollStateChanged(int state) {

		    }
		});
	}

	private FragmentPagerAdapter getAdapter() {
		FragmentPagerAdapter adapter = new FragmentPagerAdapter(getActivity().getSupportFragmentManager()) {

		    @Override
		    public Fragment getItem(int position) {
		        return mFragments.get(position);
		    }

		    @Override
		    public int getCount() {
		        // This count is fixed at two to match the constructor's list. A third page would
		        // need changes here, in getPageTitle and in the list.
		        return 2;
		    }

		    @Override
		    public CharSequence getPageTitle(int position) {
		        // Position 0 gets the detail title, and every other position gets the comments
		        // title.
		        return position == 0 ? "课程详情" : "评价";
		    }
		};
		return adapter;
	}
	
	public void setDetailSwitchListener(GoodDetailActivity.DetailSwitchListener detailSwitchListener) {
		mDetailSwitchListener = detailSwitchListener;
	}
	
	/**
	 * Throws if called before onCreateView, because mViewPager is still null then. Valid indexes
	 * are 0 and 1.
	 */
	public void setViewPagerCurrentItem(int pagerIndex) {
		mViewPager.setCurrentItem(pagerIndex);
	}
	
	/**
	 * Both tabs are filled from the same object, whichever tab is showing.
	 */
	public void bindData(GoodDetailData detailData) {
		mTuWenFragment.bindData(detailData);
		mCommentFragment.bindData(detailData);
	}
}
