/*
 * Lists the products the logged-in user has collected, built on the pull-to-refresh list base
 * class. It supplies that class with the list view, the request path, the request parameters, the
 * list key and the conversion of each JSON entry into a ProdInfoData and a row. The user id comes
 * from the saved UserModel. Without one, the fragment shows a login toast, opens LoginActivity and
 * finishes the host activity. Tapping a row opens GoodDetailActivity for that product.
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
import com.zenbenia.dandelion.activity.GoodDetailActivity;
import com.zenbenia.dandelion.activity.LoginActivity;
import com.zenbenia.dandelion.adapter.BaseListAdapter;
import com.zenbenia.dandelion.bean.ProdInfoData;
import com.zenbenia.dandelion.old.models.UserModel;
import com.zenbenia.dandelion.old.utils.CommonMethod;
import com.zenbenia.dandelion.pullrefresh.PullToRefreshListView;
import com.zenbenia.dandelion.util.ImageLoaderUtil;
import com.zenbenia.dandelion.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class GoodCollectFragment extends BasePullToRefreshListFragment<ProdInfoData> {
	private PullToRefreshListView mPullToRefreshListView;
	private BaseListAdapter mListAdapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_good_collect, null);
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
	protected void bindListRequestParams(RequestParams params, int page) {
		// Reads the UserModel saved under the key "USERMODEL". A missing model is treated like an
		// empty user id.
		UserModel userModel = ((UserModel) CommonMethod.getObject(getActivity(),UserModel.class, "USERMODEL"));
        //查询用户收藏列表
        String userId = userModel == null ? "" : userModel.getUserId();
        // No return follows this block, so the two parameters below are still added, with userId
        // set to "".
        if(TextUtils.isEmpty(userId)) {
            Utils.showToast("请先登录");
            startActivity(new Intent(getActivity(), LoginActivity.class));
            getActivity().finish();
        }
        params.put("userId", userId);
        params.put("queryType", "PROD");
	}

	@Override
	protected List<ProdInfoData> bindListData(JSONArray dataList) {
		List<ProdInfoData> listData;
		if (dataList == null) {
			listData = new ArrayList<ProdInfoData>();
		} else {
			listData = new ArrayList<ProdInfoData>();
			for (int i = 0; i < dataList.length(); i++) {
				ProdInfoData data = new ProdInfoData(dataList.optJSONObject(i));
				listData.add(data);
			}
		}
		return listData;
	}
	
	@Override
	protected String getListKey() {
		return "prodDataList";
	}

	@Override
	protected BaseListAdapter<ProdInfoData> getListAdapter() {
		// The adapter is also kept in mListAdapter, and a new one is built each time the base
		// class asks for it.
		mListAdapter = new BaseListAdapter<ProdInfoData>(getActivity()) {

			@Override
			protected View newView(LayoutInflater inflater, ProdInfoData data,
					int position) {
				// newView only inflates and caches the two child views in a ViewHolder tag.
				// bindView then fills them on each use, without looking the views up again.
				View view = inflater.inflate(R.layout.item_good_collect, null);
				GoodCollectFragment.ViewHolder holder = new GoodCollectFragment.ViewHolder();
				holder.image = (ImageView) view.findViewById(R.id.image);
				holder.name = (TextView) view.findViewById(R.id.name);
				view.setTag(holder);
				return view;
			}

			@Override
			protected void bindView(View view, ProdInfoData data, int position) {
				GoodCollectFragment.ViewHolder holder = (GoodCollectFragment.ViewHolder) view.getTag();
				// img_good_default is passed to the image loader as the fallback drawable.
				ImageLoaderUtil.displayImage(data.getProdPhoto(), holder.image, R.drawable.img_good_default);
				holder.name.setText(data.getProdName());
			};
		};
		return mListAdapter;
	}
	
	@Override
	public void onItemClick(ProdInfoData data, int position) {
		super.onItemClick(data, position);
		Intent intent = new Intent(getActivity(), GoodDetailActivity.class);
		// The product id goes in the "prodId" extra, which GoodDetailActivity must read under that
		// same key.
		intent.putExtra("prodId", data.getProdId());
		startActivity(intent);
	}
	
	class ViewHolder {
		ImageView image;
		TextView name;
		
	}
}
