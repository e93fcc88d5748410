/*
 * Shows a searchable, filterable list of products in a pull-to-refresh list, built on the base
 * list fragment that pages requests to queryProdList.do. Starting keyword, item id, goods type and
 * home-tab mode come from the fragment arguments in onAttach, before the view exists. Header
 * buttons open popups whose callbacks store one filter id in fields, clear the others and call
 * onRefresh. bindListRequestParams then turns whichever fields are non-empty into request
 * parameters. The type popup's entries come from a one-time queryDLList.do request (tag 3) that
 * callback routes to bindDLData, and the list is cached for later clicks.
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
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.activity.GoodDetailActivity;
import com.zenbenia.dandelion.activity.GoodSearchActivity;
import com.zenbenia.dandelion.adapter.BaseListAdapter;
import com.zenbenia.dandelion.adapter.CourseSearchAdapter;
import com.zenbenia.dandelion.bean.ProdInfoData;
import com.zenbenia.dandelion.bean.SearchPopupData;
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

public class CourseSearchListFragment extends BasePullToRefreshListFragment<ProdInfoData> {
    private TextView mSearchView;
    private View mCategoryType, mCategoryTime, mCategoryAge, mCategoryPrice, mCategoryPopular;
    /**
     * Cached entries for the type popup; stays null until the first successful tag-3 response, so
     * a null value is what triggers the request.
     */
    private List<SearchPopupData> mSearchPopupList;
    /**
     * Whichever popup was opened last, kept so onBackPressed can close it.
     */
    private PopupWindow mSearchPopupWindow;
    /**
     * Keyword sent as keyWord; set from the arguments at first, then replaced by the trimmed text
     * on each editor search.
     */
    private String mSearchContent;
    private String mItemId, mGoodsType;
    /**
     * Type and subtype ids from the type popup, sent as mallDl and mallXl.
     */
    private String mDlId, mXlId;
    private PullToRefreshListView mPullToRefreshListView;
    private CourseSearchAdapter mListAdapter;
    /**
     * Age, price and time ids from the list popups, plus the sales sort flag; null or empty means
     * the parameter is left out.
     */
    private String mAgeDlId, mPriceDlId, mTimeDlId, mSaleDes;

    private ImageView mCategoryPopularImage;
    /**
     * When true, the fragment sits in a home tab: the back icon is hidden and leaving for the
     * search screen does not finish the host activity.
     */
    private boolean isHomeTab;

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
        View view = inflater.inflate(R.layout.fragment_course_search_list, container, false);
        view.findViewById(R.id.icon_back).setOnClickListener(this);
        // Back is hidden in a home tab because there is no screen of its own to leave.
        view.findViewById(R.id.icon_back).setVisibility(isHomeTab ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.user_search).setOnClickListener(this);
        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.search_list);
        mSearchView = (TextView) view.findViewById(R.id.search_edit);
        mSearchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL covers the Enter key, which sends no search action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    doSearch();
                }
                // Returning false leaves the editor's default handling, such as the keyboard's own
                // behaviour, in place.
                return false;
            }
        });
        // onAttach ran first, so this shows the keyword passed in the arguments.
        mSearchView.setText(mSearchContent);

        mCategoryType = view.findViewById(R.id.category_type);
        mCategoryType.setOnClickListener(this);
        mCategoryTime = view.findViewById(R.id.category_time);
        mCategoryTime.setOnClickListener(this);
        mCategoryAge = view.findViewById(R.id.category_age);
        mCategoryAge.setOnClickListener(this);
        mCategoryPrice = view.findViewById(R.id.category_price);
        mCategoryPrice.setOnClickListener(this);
        mCategoryPopularImage = (ImageView) view.findViewById(R.id.category_popular_image);
        view.findViewById(R.id.category_popular).setOnClickListener(this);
        return view;
    }

    /**
     * Takes the trimmed text as the new keyword and reloads; an empty box sends no keyWord at all.
     */
    private void doSearch() {
        String content = mSearchView.getText().toString().trim();
        mSearchContent = content;
        onRefresh();
    }

    /**
     * Returns true only when it closed a showing popup, so the caller can tell whether the back
     * press was used up here.
     */
    public boolean onBackPressed() {
        boolean result = false;
        if (mSearchPopupWindow != null && mSearchPopupWindow.isShowing()) {
            mSearchPopupWindow.dismiss();
            result = true;
        }

        return result;
    }

    @Override
    public void onEmptyClick() {
        // Drops the type filter before handing on to the base class, so whatever it does next runs
        // without mallDl or mallXl.
        mDlId = null;
        mXlId = null;

        super.onEmptyClick();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.user_search:
                Intent intent = new Intent();
                intent.setClass(getActivity(), GoodSearchActivity.class);
                // The goods type is fixed to CLASS here whatever mGoodsType holds.
                intent.putExtra("goodsType", "CLASS");
                intent.putExtra("itemId", mItemId);
                // CLEAR_TOP with SINGLE_TOP brings an existing search screen forward instead of
                // stacking a second one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                // Outside a home tab the search screen replaces this one; inside a tab the host
                // activity has to stay alive.
                if (!isHomeTab) {
                    getActivity().finish();
                }
                break;
            case R.id.category_type:
                // The type list is fetched once, with a progress dialog; later clicks reuse the
                // cache without a request.
                if (mSearchPopupList == null) {
                    startProgressDialog();
                    HttpRequestManager.sendRequestTask("queryDLList.do", null, 3, this);
                } else {
                    showSearchPopupWindow();
                }
                break;

            case R.id.category_age:
                // A new popup is built on each click, so no earlier choice is preselected.
                SearchListPopupWindow agePopupWindow = new SearchListPopupWindow(getActivity(), "年龄");
                mSearchPopupWindow = agePopupWindow;
                mSearchPopupWindow.setOutsideTouchable(true);
                List<SearchPopupData> ageList = new ArrayList<SearchPopupData>();
                // The first entry has an empty id, and bindListRequestParams skips empty values,
                // so choosing it sends no ageStage. The same holds for price and time.
                ageList.add(new SearchPopupData("", "全部"));
                ageList.add(new SearchPopupData("AGE1", "3-6"));
                ageList.add(new SearchPopupData("AGE2", "7-11"));
                ageList.add(new SearchPopupData("AGE3", "12-16"));
                ageList.add(new SearchPopupData("AGE4", "16以上"));
                agePopupWindow.bindData(ageList);
                agePopupWindow.setCallback(mAgePopupCallback);
                agePopupWindow.showAsDropDown(mCategoryAge);
                break;

            case R.id.category_price:
                SearchListPopupWindow pricePopupWindow = new SearchListPopupWindow(getActivity(), "价格");
                mSearchPopupWindow = pricePopupWindow;
                mSearchPopupWindow.setOutsideTouchable(true);
                List<SearchPopupData> priceList = new ArrayList<SearchPopupData>();
                priceList.add(new SearchPopupData("", "全部"));
                priceList.add(new SearchPopupData("A", "1000以下"));
                priceList.add(new SearchPopupData("B", "1001-2000"));
                priceList.add(new SearchPopupData("C", "2001-3000"));
                priceList.add(new SearchPopupData("D", "3001-5000"));
                priceList.add(new SearchPopupData("E", "5000以上"));
                pricePopupWindow.bindData(priceList);
                pricePopupWindow.setCallback(mPricePopupCallback);
                pricePopupWindow.showAsDropDown(mCategoryPrice);
                break;

            case R.id.category_time:
                SearchListPopupWindow timePopupWindow = new SearchListPopupWindow(getActivity(), "时间");
                mSearchPopupWindow = timePopupWindow;
                mSearchPopupWindow.setOutsideTouchable(true);
                List<SearchPopupData> timeList = new ArrayList<SearchPopupData>();
                timeList.add(new SearchPopupData("", "全部"));
                timeList.add(new SearchPopupData("TIMEA", "8:00~12:00"));
                timeList.add(new SearchPopupData("TIMEB", "13:00~18:00"));
                timeList.add(new SearchPopupData("TIMEC", "18:00~21:00"));
                timePopupWindow.bindData(timeList);
                timePopupWindow.setCallback(mTimePopupCallback);
                timePopupWindow.showAsDropDown(mCategoryTime);
                break;

            case R.id.category_popular:
                // Toggles the sort flag: null becomes 1, then 0, then 1 again. The icon shows the
                // direction.
                if (TextUtils.equals("1", mSaleDes)) {
                    mSaleDes = "0";
                    mCategoryPopularImage.setImageResource(R.drawable.icon_drop_up);
                } else {
                    mSaleDes = "1";
                    mCategoryPopularImage.setImageResource(R.drawable.icon_drop_down);
                }
                // Only the header highlights are cleared here; the stored filter ids keep their
                // values and are still sent.
                mCategoryType.setSelected(false);
                mCategoryTime.setSelected(false);
                mCategoryAge.setSelected(false);
                mCategoryPrice.setSelected(false);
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
        return "queryProdList.do";
    }

    @Override
    protected void bindListRequestParams(RequestParams params, int page) {
        if (!TextUtils.isEmpty(mItemId)) {
            params.add("itemId", mItemId);
        }
        if (!TextUtils.isEmpty(mGoodsType)) {
            params.add("goodsType", mGoodsType);
        }
        if (!TextUtils.isEmpty(mSearchContent)) {
            try {
                // The keyword is percent-encoded as UTF-8 before it is added; if the encoding
                // cannot be found, the keyword is dropped and the request still goes out.
                String content = URLEncoder.encode(mSearchContent, "UTF-8");
                params.add("keyWord", content);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // mallDl and mallXl carry the chosen type and subtype.
        if (!TextUtils.isEmpty(mDlId)) {
            params.add("mallDl", mDlId);
        }
        if (!TextUtils.isEmpty(mXlId)) {
            params.add("mallXl", mXlId);
        }
        if (!TextUtils.isEmpty(mPriceDlId)) {
            params.add("priceStage", mPriceDlId);
        }
        if (!TextUtils.isEmpty(mAgeDlId)) {
            params.add("ageStage", mAgeDlId);
        }
        if (!TextUtils.isEmpty(mTimeDlId)) {
            params.add("timeStage", mTimeDlId);
        }
        if (!TextUtils.isEmpty(mSaleDes)) {
            params.add("saledAsc", mSaleDes);
        }

        // Coordinates are always sent, from saved preferences or these fallback values when none
        // are stored.
        String longitude = PreferenceUtils.getString("longitude", "120.164781");
        String latitude = PreferenceUtils.getString("latitude", "30.185885");
        params.add("longitude", longitude);
        params.add("latitude", latitude);
    }

    @Override
    protected List<ProdInfoData> bindListData(JSONArray dataList) {
        List<ProdInfoData> list = new ArrayList<ProdInfoData>();
        for (int i = 0; i < dataList.length(); i++) {
            ProdInfoData data = new ProdInfoData(dataList.optJSONObject(i));
            list.add(data);
        }
        return list;
    }

    @Override
    protected BaseListAdapter<ProdInfoData> getListAdapter() {
        mListAdapter = new CourseSearchAdapter(getActivity());
        return mListAdapter;
    }

    @Override
    public void onItemClick(ProdInfoData data, int position) {
        // The detail screen looks up the product by the prodId extra.
        super.onItemClick(data, position);
        Intent intent = new Intent(getActivity(), GoodDetailActivity.class);
        intent.putExtra("prodId", data.getProdId());
        startActivity(intent);
    }

    @Override
    public void callback(ResponseData data, int tag) {
        // The response can arrive after the screen is gone, so nothing is touched then, not even
        // the base handling.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        super.callback(data, tag);
        switch (tag) {
            // Tag 3 is the type-list request sent from the category_type click.
            case 3:
                if (data.isErrorCaught()) {
                    Utils.showToast(data.getErrorMessage());
                } else {
                    bindDLData(data.getJsonResult());
                }
                break;
        }
    }

    /**
     * Type and subtype are the only filter kept; age, price and time are cleared so just one popup
     * filter applies at a time. Each list-popup callback below does the same for its own field.
     */
    private SearchPopupWindow.SearchPopupCallback mSearchPopupCallback = new SearchPopupWindow.SearchPopupCallback() {
        @Override
        public void select(String dlId, String xlId) {
            mCategoryType.setSelected(true);
            mCategoryTime.setSelected(false);
            mCategoryAge.setSelected(false);
            mCategoryPrice.setSelected(false);
            mPriceDlId = null;
            mAgeDlId = null;
            mTimeDlId = null;
            mDlId = dlId;
            mXlId = xlId;
            onRefresh();
        }
    };

    private SearchListPopupWindow.SearchPopupCallback mTimePopupCallback = new SearchListPopupWindow.SearchPopupCallback() {
        @Override
        public void select(String dlId) {
            mCategoryType.setSelected(false);
            mCategoryTime.setSelected(true);
            mCategoryAge.setSelected(false);
            mCategoryPrice.setSelected(false);
            mDlId = null;
            mXlId = null;
            mPriceDlId = null;
            mAgeDlId = null;
            mTimeDlId = dlId;
            onRefresh();
        }
    };

    private SearchListPopupWindow.SearchPopupCallback mAgePopupCallback = new SearchListPopupWindow.SearchPopupCallback() {
        @Override
        public void select(String dlId) {
            mCategoryType.setSelected(false);
            mCategoryTime.setSelected(false);
            mCategoryAge.setSelected(true);
            mCategoryPrice.setSelected(false);
            mDlId = null;
            mXlId = null;
            mTimeDlId = null;
            mPriceDlId = null;
            mAgeDlId = dlId;
            onRefresh();
        }
    };

    private SearchListPopupWindow.SearchPopupCallback mPricePopupCallback = new SearchListPopupWindow.SearchPopupCallback() {
        @Override
        public void select(String dlId) {
            mCategoryType.setSelected(false);
            mCategoryTime.setSelected(false);
            mCategoryAge.setSelected(false);
            mCategoryPrice.setSelected(true);
            mDlId = null;
            mXlId = null;
            mAgeDlId = null;
            mTimeDlId = null;
            mPriceDlId = dlId;
            onRefresh();
        }
    };

    /**
     * Fills the type cache from dataList, putting an empty-id all entry first. For example, two
     * server entries give three rows. If the key is missing, the cache keeps its old value, which
     * is null on the first call. If the key does not hold an array, the cache becomes an empty
     * list. The popup is shown in either case.
     */
    private void bindDLData(JSONObject jsonObject) {
        if (jsonObject.has("dataList")) {
            JSONArray dataList = jsonObject.optJSONArray("dataList");
            mSearchPopupList = new ArrayList<SearchPopupData>();
            if (dataList != null) {
                mSearchPopupList.add(new SearchPopupData("", "全部"));
                for (int i = 0; i < dataList.length(); i++) {
                    mSearchPopupList.add(new SearchPopupData(dataList.optJSONObject(i)));
                }
            }
        }

        showSearchPopupWindow();
    }

    /**
     * Builds a new type popup from the cache every time and anchors it under the type header.
     */
    private void showSearchPopupWindow() {
        SearchPopupWindow typePopupWindow = new SearchPopupWindow(getActivity());
        mSearchPopupWindow = typePopupWindow;
        mSearchPopupWindow.setOutsideTouchable(true);
        typePopupWindow.setCallback(mSearchPopupCallback);
        typePopupWindow.bindData(mSearchPopupList);
        typePopupWindow.showAsDropDown(mCategoryType);
    }
}
