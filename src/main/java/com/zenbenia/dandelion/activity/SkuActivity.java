/*
 * Lets the user pick one SKU of the product held in DataCache under "prodData", then starts
 * ordering it. bindData indexes every SKU under a key made of its attribute value ids, sorted and
 * comma-joined, and preselects the first value of each attribute. skuMap holds the current choice
 * for each attribute; onEventMainThread updates it, and chang rebuilds the key to look up the
 * matching SKU, whose price and stock changUi shows. The buy action checks stock and login, asks
 * the server for an order number (tag 5), then passes the product, the SKU, the count and the
 * chosen value names to OrderConfirmActivity.
 */
package com.zenbenia.dandelion.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.adapter.BaseListAdapter;
import com.zenbenia.dandelion.adapter.GrildAdapter;
import com.zenbenia.dandelion.bean.ClassNameValue;
import com.zenbenia.dandelion.bean.EventPostSku;
import com.zenbenia.dandelion.bean.ProdInfoData;
import com.zenbenia.dandelion.bean.SkuInfosData;
import com.zenbenia.dandelion.http.HttpRequestManager;
import com.zenbenia.dandelion.http.ResponseData;
import com.zenbenia.dandelion.old.models.UserModel;
import com.zenbenia.dandelion.old.utils.CommonMethod;
import com.zenbenia.dandelion.util.ComparaIntStringUtil;
import com.zenbenia.dandelion.util.DataCache;
import com.zenbenia.dandelion.util.ImageLoaderUtil;
import com.zenbenia.dandelion.util.SerializableMap;
import com.zenbenia.dandelion.util.Utils;
import com.zenbenia.dandelion.xiaolizi.view.MyGridView;
import com.tandong.sa.eventbus.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ImageView mImage;
	private ImageView mClose;
	private TextView mName;
	private TextView mKucun;
	private TextView mPrice;
	private TextView mOldPrice;
	private TextView mTime;
	private TextView mCountLess;
	private TextView mCount;
	private TextView mCountAdd;
	private TextView mActionBuy;
	/**
	 * Set to 1 once bindData finds at least one SKU.
	 */
	private int select = 0;// 判断有没有
	private ProdInfoData mProdData;
	private BaseListAdapter<ClassNameValue> mListAdapter;
	private ListView mTypeList;
	private GrildAdapter mGridAdapter;
	private JSONObject mJsonObj;
	private List<ClassNameValue> attrWithAttrValues;
	/**
	 * Key: the SKU's attribute value ids, sorted with ComparaIntStringUtil and joined with commas.
	 */
	Map<String, SkuInfosData> sortSkuinfos = new HashMap<String, SkuInfosData>();// 拼接文字加skuinfos集合
	private JSONObject dsjof;
	private List<SkuInfosData> skuInfos;// 遍历商品sku的数组
	/**
	 * Attribute id to the currently chosen value id; chang builds its lookup key from these
	 * values.
	 */
	private Map<String, String> skuMap = new HashMap<String, String>();// 属性id -> 属性值id
	List<String> valueIds = new ArrayList<String>();// 值的集合
	/**
	 * Attribute id to the chosen value text; it is sent to the order screen.
	 */
	Map<String, String> names = new HashMap<String, String>();// 属性值
	private GridView mTimeGrid;
	private GridView mTypeGrid;
	private TextView mLabelType;
	/**
	 * The SKU last matched by chang; it keeps its old value when a lookup fails.
	 */
	private SkuInfosData skuInfosData;
	private String vulueIds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sku);
		// Registration comes before the early finish below; onDestroy still runs and unregisters.
		EventBus.getDefault().register(this);
		mProdData = (ProdInfoData) DataCache.newInstance().get("prodData");
		if (mProdData == null) {
			Utils.showToast(R.string.error_params);
			finish();
			return;
		}
		mImage = (ImageView) findViewById(R.id.image);
		mClose = (ImageView) findViewById(R.id.icon_close);
		mClose.setOnClickListener(this);
		mName = (TextView) findViewById(R.id.name);
		mKucun = (TextView) findViewById(R.id.kucun);
		mPrice = (TextView) findViewById(R.id.price);
		mOldPrice = (TextView) findViewById(R.id.old_price);
		mOldPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
		mTime = (TextView) findViewById(R.id.time);
		mTypeList = (ListView) findViewById(R.id.type_list);
		// One row per attribute, each row holding a grid of that attribute's values.
		mListAdapter = new BaseListAdapter<ClassNameValue>(this) {
			@Override
			protected View newView(LayoutInflater inflater, ClassNameValue data, int position) {
				View view = inflater.inflate(R.layout.listview_sku, null);
				ViewHolder viewHolder = new ViewHolder();
				viewHolder.mLabelType = (TextView) view.findViewById(R.id.label_type);
				viewHolder.mTypeGrid = (MyGridView) view.findViewById(R.id.type_grid);
				view.setTag(viewHolder);
				return view;
			}

			@Override
			protected void bindView(View view, ClassNameValue data, int position) {
				ViewHolder viewHolder = (ViewHolder) view.getTag();
				viewHolder.mLabelType.setText(data.getAttrName());
				// A new grid adapter is made on every bind, so mGridAdapter ends up holding the
				// adapter of the row bound last, which is the one onItemClick refreshes.
				mGridAdapter = new GrildAdapter(SkuActivity.this);
				viewHolder.mTypeGrid.setAdapter(mGridAdapter);
				mGridAdapter.resetList(data.getAttrValueInfos());

				viewHolder.mTypeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					}
				});
			}
		};
		mTypeList.setAdapter(mListAdapter);
		mCountLess = (TextView) findViewById(R.id.count_less);
		mCountLess.setOnClickListener(this);
		mCount = (TextView) findViewById(R.id.count);
		mCountAdd = (TextView) findViewById(R.id.count_add);
		mCountAdd.setOnClickListener(this);
		mActionBuy = (TextView) findViewById(R.id.action_buy);
		mActionBuy.setOnClickListener(this);

		hiddenActionbar();
		bindData();
	}

	private void bindData() {
		ImageLoaderUtil.displayImage(mProdData.getConfirmImg(), mImage, R.drawable.img_good_default);
		mName.setText(mProdData.getProdName());
		// Only non-GOODS products list attribute rows; for GOODS, attrWithAttrValues stays null,
		// so no default choices are made.
		if (!"GOODS".equalsIgnoreCase(mProdData.getGoodsType())) {

			attrWithAttrValues = mProdData.getAttrWithAttrValues();
			if (attrWithAttrValues != null) {
				mListAdapter.resetList(attrWithAttrValues);
			}
		}
		skuInfos = mProdData.getSkuInfos();

		if (skuInfos != null && skuInfos.size() > 0) {
			select = 1;
			for (int i = 0; i < skuInfos.size(); i++) {
				SkuInfosData skuInfo = skuInfos.get(i);
				String attrs = skuInfo.getAttrs();
				// Builds this SKU's key: a sorted array {"3","12"} is joined into "3,12", with a
				// comma after every id but the last.
				String[] spl = attrs.split(",");
				Arrays.sort(spl, new ComparaIntStringUtil());
				StringBuffer sbb = new StringBuffer();
				for (int j = 0; j < spl.length; j++) {
					if (j == spl.length - 1) {
						sbb.append(spl[j]);
					} else {
						sbb.append(spl[j] + ",");
					}
				}
				// The default choice is the first value of each attribute, for both the id and the
				// text; these defaults are what chang looks up first.
				if (attrWithAttrValues != null) {
					for (ClassNameValue item : attrWithAttrValues) {
						String attrid = item.getAttrValueInfos().get(0).getAttrId();
						String id = item.getAttrValueInfos().get(0).getId();
						String name = item.getAttrValueInfos().get(0).getAttrValue();
						skuMap.put(attrid, id);
						names.put(attrid, name);
					}
				}
				sortSkuinfos.put(sbb.toString(), skuInfo);
				// The lookup runs after each SKU is added, so the call after the last SKU sees
				// every key.
				chang();
			}
		}

	}

	class ViewHolder {
		TextView mLabelType;
		TextView mText;
		MyGridView mTypeGrid;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.icon_close:
			finish();
			break;
		case R.id.count_less:// 数量减
			// When chang found no SKU, both placeholder texts are showing, so changing the count
			// is refused.
			if ("暂无价格".equals(mPrice.getText().toString()) && "暂无库存".equals(mKucun.getText().toString())) {
				Utils.showToast("暂无库存");
				break;
			}
			int currentCount = Integer.parseInt(mCount.getText().toString());
			// The count never goes below 1; at "1" a toast shows and the text stays.
			if (currentCount > 1) {
				mCount.setText("" + (currentCount - 1));
			} else {
				Utils.showToast("已经是最少的啦，不能再减了");
			}
			break;
		case R.id.count_add:// 数量加
			// No upper limit here; stock is checked only when buying.
			int count = Integer.parseInt(mCount.getText().toString());
			if ("暂无价格".equals(mPrice.getText().toString()) && "暂无库存".equals(mKucun.getText().toString())) {
				Utils.showToast("暂无库存");
				break;
			}
			mCount.setText("" + (count + 1));
			break;
		case R.id.action_buy:// 提交订单
			// Blank price and stock texts count as out of stock, as do the placeholders from
			// noChangUi; skuInfosData is read only after both checks pass.
			if ("".equals(mPrice.getText().toString()) && "".equals(mKucun.getText().toString())) {
				Utils.showToast("暂无库存");
				break;
			}
			if ("暂无价格".equals(mPrice.getText().toString()) && "暂无库存".equals(mKucun.getText().toString())) {
				Utils.showToast("暂无库存");
				break;
			}

			// Example: storage "3" with a count of 4 shows a shortage toast and sends no request.
			int storage = Integer.parseInt(skuInfosData.getStorage());

			int num = Integer.parseInt(mCount.getText().toString());
			if (storage < num) {
				Utils.showToast("库存不足");
				break;
			}

			// Without a stored user id the login screen opens instead of the order request.
			UserModel userModel = (UserModel) CommonMethod.getObject(this, UserModel.class, "USERMODEL");
			String userId = userModel == null ? "" : userModel.getUserId();
			if (TextUtils.isEmpty(userId)) {
				Utils.showToast("请先登录");
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				startProgressDialog();
				RequestParams requestParams = new RequestParams();
				requestParams.put("userId", userId);
				// Only an order number is requested here; tag 5 routes the reply to callback.
				HttpRequestManager.sendRequestTask("requireOrderNo.do", requestParams, 5, this);
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		mGridAdapter.notifyDataSetChanged();
	}

	@Override
	public void callback(ResponseData data, int tag) {
		super.callback(data, tag);
		switch (tag) {
		case 5:
			if (data.isErrorCaught()) {
				// Only this exact server message logs the user out; the toast shows in every error
				// case.
				if ("账号已在其他设备上登录，为了账号安全，请重新登录".equals(data.getErrorMessage())) {
					logout(this);
				}
				Utils.showToast(data.getErrorMessage());
			} else {
				// The reply must hold orderInfoData with a non-empty orderNo; otherwise an error
				// toast shows and nothing opens.
				JSONObject orderJsonObject = data.getJsonResult().optJSONObject("orderInfoData");
				if (orderJsonObject != null) {
					String orderNo = orderJsonObject.optString("orderNo");
					if (!TextUtils.isEmpty(orderNo)) {
						Intent intent = new Intent(this, OrderConfirmActivity.class);
						// The product and the chosen SKU go through DataCache, while the order
						// number, count and SKU id go in the intent.
						DataCache.newInstance().put("prodData", mProdData);
						DataCache.newInstance().put("skuInfos", skuInfosData);
						intent.putExtra("orderNo", orderNo);
						intent.putExtra("prodCount", mCount.getText().toString());
						intent.putExtra("skuId", skuInfosData.getId());
						SerializableMap myMap = new SerializableMap();
						// The names map is wrapped so it can be put into the intent as an extra.
						myMap.setMap(names);
						intent.putExtra("names", myMap);

						startActivity(intent);
						// After finish, going back from the order screen skips this picker.
						finish();
					} else {
						Utils.showToast(R.string.error_response);
					}
				} else {
					Utils.showToast(R.string.error_response);
				}
			}
			break;

		default:
			break;
		}
	}

	private void initJsonData() {
		try {
			StringBuffer sb = new StringBuffer();
			InputStream is;
			byte[] buf;
			int len;
			is = getAssets().open("datadata.json");
			buf = new byte[is.available()];
			while ((len = is.read(buf)) != -1) {
				sb.append(new String(buf, 0, len, "UTF-8"));
			}
			is.close();
			mJsonObj = new JSONObject(sb.toString());
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Records one attribute's choice; the lookup runs only once the number of chosen attributes
	 * equals the number of attributes.
	 */
	public void onEventMainThread(EventPostSku evetnBusSKU) {
		skuMap.put(evetnBusSKU.id, evetnBusSKU.valueId);
		names.put(evetnBusSKU.id, evetnBusSKU.attrValue);
		if (attrWithAttrValues != null && attrWithAttrValues.size() == skuMap.size()) {
			chang();
		}
	}

	/**
	 * Builds the key the same way bindData does, from the chosen value ids, then either shows the
	 * matching SKU or the no-price and no-stock placeholders.
	 */
	private void chang() {
		valueIds.clear();
		// 拼接属性id
		for (Map.Entry<String, String> entry : skuMap.entrySet()) {
			valueIds.add(entry.getValue());
		}
		// The same comparator as in bindData, so that equal selections produce the key string that
		// was stored.
		Collections.sort(valueIds, new ComparaIntStringUtil());

		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < valueIds.size(); i++) {
			if (i == valueIds.size() - 1) {
				sb.append(valueIds.get(i));
			} else {
				sb.append(valueIds.get(i) + ",");
			}
		}

		vulueIds = sb.toString();
		Set<Map.Entry<String, SkuInfosData>> entrySet;
		// The loop finds the same entry that containsKey matched and stores it in skuInfosData
		// before updating the views.
		if (sortSkuinfos.containsKey(vulueIds)) {
			entrySet = sortSkuinfos.entrySet();
			for (Map.Entry<String, SkuInfosData> entry : entrySet) {
				if (vulueIds.equals(entry.getKey())) {
					skuInfosData = entry.getValue();
					changUi();
				}
			}
		} else {
			// skuInfosData keeps its previous SKU; the buy checks rely on these placeholder texts
			// instead.
			noChangUi();
		}
	}

	private void noChangUi() {
		mPrice.setText("暂无价格");
		mKucun.setText("暂无库存");
		mOldPrice.setText("暂无价格");
	}

	private void changUi() {
		mPrice.setText("¥" + skuInfosData.getPrice());
		// Old price is discount plus price: price "80" with discount "20" shows "¥100.0".
		float discount = Float.parseFloat(skuInfosData.getDiscount()) + Float.parseFloat(skuInfosData.getPrice());
		mOldPrice.setText("¥" + discount);
		mKucun.setText(skuInfosData.getStorage());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		EventBus.getDefault().unregister(this);
	}
}
