/*
 * Lists the shops the signed-in user has collected, using the same pull-to-refresh list base as
 * the order list, and opens a shop's detail screen when a row is tapped. The list request goes to
 * "queryCollectionDetail.do" with the stored user id and queryType "SHOP". The returned JSON array
 * is turned into ShopInfoData items, and getListKey gives the base the key "shopDataList". Rows
 * show only the shop photo and name.
 */
package com.zenbenia.dandelion.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.activity.LoginActivity;
import com.zenbenia.dandelion.activity.ShopDetailActivity;
import com.zenbenia.dandelion.adapter.BaseListAdapter;
import com.zenbenia.dandelion.bean.ShopInfoData;
import com.zenbenia.dandelion.old.models.UserModel;
import com.zenbenia.dandelion.old.utils.CommonMethod;
import com.zenbenia.dandelion.pullrefresh.PullToRefreshListView;
import com.zenbenia.dandelion.util.ImageLoaderUtil;
import com.zenbenia.dandelion.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ShopCollectFragment extends BasePullToRefreshListFragment<ShopInfoData> {
	private PullToRefreshListView mPullToRefreshListView;
	private BaseListAdapter mListAdapter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated against the container without attaching it, so the layout's root parameters are
		// resolved while the fragment adds the view itself.
		View view = inflater.inflate(R.layout.fragment_shop_collect, container, false);
		mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pullToRefresh);
		return view;
	}

	@Override
	protected PullToRefreshListView getPullToRefreshListView() {
		return mPullToRefreshListView;
	}

	@Override
	protected String getListRequestUrl() {
		return "queryCollectionDetail.do";
	}

	@Override
	protected void bindListRequestParams(RequestParams params, int curPage) {
		// As in the order list, the user id is read from stored data on each request.
		UserModel userModel = (UserModel) CommonMethod.getObject(getActivity(),
				UserModel.class, "USERMODEL");
		String userId = userModel == null ? "" : userModel.getUserId();
		// An empty or missing user id opens LoginActivity and finishes the host activity.
		if (TextUtils.isEmpty(userId)) {
			Utils.showToast("请先登录");
			startActivity(new Intent(getActivity(), LoginActivity.class));
			getActivity().finish();
			
		}
		params.put("userId", userId);
		// Asks only for collected shops among the user's collection entries.
		params.put("queryType", "SHOP");
	}

	@Override
	protected List<ShopInfoData> bindListData(JSONArray jsonArray) {
		List<ShopInfoData> shopData = null;
		// A null array gives an empty list instead of a NullPointerException, so a response
		// without the array shows zero rows.
		if(jsonArray==null){
			shopData=new ArrayList<ShopInfoData>();
		}else{
		shopData=new ArrayList<ShopInfoData>();
			// One ShopInfoData per element, kept in server order.
			for (int i = 0; i < jsonArray.length(); i++) {
				ShopInfoData data = new ShopInfoData(jsonArray.optJSONObject(i));
				shopData.add(data);
			}
		}
		return shopData;
	}

	@Override
	protected String getListKey() {
		return "shopDataList";
	}

	@Override
	protected BaseListAdapter<ShopInfoData> getListAdapter() {
		mListAdapter = new BaseListAdapter<ShopInfoData>(getActivity()) {
			
			@Override
			protected void bindView(View view, ShopInfoData data, int position) {
				// The holder comes from newView; rows have no click listeners of their own, so
				// taps reach onItemClick below.
				ViewHolder holder = (ViewHolder) view.getTag();
				ImageLoaderUtil.displayImage(data.getShopPhoto(), holder.image, R.drawable.img_shop_default);
				holder.name.setText(data.getShopName());
			}
			
			@Override
			protected View newView(LayoutInflater inflater, ShopInfoData data,
					int position) {
				View view = inflater.inflate(R.layout.item_shop_collect, null);
				ViewHolder holder = new ViewHolder();
				holder.image = (ImageView) view.findViewById(R.id.image);
				holder.name = (TextView) view.findViewById(R.id.name);
				view.setTag(holder);
				return view;
			}
		};
		
		return mListAdapter;
	}
	
	@Override
	public void onItemClick(ShopInfoData data, int position) {
		// The base class gets the tap before the detail screen is opened.
		super.onItemClick(data, position);
		Intent intent = new Intent(getActivity(), ShopDetailActivity.class);
		// The shop is identified to ShopDetailActivity only by the id passed under "shopId".
		intent.putExtra("shopId", data.getShopId());
		startActivity(intent );
	}
	
	/**
	 * Caches a row's photo and name views for bindView.
	 */
	class ViewHolder {
		ImageView image;
		TextView name;
	}
}
