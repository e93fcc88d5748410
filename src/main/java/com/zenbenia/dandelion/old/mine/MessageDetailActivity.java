/*
 * Loads and shows the title, date and content of one message. onCreate binds the views through
 * ViewUtils, reads the message id from the launching intent and, when the network is available,
 * opens a loading dialog and calls getMessgeDetail. That method posts the id to the message-detail
 * endpoint, and its callback closes the dialog and then fills the three text views, logs out, or
 * shows the server's error text. The hardware back key and the back icon both finish the screen.
 */
package com.zenbenia.dandelion.old.mine;

import com.zenbenia.dandelion.old.utils.Const;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.old.base.BaseActivity;
import com.zenbenia.dandelion.old.utils.CommonMethod;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 消息详情界面
 */
public class MessageDetailActivity extends BaseActivity {
	/**
	 * These fields are filled by ViewUtils.inject in onCreate and stay null until then.
	 */
	@ViewInject(R.id.tvTitle)
	private TextView mTvTitle;
	@ViewInject(R.id.tvDate)
	private TextView mTvDate;
	@ViewInject(R.id.tvContent)
	private TextView mTvContent;
	/**
	 * The message id, taken from the "id" extra; it stays null when the extra is absent, and then
	 * no request is sent.
	 */
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_detail);
		// This must run after setContentView so the injected ids resolve inside the inflated
		// layout; it also binds clickEvent through its @OnClick annotation.
		ViewUtils.inject(this);
		//如果当前的上个界面传递过来的数据不为空
		if (getIntent() != null && getIntent().getExtras() != null) {
			id = getIntent().getExtras().getString("id", null);
		}
		// Without a network, no dialog opens and no request is made, so the views keep their
		// layout defaults.
		if (CommonMethod.isNetworkAvaliable(MessageDetailActivity.this)) {
			//显示加载中的对话框
			showLoadingDialog(R.string.loading, MessageDetailActivity.this);
			//获取消息详情数据
			getMessgeDetail();
		}

	}


	/*
	  点击物体返回键实现的方法
	 */
	private void backEvent() {
		finish();
	}

	/*
	 * 点击物体键盘键实现的方法
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and returns true, so super never handles it as well.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backEvent();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@OnClick({R.id.ivBack})
	private void clickEvent(View view) {
		switch (view.getId()) {
			case R.id.ivBack:
				backEvent();
				break;
		}
	}

	/*
	  获取消息详情数据
	 */
	private void getMessgeDetail() {
		HttpUtils http = new HttpUtils();
		//如果没有传递过来对应的id则取消此次的网络请求
		if (id == null) {
			// This closes the dialog that onCreate opened, because no callback will run to close
			// it.
			hideLoadingDialog();
		} else {
			try {
				Map<String, String> map = new HashMap<String, String>();
				//传递消息的当前的id
				map.put("msgId", id);
				RequestParams params = CommonMethod.getParams(map, MessageDetailActivity.this);
				http.send(HttpRequest.HttpMethod.POST, Const.ADDRESS + "msgdetailquery.do", params,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException error, String msg) {
								hideLoadingDialog();
								// Only connection timeouts produce a toast; any other failure just
								// closes the dialog.
								if (msg != null && msg.contains("ConnectTimeoutException")) {
									Toast.makeText(
											MessageDetailActivity.this,
											MessageDetailActivity.this
													.getResources().getString(
															R.string.net_timeout),
											Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								hideLoadingDialog();
								try {
									JSONObject jsonObject = new JSONObject(responseInfo.result);

									// optBoolean yields false when "bizSucc" is missing, so such a
									// response takes the error branch.
									if (jsonObject.optBoolean("bizSucc")) {
										// If "data" is absent, optJSONObject returns null and the
										// next line throws; the catch below only prints the trace.
										jsonObject = jsonObject.optJSONObject("data");
										mTvTitle.setText(jsonObject.optString("title"));//标题
										mTvDate.setText(jsonObject.optString("date"));//时间
										mTvContent.setText(jsonObject.optString("content"));//内容
									} else {
										// optString returns an empty string for a missing key, so
										// equals cannot throw here; the response
										// {"bizSucc":false,"errMsg":"FORCE_LOG_OUT"} leads to
										// logout.
										if (jsonObject.optString("errMsg").equals(
												"FORCE_LOG_OUT")) {
											logout(MessageDetailActivity.this);
										} else {
											Toast.makeText(MessageDetailActivity.this,
													jsonObject.optString("errMsg"),
													Toast.LENGTH_SHORT).show();
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
