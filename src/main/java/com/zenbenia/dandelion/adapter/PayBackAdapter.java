/*
 * Shows a list of repayment trades, each row holding two checkboxes plus the trade's period amount
 * and total amount. setDatas hands in the list and refreshes the view. getView builds a row, or
 * reuses one through a Holder kept in the view's tag, and then binds it. The two boxes of a row
 * work as a pair: checking one unchecks the other. The choice is stored per position in
 * checkedIds, so a reused row shows the state of the trade it now displays.
 */
package com.zenbenia.dandelion.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.bean.PayBackData;

import java.util.List;

public class PayBackAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Set only through setDatas; while it is null, getCount reports 0, so no rows are requested.
	 */
	List<PayBackData.TradesInfo> tradesList;
	/** The id of the checked box of each row, by position; 0 when neither is checked. */
	private SparseIntArray checkedIds = new SparseIntArray();

	public PayBackAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return tradesList == null ? 0 : tradesList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the trade at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		final Holder viewHolder;
		if (view == null) {
			viewHolder = new Holder();
			view = View.inflate(context, R.layout.list_pay_back, null);
			viewHolder.currentImg = (CheckBox) view
					.findViewById(R.id.iv_current_repayment_img);
			viewHolder.advanceRepayment = (CheckBox) view
					.findViewById(R.id.iv_advance_repayment);

			viewHolder.currentMoney = (TextView) view
					.findViewById(R.id.tv_current_money);
			viewHolder.advanceMoney = (TextView) view
					.findViewById(R.id.tv_advance_money);
			view.setTag(viewHolder);
		} else {
			viewHolder = (Holder) view.getTag();
		}
		PayBackData.TradesInfo tradesInfo = tradesList.get(position);

		// The listeners are attached before the setChecked calls below, so changes made while
		// binding are recorded under this row's new position. A listener left over from an earlier
		// bind would instead write to the position the row showed before.
		viewHolder.currentImg
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton compoundButton,
												 boolean b) {
						if (b) {
							if (viewHolder.advanceRepayment.isChecked()) {
								viewHolder.advanceRepayment.setChecked(false);
							}
						}
						// This runs after any unchecking of the other box, whose own listener
						// writes 0 first. For example, checking the first box at position 2 while
						// the second is checked stores 0 and then the first box's id for position
						// 2.
						checkedIds.put(position, b ? compoundButton.getId() : 0);
					}
				});
		viewHolder.advanceRepayment
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton compoundButton,
												 boolean b) {
						if (b) {
							if (viewHolder.currentImg.isChecked()) {
								viewHolder.currentImg.setChecked(false);
								// The list is refreshed only on this path, and only when the other
								// box had to be unchecked.
								notifyDataSetChanged();
							}
						}
						checkedIds.put(position, b ? compoundButton.getId() : 0);
					}
				});
		// The row shows its own trade's choice, not the one of the trade it showed before.
		int checkedId = checkedIds.get(position);
		// At most one of these can match a stored id, and 0 matches neither, so a position never
		// touched shows both boxes unchecked.
		viewHolder.currentImg.setChecked(checkedId == R.id.iv_current_repayment_img);
		viewHolder.advanceRepayment.setChecked(checkedId == R.id.iv_advance_repayment);
		// The double amount goes through string concatenation, so 100.0, for example, shows as
		// "100.0".
		viewHolder.currentMoney.setText(tradesInfo.periodAmt.amount + "");
		viewHolder.advanceMoney.setText(tradesInfo.totalReplayAmt.amount + "");
		return view;
	}

	public void setDatas(List<PayBackData.TradesInfo> tradesList) {
		// Only the list reference changes; checkedIds keeps its entries, keyed by position.
		this.tradesList = tradesList;
		notifyDataSetChanged();
	}

	public class Holder {
		CheckBox currentImg;
		CheckBox advanceRepayment;
		TextView currentMoney;
		TextView advanceMoney;
	}
}
