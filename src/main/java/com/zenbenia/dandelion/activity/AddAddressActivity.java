/*
 * Collects a recipient's name, phone, region and street address and posts them to the server. Type
 * 0 creates a new address; type 1 updates the AddressData passed in by the caller. The region
 * comes from a ChangeAddressDialog, whose callback fills the three AddressModel fields. toSave
 * checks the phone and region, URL-encodes the text and hands a flat map to toUPAddress. On a true
 * bizSucc the activity returns the plain-text values to its caller under ADDRESS_RESULT and
 * finishes.
 */
package com.zenbenia.dandelion.activity;

import com.zenbenia.dandelion.old.utils.Const;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.zenbenia.dandelion.old.utils.CommonMethod;
import com.zenbenia.dandelion.wheel.AddressModel;
import com.zenbenia.dandelion.wheel.ChangeAddressDialog;
import com.zenbenia.dandelion.xiaolizi.base.BaseActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 填写收获人信息
 */
public class AddAddressActivity extends BaseActivity implements View.OnClickListener{
	private RelativeLayout mRlBack;
	
	/** 获得地区的小图标 */
	private LinearLayout mRegionImg;
	
	/** 保存按钮 */
	private Button mBtnSave;
	
	/** 收货人姓名 */
	private EditText mEtName;
	
	/** 收货人手机 */
	private EditText mEtTel;
	
	/** 收货地区 */
	private TextView mTvRegion;
	
	/** 收货详细地址 */
	private EditText mEtAddress;
	
	private TextView mTvTitle;
	
	/** 控制是新添加还是修改 */
	private int type=0;
	
	/** 收货人姓名 */
	private String name;
	
	/** 收货人手机号 */
	private String tel;
	
	/** 收货地址 */
	private String address;
	
	private String province;
	private String cityname;
	private String area;
	
	private ChangeAddressDialog mAddressDialog;
	
	/** 省级的Model */
	private AddressModel prpvinceModel;
	
	/** 市级的Model */
	private AddressModel cityModel;
	
	/** 区级的Model */
	private AddressModel arayModel;
	private AddressData addressDa;
	
	private HashMap<String, String> map;
	
	/**
	 * Result code sent back on a successful save; callers compare resultCode against it rather
	 * than RESULT_OK.
	 */
	public static final int ADDRESS_RESULT=1234;
	 
	@Override
	protected View onCreateView(LayoutInflater inflater, Bundle savedInstance) {
		View view = View.inflate(this, R.layout.activity_add_address, null);
		// 1 means edit; 0 and any other value get the add title and a create request.
		type = getIntent().getIntExtra("type", 0);
		// Only read when type is 1, to supply the addressId for the update.
		addressDa=(AddressData) getIntent().getSerializableExtra("addressDa");
		return view;
	}
	 
	@Override
	protected void finView() {
		mRlBack=(RelativeLayout) findViewById(R.id.rl_back);
		mRegionImg=(LinearLayout)findViewById(R.id.ll_region_img);
		mBtnSave=(Button) findViewById(R.id.btn_save);
		mEtName=(EditText) findViewById(R.id.et_name);
		mEtTel=(EditText) findViewById(R.id.et_tel);
		mTvRegion=(TextView) findViewById(R.id.tv_region_con);
		mEtAddress = (EditText) findViewById(R.id.et_address);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		if(type==1)
		{
			mTvTitle.setText(R.string.revise_address);
		}else {
			mTvTitle.setText(R.string.add_address);
		}
	}

	@Override
	protected void setListener() {
		mRlBack.setOnClickListener(this);
		mRegionImg.setOnClickListener(this);
		mBtnSave.setOnClickListener(this);
	}

