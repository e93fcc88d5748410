/*
 * Shows a pull-to-refresh product list from "queryProdList.do" with an auto-rotating top banner
 * above it. Each onRefresh also requests banner type "XLY" with tag 2; callback binds the result
 * and stores its raw JSON in preferences. On the first onActivityCreated, that stored copy is
 * bound so the banner can show before the network answers. bindTopBannerData builds one image per
 * entry, refills the pager and restarts a timer that advances one page every 5 seconds and wraps
 * back to the first page. Tapping the search box opens GoodSearchActivity instead of searching in
 * place.
 */
package com.zenbenia.dandelion.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.activity.GoodDetailActivity;
import com.zenbenia.dandelion.activity.GoodSearchActivity;
import com.zenbenia.dandelion.adapter.BaseListAdapter;
import com.zenbenia.dandelion.adapter.SummerCampAdapter;
import com.zenbenia.dandelion.adapter.ViewCommonPagerAdapter;
import com.zenbenia.dandelion.bean.HomeTopBannerData;
import com.zenbenia.dandelion.bean.ProdInfoData;
import com.zenbenia.dandelion.http.HttpRequestManager;
import com.zenbenia.dandelion.http.ResponseData;
import com.zenbenia.dandelion.pullrefresh.PullToRefreshListView;
import com.zenbenia.dandelion.util.ImageLoaderUtil;
import com.zenbenia.dandelion.util.PreferenceUtils;
import com.zenbenia.dandelion.util.Utils;
import com.zenbenia.dandelion.viewpager.AutoScrollViewPager;
import com.zenbenia.dandelion.viewpager.CirclePageIndicatorView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SummerCampFragment extends BasePullToRefreshListFragment<ProdInfoData> {
	/**
	 * Preference key under which the last successful banner response is saved and read back.
	 */
	public static final String KEY_PREFERENCE_TOP_BANNER = "key_preference_summer_camp_top_banner";
	private AutoScrollViewPager mTopBannerViewPager;
	private CirclePageIndicatorView mTopBannerIndicator;

	private String mSearchContent, mItemId, mGoodsType;
	/**
	 * Set from the "homeTab" argument (false by default); it hides the back icon and keeps the
	 * hosting activity open when search is launched.
	 */
	private boolean isHomeTab;
	private TextView mSearchView;
	private PullToRefreshListView mPullToRefreshListView;
	private ViewCommonPagerAdapter mTopBannerAdapter;
	/**
	 * At most one timer is live, because startRotateBannerTimer cancels the previous one before
	 * scheduling.
	 */
	private Timer mTopBannerTimer;

	private SummerCampAdapter mListAdapter;
	/**
	 * The cached banner is bound only on the first onActivityCreated of this instance. Later calls
	 * create a fresh, empty adapter that fills only when a tag-2 response is bound.
	 */
	private boolean isFirstEnter = true;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (getArguments() != null) {
			mSearchContent = getArguments().getString("searchText");
			mItemId = getArguments().getString("itemId");
			mGoodsType = getArguments().getString("goodsType");
			isHomeTab = getArguments().getBoolean("homeTab", false);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_summer_camp, container, false);
		view.findViewById(R.id.icon_back).setOnClickListener(this);
		view.findViewById(R.id.icon_back).setVisibility(isHomeTab ? View.GONE : View.VISIBLE);
		view.findViewById(R.id.user_search).setOnClickListener(this);

		mTopBannerViewPager = (AutoScrollViewPager) view.findViewById(R.id.banner_top);
		mTopBannerIndicator = (CirclePageIndicatorView) view.findViewById(R.id.banner_top_indicator);
		// The page-change listener is registered on the indicator, not on the pager.
		mTopBannerIndicator.setOnPageChangeListener(mTopBannerPageChangeListener);

		mSearchView = (TextView) view.findViewById(R.id.search_edit);
		mSearchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
					// 处理事件
					doSearch();
				}
				return false;
			}
		});
		mSearchView.setText(mSearchContent);

		mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pullToRefresh);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter must exist before bindTopBannerData runs, because it calls resetListData on
		// it.
		mTopBannerAdapter = new ViewCommonPagerAdapter(getActivity());
		mTopBannerViewPager.setAdapter(mTopBannerAdapter);
		try {
			if (isFirstEnter) {
				isFirstEnter = false;
				// A stored string that fails to parse only prints the JSONException and leaves the
				// banner empty.
				String topBanner = PreferenceUtils.getStringVersion(KEY_PREFERENCE_TOP_BANNER, "");
				if (!TextUtils.isEmpty(topBanner))
					bindTopBannerData(new JSONObject(topBanner));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRefresh() {
		// Sends the banner request alongside the inherited refresh, so every pull also reloads the
		// banner.
		super.onRefresh();
		RequestParams params = new RequestParams();
		params.add("bannerType", "XLY");
		HttpRequestManager.sendRequestTask("queryBannerList.do", params, 2, this);
	}

	@Override
	public void callback(ResponseData data, int tag) {
		super.callback(data, tag);
		switch (tag) {
		case 2:
			if (data.isErrorCaught()) {
				Utils.showToast(data.getErrorMessage());
			} else {
				// The banner is bound first and the raw result is saved afterwards, to be reused
				// on the next first entry.
				bindTopBannerData(data.getJsonResult());
				PreferenceUtils.saveStringVersion(KEY_PREFERENCE_TOP_BANNER, data.getResult());
			}
			break;
		}
	}

	private void bindTopBannerData(JSONObject jsonObject) {
		if (jsonObject.has("bannerDataList")) {// 顶层轮播图数据
			JSONArray dataList = jsonObject.optJSONArray("bannerDataList");
			if (dataList != null) {
				List<View> topBannerImageList = new ArrayList<View>();
				for (int i = 0; i < dataList.length(); i++) {
					HomeTopBannerData bannerData = new HomeTopBannerData(dataList.optJSONObject(i));
					// Each image keeps its HomeTopBannerData as its tag and uses this fragment as
					// click listener, so banner taps reach onClick and pass on to super.onClick.
					ImageView topBannerImage = new ImageView(getActivity());
					topBannerImage.setScaleType(ImageView.ScaleType.FIT_XY);
					topBannerImage
							.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					ImageLoaderUtil.displayImage(bannerData.getUrl(), topBannerImage, R.drawable.img_banner);
					topBannerImage.setTag(bannerData);
					topBannerImage.setOnClickListener(this);
					topBannerImageList.add(topBannerImage);
				}
				// The timer is restarted even for an empty list. In that case the count is 0, so
				// each tick moves 0 to 1, finds 1 >= 0 and sets item 0.
				mTopBannerAdapter.resetListData(topBannerImageList);
				mTopBannerViewPager.setCurrentItem(0);
				startRotateBannerTimer();
				// With only one banner no indicator is attached, so no dots are bound.
				if (topBannerImageList.size() > 1) {
					// 绑定小圆点控制器
					mTopBannerIndicator.setViewPager(mTopBannerViewPager);
				}
			}
		}
	}

	private void doSearch() {
		// Keeps the trimmed text for bindListRequestParams; an empty result leaves keyWord out.
		String content = mSearchView.getText().toString().trim();
		mSearchContent = content;
		onRefresh();
	}

	@Override
	protected BaseListAdapter<ProdInfoData> getListAdapter() {
		mListAdapter = new SummerCampAdapter(getActivity());
		return mListAdapter;
	}

	@Override
	protected PullToRefreshListView getPullToRefreshListView() {
		return mPullToRefreshListView;
	}

	@Override
	public void onItemClick(ProdInfoData data, int position) {
		super.onItemClick(data, position);
		Intent intent = new Intent(getActivity(), GoodDetailActivity.class);
		intent.putExtra("prodId", data.getProdId());
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Always sends goodsType "ACTIVITY" whatever mGoodsType holds. CLEAR_TOP with SINGLE_TOP
		// reuses a GoodSearchActivity already in the task, and this screen is closed unless it is
		// a home tab.
		if (v.getId() == R.id.user_search) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), GoodSearchActivity.class);
			intent.putExtra("goodsType", "ACTIVITY");
			intent.putExtra("itemId", mItemId);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			if (!isHomeTab)
				getActivity().finish();
		}
	}

	@Override
	protected String getListRequestUrl() {
		return "queryProdList.do";
	}

	@Override
	protected void bindListRequestParams(RequestParams params, int page) {
		// Only non-empty values are sent, and the keyword is URL-encoded first.
		if (!TextUtils.isEmpty(mItemId))
			params.add("itemId", mItemId);
		if (!TextUtils.isEmpty(mGoodsType))
			params.add("goodsType", mGoodsType);
		if (!TextUtils.isEmpty(mSearchContent)) {
			try {
				// URL编码
				String content = URLEncoder.encode(mSearchContent, "UTF-8");
				params.add("keyWord", content);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		// Falls back to fixed coordinates when none have been stored.
		String longitude = PreferenceUtils.getString("longitude", "120.164781");
		String latitude = PreferenceUtils.getString("latitude", "30.185885");
		params.add("longitude", longitude);
		params.add("latitude", latitude);
	}

	@Override
	protected List<ProdInfoData> bindListData(JSONArray dataList) {
		List<ProdInfoData> list = new ArrayList<ProdInfoData>();
		for (int i = 0; i < dataList.length(); i++) {
			// optJSONObject yields null for an element that is not an object, and that null goes
			// straight into the ProdInfoData constructor.
			ProdInfoData data = new ProdInfoData(dataList.optJSONObject(i));
			list.add(data);
		}
		return list;
	}

	private ViewPager.OnPageChangeListener mTopBannerPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Restarting on selection gives each newly selected page a full 5 seconds before the
			// next automatic advance.
			startRotateBannerTimer();
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The rotation started by the banner binding ends with the pager it turns.
		if (mTopBannerTimer != null)
			mTopBannerTimer.cancel();
	}

	private void startRotateBannerTimer() {
		if (mTopBannerTimer != null)
			mTopBannerTimer.cancel();
		// A daemon timer, so its thread does not keep the process alive; the first tick comes
		// after 5000 ms and then every 5000 ms.
		mTopBannerTimer = new Timer(true);
		TopBannerTimerTask topBannerTimerTask = new TopBannerTimerTask();
		mTopBannerTimer.schedule(topBannerTimerTask, 5000, 5000);
	}

	class TopBannerTimerTask extends TimerTask {
		@Override
		public void run() {
			// The timer runs on its own thread, so the page change is posted to the pager's UI
			// thread.
			mTopBannerViewPager.post(new Runnable() {
				public void run() {
					int currentItem = mTopBannerViewPager.getCurrentItem();
					int count = mTopBannerViewPager.getAdapter() != null ? mTopBannerViewPager.getAdapter().getCount() : 0;
					currentItem++;
					// Wraps at the end: with 3 pages, item 2 becomes 3, which is >= 3, so it goes
					// back to 0.
					if (currentItem >= count)
						currentItem = 0;
					mTopBannerViewPager.setCurrentItem(currentItem);
				}
			});
		}
	}
}
