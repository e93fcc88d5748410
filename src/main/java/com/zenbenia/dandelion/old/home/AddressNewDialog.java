/*
 * Shows a dialog where the user picks a province, city and district on three linked wheels.
 * onCreate posts a request for the whole area tree. The response fills proArray and two maps keyed
 * by name: province to cities, and city to districts. initData then builds the wheels, each placed
 * on the current name. Turning a wheel rebuilds the wheels below it from those maps. The confirm
 * button hands the three selected AreaModels to the registered listener. setAddress changes the
 * starting selection only if it runs before the response arrives.
 */
package com.zenbenia.dandelion.old.home;

import com.zenbenia.dandelion.old.utils.Const;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.old.adapter.AbstractWheelTextAdapter;
import com.zenbenia.dandelion.old.models.AddressModel;
import com.zenbenia.dandelion.old.models.AreaModel;
import com.zenbenia.dandelion.old.utils.CommonMethod;
import com.zenbenia.dandelion.wheel.OnWheelChangedListener;
import com.zenbenia.dandelion.wheel.OnWheelScrollListener;
import com.zenbenia.dandelion.wheel.WheelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The dialog is its own click, wheel-change and wheel-scroll listener, and onClick, onChanged and
 * onScrollingFinished use the view or wheel id to tell the sources apart.
 */
