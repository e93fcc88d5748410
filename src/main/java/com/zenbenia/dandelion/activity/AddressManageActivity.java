/*
 * Shows the user's saved delivery address, fetched from queryAddressList.do. It lets the user add
 * an address when none was loaded, or edit the one shown. Only the first address returned is
 * displayed and kept in addressDa, name, address and cell. The display fields are replaced when
 * AddAddressActivity returns ADDRESS_RESULT. When started with is_choose, tapping the address
 * hands it back to the caller with RESULT_OK.
 */
package com.zenbenia.dandelion.activity;

import com.zenbenia.dandelion.old.utils.Const;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.bean.AddressData;
import com.zenbenia.dandelion.old.models.UserModel;
import com.zenbenia.dandelion.old.utils.CommonMethod;
import com.zenbenia.dandelion.util.SerializableMap;
import com.zenbenia.dandelion.xiaolizi.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 地址管理
 */
public class AddressManageActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request codes that tell onActivityResult whether the edit screen or the create screen
	 * answered.
	 */
	public static final int REVISE_REQUEST = 111;
	public static final int NEW_ADDRESS_REQUEST=222;
	/**
	 * Same value as AddAddressActivity.ADDRESS_RESULT, the result code that screen sends after a
	 * successful save.
	 */
	public static final int ADDRESS_RESULT = 1234;
	private RelativeLayout mRlBack;

	private boolean is_choose;
	/** 新建Button */
	private Button mBtnNewAddress;

	/** 地址 */
	private LinearLayout mLlAddress;

	/** 新建地址 */
	private LinearLayout mLlNewAddress;

	/** 修改 */
	private LinearLayout mLlRevise;

	/** 收货地址 */
	private TextView mTvAddress;

	/** 收货人姓名 */
	private TextView mTvName;

	/** 收货人手机号 */
	private TextView mTvTel;
	private UserModel userModel;
	private String userId;
	private LinearLayout ll_myaddresss;
	private String name;
	private String address;
	private String cell;
	private UserModel userModel1;
	private AddressData addressDa;
	private Map<String, String> map;
	
	private List<AddressData> addressList=new ArrayList<>();
	Gson gson=new Gson();
	@Override
	protected View onCreateView(LayoutInflater inflater, Bundle savedInstance) {
		View view = View.inflate(this, R.layout.activity_address_manage, null);
		userModel = (UserModel) getIntent().getSerializableExtra("user_data");
		// In chooser mode, tapping the address returns it; otherwise the tap does nothing.
		is_choose = getIntent().getBooleanExtra("is_choose", false);
		if (userModel != null) {
			userId = userModel.getUserId();
		}
		SerializableMap serializableMap = (SerializableMap) getIntent().getSerializableExtra("map");
		if (serializableMap!=null) {
			map = serializableMap.getMap();
		}
		return view;
	}

	@Override
	protected void finView() {
		mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
		mBtnNewAddress = (Button) findViewById(R.id.btn_new_address);
		mLlAddress = (LinearLayout) findViewById(R.id.ll_address);
		mLlNewAddress = (LinearLayout) findViewById(R.id.ll_new_address);
		mLlRevise = (LinearLayout) findViewById(R.id.ll_revise);
		ll_myaddresss = (LinearLayout) findViewById(R.id.ll_myaddress);
		mTvAddress = (TextView) findViewById(R.id.tv_address);
		mTvName = (TextView) findViewById(R.id.tv_name);
		mTvTel = (TextView) findViewById(R.id.tv_tel);
		ll_myaddresss.setOnClickListener(this);
	}

	@Override
	protected void setListener() {
		mRlBack.setOnClickListener(this);
		mBtnNewAddress.setOnClickListener(this);
		mLlRevise.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.btn_new_address:
			toNewAddress();
			break;
		case R.id.ll_myaddress:
			toMyAddress();
			break;
		case R.id.ll_revise:
			toRevise();
			break;
		}
	}

	private void toMyAddress() {
		if (is_choose) {
			// Nothing happens until an address has been loaded or returned from the add/edit
			// screen.
			if (address!=null&&name!=null&&cell!=null) {
					Intent inte = new Intent();
					inte.putExtra("address_receiver_name", name);
					inte.putExtra("address_receiver_phone", cell);
					// The extra keys match the ones AddAddressActivity returns, so callers can
					// read either source the same way.
					inte.putExtra("address_location", address);
					setResult(RESULT_OK, inte);
					finish();
				}
		}
	}
	private void toRevise() {
		// Editing is possible only once the list query has set addressDa. Type 1 makes
		// AddAddressActivity send an update carrying its addressId.
		if (addressDa != null) {
			Intent intentt = new Intent(this, AddAddressActivity.class);
			intentt.putExtra("type", 1);
			intentt.putExtra("addressDa", addressDa);
			startActivityForResult(intentt, REVISE_REQUEST);
		}
	}

	private void toNewAddress() {
		// Creating is offered only while no addresses have been loaded from the server.
		if (addressList.size()<=0) {
			Intent intent = new Intent(this, AddAddressActivity.class);
			intent.putExtra("type", 0);
			startActivityForResult(intent, NEW_ADDRESS_REQUEST);
		}
	}

	@Override
	protected void loadData(HashMap<String, String> params, String tag) {
		// Ignores params and tag; every load runs the same list query.
		queryAddressList();
	}

	private void queryAddressList() {
		showLoadingDialog(R.string.loading, this);
		HttpUtils http = new HttpUtils();
		RequestParams param = CommonMethod.getParams(null, this);
		http.send(HttpRequest.HttpMethod.POST, Const.ADDRESS + "queryAddressList.do", param,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						hideLoadingDialog();
						try {
							String result = responseInfo.result;
							JSONObject jsonObject = new JSONObject(result);
							// A false or missing bizSucc leaves the screen as it is, with neither
							// panel toggled.
							if (!jsonObject.optBoolean("bizSucc")) {
								return;
							}
							String dataList = jsonObject.optString("addressList");
							// optString gives "" when the key is missing and the text "null" for a
							// JSON null. Both count as having no addresses and show the create
							// panel.
							if (dataList!=null&&!"null".equals(dataList)&&!"".equals(dataList)) {
								JSONArray array = new JSONArray(dataList);
								for (int i = 0; i < array.length(); i++) {
									// Each element is parsed by Gson into AddressData and appended
									// to addressList.
									addressList.add(gson.fromJson(array.getString(i), AddressData.class));
								}
								// An empty array leaves both panels unchanged.
								if (addressList.size()>0) {
									addressDa=addressList.get(0);
									// Joins province, city, area and street with single spaces.
									// Concatenation turns null parts into "null", so address is
									// never null here and the check below really tests name and
									// cell.
									address =addressDa.provinceName+" "+addressDa.cityName+" "+addressDa.areaName+" "+addressDa.address;
									name = addressDa.name; 
									cell = addressDa.cell;
									if (address!=null&&name!=null&&cell!=null) {
										mLlNewAddress.setVisibility(View.GONE);
										mLlAddress.setVisibility(View.VISIBLE);
										mTvAddress.setText(address);
										mTvName.setText(name);
										mTvTel.setText(cell);
									}
								}
							}else {
								mLlNewAddress.setVisibility(View.VISIBLE);
								mLlAddress.setVisibility(View.GONE);
							}
						} catch (Exception e) {
							// Any JSON or Gson parse error is only logged, and the panels stay as
							// they were.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						hideLoadingDialog();
						Toast.makeText(AddressManageActivity.this,
								getResources().getString(R.string.net_timeout),Toast.LENGTH_SHORT).show();
					}
				});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both branches do the same thing: they take the plain-text values AddAddressActivity put
		// in the result and show them in the address panel. Only the display fields change;
		// addressDa and addressList keep what the query loaded.
		if ((requestCode == REVISE_REQUEST) && resultCode == ADDRESS_RESULT) {
			address = data.getStringExtra("address_location");
			name = data.getStringExtra("address_receiver_name");
			cell = data.getStringExtra("address_receiver_phone");
			mLlNewAddress.setVisibility(View.GONE);
			mLlAddress.setVisibility(View.VISIBLE);
			mTvAddress.setText(address);
			mTvName.setText(name);
			mTvTel.setText(cell);
		}else if (requestCode == NEW_ADDRESS_REQUEST && resultCode == ADDRESS_RESULT) {
			address = data.getStringExtra("address_location");
			name = data.getStringExtra("address_receiver_name");
			cell = data.getStringExtra("address_receiver_phone");
			mLlNewAddress.setVisibility(View.GONE);
			mLlAddress.setVisibility(View.VISIBLE);
			mTvAddress.setText(address);
			mTvName.setText(name);
			mTvTel.setText(cell);
		}
	}
}