	@Override
	protected void loadData(HashMap<String, String> params, String tag) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.ll_region_img:
			toRegionImg();
			break;
		case R.id.btn_save:
			toSave();
			break;
		}
	}
	private void toSave() {
		tel = mEtTel.getText().toString();
		// An empty or blank tel fails isPhone, so the later empty check on tel never fires.
		if (isPhone(tel)) {
			// 尚未选择地区
			if (prpvinceModel == null || cityModel == null || arayModel == null) {
				Toast.makeText(this, getResources().getString(R.string.write_receiving_information), Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				// Free text and region names are percent-encoded as UTF-8 before going into the
				// map, while codes and tel are sent as is. An empty field encodes to "", which the
				// check below catches.
				name=URLEncoder.encode(mEtName.getText().toString(),"UTF-8");
				address=URLEncoder.encode(mEtAddress.getText().toString(),"UTF-8");
				province=URLEncoder.encode(prpvinceModel.name, "UTF-8");
				cityname=URLEncoder.encode(cityModel.name, "UTF-8");
				area=URLEncoder.encode(arayModel.name, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			map = new HashMap<String, String>();
			map.put("name", name);
			map.put("cell", tel);
			map.put("address", address);
			// Addresses saved from this screen are never marked as default.
			map.put("defaultFlag", "false");
			map.put("provinceName",province);
			map.put("cityName", cityname);
			map.put("areaName", area);
			map.put("provinceCode", prpvinceModel.code);
			map.put("cityCode", cityModel.code);
			map.put("areaCode", arayModel.code);
			if (type==1) {
			map.put("addressId", addressDa.addressId );
			}
			// A blank name or address shows the same prompt as a missing region and sends nothing.
			if ("".equals(name) || "".equals(tel) || "".equals(address)) {
				Toast.makeText(this, getResources().getString(R.string.write_receiving_information), Toast.LENGTH_SHORT).show();
			}else {
				toUPAddress(map);
			}
		}else {
			Toast.makeText(this, getResources().getString(R.string.write_right_cell), Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Opens the region picker preset to a fixed province, city and area. The chosen values reach
	 * the fields only when the dialog calls back.
	 */
	private void toRegionImg() {
		AddressModel startProvince=new AddressModel();
		startProvince.code="03";
		startProvince.name="\u5c71\u897f\u7701";
		AddressModel startCity=new AddressModel();
		startCity.code="310000";
		startCity.name="\u664b\u57ce\u5e02";
		AddressModel startArea=new AddressModel();
		startArea.code="3100003052";
		startArea.name="\u57ce\u533a";
		mAddressDialog = new ChangeAddressDialog(this);
		mAddressDialog.getWindow().setGravity(Gravity.BOTTOM);
		mAddressDialog.setAddress(startProvince,startCity,startArea);
		mAddressDialog.show();
		// The listener is attached after show(). The callback stores all three models and shows
		// their names joined with no separator.
		mAddressDialog.setAddresskListener(new ChangeAddressDialog.OnAddressCListener() {
			@Override
			public void onClick(AddressModel province, AddressModel city,
					AddressModel area) {
				prpvinceModel = province;
				cityModel = city;
				arayModel = area;
				mTvRegion.setText(province.name+city.name+area.name);
			}
		});
	}
	/**
	 * Matches eleven digits: a three-digit prefix (130-139, 147, 150-159 except 154, 170-179,
	 * 180-189) followed by any eight digits. For example, 15812345678 matches, while 15412345678
	 * and 1381234567 do not.
	 */
	private static final Pattern phone = Pattern.compile("^((13[0-9])|(147)|(15[^4,\\D])|(18[0-9])|(17[0-9]))\\d{8}$");
	
	/**
	 * 验证电话号码有效性
	 * @param phoneNum
	 * @return
	 */
	public static boolean isPhone(String phoneNum) {
		// Blank input is rejected before matching. Other input is matched untrimmed, so
		// surrounding spaces make it fail.
		if (phoneNum == null || phoneNum.trim().length() == 0) {
			return false;
		} else {
			return phone.matcher(phoneNum).matches();
		}
	}
	/**
	 * 添加修改收货地址
	 */
	private void toUPAddress(HashMap<String, String> map)
	{
		HttpUtils http = new HttpUtils();
		Gson mGson = new Gson();
		HashMap<String, String> mHashMap = new HashMap<String, String>();
		// The whole address map is serialized into one JSON string under userAddressData; flag
		// tells the server whether to create or update.
		mHashMap.put("userAddressData", mGson.toJson(map));
		if (type==1) {
			mHashMap.put("flag", "update");
		} else {
			mHashMap.put("flag", "create");
		}
		RequestParams params = CommonMethod.getParams(mHashMap, this);
		http.send(HttpRequest.HttpMethod.POST, Const.ADDRESS + "createOrUpdateUserAddress.do", params,
				new RequestCallBack<String>() {
					private JSONObject jsonObject;
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						hideLoadingDialog();
						String result = responseInfo.result;
						try {
							jsonObject = new JSONObject(result);
							// Only a true bizSucc counts as saved; anything else, including a
							// missing field, shows the failure toast.
							if (jsonObject.optBoolean("bizSucc")) {
								Toast.makeText(AddAddressActivity.this, getResources().getString(R.string.save_success), Toast.LENGTH_SHORT).show();
								Intent intent = new Intent();
								intent.putExtra("address_receiver_name", mEtName.getText().toString());
								intent.putExtra("address_receiver_phone", tel);
								// The location is rebuilt from the unencoded names joined by
								// single spaces, the same shape AddressManageActivity builds from
								// server data.
								intent.putExtra("address_location", prpvinceModel.name+" "+cityModel.name+" "+arayModel.name+" "+mEtAddress.getText().toString());
								setResult(ADDRESS_RESULT, intent);
								finish();
							}else{
								Toast.makeText(AddAddressActivity.this, getResources().getString(R.string.save_fail), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							// A malformed body is only logged; the screen stays open and no toast
							// is shown.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						hideLoadingDialog();
						if(msg != null)
						{
							// Only a connect timeout produces a message; other failures close the
							// loading dialog silently.
							if(msg.contains("ConnectTimeoutException"))
							{
								Toast.makeText(AddAddressActivity.this, getResources().getString(R.string.net_timeout), Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
	}
}
