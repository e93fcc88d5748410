/*
 * Lists purchase records of one product inside the paged list that RecordActivity runs. prepare
 * adds prodCode from the launching Intent and names the BIDRECORD address, and addRow turns each
 * JSON row into a BidRecordModel. clearRows and isEmpty work on the same list the adapter shows.
 */
package com.zenbenia.dandelion.old.productlist;

import android.widget.BaseAdapter;

import com.zenbenia.dandelion.old.adapter.BidRecordAdapter;
import com.zenbenia.dandelion.old.mine.RecordActivity;
import com.zenbenia.dandelion.old.models.BidRecordModel;
import com.zenbenia.dandelion.old.utils.Const;
import com.zenbenia.dandelion.old.utils.InterfaceAddress;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 购买记录 of the product in extra PRODUCTCODE, paged like the recharge records.
 */
public class BidRecordActivity extends RecordActivity {
	/**
	 * Handed to the adapter by reference, so clearing or adding here changes what the list shows.
	 */
	private List<BidRecordModel> models = new ArrayList<BidRecordModel>();

	@Override
	protected String title() {
		return "购买记录";
	}

	@Override
	protected BaseAdapter createAdapter() {
		return new BidRecordAdapter(this, models);
	}

	@Override
	protected String prepare(Map<String, String> map) {
		map.put("prodCode", getIntent().getStringExtra(Const.PRODUCTCODE));
		return InterfaceAddress.BIDRECORD;
	}

	@Override
	protected boolean isEmpty() {
		return models.isEmpty();
	}

	@Override
	protected void clearRows() {
		models.clear();
	}

	@Override
	protected void addRow(JSONObject obj) {
		BidRecordModel model = new BidRecordModel();
		// optString yields "" for a missing key, so these fields are never null.
		model.setPhone(obj.optString("phone"));
		model.setDate(obj.optString("date"));
		model.setAmount(obj.optString("amount"));
		models.add(model);
	}
}