public class AddressNewDialog extends Dialog implements View.OnClickListener,
		OnWheelChangedListener, OnWheelScrollListener {

	private OnAddressCListener onAddressCListener;

	private TextView btnSure, btnCancel;
	private View lyChangeAddress, lyChangeAddressChild;
	private WheelView wvProvince;
	private WheelView wvCitys;
	private WheelView wvAreas;
	private AddressTextAdapter provinceAdapter;
	private AddressTextAdapter cityAdapter;
	private AddressTextAdapter areaAdapter;
	private String[] mProvinceDatas;
	private Map<AddressModel.ProvincesDatas, AddressModel.ProvincesDatas.CitiesDatas> mCitisDatasMap = new HashMap<AddressModel.ProvincesDatas, AddressModel.ProvincesDatas.CitiesDatas>();
	private Map<AddressModel.ProvincesDatas.CitiesDatas, AddressModel.ProvincesDatas.CitiesDatas.AreasDatas> mAreasDatasMap = new HashMap<AddressModel.ProvincesDatas.CitiesDatas, AddressModel.ProvincesDatas.CitiesDatas.AreasDatas>();

	/**
	 * These names are the wheel positions that initData and onChanged look up. They are kept in
	 * step with the models by onChanged and setAddress.
	 */
	private String strProvince = "浙江省";
	private String strCity = "杭州市";
	private String strArea = "上城区";
	/**
	 * The listener receives these defaults for any level that no wheel change has set.
	 */
	public  AreaModel proAreaMolder = new AreaModel("浙江省", "31");
	public AreaModel cityAreaMolder = new AreaModel("杭州市", "310000");
	public AreaModel areAreaModler = new AreaModel("上城区", "3100003052");
	/**
	 * Text sizes for the selected row (maxsize) and for every other row (minsize), used by
	 * setTextviewSize and passed to each adapter.
	 */
	private int maxsize = 24;
	private int minsize = 14;
	/**
	 * Provinces in response order, which is also the province wheel's order.
	 */
	private ArrayList<AreaModel> proArray = new ArrayList<>();
	private ArrayList<AreaModel> cityArray = new ArrayList<>();
	/**
	 * Maps a province name to its cities, filled in onSuccess and read by LoopMap.
	 */
	private Map<String, List<AreaModel>> mCityDatasMap = new HashMap<>();
	private ArrayList<AreaModel> districtArray = new ArrayList<>();
	/**
	 * Maps a city name to its districts. Because cities are keyed by name alone, a city name
	 * parsed twice keeps only the districts of the last one.
	 */
	private Map<String, List<AreaModel>> mdisDatasMap = new HashMap<>();

	private Context context;

	AddressModel addressModel;
	private JSONObject jsonObject;

	private AddressModel.ProvincesDatas proDatas;
	private AddressModel.ProvincesDatas.CitiesDatas citDatas;
	private AddressModel.ProvincesDatas.CitiesDatas.AreasDatas areDatas;

	/**
	 * getCityItem sets this to true when its last lookup matched no city.
	 */
	private boolean nocity;
	public AddressNewDialog(Context context) {
		super(context, R.style.ShareDialog);
		this.context = context;
	}

	/**
	 * Finds the three wheels, the content layout and the two buttons in the dialog layout set in
	 * onCreate.
	 */
	private void inieView() {
		wvProvince = (WheelView) this.findViewById(R.id.wv_address_province);
		wvCitys = (WheelView) this.findViewById(R.id.wv_address_city);
		wvAreas = (WheelView) this.findViewById(R.id.wv_address_area);
		lyChangeAddressChild = findViewById(R.id.ly_myinfo_changeaddress_child);
		btnSure = (TextView) this.findViewById(R.id.btn_sure);
		btnCancel = (TextView) this.findViewById(R.id.btn_cancel);
	}

	/**
	 * Every wheel gets both the change and the scroll listener, so selection and text sizes follow
	 * any of the three.
	 */
	private void setView() {
		lyChangeAddressChild.setOnClickListener(this);
		btnSure.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

		wvProvince.addChangingListener(this);
		wvCitys.addChangingListener(this);
		wvAreas.addChangingListener(this);

		wvProvince.addScrollingListener(this);
		wvCitys.addScrollingListener(this);
		wvAreas.addScrollingListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_address);
		// The request is sent before the views are found. Its callback runs initData, which uses
		// the wheels found and the listeners set by the next two calls.
		initAddressDatas();
		inieView();
		setView();
	}

	/**
	 * Builds the wheels top-down, because each lower list is picked by the model of the level
	 * above. For example, proAreaMolder selects the province's cities in mCityDatasMap before the
	 * city wheel is built.
	 */
	private void initData() {
		provinceAdapter = new AddressTextAdapter(context, proArray,
				getProvinceItem(strProvince), maxsize, minsize);

		wvProvince.setVisibleItems(5);
		wvProvince.setViewAdapter(provinceAdapter);
		wvProvince.setCurrentItem(getProvinceItem(strProvince));
		initCitys(proAreaMolder);

		cityAdapter = new AddressTextAdapter(context, cityArray,
				getCityItem(strCity), maxsize, minsize);
		wvCitys.setVisibleItems(5);
		wvCitys.setViewAdapter(cityAdapter);
		wvCitys.setCurrentItem(getCityItem(strCity));
		initDistrict(cityAreaMolder);

		areaAdapter = new AddressTextAdapter(context, districtArray,
				getAreaItem(strArea), maxsize, minsize);
		wvAreas.setVisibleItems(5);
		wvAreas.setViewAdapter(areaAdapter);
		wvAreas.setCurrentItem(getAreaItem(strArea));
	}

	/**
	 * Changing the province cascades into the city, and the city into the district. Example: the
	 * province wheel moves from index 3 to 5. cityArray becomes the cities cached for province 5.
	 * The city wheel keeps strCity if it is listed there, or else goes to index 0. The manual call
	 * below then updates cityAreaMolder and in turn the district wheel.
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		switch (wheel.getId()) {
		case R.id.wv_address_province:
			// The model is taken from the wheel's current item, not from newValue.
			proAreaMolder = provinceAdapter.getItem(wheel.getCurrentItem());
			strProvince = proAreaMolder.getName();
			setTextviewSize(proAreaMolder.getName(), provinceAdapter);
			initCitys(new AreaModel(proAreaMolder.getName(), "111"));
			// A new province has a new city list, so the wheel keeps strCity if the list has it and
			// else restarts at its first entry.
			cityAdapter = new AddressTextAdapter(context, cityArray, getCityItem(strCity),
					maxsize, minsize);
			wvCitys.setVisibleItems(5);
			wvCitys.setViewAdapter(cityAdapter);
			wvCitys.setCurrentItem(getCityItem(strCity));
			// The wheel reports no change when its index stays, so the city and district follow here.
			if (cityArray.size() > 0) {
				onChanged(wvCitys, 0, wvCitys.getCurrentItem());
			}

			break;
		case R.id.wv_address_city:
			// Same cascade one level down: the district list is picked by the newly selected
			// city's name.
			cityAreaMolder = cityAdapter.getItem(wheel.getCurrentItem());
			strCity = cityAreaMolder.getName();
			setTextviewSize(cityAreaMolder.getName(), cityAdapter);
			initDistrict(new AreaModel(cityAreaMolder.getName(), "111"));
			areaAdapter = new AddressTextAdapter(context, districtArray, getAreaItem(strArea),
					maxsize, minsize);
			wvAreas.setVisibleItems(5);
			wvAreas.setViewAdapter(areaAdapter);
			wvAreas.setCurrentItem(getAreaItem(strArea));
			// as above, the district follows even when the index stays
			if (districtArray.size() > 0) {
				onChanged(wvAreas, 0, wvAreas.getCurrentItem());
			}
			break;
		case R.id.wv_address_area:
			// The lowest level only updates the district model, its name and the row sizes.
			areAreaModler = areaAdapter.getItem(wheel.getCurrentItem());
			strArea = areAreaModler.getName();
			setTextviewSize(areAreaModler.getName(), areaAdapter);
			break;
		}
	}

	/**
	 * A null argument falls back to the province model currently held.
	 */
	public void initCitys(AreaModel areaModel) {
		// a fresh list, so the cached cities of the previous province stay intact
		cityArray = new ArrayList<>();
		if (areaModel != null) {
			LoopMap(areaModel);
		} else {
			LoopMap(proAreaMolder);
		}
	}

	public void initDistrict(AreaModel areaModel) {
		// a fresh list, so the cached districts of the previous city stay intact
		districtArray = new ArrayList<>();
		if (areaModel != null) {
			disLoopMap(areaModel);
		} else {
			disLoopMap(proAreaMolder);
		}
	}

	/**
	 * Looks up the cities by comparing names with each map key. If no key matches, cityArray stays
	 * the empty list set by initCitys, and the city wheel shows no rows.
	 */
	private void LoopMap(AreaModel areaModel) {
		for (Iterator<Map.Entry<String, List<AreaModel>>> iterator = mCityDatasMap
				.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry<String, List<AreaModel>> next = iterator.next();
			String area = next.getKey();
			if (areaModel.getName().equals(area)) {
				List<AreaModel> value = next.getValue();
				// cityArray now refers to the list stored in the map, not a copy.
				cityArray = (ArrayList<AreaModel>) value;
				break;
			}
		}
	}

	/**
	 * Same lookup for districts by city name. On no match, districtArray stays empty.
	 */
	private void disLoopMap(AreaModel areaModel) {
		for (Iterator<Map.Entry<String, List<AreaModel>>> iterator = mdisDatasMap
				.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry<String, List<AreaModel>> next = iterator.next();
			String area = next.getKey();
			if (areaModel.getName().equals(area)) {
				List<AreaModel> value = next.getValue();
				districtArray = (ArrayList<AreaModel>) value;
				Log.e(TAG, "district" + districtArray);
				break;
			}
		}
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {
		switch (wheel.getId()) {
		case R.id.wv_address_province:

			break;
		case R.id.wv_address_city:

			break;
		case R.id.wv_address_area:

			break;
		}
	}

	/**
	 * Once a wheel stops, the row now at its current index is enlarged and the others shrink.
	 */
	@Override
	public void onScrollingFinished(WheelView wheel) {
		switch (wheel.getId()) {
		case R.id.wv_address_province:
			String currentText = (String) provinceAdapter.getItemText(wheel
					.getCurrentItem());
			setTextviewSize(currentText, provinceAdapter);
			break;
		case R.id.wv_address_city:
			String cityText = (String) cityAdapter.getItemText(wheel
					.getCurrentItem());
			setTextviewSize(cityText, cityAdapter);
			break;
		case R.id.wv_address_area:
			String areaText = (String) areaAdapter.getItemText(wheel
					.getCurrentItem());
			setTextviewSize(areaText, areaAdapter);
			break;
		}
	}

	/**
	 * Wheel adapter over a list of AreaModels. It shows each model's name in the tempValue text
	 * view of the item layout.
	 */
	private class AddressTextAdapter extends AbstractWheelTextAdapter {
		ArrayList<AreaModel> list;

		protected AddressTextAdapter(Context context,
				 ArrayList<AreaModel> list,
				int currentItem, int maxsize, int minsize) {
			super(context, R.layout.item_wheelview, R.id.tempValue, currentItem,
					maxsize, minsize);
			this.list = list;
			setItemTextResource(R.id.tempValue);
		}

		/**
		 * The base class supplies or reuses the row view, and this method only sets the name of
		 * the model at that index.
		 */
		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			TextView tempValue = (TextView) view.findViewById(R.id.tempValue);
			tempValue.setText(list.get(index).getName());
			return view;
		}

		@Override
		public int getItemsCount() {
			return list.size();
		}

		/**
		 * Returns an empty string for an empty or null list, so onScrollingFinished gets a blank
		 * name instead of an index error.
		 */
		@Override
		protected CharSequence getItemText(int index) {
			return list != null && list.size() > 0 ? list.get(index)
					.getName() : "";
		}

		/**
		 * Returns the model at the index. An index outside the list throws, so callers pass the
		 * wheel's current item.
		 */
		private AreaModel getItem(int index)
		{
			return list.get(index)==null?null:list.get(index);
		}
	}

	/**
	 * Views are matched by their text, so every visible row with the same name gets the large
	 * size.
	 */
	public void setTextviewSize(String curriteItemText,
			AddressTextAdapter adapter) {
		// Example: with the selection named "A" and rows "A", "B" and "C" on screen, "A" is set to
		// 24 and the other two to 14.
		ArrayList<View> arrayList = adapter.getTextViews();
		int size = arrayList.size();
		String currentText;
		for (int i = 0; i < size; i++) {
			TextView textvew = (TextView) arrayList.get(i);
			currentText = textvew.getText().toString();
			if (curriteItemText.equals(currentText)) {
				textvew.setTextSize(maxsize);
			} else {
				textvew.setTextSize(minsize);
			}
		}
	}

	/**
	 * Only one listener is held, and a later call replaces the earlier one.
	 */
	public void setAddresskListener(OnAddressCListener onAddressCListener) {
		this.onAddressCListener = onAddressCListener;
	}

	/**
	 * Confirm reports the three models and then closes. Cancel only closes.
	 */
	@Override
	public void onClick(View v) {
		if (v == btnSure) {
			if (onAddressCListener != null) {
				onAddressCListener.onClick(proAreaMolder,cityAreaMolder,areAreaModler);
			}

		} else if (v == btnCancel) {
		} else if (v == lyChangeAddressChild) {
			// A tap on the content layout returns early, so the dialog stays open. Any other
			// registered view falls through to dismiss.
			return;
		}
		dismiss();
	}

	private static final String TAG = "address";

	/**
	 * The response is expected as bizSucc plus data: a province array whose entries carry name,
	 * code and items (cities), where each city's items are its districts.
	 */
	private void initAddressDatas() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = CommonMethod.getParams(null, context);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				Const.ADDRESS + "areaQuery.do", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							// If bizSucc is false, nothing is parsed and the lists keep what they
							// held before.
							if (jsonObject.optBoolean("bizSucc")) {
								JSONArray jsonArray = jsonObject
										.optJSONArray("data");
								// Only proArray is cleared. The maps are refilled with put, which
								// overwrites entries with the same names.
								proArray.clear();
								for (int i = 0; i < jsonArray.length(); i++) {
									AreaModel proAreaModel = new AreaModel();
									JSONObject proJsonObject = jsonArray.getJSONObject(i);
									proAreaModel.setName(proJsonObject
											.optString("name"));
									proAreaModel.setCode(proJsonObject
											.optString("code"));
									proArray.add(proAreaModel);
									JSONArray jsonCities = proJsonObject
											.optJSONArray("items");
									List<AreaModel> newCityArray = new ArrayList<>();
									// Each city's districts are stored under the city name before
									// the city list is stored under the province name.
									for (int j = 0; j < jsonCities.length(); j++) {                          //市
										AreaModel cityAreaModel = new AreaModel();
										JSONObject cityJsonObject = jsonCities
												.optJSONObject(j);
										cityAreaModel.setName(cityJsonObject
												.optString("name"));
										cityAreaModel.setCode(cityJsonObject
												.optString("code"));
										newCityArray.add(cityAreaModel);
										JSONArray jsonAreas = cityJsonObject
												.optJSONArray("items");
										List<AreaModel> newDistrictArray = new ArrayList<>();
										for (int k = 0; k < jsonAreas.length(); k++) {                      //区
											AreaModel disAreaModel = new AreaModel();
											JSONObject areaJsonObject = jsonAreas
													.optJSONObject(k);
											disAreaModel.setName(areaJsonObject
													.optString("name"));
											disAreaModel.setCode(areaJsonObject
													.optString("code"));
											newDistrictArray.add(disAreaModel);
										}
										mdisDatasMap.put(
												cityAreaModel.getName(),
												newDistrictArray);
									}
									mCityDatasMap.put(proAreaModel.getName(),
											newCityArray);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						for (AreaModel model : proArray) {
						}
						// initData runs whether or not parsing succeeded, so the wheels are built
						// from whatever was parsed.
						initData();
					}
				});
	}

	/**
	 * Null arguments leave that level's model and name unchanged. The names only steer the wheels
	 * once initData runs.
	 */
	public void setAddress(AreaModel province, AreaModel city,AreaModel area) {
		if(province!=null){
			proAreaMolder=province;
			strProvince=proAreaMolder.getName();
		}
		if(city!=null){
			cityAreaMolder=city;
			strCity=cityAreaMolder.getName();
		}
		if(area!=null){
			areAreaModler=area;
			strArea=areAreaModler.getName();
		}
	}

	/**
	 * Returns the index of the first province with the given name, or 22 when no name matches.
	 */
	private int getProvinceItem(String strProvince) {
		int pro = 22;
		int i = 0;
		int size = proArray.size();
		boolean noprovince = true;

		for (; i < size; i++) {
			if (strProvince.equals(proArray.get(i).getName())) {
				noprovince = false;
				return i;
			}
		}
		pro = noprovince ? 22 : pro;
		return pro;
	}

	/**
	 * Returns the first matching index, or 0 when there is no match or the list is empty.
	 */
	private int getCityItem(String strCity) {
		int ci = 0;
		int i = 0;
		int size = cityArray.size();
		nocity = true;
		for (; i < size; i++) {
			if (strCity.equals(cityArray.get(i).getName())) {
				nocity = false;
				return i;
			}
		}
		ci = nocity ? 0 : ci;
		return ci;
	}

	/**
	 * Same search over districtArray, falling back to 0.
	 */
	private int getAreaItem(String strArea) {
		int dis = 0;
		int i = 0;
		int size = districtArray.size();
		boolean noarea = true;
		for (; i < size; i++) {
			if (strArea.equals(districtArray.get(i).getName())) {
				noarea = false;
				return i;
			}
		}
		dis = noarea ? 0 : dis;
		return dis;
	}
	/**
	 * Receives the province, city and district models when the user confirms.
	 */
	public  interface OnAddressCListener {
		public void onClick(AreaModel pro, AreaModel city, AreaModel dis);
	}
}
