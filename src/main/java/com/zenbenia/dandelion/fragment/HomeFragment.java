/*
 * Runs the home screen: it shows top banners, a menu grid with up to three train tiles, and a
 * recommended-course list. On first entry the fragment binds raw JSON strings cached in
 * preferences, then sends three network requests whose replies return through callback under
 * request codes 2, 3 and 4. Each successful reply is bound to its views and its raw text cached
 * under the matching key. A Timer advances the banner pager every five seconds, restarting on each
 * page selection. Once a location fix with a city and positive coordinates arrives, the
 * coordinates are stored and the course request is sent again.
 */
package com.zenbenia.dandelion.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.loopj.android.http.RequestParams;
import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.activity.CourseSearchListActivity;
import com.zenbenia.dandelion.activity.GoodDetailActivity;
import com.zenbenia.dandelion.activity.GoodSearchActivity;
import com.zenbenia.dandelion.activity.GoodSearchListActivity;
import com.zenbenia.dandelion.activity.LoginActivity;
import com.zenbenia.dandelion.activity.LoginOldActivity;
import com.zenbenia.dandelion.activity.ShopSearchListActivity;
import com.zenbenia.dandelion.activity.SummerCampActivity;
import com.zenbenia.dandelion.adapter.BaseListAdapter;
import com.zenbenia.dandelion.adapter.HomeMenuAdapter;
import com.zenbenia.dandelion.adapter.HomePopularCourseAdapter;
import com.zenbenia.dandelion.adapter.ViewCommonPagerAdapter;
import com.zenbenia.dandelion.bean.HomeMenuData;
import com.zenbenia.dandelion.bean.HomePopularCourseData;
import com.zenbenia.dandelion.bean.HomeTopBannerData;
import com.zenbenia.dandelion.bean.HomeTrainData;
import com.zenbenia.dandelion.http.HttpRequestManager;
import com.zenbenia.dandelion.http.IRequestCallback;
import com.zenbenia.dandelion.http.ResponseData;
import com.zenbenia.dandelion.old.account.AccountCenterActivity;
import com.zenbenia.dandelion.old.models.UserModel;
import com.zenbenia.dandelion.old.utils.CommonMethod;
import com.zenbenia.dandelion.pullrefresh.OnRefreshListener;
import com.zenbenia.dandelion.pullrefresh.PullToRefreshScrollView;
import com.zenbenia.dandelion.util.ImageLoaderUtil;
import com.zenbenia.dandelion.util.PreferenceUtils;
import com.zenbenia.dandelion.util.Utils;
import com.zenbenia.dandelion.viewpager.AutoScrollViewPager;
import com.zenbenia.dandelion.viewpager.CirclePageIndicatorView;
import com.zenbenia.dandelion.widget.ScrollViewWithGridView;
import com.zenbenia.dandelion.widget.ScrollViewWithListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class HomeFragment extends BaseListFragment<HomePopularCourseData> implements IRequestCallback {
	/**
	 * Created on the first startLocation call and reused afterwards; it is stopped once a usable
	 * fix has been stored.
	 */
	private LocationClient mLocationClient;
	private TextView mLocation;
	private TextView mLogin;

	private PullToRefreshScrollView mPullToRefreshScrollView;
	/**
	 * True while a pull-down request is in flight. A second pull during that time only ends the
	 * indicator, and onRefreshComplete clears the flag on any reply.
	 */
	protected boolean isPullRefresh = false;

	private AutoScrollViewPager mTopBannerViewPager;
	private CirclePageIndicatorView mTopBannerIndicator;
	private ViewCommonPagerAdapter mTopBannerAdapter;

	private ScrollViewWithGridView mHomeMenuGridView;
	private HomeMenuAdapter mHomeMenuAdapter;

	/**
	 * Three fixed tile slots filled in order by bindTrainDataList; the image and name arrays share
	 * the same index.
	 */
	private View[] mPopularTrain = new View[3];
	private ImageView[] mPopularTrainImage = new ImageView[3];
	private TextView[] mPopularTrainName = new TextView[3];

	private ScrollViewWithListView mPopularCourseListView;
	private BaseListAdapter<HomePopularCourseData> mPopularCourseAdapter;

	/**
	 * Holds at most one live rotation timer, because each start cancels the previous one;
	 * onDestroyView cancels it.
	 */
	private Timer mTopBannerTimer;

	/**
	 * Preference keys under which each reply's raw result string is cached; bindSaveData reads
	 * them back as JSON objects.
	 */
	public static final String KEY_PREFERENCE_TOP_BANNER = "key_preference_top_banner";
	public static final String KEY_PREFERENCE_ITEM = "key_preference_item";
	public static final String KEY_PREFERENCE_POPULAR_COURSE = "key_preference_popular_course";

	/**
	 * Cached data is bound only on this instance's first onActivityCreated; later calls rely on
	 * the network alone.
	 */
	private boolean isFirstEnter = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home, null);
		mLocation = (TextView) view.findViewById(R.id.user_location);
		mLocation.setOnClickListener(this);
		mLogin = (TextView) view.findViewById(R.id.user_login);
		mLogin.setOnClickListener(this);

		view.findViewById(R.id.user_search).setOnClickListener(this);

		mPullToRefreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pullToRefresh);
		// Only pull-down is handled; pull-up does nothing.
		mPullToRefreshScrollView.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onPullUpToRefresh() {
			}

			@Override
			public void onPullDownToRefresh() {
				if (isPullRefresh) {
					onRefreshComplete();
				} else {
					isPullRefresh = true;
					onRefresh();
				}
			}
		});

		// A ScrollView takes a single direct child, so all home content is inflated as one view
		// and added here.
		ScrollView root = mPullToRefreshScrollView.getRefreshableView();
		root.setId(R.id.scroll_view);
		root.addView(createRefreshView());

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Checked on every resume, so the login link hides once a saved user model exists, for
		// example after returning from login.
		UserModel userModel = (UserModel) CommonMethod
				.getObject(getActivity(), UserModel.class, "USERMODEL");
		if (userModel != null) {
			mLogin.setVisibility(View.GONE);
		} else {
			mLogin.setVisibility(View.VISIBLE);
		}
	}

	private View createRefreshView() {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_refresh_home, null);

		mTopBannerViewPager = (AutoScrollViewPager) view.findViewById(R.id.banner_top);
		mTopBannerIndicator = (CirclePageIndicatorView) view.findViewById(R.id.banner_top_indicator);
		mTopBannerIndicator.setOnPageChangeListener(mTopBannerPageChangeListener);
		
		mHomeMenuGridView = (ScrollViewWithGridView) view.findViewById(R.id.home_menu);
		mHomeMenuGridView.setOnItemClickListener(mHomeMenuItemClickListener);

		mPopularTrain[0] = view.findViewById(R.id.home_popular_train_1);
		mPopularTrain[0].setOnClickListener(this);
		mPopularTrainImage[0] = (ImageView) view.findViewById(R.id.home_popular_train_image_1);
		// Copies the declared width into the height to make the image square. A fixed 100px width
		// gives 100px height; a match_parent or wrap_content width copies that constant instead.
		ViewGroup.LayoutParams imgLp = mPopularTrainImage[0].getLayoutParams();
		imgLp.height = imgLp.width;
		mPopularTrainImage[0].setLayoutParams(imgLp);
		mPopularTrainName[0] = (TextView) view.findViewById(R.id.home_popular_train_name_1);
		mPopularTrain[1] = view.findViewById(R.id.home_popular_train_2);
		mPopularTrain[1].setOnClickListener(this);
		mPopularTrainImage[1] = (ImageView) view.findViewById(R.id.home_popular_train_image_2);
		imgLp = mPopularTrainImage[1].getLayoutParams();
		imgLp.height = imgLp.width;
		mPopularTrainImage[1].setLayoutParams(imgLp);
		mPopularTrainName[1] = (TextView) view.findViewById(R.id.home_popular_train_name_2);
		mPopularTrain[2] = view.findViewById(R.id.home_popular_train_3);
		mPopularTrain[2].setOnClickListener(this);
		mPopularTrainImage[2] = (ImageView) view.findViewById(R.id.home_popular_train_image_3);
		imgLp = mPopularTrainImage[2].getLayoutParams();
		imgLp.height = imgLp.width;
		mPopularTrainImage[2].setLayoutParams(imgLp);
		mPopularTrainName[2] = (TextView) view.findViewById(R.id.home_popular_train_name_3);

		mPopularCourseListView = (ScrollViewWithListView) view.findViewById(R.id.home_popular_course_list);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Both adapters must exist before bindSaveData, because the bind methods write straight
		// into them.
		mTopBannerAdapter = new ViewCommonPagerAdapter(getActivity());
		mTopBannerViewPager.setAdapter(mTopBannerAdapter);

		mHomeMenuAdapter = new HomeMenuAdapter(getActivity());
		mHomeMenuGridView.setAdapter(mHomeMenuAdapter);

		// A malformed cached string stops the remaining cached sections, but the network refresh
		// below still runs.
		try {
			if (isFirstEnter) {
				isFirstEnter = false;
				bindSaveData();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The refresh runs on every onActivityCreated, and location starts only after it, so the
		// first course request uses stored or default coordinates.
		onRefresh();

		startLocation();
	}

	@Override
	protected ListView getListView() {
		return mPopularCourseListView;
	}

	@Override
	protected BaseListAdapter<HomePopularCourseData> getListAdapter() {
		if (mPopularCourseAdapter == null) {
			mPopularCourseAdapter = new HomePopularCourseAdapter(getActivity());
		}
		return mPopularCourseAdapter;
	}

	@Override
	protected Drawable getEmptyDrawable() {
		return getResources().getDrawable(R.drawable.img_error);
	}

	@Override
	protected String getEmptyText() {
		return "当前加载失败，请下拉刷新再次尝试";
	}

	@Override
	protected void onRefresh() {
		super.onRefresh();
		netWorkRequest();
	}

	@Override
	protected void netWorkRequest() {
		super.netWorkRequest();
		requestHomeData();
	}

	/**
	 * Sends three independent requests; their replies can arrive in any order and are told apart
	 * by the codes 2, 3 and 4. Coordinates come from preferences saved by the location listener,
	 * with fixed defaults until a fix is stored.
	 */
	private void requestHomeData() {
		RequestParams params = new RequestParams();
		params.add("bannerType", "HOME");
		HttpRequestManager.sendRequestTask("queryBannerList.do", params, 2, this);

		HttpRequestManager.sendRequestTask("queryItemList.do", null, 3, this);

		RequestParams params2 = new RequestParams();
		String longitude = PreferenceUtils.getString("longitude", "120.164781");
		String latitude = PreferenceUtils.getString("latitude", "30.185885");
		params2.add("longitude", longitude);
		params2.add("latitude", latitude);
		HttpRequestManager.sendRequestTask("queryRecClassList.do", params2, 4, this);
	}

	@Override
	public void callback(ResponseData data, int types) {
		// Runs on every reply, so the pull indicator stops at the first of the three responses.
		onRefreshComplete();
		switch (types) {
		case 2:
			// An error shows a toast and leaves earlier bound data in place. On success the data
			// is bound before being cached, so a reply that fails to bind is not cached.
			if (data.isErrorCaught()) {
				Utils.showToast(data.getErrorMessage());
			} else {
				bindTopBannerData(data.getJsonResult());
				PreferenceUtils.saveStringVersion(KEY_PREFERENCE_TOP_BANNER, data.getResult());
			}
			break;
		case 3:
			if (data.isErrorCaught()) {
				Utils.showToast(data.getErrorMessage());
			} else {
				bindMenuTrainData(data.getJsonResult());
				PreferenceUtils.saveStringVersion(KEY_PREFERENCE_ITEM, data.getResult());
			}
			break;
		case 4:
			if (data.isErrorCaught()) {
				Utils.showToast(data.getErrorMessage());
			} else {
				bindPopularCourseData(data.getJsonResult());
				PreferenceUtils.saveStringVersion(KEY_PREFERENCE_POPULAR_COURSE, data.getResult());
			}
			break;
		}
	}

	/**
	 * Each section is skipped when its cached string is empty. A parse failure throws out of the
	 * method and skips the sections after it.
	 */
	private void bindSaveData() throws JSONException {
		String topBannerData = PreferenceUtils.getStringVersion(KEY_PREFERENCE_TOP_BANNER, "");
		if (!TextUtils.isEmpty(topBannerData)) {
			bindTopBannerData(new JSONObject(topBannerData));
		}

		String item = PreferenceUtils.getStringVersion(KEY_PREFERENCE_ITEM, "");
		if (!TextUtils.isEmpty(item)) {
			bindMenuTrainData(new JSONObject(item));
		}

		String popularCourse = PreferenceUtils.getStringVersion(KEY_PREFERENCE_POPULAR_COURSE, "");
		if (!TextUtils.isEmpty(popularCourse)) {
			bindPopularCourseData(new JSONObject(popularCourse));
		}
	}

	/**
	 * A missing key or non-array value leaves the pager as it was, while an empty array clears it.
	 * The timer restarts on every bind, even for zero or one banner, and the indicator is attached
	 * only for two or more.
	 */
	private void bindTopBannerData(JSONObject jsonObject) {
		JSONArray dataList;
		if (jsonObject.has("bannerDataList")) {
			dataList = jsonObject.optJSONArray("bannerDataList");
			if (dataList != null) {
				List<View> topBannerImageList = new ArrayList<View>();
				for (int i = 0; i < dataList.length(); i++) {
					HomeTopBannerData topBannerData = new HomeTopBannerData(dataList.optJSONObject(i));
					ImageView topBannerImage = new ImageView(getActivity());
					topBannerImage.setScaleType(ImageView.ScaleType.FIT_XY);
					topBannerImage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
					ImageLoaderUtil.displayImage(topBannerData.getUrl(), topBannerImage, R.drawable.img_banner);
					// Each image carries its banner data as a tag and uses the fragment as click
					// listener, so the tap reaches onClick.
					topBannerImage.setTag(topBannerData);
					topBannerImage.setOnClickListener(this);
					topBannerImageList.add(topBannerImage);
				}
				mTopBannerAdapter.resetListData(topBannerImageList);

				mTopBannerViewPager.setCurrentItem(0);
				startRotateBannerTimer();
				if (topBannerImageList.size() > 1) {
					mTopBannerIndicator.setViewPager(mTopBannerViewPager);
				}
			}
		}
	}

	/**
	 * The menu and train sections are checked separately, so a reply with only one key updates
	 * only that section.
	 */
	private void bindMenuTrainData(JSONObject jsonObject) {
		JSONArray dataList;
		if (jsonObject.has("dataList")) {
			dataList = jsonObject.optJSONArray("dataList");
			bindHomeMenuData(dataList);
		}
		if (jsonObject.has("trainDataList")) {
			dataList = jsonObject.optJSONArray("trainDataList");
			bindTrainDataList(dataList);
		}
	}

	/**
	 * A null array resets the grid to an empty list rather than keeping the old items.
	 */
	private void bindHomeMenuData(JSONArray dataList) {
		List<HomeMenuData> homeMenuDataList = new ArrayList<HomeMenuData>();
		if (dataList != null) {
			for (int i = 0; i < dataList.length(); i++) {
				HomeMenuData homeMenuData = new HomeMenuData(dataList.optJSONObject(i));
				homeMenuDataList.add(homeMenuData);
			}
		}
		mHomeMenuAdapter.resetList(homeMenuDataList);
	}

	private void bindTrainDataList(JSONArray dataList) {
		List<HomeTrainData> trainDataList = new ArrayList<HomeTrainData>();
		if (dataList != null) {
			for (int i = 0; i < dataList.length(); i++) {
				HomeTrainData trainData = new HomeTrainData(dataList.optJSONObject(i));
				trainDataList.add(trainData);
			}
		}

		// Always walks three slots: with two items, slots 0 and 1 are shown and slot 2 becomes
		// INVISIBLE, keeping its space. Items past the third are ignored.
		for (int i = 0; i < 3; i++) {
			if (i >= trainDataList.size()) {
				mPopularTrain[i].setVisibility(View.INVISIBLE);
			} else {
				mPopularTrain[i].setVisibility(View.VISIBLE);
				HomeTrainData trainData = trainDataList.get(i);
				mPopularTrain[i].setTag(trainData);
				ImageLoaderUtil.displayImage(trainData.getImgUrl(), mPopularTrainImage[i], R.drawable.img_good_default);
				// Builds the label as amount times term; amount 300 and term 12 show "月供：¥300*12".
				mPopularTrainName[i].setText("月供：¥" + trainData.getAmount() + "*" + trainData.getTerm());
			}
		}
	}

	private void bindPopularCourseData(JSONObject jsonObject) {
		JSONArray dataList;
		// With the key present, a null array clears the list; without the key the list is left
		// unchanged.
		if (jsonObject.has("classDataList")) {
			dataList = jsonObject.optJSONArray("classDataList");
			List<HomePopularCourseData> popularCourseDataList = new ArrayList<HomePopularCourseData>();
			if (dataList != null) {
				for (int i = 0; i < dataList.length(); i++) {
					HomePopularCourseData popularCourseData = new HomePopularCourseData(dataList.optJSONObject(i));
					popularCourseDataList.add(popularCourseData);
				}
			}
			mPopularCourseAdapter.resetList(popularCourseDataList);
		}
	}

	/**
	 * Ends both pull directions and clears the flag, so the next pull starts a new request.
	 */
	protected void onRefreshComplete() {
		mPullToRefreshScrollView.onPullDownRefreshComplete();
		mPullToRefreshScrollView.onPullUpRefreshComplete();
		isPullRefresh = false;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.user_search: {
			Intent intent = new Intent(getActivity(), GoodSearchActivity.class);
			intent.putExtra("goodsType", "CLASS");
			startActivity(intent);
			break;
		}
		case R.id.user_location: {
			startLocation();
			break;
		}
		// A logged-in user goes to the account center. Otherwise a stored phone number chooses the
		// older login screen and passes the number on; with no number, the plain login screen
		// opens.
		case R.id.user_login: {
			UserModel userModel = (UserModel) CommonMethod
					.getObject(getActivity(), UserModel.class, "USERMODEL");
			if (userModel != null) {
				Intent intent = new Intent(getActivity(), AccountCenterActivity.class);
				startActivity(intent);
			} else {
				String phone = CommonMethod.getData("user_phone", "");
				if ("".equals(phone)) {
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(), LoginOldActivity.class);
					intent.putExtra("phone", phone);
					startActivity(intent);
				}
			}
			break;
		}
		case R.id.home_popular_train_1:
		case R.id.home_popular_train_2:
		// The tag is set only once bindTrainDataList fills the slot, so a tap before any data
		// arrives does nothing.
		case R.id.home_popular_train_3: {
			HomeTrainData trainData = (HomeTrainData) v.getTag();
			if (trainData != null) {
				Intent intent = new Intent(getActivity(), GoodDetailActivity.class);
				intent.putExtra("prodId", trainData.getProdInfoData().getProdId());
				startActivity(intent);
			}
			break;
		}
		}
	}

	@Override
	public void onItemClick(HomePopularCourseData data, int position) {
		super.onItemClick(data, position);
		Intent intent = new Intent(getActivity(), GoodDetailActivity.class);
		intent.putExtra("prodId", data.getProdInfoData().getProdId());
		startActivity(intent);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The rotation started by the banner binding ends with the pager it turns.
		if (mTopBannerTimer != null) {
			mTopBannerTimer.cancel();
		}
	}

	/**
	 * Cancelling first keeps a single timer alive. The daemon timer's first tick comes five
	 * seconds after each start, and since every page selection calls this, any page change resets
	 * the countdown.
	 */
	private void startRotateBannerTimer() {
		if (mTopBannerTimer != null) {
			mTopBannerTimer.cancel();
		}
		mTopBannerTimer = new Timer(true);
		TimerTask topBannerTimerTask = new TopBannerTimerTask();
		mTopBannerTimer.schedule(topBannerTimerTask, 5000, 5000);
	}

	class TopBannerTimerTask extends TimerTask {
		@Override
		public void run() {
			// TimerTask runs on the timer's own thread, so the page change is posted to the
			// pager's UI thread.
			mTopBannerViewPager.post(new Runnable() {
				@Override
				public void run() {
					int current = mTopBannerViewPager.getCurrentItem();
					int count = mTopBannerViewPager.getAdapter().getCount();
					current++;
					// Wraps back to the first page: current 2 with 3 banners becomes 3, then 0.
					current = current >= count ? 0 : current;
					mTopBannerViewPager.setCurrentItem(current);
				}
			});
		}
	}

	/**
	 * Looks up the item by position in the adapter's data. Three names open dedicated screens; any
	 * other name opens course search with goodsType CLASS, and every branch passes the item id.
	 */
	private AdapterView.OnItemClickListener mHomeMenuItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			HomeMenuData data = mHomeMenuAdapter.getDataSource().get(position);
			Intent intent = new Intent();
			if ("夏令营".equalsIgnoreCase(data.getItemName())) {
				intent.setClass(getActivity(), SummerCampActivity.class);
			} else if ("商城".equalsIgnoreCase(data.getItemName())) {
				intent.setClass(getActivity(), GoodSearchListActivity.class);
			} else if ("培训机构".equalsIgnoreCase(data.getItemName())) {
				intent.setClass(getActivity(), ShopSearchListActivity.class);
			} else {
				intent.setClass(getActivity(), CourseSearchListActivity.class);
				intent.putExtra("goodsType", "CLASS");
			}
			if (intent != null) {
				intent.putExtra("itemId", data.getItemId());
				startActivity(intent);
			}
		}
	};

	/**
	 * Only page selection matters here; it restarts the rotation timer.
	 */
	private ViewPager.OnPageChangeListener mTopBannerPageChangeListener = new ViewPager.OnPageChangeListener() {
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

	/**
	 * The client and its options are set up once, with bd09ll coordinates, a 3000 ms scan span,
	 * address lookup on and GPS off. start is called on every invocation, including taps on the
	 * location label.
	 */
	private void startLocation() {
		if (mLocationClient == null) {
			mLocationClient = new LocationClient(getActivity());
			mLocationClient.registerLocationListener(mBDLocationListener);
			LocationClientOption option = new LocationClientOption();
			option.setCoorType("bd09ll");
			option.setScanSpan(3000);
			option.setIsNeedAddress(true);
			option.setOpenGps(false);
			option.setIgnoreKillProcess(false);
			option.SetIgnoreCacheException(true);
			option.setPriority(2);
			option.disableCache(true);
			mLocationClient.setLocOption(option);
		}
		mLocationClient.start();
	}

	private void stopLocation() {
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
	}

	private BDLocationListener mBDLocationListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Only results whose type code is 161 are handled; all others are ignored and the
			// client keeps running.
			if (location.getLocType() == 161) {
				location.getProvince();
				String city = location.getCity();
				location.getDistrict();
				double lat = location.getLatitude();
				double lng = location.getLongitude();

				// Needs a city name and positive coordinates; failing that, the next result is
				// checked. Otherwise it stores the coordinates that requestHomeData reads, stops
				// the client, and resends the course request under code 4, so callback binds and
				// caches it like any refresh.
				if (!TextUtils.isEmpty(city) && lat > 0 && lng > 0) {
					PreferenceUtils.saveString("longitude", lng + "");
					PreferenceUtils.saveString("latitude", lat + "");
					stopLocation();

					RequestParams params2 = new RequestParams();
					params2.add("longitude", lng + "");
					params2.add("latitude", lat + "");
					HttpRequestManager.sendRequestTask("queryRecClassList.do", params2, 4, HomeFragment.this);
				}
			}
		}
	};
}
