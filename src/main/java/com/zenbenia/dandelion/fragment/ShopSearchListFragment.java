/*
 * Shows a pull-to-refresh list of shops from "queryShopList.do", filtered by keyword, item id, a
 * major/minor category pair, an age bracket and a sales sort flag. All filters live in fields that
 * bindListRequestParams reads on every list request. Each filter control updates its fields, moves
 * the highlight between the three category tabs and calls the inherited onRefresh. The category
 * options are fetched once with tag 3, bound in callback and cached for later taps. The most
 * recently opened popup, either category or age, is the one onBackPressed can dismiss.
 */
package com.zenbenia.dandelion.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.activity.ShopDetailActivity;
import com.zenbenia.dandelion.adapter.BaseListAdapter;
import com.zenbenia.dandelion.adapter.ShopSearchAdapter;
import com.zenbenia.dandelion.bean.SearchPopupData;
import com.zenbenia.dandelion.bean.ShopInfoData;
import com.zenbenia.dandelion.http.HttpRequestManager;
import com.zenbenia.dandelion.http.ResponseData;
import com.zenbenia.dandelion.pullrefresh.PullToRefreshListView;
import com.zenbenia.dandelion.util.PreferenceUtils;
import com.zenbenia.dandelion.util.Utils;
import com.zenbenia.dandelion.widget.SearchListPopupWindow;
import com.zenbenia.dandelion.widget.SearchPopupWindow;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopSearchListFragment extends BasePullToRefreshListFragment<ShopInfoData> {
	/**
	 * mSearchContent starts from the "searchText" argument and is replaced by each submitted
	 * search; mItemId comes only from the arguments and goes with every request.
	 */
	private String mSearchContent, mItemId;
	private PullToRefreshListView mPullToRefreshListView;
	private ShopSearchAdapter mListAdapter;
	/**
	 * Stays null until a tag-3 response with "dataList" is bound, so a null value is what makes a
	 * category tap fetch from the server.
	 */
	private List<SearchPopupData> mSearchPopupList;
	private EditText mSearchView;

	/**
	 * Holds whichever popup was opened last, category or age, so onBackPressed only ever sees that
	 * one.
	 */
	private PopupWindow mSearchPopupWindow;
	private View mCategoryType, mCategoryPopular, mCategoryAge;
	private ImageView mCategoryPopularImage;
	/**
	 * A null or empty value means the matching request parameter is left out; mSaleDes is only
	 * ever set to "1" or "0" by the popular tab.
	 */
	private String mDlId, mXlId, mAgeDlId, mSaleDes;
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Arguments are read here, before the view is built, so onCreateView can prefill the
		// search box.
		if (getArguments() != null) {
			mSearchContent = getArguments().getString("searchText");
			mItemId = getArguments().getString("itemId");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_train_search_list, container, false);
		view.findViewById(R.id.icon_back).setOnClickListener(this);

		mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.search_list);

		mSearchView = (EditText) view.findViewById(R.id.search_edit);
		mSearchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Both IME actions start a search; returning false leaves the event unconsumed, so
				// the editor's own handling still runs.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
					// 处理事件
					doSearch();
				}
				return false;
			}
		});
		mSearchView.setText(mSearchContent);
		// Puts the cursor after the prefilled text; the empty check keeps length() from being
		// called on a null keyword.
		mSearchView.setSelection(TextUtils.isEmpty(mSearchContent) ? 0 : mSearchContent.length());
		
		mCategoryType = view.findViewById(R.id.category_type);
		mCategoryType.setOnClickListener(this);
		mCategoryPopular = view.findViewById(R.id.category_popular);
		mCategoryPopular.setOnClickListener(this);
		mCategoryPopularImage = (ImageView) view.findViewById(R.id.category_popular_image);
		mCategoryAge = view.findViewById(R.id.category_age);
		mCategoryAge.setOnClickListener(this);

		return view;
	}

	private void doSearch() {
		// Trimming turns an all-space entry into an empty keyword, which bindListRequestParams
		// then omits.
		String content = mSearchView.getText().toString().trim();
		mSearchContent = content;
		onRefresh();
	}
	
	@Override
	public void onEmptyClick() {
		// Clears only the category pair before delegating, so age and sort filters survive a tap
		// on the empty view.
		mDlId = null;
		mXlId = null;
		super.onEmptyClick();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.category_type:
			// The first tap requests categories with tag 3, and callback shows the popup once they
			// arrive; later taps reuse the cached list.
			if (mSearchPopupList == null) {
				startProgressDialog();
				HttpRequestManager.sendRequestTask("queryDLList.do", null, 3, this);
			} else {
				showSearchPopupWindow();
			}
			break;
		case R.id.category_age:
			// The age popup and its fixed list are rebuilt on every tap; "全部" carries an empty
			// code, so choosing it drops ageStage from the request.
			SearchListPopupWindow agePopupWindow = new SearchListPopupWindow(getActivity(), "年龄");
			mSearchPopupWindow = agePopupWindow;
			agePopupWindow.setOutsideTouchable(true);
			List<SearchPopupData> ageList = new ArrayList<SearchPopupData>();
			ageList.add(new SearchPopupData("", "全部"));
			ageList.add(new SearchPopupData("AGE1", "3-6"));
			ageList.add(new SearchPopupData("AGE2", "7-11"));
			ageList.add(new SearchPopupData("AGE3", "12-16"));
			ageList.add(new SearchPopupData("AGE4", "16以上"));
			agePopupWindow.bindData(ageList);
			agePopupWindow.setCallback(mAgePopupCallback);
			agePopupWindow.showAsDropDown(mCategoryAge);
			break;
		case R.id.category_popular:
			// Toggles between "1" and "0", starting from null, so the first tap gives "1" with the
			// down icon and the next gives "0" with the up icon; category and age values are kept.
			if (TextUtils.equals("1", mSaleDes)) {
				mSaleDes = "0";
				mCategoryPopularImage.setImageResource(R.drawable.icon_drop_up);
			} else {
				mSaleDes = "1";
				mCategoryPopularImage.setImageResource(R.drawable.icon_drop_down);
			}
			mCategoryAge.setSelected(false);
			mCategoryPopular.setSelected(true);
			mCategoryType.setSelected(false);
			onRefresh();
			break;
		default:
			break;
		}
	}

	@Override
	protected PullToRefreshListView getPullToRefreshListView() {
		return mPullToRefreshListView;
	}

	@Override
	protected String getListRequestUrl() {
		return "queryShopList.do";
	}

	@Override
	protected void bindListRequestParams(RequestParams params, int page) {
		// Each filter is added only when non-empty. The keyword is URL-encoded before it is added,
		// so "a b" is sent as "a+b".
		if (!TextUtils.isEmpty(mItemId))
			params.add("itemId", mItemId);
		if (!TextUtils.isEmpty(mSearchContent)) {
			try {
				// URL编码
				String content = URLEncoder.encode(mSearchContent, "UTF-8");
				params.add("keyWord", content);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		if (!TextUtils.isEmpty(mDlId))
			params.add("mallDl", mDlId);
		if (!TextUtils.isEmpty(mXlId))
			params.add("mallXl", mXlId);
		if (!TextUtils.isEmpty(mSaleDes))
			params.add("saleDesc", mSaleDes);
		if (!TextUtils.isEmpty(mAgeDlId))
			params.add("ageStage", mAgeDlId);

		// Falls back to fixed coordinates when none have been stored.
		String longitude = PreferenceUtils.getString("longitude", "120.164781");
		String latitude = PreferenceUtils.getString("latitude", "30.185885");
		params.add("longitude", longitude);
		params.add("latitude", latitude);
	}

	@Override
	protected List<ShopInfoData> bindListData(JSONArray dataList) {
		List<ShopInfoData> list = new ArrayList<ShopInfoData>();
		for (int i = 0; i < dataList.length(); i++) {
			// optJSONObject yields null for an element that is not an object, and that null goes
			// straight into the ShopInfoData constructor.
			ShopInfoData data = new ShopInfoData(dataList.optJSONObject(i));
			list.add(data);
		}
		return list;
	}

	@Override
	protected BaseListAdapter<ShopInfoData> getListAdapter() {
		// Builds a new adapter on each call and keeps it in mListAdapter as well.
		mListAdapter = new ShopSearchAdapter(getActivity());
		return mListAdapter;
	}

	@Override
	public void onItemClick(ShopInfoData data, int position) {
		super.onItemClick(data, position);
		Intent intent = new Intent(getActivity(), ShopDetailActivity.class);
		intent.putExtra("shopId", data.getShopId());
		startActivity(intent);
	}

	@Override
	public void callback(ResponseData data, int tag) {
		// Responses that arrive after the activity is gone or finishing are dropped entirely, the
		// inherited handling included, since bindDLData would open a popup anchored to the view.
		if (getActivity() != null && !getActivity().isFinishing()) {
			super.callback(data, tag);
			switch (tag) {
			case 3:
				if (data.isErrorCaught()) {
					Utils.showToast(data.getErrorMessage());
				} else {
					bindDLData(data.getJsonResult());
				}
				break;
			}
		}
	}

	private void bindDLData(JSONObject jsonObject) {
		// If "dataList" is missing, the cache is left as it was, which may still be null. If the
		// value is not an array, the cache becomes an empty list. Either way a popup is shown.
		if (jsonObject.has("dataList")) {// 业态大类
			JSONArray dataList = jsonObject.optJSONArray("dataList");
			mSearchPopupList = new ArrayList<SearchPopupData>();
			if (dataList != null) {
				// "全部" with an empty id comes first, so choosing it removes mallDl from the
				// request.
				mSearchPopupList.add(new SearchPopupData("", "全部"));
				for (int i = 0; i < dataList.length(); i++) {
					mSearchPopupList.add(new SearchPopupData(dataList.optJSONObject(i)));
				}
			}
		}
		showSearchPopupWindow();
	}
	
	public boolean onBackPressed() {
		// Returns true only when it closed a popup that was showing.
		boolean handled = false;
		if (mSearchPopupWindow != null && mSearchPopupWindow.isShowing()) {
			mSearchPopupWindow.dismiss();
			handled = true;
		}
		return handled;
	}

	private SearchPopupWindow.SearchPopupCallback mSearchPopupCallback = new SearchPopupWindow.SearchPopupCallback() {
		@Override
		public void select(String dlId, String xlId) {
			// Picking a category clears the age filter, so category and age never filter together.
			mAgeDlId = null;
			mDlId = dlId;
			mXlId = xlId;
			mCategoryAge.setSelected(false);
			mCategoryPopular.setSelected(false);
			mCategoryType.setSelected(true);
			onRefresh();
		}
	};
	
	private SearchListPopupWindow.SearchPopupCallback mAgePopupCallback = new SearchListPopupWindow.SearchPopupCallback() {
		@Override
		public void select(String dlId) {
			// Picking an age clears both category ids; the sort flag is kept.
			mDlId = null;
			mXlId = null;
			mAgeDlId = dlId;
			mCategoryAge.setSelected(true);
			mCategoryPopular.setSelected(false);
			mCategoryType.setSelected(false);
			onRefresh();
		}
	};

	private void showSearchPopupWindow() {
		// Builds a new window on each call, bound to the cached list and dropping down from the
		// category tab.
		SearchPopupWindow typePopupWindow = new SearchPopupWindow(getActivity());
		mSearchPopupWindow = typePopupWindow;
		typePopupWindow.setOutsideTouchable(true);
		typePopupWindow.setCallback(mSearchPopupCallback);
		typePopupWindow.bindData(mSearchPopupList);
		typePopupWindow.showAsDropDown(mCategoryType);
	}
}
