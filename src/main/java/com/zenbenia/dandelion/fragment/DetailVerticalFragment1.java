/*
 * Shows the top section of a product detail screen: a photo banner, the product name and prices,
 * sales figures and a shop summary, all filled from a GoodDetailData given to bindData.
 * onCreateView finds the views and onActivityCreated attaches an empty pager adapter. bindData
 * must come after both, because it writes to those views and hands the photo views to that
 * adapter. A daemon Timer moves the banner on every five seconds, a page selection restarts that
 * timer, and onDestroyView cancels it. Clicks open the home screen or the shop's page.
 */
package com.zenbenia.dandelion.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.activity.CourseSearchListActivity;
import com.zenbenia.dandelion.activity.GoodDetailActivity;
import com.zenbenia.dandelion.activity.GoodSearchActivity;
import com.zenbenia.dandelion.activity.GoodSearchListActivity;
import com.zenbenia.dandelion.activity.MainActivity;
import com.zenbenia.dandelion.activity.ShopDetailActivity;
import com.zenbenia.dandelion.activity.ShopSearchListActivity;
import com.zenbenia.dandelion.adapter.ViewCommonPagerAdapter;
import com.zenbenia.dandelion.bean.GoodDetailData;
import com.zenbenia.dandelion.bean.ProdInfoData;
import com.zenbenia.dandelion.bean.ShopInfoData;
import com.zenbenia.dandelion.crash.ExitApplication;
import com.zenbenia.dandelion.util.ImageLoaderUtil;
import com.zenbenia.dandelion.viewpager.AutoScrollViewPager;
import com.zenbenia.dandelion.viewpager.CirclePageIndicatorView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DetailVerticalFragment1 extends BaseFragment {
	private GoodDetailActivity.DetailSwitchListener mDetailSwitchListener;
	
	private ViewCommonPagerAdapter mImageAdapter;
	private AutoScrollViewPager mImageViewPager;
	private CirclePageIndicatorView mImageIndicator;
	private TextView mTitle;
	private TextView mDescription;
	private TextView mTime;
	private TextView mGoodPrice;
	private TextView mPrice;
	private TextView mOldPrice;
	private TextView mPostPrice;
	private TextView mSellCount;
	private TextView mLocation;
	
	private ImageView mShopImage;
	private TextView mShopName;
	private TextView mShopLocation;
	private TextView mShopCourseCount;
	private TextView mShopFollowCount;
	/**
	 * At most one timer is live: startRotateBannerTimer cancels the previous one before creating
	 * the next, and onDestroyView cancels the last.
	 */
	private Timer mTopBannerTimer;
	
	/**
	 * Null until bindData runs, which is why onClick checks it before opening the shop page.
	 */
	private GoodDetailData mGoodDetailData;
	
	/**
	 * Set on the indicator, not on the pager. On a page selection it restarts the countdown, so
	 * the next automatic move comes a full five seconds after the selection.
	 */
	private ViewPager.OnPageChangeListener mImagePageChangeListener = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
			startRotateBannerTimer();
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
			
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the container's layout params are not applied to the root.
		View view = inflater.inflate(R.layout.fragment_detail_1, null);
		mImageViewPager = (AutoScrollViewPager) view.findViewById(R.id.detail_image_viewpager);
		mImageIndicator = (CirclePageIndicatorView) view.findViewById(R.id.detail_image_indicator);
		mImageIndicator.setOnPageChangeListener(mImagePageChangeListener);
		// All three go to onClick below. The back icon has no case of its own there, so only
		// super.onClick acts on it.
		view.findViewById(R.id.icon_back).setOnClickListener(this);
		view.findViewById(R.id.icon_go_home).setOnClickListener(this);
		view.findViewById(R.id.action_go_shop).setOnClickListener(this);
		mTitle = (TextView) view.findViewById(R.id.detail_title);
		mDescription = (TextView) view.findViewById(R.id.detail_description);
		mTime = (TextView) view.findViewById(R.id.detail_time);
		mPrice = (TextView) view.findViewById(R.id.detail_price);
		mGoodPrice = (TextView) view.findViewById(R.id.detail_good_price);
		mOldPrice = (TextView) view.findViewById(R.id.detail_old_price);
		mOldPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		mPostPrice = (TextView) view.findViewById(R.id.detail_post_price);
		mSellCount = (TextView) view.findViewById(R.id.detail_sell_count);
		mLocation = (TextView) view.findViewById(R.id.detail_location);
		
		mShopImage = (ImageView) view.findViewById(R.id.detail_shop_image);
		mShopName = (TextView) view.findViewById(R.id.detail_shop_name);
		mShopLocation = (TextView) view.findViewById(R.id.detail_shop_location);
		mShopCourseCount = (TextView) view.findViewById(R.id.detail_shop_course_count);
		mShopFollowCount = (TextView) view.findViewById(R.id.detail_shop_follow_count);
		
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter starts empty and bindData fills it through resetListData. If bindData ran
		// before this point, mImageAdapter would still be null.
		mImageAdapter = new ViewCommonPagerAdapter(getActivity());
		mImageViewPager.setAdapter(mImageAdapter);
	}
	
	/**
	 * Requires non-null product and shop data. The price and discount must also parse as floats,
	 * or the old-price step below throws.
	 */
	public void bindData(GoodDetailData detailData) {
		mGoodDetailData = detailData;
		bindImageListData(detailData);
		ProdInfoData data = detailData.getProdData();
		mTitle.setText(data.getProdName());
		// The literal text "null" is handled the same as a missing description, and both clear the
		// field.
		if(!(data.getProdDesc() == null) && !"null".equals(data.getProdDesc())) {
			mDescription.setText(data.getProdDesc());
		} else {
			mDescription.setText("");
		}
		// Matched case-insensitively. "GOODS" items show only the good price and hide the
		// description and time. Any other type shows the plain price and the description, and
		// shows the time range only when both dates are non-empty.
		if("GOODS".equalsIgnoreCase(data.getGoodsType())) {
			mGoodPrice.setVisibility(View.VISIBLE);
			mPrice.setVisibility(View.GONE);
			mDescription.setVisibility(View.GONE);
			mTime.setVisibility(View.GONE);
		} else {
			mGoodPrice.setVisibility(View.GONE);
			mPrice.setVisibility(View.VISIBLE);
			mDescription.setVisibility(View.VISIBLE);
			if(!TextUtils.isEmpty(data.getStartDate()) && !TextUtils.isEmpty(data.getEndDate())) {
				mTime.setText("起止时间：" + data.getStartDate() + " － " + data.getEndDate());
				mTime.setVisibility(View.VISIBLE);
			} else {
				mTime.setVisibility(View.GONE);
			}
		}
		mGoodPrice.setText("¥" + data.getProdPrice());
		mPrice.setText("¥" + data.getProdPrice());
		// The old price is price plus discount, cut to an int. For example, "88.5" plus "20" gives
		// 108.5, which shows as ¥108. A non-numeric string throws NumberFormatException, and a
		// null string throws NullPointerException.
		int oldPrice = (int) (Float.parseFloat(data.getProdPrice()) + Float.parseFloat(data.getProdDiscount()));
		mOldPrice.setText("¥" + oldPrice);
		mPostPrice.setText("快递：" + data.getShippmentFee());
		mSellCount.setText("销量：" + data.getSaledSum());
		ShopInfoData shopData = detailData.getShopData();
		// The top location line and the shop block's location both show the shop's short name.
		mLocation.setText(shopData.getShopShortName());
		ImageLoaderUtil.displayImage(shopData.getLogo(), mShopImage, R.drawable.icon_shop);
		mShopName.setText(shopData.getShopName());
		mShopLocation.setText(shopData.getShopShortName());
		mShopCourseCount.setText(shopData.getTotalGoods());
		mShopFollowCount.setText(shopData.getTotalCollect());
	}
	
	/**
	 * Builds one full-size ImageView per photo URL and swaps them into the adapter in one step. A
	 * null list leaves the old pages and the timer untouched. An empty list clears the pages but
	 * still starts the timer.
	 */
	private void bindImageListData(GoodDetailData data) {
		List<String> detailPhotoList = data.getProdData().getDetailPhotoList();
		if (detailPhotoList != null) {
			List<View> topBannerImageList = new ArrayList<View>();
			for (int i = 0; i < detailPhotoList.size(); i++) {
				ImageView topBannerImage = new ImageView(getActivity());
				// FIT_XY stretches each photo to fill its page and ignores the aspect ratio.
				topBannerImage.setScaleType(ImageView.ScaleType.FIT_XY);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				topBannerImage.setLayoutParams(params);
				ImageLoaderUtil.displayImage(detailPhotoList.get(i), topBannerImage, R.drawable.img_banner);
				topBannerImageList.add(topBannerImage);
			}
			mImageAdapter.resetListData(topBannerImageList);
			// Each new binding starts on the first photo.
			mImageViewPager.setCurrentItem(0);
			
			// Started whatever the photo count. With one photo, each tick wraps from 1 back to 0,
			// so the page stays put.
			startRotateBannerTimer();
			// The indicator is attached only when there are two or more photos.
			if (topBannerImageList.size() > 1) {
				mImageIndicator.setViewPager(mImageViewPager);
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.icon_go_home:
			// Opens MainActivity, then asks ExitApplication to remove the shop, search and detail
			// screens by class name, GoodDetailActivity among them.
			Intent goHomeIntent = new Intent(getActivity(), MainActivity.class);
			startActivity(goHomeIntent);
			ExitApplication.removeActivity(ShopDetailActivity.class.getName());
	    	ExitApplication.removeActivity(GoodSearchActivity.class.getName());
	    	ExitApplication.removeActivity(GoodSearchListActivity.class.getName());
	    	ExitApplication.removeActivity(CourseSearchListActivity.class.getName());
	    	ExitApplication.removeActivity(ShopSearchListActivity.class.getName());
	    	ExitApplication.removeActivity(GoodDetailActivity.class.getName());
			break;
		case R.id.action_go_shop:
			if(mGoodDetailData != null) {
				Intent goShopIntent = new Intent(getActivity(), ShopDetailActivity.class);
				// The extra key is "shopId", and ShopDetailActivity must read that same key.
				goShopIntent.putExtra("shopId", mGoodDetailData.getShopData().getShopId());
				startActivity(goShopIntent);
			}
			break;
		default:
			
			break;
		}
	}

	public GoodDetailActivity.DetailSwitchListener getDetailSwitchListener() {
		return mDetailSwitchListener;
	}

	public void setDetailSwitchListener(GoodDetailActivity.DetailSwitchListener detailSwitchListener) {
		this.mDetailSwitchListener = detailSwitchListener;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The rotation started by bindData ends with the pager it turns.
		if (mTopBannerTimer != null) {
			mTopBannerTimer.cancel();
		}
	}

	/**
	 * A cancelled java.util.Timer cannot take new tasks, so a fresh Timer is created each time.
	 * Passing true makes its thread a daemon. The first tick fires after 5000 ms and then repeats
	 * every 5000 ms.
	 */
	private void startRotateBannerTimer() {
		if (mTopBannerTimer != null) {
			mTopBannerTimer.cancel();
		}
		mTopBannerTimer = new Timer(true);
		TopBannerTimerTask topBannerTimerTask = new TopBannerTimerTask();
		mTopBannerTimer.schedule(topBannerTimerTask, 5000, 5000);
	}
	
	/**
	 * Runs on the Timer's background thread. It posts the page change to the pager, so the change
	 * is applied on the UI thread, where views must be changed.
	 */
	class TopBannerTimerTask extends TimerTask {
		@Override
		public void run() {
			mImageViewPager.post(new Runnable() {
				public void run() {
					int currentItem = mImageViewPager.getCurrentItem();
					// The adapter's photo count is the page count. With 3 photos, item 2 becomes 3,
					// which is not below 3, so it wraps to 0.
					int count = mImageViewPager.getAdapter().getCount();
					currentItem++;
					if (currentItem >= count) {
						currentItem = 0;
					}
					mImageViewPager.setCurrentItem(currentItem);
				}
			});
		}
	}
}
