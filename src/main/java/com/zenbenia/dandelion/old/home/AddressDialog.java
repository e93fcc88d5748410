/*
 * Shows a dialog with three linked wheels for province, city and district, and reports the chosen
 * names to a listener. onCreate sets the layout, starts a POST to areaQuery.do and wires the
 * views. The response fills proArray and two maps, one from province to cities and one from city
 * to districts, and only then does initData build adapters and position the wheels. The current
 * choice lives in strProvince, strCity and strArea, which setAddress can preset and onChanged
 * keeps in step as the wheels turn. The sure button hands the three strings to the registered
 * OnAddressCListener.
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
 * Acts as its own click, change and scroll listener, so each callback switches on the view or
 * wheel id to tell the three wheels and the buttons apart.
 */
public class AddressDialog extends Dialog implements
		android.view.View.OnClickListener, OnWheelChangedListener,
		OnWheelScrollListener {
	private Context context;
	private WheelView wvProvince;
	private WheelView wvCitys;
	private WheelView wvAreas;

	private View lyChangeAddressChild;
	private TextView btnSure;
	private TextView btnCancel;

	private static final String TAG = "address";
	private static final String fileName = "citys.json";

	private JSONObject jsonObject;

	AddressModel addressModel;

	private ArrayList<AddressModel.ProvincesDatas> provincesDatas;

	private ArrayList<AddressModel.ProvincesDatas.CitiesDatas> citiesDatas = new ArrayList<AddressModel.ProvincesDatas.CitiesDatas>();
	private ArrayList<AddressModel.ProvincesDatas.CitiesDatas.AreasDatas> areasDatas = new ArrayList<AddressModel.ProvincesDatas.CitiesDatas.AreasDatas>();
	private Map<AddressModel.ProvincesDatas, AddressModel.ProvincesDatas.CitiesDatas> mCitisDatasMap = new HashMap<AddressModel.ProvincesDatas, AddressModel.ProvincesDatas.CitiesDatas>();
	private Map<AddressModel.ProvincesDatas.CitiesDatas, AddressModel.ProvincesDatas.CitiesDatas.AreasDatas> mAreasDatasMap = new HashMap<AddressModel.ProvincesDatas.CitiesDatas, AddressModel.ProvincesDatas.CitiesDatas.AreasDatas>();

	private String[] mProvinceDatas;
	private AddressModel.ProvincesDatas proDatas;
	private AddressModel.ProvincesDatas.CitiesDatas citDatas;
	private AddressModel.ProvincesDatas.CitiesDatas.AreasDatas areDatas;

	private AddressTextAdapter provinceAdapter;
	private AddressTextAdapter cityAdapter;
	private AddressTextAdapter areaAdapter;

	private String strProvince = "山西省";
	private String strCity = "晋城市";
	private String strArea = "城区";
	/**
	 * These are what initCitys and initDistrict fall back on for a null argument. Their codes are
	 * carried along, but every lookup in this class compares names only.
	 */
	public AreaModel proAreaMolder = new AreaModel("山西省", "03");
	public AreaModel cityAreaMolder = new AreaModel("晋城市", "048000");
	public AreaModel areAreaModler = new AreaModel("城区", "4800000442");

	/**
	 * Text sizes for the item matching the current selection and for all other items; both go to
	 * every adapter and to setTextviewSize.
	 */
	private int maxsize = 24;
	private int minsize = 14;
	/**
	 * Written by getCityItem as a side effect: true when the last name it searched was not in
	 * cityArray and index 0 was returned instead.
	 */
	private boolean nocity;

	/**
	 * Filled from the response. cityArray and districtArray are the lists the city and district
	 * wheels show; they are replaced by new copies rather than edited in place. Map keys are
	 * AreaModel instances made during parsing, so lookups walk the entries and compare names.
	 */
	private ArrayList<AreaModel> proArray = new ArrayList<AreaModel>();
	private ArrayList<AreaModel> cityArray = new ArrayList<AreaModel>();
	private Map<AreaModel, List<AreaModel>> mCityDatasMap = new HashMap<AreaModel, List<AreaModel>>();
	private ArrayList<AreaModel> districtArray = new ArrayList<AreaModel>();
	private Map<AreaModel, List<AreaModel>> mdisDatasMap = new HashMap<AreaModel, List<AreaModel>>();

	/**
	 * Must run after setContentView, since findViewById searches the dialog's content; initData
	 * and the listeners depend on these fields.
	 */
	private void inieView() {
		wvProvince = (WheelView) findViewById(R.id.wv_address_province);
		wvCitys = (WheelView) findViewById(R.id.wv_address_city);
		wvAreas = (WheelView) findViewById(R.id.wv_address_area);
		lyChangeAddressChild = findViewById(R.id.ly_myinfo_changeaddress_child);
		btnSure = (TextView) findViewById(R.id.btn_sure);
		btnCancel = (TextView) findViewById(R.id.btn_cancel);

	}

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

	public AddressDialog(Context context) {
		super(context, R.style.ShareDialog);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_address);
		// The request only starts here; the wheels are filled later from its callback, which uses
		// the views found on the next two lines.
		initAddressDatas();
		inieView();
		setView();

	}

	/**
	 * Builds the three adapters from the parsed data and moves each wheel to the stored name, or
	 * to index 0 when that name is missing. Example: with proArray [北京市, 山西省] and strProvince 山西省,
	 * the province wheel starts at 1; cities are then taken for 山西省 and districts for the chosen
	 * strCity.
	 */
	private void initData() {

		provinceAdapter = new AddressTextAdapter(context, proArray,
				getProvinceItem(strProvince), maxsize, minsize);
		wvProvince.setVisibleItems(5);
		wvProvince.setViewAdapter(provinceAdapter);
		wvProvince.setCurrentItem(getProvinceItem(strProvince));

		initCitys(new AreaModel(strProvince, "111"));
		cityAdapter = new AddressTextAdapter(context, cityArray,
				getCityItem(strCity), maxsize, minsize);
		wvCitys.setVisibleItems(5);
		wvCitys.setViewAdapter(cityAdapter);
		wvCitys.setCurrentItem(getCityItem(strCity));

		initDistrict(new AreaModel(strCity, "111"));
		areaAdapter = new AddressTextAdapter(context, districtArray,
				getAreaItem(strArea), maxsize, minsize);
		wvAreas.setVisibleItems(5);
		wvAreas.setViewAdapter(areaAdapter);
		wvAreas.setCurrentItem(getAreaItem(strArea));
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Changes cascade downward: a province change rebuilds the city wheel and calls this
		// method for it, which rebuilds the district wheel and calls this method again, so one
		// turn of the top wheel refreshes all three strings.
		switch (wheel.getId()) {
		case R.id.wv_address_province:
			// 获取当前item的文本值
			String newProText = (String) provinceAdapter.getItemText(wheel
					.getCurrentItem());
			strProvince = newProText;
			// 设置当前文本为大字体
			setTextviewSize(newProText, provinceAdapter);
			// The code passed here is never read, because LoopMap matches on the name alone. The
			// city wheel keeps strCity if the new province has it, else moves to the first city.
			initCitys(new AreaModel(newProText, "111"));
			// initCitys has cleared the list the old adapter holds and put a new list in
			// cityArray, so the city wheel needs a fresh adapter over the new list.
			cityAdapter = new AddressTextAdapter(context, cityArray,
					getCityItem(strCity), maxsize, minsize);
			wvCitys.setVisibleItems(5);
			wvCitys.setViewAdapter(cityAdapter);
			wvCitys.setCurrentItem(getCityItem(strCity));
			// The wheel reports no change when its index stays, so strCity, the districts and
			// strArea are updated here.
			onChanged(wvCitys, 0, wvCitys.getCurrentItem());
			break;
		case R.id.wv_address_city:
			// 获取当前item的文本值
			String newCitText = (String) cityAdapter.getItemText(wheel
					.getCurrentItem());
			// An empty cityArray makes getItemText return an empty string, so strCity, and after
			// it the district list, end up empty.
			strCity = newCitText;
			// 设置当前文本为大字体
			setTextviewSize(newCitText, cityAdapter);
			Log.e(TAG, "cityCurrentText" + newCitText);
			initDistrict(new AreaModel(newCitText, "111"));
			areaAdapter = new AddressTextAdapter(context, districtArray,
					getAreaItem(strArea), maxsize, minsize);
			wvAreas.setVisibleItems(5);
			wvAreas.setViewAdapter(areaAdapter);
			wvAreas.setCurrentItem(getAreaItem(strArea));
			// as above, strArea follows even when the index stays
			onChanged(wvAreas, 0, wvAreas.getCurrentItem());
			break;
		case R.id.wv_address_area:
			// 获取当前item的文本值
			String newDisText = (String) areaAdapter.getItemText(wheel
					.getCurrentItem());
			strArea = newDisText;
			// 设置当前文本为大字体
			setTextviewSize(newDisText, areaAdapter);
			break;
		default:
			break;
		}
	}

	// 获取市内容
	public void initCitys(AreaModel proArea) {
		// Clearing first lets LoopMap's empty check pass; if no province name matches, cityArray
		// stays this cleared, empty list.
		cityArray.clear();
		if (proArea != null) {
			LoopMap(proArea);
		} else {
			LoopMap(proAreaMolder);
		}
	}

	public void initDistrict(AreaModel cityModle) {
		// If no city name matches, districtArray stays empty and the district wheel shows nothing.
		districtArray.clear();
		if (cityModle != null) {
			disLoopMap(cityModle);
		} else {
			disLoopMap(proAreaMolder);
		}

	}

	/**
	 * Scans the province-to-cities map in hash order and stops at the first entry whose key name
	 * equals pro's name.
	 */
	private void LoopMap(AreaModel pro) {
		Iterator<Map.Entry<AreaModel, List<AreaModel>>> iterator = mCityDatasMap
				.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<AreaModel, List<AreaModel>> entry = iterator.next();
			AreaModel key = entry.getKey();
			if (pro.getName().equals(key.getName())) {
				if (cityArray.size() <= 0) {
					List<AreaModel> value = entry.getValue();
					// copy, so that a later clear() keeps the map's data
					cityArray = new ArrayList<AreaModel>(value);
				}
				break;
			}
		}
	}

	/**
	 * Same name search over the city-to-districts map. That map holds the cities of every
	 * province, so a city is found by its name alone, without its province.
	 */
	private void disLoopMap(AreaModel cityModel) {
		Iterator<Map.Entry<AreaModel, List<AreaModel>>> iterator = mdisDatasMap
				.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<AreaModel, List<AreaModel>> entry = iterator.next();
			AreaModel key = entry.getKey();
			if (cityModel.getName().equals(key.getName())) {
				List<AreaModel> value = entry.getValue();
				// copy, so that a later clear() keeps the map's data
				districtArray = new ArrayList<AreaModel>(value);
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
		default:
			break;
		}
	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		// After a scroll settles only the enlarged text is refreshed; the selection strings are
		// left to onChanged.
		switch (wheel.getId()) {
		case R.id.wv_address_province:
			// 获取当前item的文本值
			String newProText = (String) provinceAdapter.getItemText(wheel
					.getCurrentItem());
			// 设置当前文本为大字体
			setTextviewSize(newProText, provinceAdapter);

			break;
		case R.id.wv_address_city:
			// 获取当前item的文本值
			String newCitText = (String) cityAdapter.getItemText(wheel
					.getCurrentItem());
			// 设置当前文本为大字体
			setTextviewSize(newCitText, cityAdapter);
			break;
		case R.id.wv_address_area:
			// 获取当前item的文本值
			String newDisText = (String) areaAdapter.getItemText(wheel
					.getCurrentItem());
			// 设置当前文本为大字体
			setTextviewSize(newDisText, areaAdapter);
			break;
		default:
			break;
		}
	}

	/**
	 * 设置Textview显示文本大小
	 * 
	 * @param curriteItemText
	 */
	public void setTextviewSize(String curriteItemText,
			AddressTextAdapter adapter) {
		ArrayList<View> arrayList = adapter.getTextViews();
		int size = arrayList.size();
		TextView curTextView;
		// Each view gets one of the two sizes, so an item enlarged earlier shrinks again when
		// another name becomes current.
		for (int i = 0; i < size; i++) {
			curTextView = (TextView) arrayList.get(i);
			String curTextStr = curTextView.getText().toString();
			if (curriteItemText.equals(curTextStr)) {
				// Matching is by text, so every visible item with the same name is enlarged.
				curTextView.setTextSize(maxsize);
			} else {
				curTextView.setTextSize(minsize);
			}
		}
	}

	/**
	 * 回调接口
	 */
	private OnAddressCListener onAddressCListener;

	/**
	 * Receives the province, city and district names held when the sure button is pressed; any of
	 * them can be empty when its wheel had no items.
	 */
	public static interface OnAddressCListener {
		public void onClick(String newProText, String newCityText,
				String newDisText);
	}

	/**
	 * Replaces any earlier listener; with none set, the sure button just closes the dialog.
	 */
	public void setAddresskListener(OnAddressCListener onAddressCListener) {
		this.onAddressCListener = onAddressCListener;
	}

	@Override
	public void onClick(View v) {
		// Sure and cancel both fall through to dismiss; only sure notifies the listener first.
		if (v == btnSure) {
			if (onAddressCListener != null) {
				onAddressCListener.onClick(strProvince, strCity, strArea);
			}

		} else if (v == btnCancel) {

		} else if (v == lyChangeAddressChild) {
			// Clicks on the inner panel are consumed without closing the dialog.
			return;
		}
		dismiss();

	}

	private void initAddressDatas() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = CommonMethod.getParams(null, context);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				Const.ADDRESS + "areaQuery.do", params,
				new RequestCallBack<String>() {
					// A failed request leaves the data empty and never reaches initData, so the
					// wheels get no adapters.
					@Override
					public void onFailure(HttpException error, String msg) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						try {
							JSONObject resqs = new JSONObject(info.result);
							// When bizSucc is false or missing nothing is parsed, yet initData
							// below still runs, so the wheels get empty lists.
							if (resqs.optBoolean("bizSucc")) {
								JSONArray provinces = resqs.optJSONArray("data");
								provincesDatas = new ArrayList<AddressModel.ProvincesDatas>();
								proArray.clear();
								for (int i = 0; i < provinces.length(); i++) {
									AreaModel proAreaModel = new AreaModel();
									JSONObject pIdentity = provinces
											.getJSONObject(i);
									proAreaModel.setName(pIdentity
											.optString("name"));
									proAreaModel.setCode(pIdentity
											.optString("code"));
									proArray.add(proAreaModel);
									JSONArray cities = pIdentity
											.optJSONArray("items");

									// A local list, separate from the field of the same name; it
									// becomes this province's value in mCityDatasMap.
									ArrayList<AreaModel> cityArray = new ArrayList<AreaModel>();
									for (int j = 0; j < cities.length(); j++) {
										AreaModel cityNodel = new AreaModel();
										JSONObject cIdentity = cities
												.optJSONObject(j);
										cityNodel
												.setName(cIdentity
														.optString("name"));
										cityNodel
												.setCode(cIdentity
														.optString("code"));
										cityArray.add(cityNodel);
										JSONArray districts = cIdentity
												.optJSONArray("items");
										List<AreaModel> districtList = new ArrayList<AreaModel>();
										for (int k = 0; k < districts.length(); k++) {
											AreaModel districModel = new AreaModel();
											JSONObject areaJson = districts
													.optJSONObject(k);
											districModel.setName(areaJson
													.optString("name"));
											districModel.setCode(areaJson
													.optString("code"));
											districtList.add(districModel);

										}
										mdisDatasMap.put(cityNodel,
												districtList);
									}
									mCityDatasMap.put(proAreaModel, cityArray);
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Runs after parsing whether it finished, was skipped, or stopped at a
						// JSONException; in the last case the entries parsed before the error are
						// kept.
						initData();
					}
				});
	}

	/**
	 * Presets the names used for the starting wheel positions; a null or empty argument keeps the
	 * current value. Called after the response is handled, it changes the reported names but does
	 * not move the wheels.
	 */
	public void setAddress(String province, String city, String area) {
		if (province != null && province.length() > 0)
			strProvince = province;
		if (city != null && city.length() > 0)
			strCity = city;
		if (area != null && area.length() > 0)
			strArea = area;
	}

	/**
	 * Returns the index of the first province named proname, or 0 when there is none.
	 * provinceIndex grows in step with i, so it equals i at the break. Example: for [北京市, 山西省],
	 * 山西省 gives 1, while an unknown name counts up to 2 and is then reset to 0.
	 */
	private int getProvinceItem(String proname) {
		int size = proArray.size();
		int provinceIndex = 0;
		boolean nopro = true;
		for (int i = 0; i < size; i++) {
			if (proname.equals(proArray.get(i).getName())) {
				nopro = false;
				break;
			}
			provinceIndex++;
		}
		if (nopro)
			provinceIndex = 0;
		return provinceIndex;
	}

	/**
	 * Same search over cityArray, additionally recording a miss in nocity.
	 */
	private int getCityItem(String cityName) {
		int size = cityArray.size();
		int cityIndex = 0;
		nocity = true;
		for (int i = 0; i < size; i++) {
			if (cityName.equals(cityArray.get(i).getName())) {
				nocity = false;
				break;
			}
			cityIndex++;
		}
		if (nocity)
			cityIndex = 0;
		return cityIndex;
	}

	/**
	 * Same search over districtArray; a miss or an empty list gives 0.
	 */
	private int getAreaItem(String areaName) {
		int size = districtArray.size();
		int areaIndex = 0;
		boolean noarea = true;
		for (int i = 0; i < size; i++) {
			if (areaName.equals(districtArray.get(i).getName())) {
				noarea = false;
				break;
			}
			areaIndex++;
		}
		if (noarea)
			areaIndex = 0;
		return areaIndex;
	}

	/**
	 * Wheel adapter over the very list passed in, not a copy, so clearing that list also empties
	 * this adapter.
	 */
	private class AddressTextAdapter extends AbstractWheelTextAdapter {
		ArrayList<AreaModel> list;

		protected AddressTextAdapter(Context context,
				ArrayList<AreaModel> list, int currentItem, int maxsize,
				int minsize) {
			super(context, R.layout.item_wheelview, R.id.tempValue, currentItem,
					maxsize, minsize);
			this.list = list;
			setItemTextResource(R.id.tempValue);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			// The view comes from the base class; only its tempValue text is set here, from the
			// list.
			View view = super.getItem(index, cachedView, parent);
			TextView tv = (TextView) view.findViewById(R.id.tempValue);
			tv.setText(list.get(index).getName());
			return view;
		}

		@Override
		public int getItemsCount() {
			return list.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			// Returns an empty string for an empty list, which onChanged then stores as the
			// selection.
			return (list != null && list.size() > 0) ? list.get(index)
					.getName() : "";
		}

		private AreaModel getItem(int position) {
			return (list.get(position) == null) ? null : list.get(position);
		}
	}
}
