/*
 * Shows the signed-in user's orders in a pull-to-refresh list and lets the user post a comment on
 * one of them. The overrides give the base list fragment its view, the request URL
 * "queryOrderList.do" with the stored user id, a parser that turns each JSON element into an
 * OrderData, and an adapter for the rows. Each row's comment button carries its OrderData as a
 * tag, so onClick can open a dialog for that order. Submitting sends a request tagged 8, and
 * callback shows the outcome and, on success, reloads the list.
 */
package com.zenbenia.dandelion.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.activity.LoginActivity;
import com.zenbenia.dandelion.adapter.BaseListAdapter;
import com.zenbenia.dandelion.bean.OrderData;
import com.zenbenia.dandelion.http.HttpRequestManager;
import com.zenbenia.dandelion.http.ResponseData;
import com.zenbenia.dandelion.old.models.UserModel;
import com.zenbenia.dandelion.old.utils.CommonMethod;
import com.zenbenia.dandelion.pullrefresh.PullToRefreshListView;
import com.zenbenia.dandelion.util.ImageLoaderUtil;
import com.zenbenia.dandelion.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class OrderListFragment extends BasePullToRefreshListFragment<OrderData> {
	private PullToRefreshListView mPullToRefreshListView;
	private BaseListAdapter mListAdapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_order_list, null);
		// Assigned only here, so getPullToRefreshListView returns null until onCreateView has run.
		mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pullToRefresh);
		return view;
	}

	@Override
	protected PullToRefreshListView getPullToRefreshListView() {
		return mPullToRefreshListView;
	}

	@Override
	protected String getListRequestUrl() {
		return "queryOrderList.do";
	}

	@Override
	protected void bindListRequestParams(RequestParams params, int curPage) {
		// The user is read again from stored data on every list request rather than cached in a
		// field.
		UserModel userModel = (UserModel) CommonMethod.getObject(getActivity(),
				UserModel.class, "USERMODEL");
		// A missing UserModel and a stored model with an empty id are both treated as logged out.
		String userId = userModel == null ? "" : userModel.getUserId();
		// With no user id this opens LoginActivity and finishes the host activity.
		if (TextUtils.isEmpty(userId)) {
			Utils.showToast("请先登录");
			startActivity(new Intent(getActivity(), LoginActivity.class));
			getActivity().finish();
			
		}
		params.put("userId", userId);
	}

	@Override
	protected List<OrderData> bindListData(JSONArray jsonArray) {
		List<OrderData> orderList = new ArrayList<OrderData>();
		// Builds one OrderData per array element, in order; optJSONObject gives null for an
		// element that is not a JSON object, and that null goes to the constructor as is.
		for (int i = 0; i < jsonArray.length(); i++) {
			OrderData data = new OrderData(jsonArray.optJSONObject(i));
			orderList.add(data);
		}
		return orderList;
	}

	@Override
	protected BaseListAdapter<OrderData> getListAdapter() {
		mListAdapter = new BaseListAdapter<OrderData>(getActivity()) {
			
			@Override
			protected void bindView(View view, OrderData data, int position) {
				// The holder was attached in newView, so no findViewById calls are needed here.
				OrderViewHolder holder = (OrderViewHolder) view.getTag();
				// The tag is set on every bind, so if a row view is reused its button points at
				// the order now shown rather than an earlier one.
				holder.actionComment.setTag(data);
				// Hidden only when addComment equals "false" in any letter case, e.g. "FALSE"; any
				// other value, including null, leaves the button visible.
				holder.actionComment.setVisibility("false".equalsIgnoreCase(data.getAddComment()) ? View.GONE : View.VISIBLE);
				ImageLoaderUtil.displayImage(data.getProdUrl(), holder.image, R.drawable.img_good_default);
				holder.name.setText(data.getProdName());
				// The view called type shows the order's comments text.
				holder.type.setText(data.getComments());
				// The price gets a yuan sign prefix, e.g. an order price of 12.5 shows as "¥12.5".
				holder.price.setText("¥" + data.getOrderPrice());
			}
			
			@Override
			protected View newView(LayoutInflater inflater, OrderData data,
					int position) {
				View view = inflater.inflate(R.layout.item_order_list, null);
				OrderViewHolder holder = new OrderViewHolder();
				holder.image = (ImageView) view.findViewById(R.id.image);
				holder.name = (TextView) view.findViewById(R.id.name);
				holder.type = (TextView) view.findViewById(R.id.type);
				holder.price = (TextView) view.findViewById(R.id.price);
				holder.actionComment = (TextView) view.findViewById(R.id.action_comment);
				// The fragment itself is the listener, so taps arrive at onClick below with the
				// button as the view.
				holder.actionComment.setOnClickListener(OrderListFragment.this);
				view.setTag(holder);
				return view;
			}
		};
		
		return mListAdapter;
	}
	
	@Override
	public void onClick(View v) {
		// The base class gets the click first, so ids it handles keep working.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.action_comment:
			// The tag holds the OrderData set in bindView for this row.
			OrderData data = (OrderData) v.getTag();
			startOrderCommentDialog(data);
			break;

		default:
			break;
		}
	}

	private void startOrderCommentDialog(final OrderData data) {
		// A new dialog is built on each tap; data is captured as final for use in the click
		// handler.
		final Dialog dialog = new Dialog(getActivity(), R.style.mydialog);
		dialog.setContentView(R.layout.dialog_order_comment);
		final EditText commentEdit = (EditText) dialog.findViewById(R.id.comment_edit);
		View sure = dialog.findViewById(R.id.action_sure);
		sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String comment = commentEdit.getText().toString();
				// Empty input only shows a toast and leaves the dialog open for another try.
				if (TextUtils.isEmpty(comment)) {
					Utils.showToast("请输入评论内容");
				} else {
					startProgressDialog();
					RequestParams params = new RequestParams();
					params.put("commnets", comment);
					UserModel userModel = (UserModel) CommonMethod.getObject(getActivity(),
							UserModel.class, "USERMODEL");
					// The user id falls back to an empty string when no UserModel is stored.
					params.put("userId", userModel == null ? "" :userModel.getUserId());
					params.put("orderNo", data.getOrderNo());
					// request tag 8 identifies the comment submission in callback()
					HttpRequestManager.sendRequestTask("putFeedBack.do", params,
							8,
							OrderListFragment.this);
					// The dialog closes as soon as the request is sent; the outcome is reported
					// later by callback.
					dialog.dismiss();
				}
			}
		});
		dialog.show();
	}
	
	@Override
	public void callback(ResponseData response, int requestType) {
		// A response that arrives after the activity is gone or finishing is dropped before any
		// toast or refresh touches it.
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		// The base class handles every response type; only tag 8 is handled further here.
		super.callback(response, requestType);
		if (requestType == 8) {
			if (response.isErrorCaught()) {
				Utils.showToast(response.getErrorMessage());
			} else {
				Utils.showToast("提交评论成功");
				
				// Reloads the list so rows show the order data as the server now has it after the
				// comment.
				onRefresh();
			}
		}
	}

	/**
	 * Caches the row's child views so bindView can fill them without looking them up again.
	 */
	class OrderViewHolder {
		TextView actionComment;
		ImageView image;
		TextView name;
		TextView type;
		TextView price;
	}
}
