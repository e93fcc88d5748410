/*
 * Shows product search results in a two-column pull-to-refresh grid, with a search box and three
 * sort toggles. onAttach reads the keyword, item id, goods type and home-tab flag from the
 * arguments. bindListRequestParams reads these fields, plus the sort flags, every time the base
 * class asks for a page. A search action or sort tap updates the fields first and then calls
 * onRefresh, so the next request carries the new values. bindListData turns the returned JSON
 * array into ProdInfoData rows, which newView and bindView draw; tapping a row opens the detail
 * screen.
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
import com.zenbenia.dandelion.bean.ProdInfoData;
import com.zenbenia.dandelion.pullrefresh.PullToRefreshListView;
import com.zenbenia.dandelion.util.ImageLoaderUtil;
import com.zenbenia.dandelion.util.PreferenceUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class GoodSearchGridFragment extends BasePullToRefreshGridFragment<ProdInfoData> {

    private String mItemId;
    private String mGoodsType;
    private String mSearchContent;
    private TextView mSearchView;
    private PopupWindow mSearchPopupWindow;
    /**
     * Sort flags sent as saleDes and priceDes; each is "0", "1" or null, and null means the
     * parameter is left out of the request.
     */
    private String mSaleDes;
    private String mPriceDes;
    private View mCategoryTotal;
    private ImageView mCategoryTotalImage;
    private View mCategorySale;
    private ImageView mCategorySaleImage;
    private View mCategoryPrice;
    private ImageView mCategoryPriceImage;
    /**
     * When true, the back icon is hidden and the user_search branch keeps the host activity open.
     */
    private boolean isHomeTab;
    /**
     * Handed to the base class through getPullToRefreshListView, so it is null until onCreateView
     * has run.
     */
    private PullToRefreshListView mPullToRefreshListView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreateView, so mSearchContent is already set when the search box
        // is filled below.
        if (getArguments() != null) {
            mSearchContent = getArguments().getString("searchText");
            mItemId = getArguments().getString("itemId");
            mGoodsType = getArguments().getString("goodsType");
            isHomeTab = getArguments().getBoolean("homeTab", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_good_search_grid, container, false);
        rootView.findViewById(R.id.icon_back).setOnClickListener(this);
        // On the home tab there is no screen to go back to, so the back icon is removed from the
        // layout.
        rootView.findViewById(R.id.icon_back).setVisibility(isHomeTab ? View.GONE : View.VISIBLE);
        rootView.findViewById(R.id.user_search).setOnClickListener(this);
        mPullToRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.search_list);
        mSearchView = (TextView) rootView.findViewById(R.id.search_edit);
        mSearchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL covers a hardware Enter key, so that key searches the same way as the
                // keyboard's search action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_NULL) {
                    doSearch();
                }
                // Returning false does not consume the action, so the editor's default handling
                // still runs after the search.
                return false;
            }
        });
        mSearchView.setText(mSearchContent);
        mCategoryTotal = rootView.findViewById(R.id.category_total);
        mCategoryTotal.setOnClickListener(this);
        mCategoryTotalImage = (ImageView) rootView.findViewById(R.id.category_total_image);
        mCategorySale = rootView.findViewById(R.id.category_sale);
        mCategorySale.setOnClickListener(this);
        mCategorySaleImage = (ImageView) rootView.findViewById(R.id.category_sale_image);
        mCategoryPrice = rootView.findViewById(R.id.category_price);
        mCategoryPrice.setOnClickListener(this);
        mCategoryPriceImage = (ImageView) rootView.findViewById(R.id.category_price_image);
        return rootView;
    }

    private void doSearch() {
        // The trimmed text replaces the keyword before the refresh, so the new request sends what
        // the user typed.
        mSearchContent = mSearchView.getText().toString().trim();
        onRefresh();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.user_search:
                Intent intent = new Intent();
                intent.setClass(getActivity(), GoodSearchActivity.class);
                intent.putExtra("goodsType", "GOODS");
                intent.putExtra("itemId", mItemId);
                // CLEAR_TOP together with SINGLE_TOP reuses a GoodSearchActivity already in the
                // task instead of stacking a second one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                // Outside the home tab the results screen is closed, so going back from search
                // does not land on old results.
                if (!isHomeTab) {
                    getActivity().finish();
                }
                break;
            case R.id.category_total:
                // Resets both sort flags; the sale flag "1" matches the down icon and the price
                // flag "0" matches the up icon.
                mSaleDes = "1";
                mPriceDes = "0";
                mCategoryTotalImage.setImageResource(R.drawable.icon_drop_down);
                mCategorySaleImage.setImageResource(R.drawable.icon_drop_down);
                mCategoryPriceImage.setImageResource(R.drawable.icon_drop_up);
                mCategoryTotal.setSelected(true);
                mCategorySale.setSelected(false);
                mCategoryPrice.setSelected(false);
                onRefresh();
                break;
            case R.id.category_sale:
                // Each tap flips the flag; a null flag counts as "not 1", so the first tap on sale
                // gives "1" with the down icon.
                if (TextUtils.equals("1", mSaleDes)) {
                    mSaleDes = "0";
                    mCategorySaleImage.setImageResource(R.drawable.icon_drop_up);
                } else {
                    mSaleDes = "1";
                    mCategorySaleImage.setImageResource(R.drawable.icon_drop_down);
                }
                mCategoryTotal.setSelected(false);
                mCategorySale.setSelected(true);
                mCategoryPrice.setSelected(false);
                onRefresh();
                break;
            case R.id.category_price:
                // A null flag counts as "not 0", so the first tap on price gives "0" with the up
                // icon, and the next tap gives "1" with the down icon.
                if (TextUtils.equals("0", mPriceDes)) {
                    mPriceDes = "1";
                    mCategoryPriceImage.setImageResource(R.drawable.icon_drop_down);
                } else {
                    mPriceDes = "0";
                    mCategoryPriceImage.setImageResource(R.drawable.icon_drop_up);
                }
                mCategoryTotal.setSelected(false);
                mCategorySale.setSelected(false);
                mCategoryPrice.setSelected(true);
                onRefresh();
                break;
        }
    }


    public boolean onBackPressed() {
        final boolean consumer;
        // Returns true only when a search popup is showing and has just been dismissed, which
        // tells the caller the back press is used up.
        if (mSearchPopupWindow != null && mSearchPopupWindow.isShowing()) {
            mSearchPopupWindow.dismiss();
            consumer = true;
        } else {
            consumer = false;
        }
        return consumer;
    }

    /**
     * Caches the child views of one grid cell in the view's tag, so bindView can skip findViewById
     * when a cell is reused.
     */
    static class ViewHolder {
        ImageView image;
        TextView title;
        TextView price;
        TextView tag;
    }

    @Override
    protected View newView(LayoutInflater inflater, ProdInfoData item, int position) {
        View view = inflater.inflate(R.layout.item_good_search, null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.image = (ImageView) view.findViewById(R.id.good_image);
        viewHolder.title = (TextView) view.findViewById(R.id.good_title);
        viewHolder.price = (TextView) view.findViewById(R.id.good_price);
        viewHolder.tag = (TextView) view.findViewById(R.id.good_tag);
        view.setTag(viewHolder);
        return view;
    }

    @Override
    protected void bindView(View view, ProdInfoData item, int position) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        // img_good_default is passed to the loader to be shown for this image view.
        ImageLoaderUtil.displayImage(item.getProdPhoto(), viewHolder.image, R.drawable.img_good_default);
        viewHolder.title.setText(item.getProdName());
        // The price is shown as the yuan sign joined to the raw value, for example 12.5 becomes
        // ¥12.5.
        viewHolder.price.setText("¥" + item.getProdPrice());
        if (TextUtils.isEmpty(item.getTag())) {
            viewHolder.tag.setVisibility(View.GONE);
        } else {
            viewHolder.tag.setVisibility(View.GONE);
            viewHolder.tag.setText(item.getTag());
        }
    }

    /**
     * Only the product id is passed, so GoodDetailActivity must load the rest of the product
     * itself.
     */
    @Override
    protected void onItemClick(ProdInfoData item) {
        Intent intent = new Intent(getActivity(), GoodDetailActivity.class);
        intent.putExtra("prodId", item.getProdId());
        startActivity(intent);
    }

    /**
     * The same tiny margin is used between rows and between columns, giving even gaps in the grid.
     */
    @Override
    protected int getVerticalSpacing() {
        return getResources().getDimensionPixelSize(R.dimen.margin_tiny);
    }

    @Override
    protected int getHorizontalSpacing() {
        return getResources().getDimensionPixelSize(R.dimen.margin_tiny);
    }

    @Override
    protected int getNumColums() {
        return 2;
    }

    @Override
    protected PullToRefreshListView getPullToRefreshListView() {
        return mPullToRefreshListView;
    }

    @Override
    protected String getListRequestUrl() {
        return "querySortProdList.do";
    }

    @Override
    protected void bindListRequestParams(RequestParams params, int currentPage) {
        // Empty or null values are skipped, so a plain search with no item id sends no itemId key
        // at all.
        if (!TextUtils.isEmpty(mItemId)) {
            params.add("itemId", mItemId);
        }
        if (!TextUtils.isEmpty(mGoodsType)) {
            params.add("goodsType", mGoodsType);
        }
        if (!TextUtils.isEmpty(mSearchContent)) {
            try {
                // The keyword is URL-encoded with UTF-8 before it is added; with URLEncoder, "red
                // shoe" becomes "red+shoe".
                String encodedSearch = URLEncoder.encode(mSearchContent, "UTF-8");
                params.add("keyWord", encodedSearch);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(mSaleDes)) {
            params.add("saleDes", mSaleDes);
        }
        if (!TextUtils.isEmpty(mPriceDes)) {
            params.add("priceDes", mPriceDes);
        }

        // Location is sent with every request; the literal strings are used as fallbacks when no
        // value is stored.
        String longitude = PreferenceUtils.getString("longitude", "120.164781");
        String latitude = PreferenceUtils.getString("latitude", "30.185885");
        params.add("longitude", longitude);
        params.add("latitude", latitude);
    }

    @Override
    protected List<ProdInfoData> bindListData(JSONArray dataList) {
        List<ProdInfoData> data = new ArrayList<>();
        // Builds one ProdInfoData per array index in the order received; currentPage is not read
        // here, so each array is just one page of rows.
        for (int i = 0; i < dataList.length(); ++i) {
            ProdInfoData item = new ProdInfoData(dataList.optJSONObject(i));
            data.add(item);
        }
        return data;
    }

}
