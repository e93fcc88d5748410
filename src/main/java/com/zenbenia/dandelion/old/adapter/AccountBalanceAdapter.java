/*
 * Binds AccountBalanceListModel entries to account_balance_item rows, showing transaction name,
 * memo, date, amount and the resulting balance. getView inflates a row and caches its five
 * TextViews in a ViewHolder tag only when no recycled view is offered. It then fills every field
 * on each call, so reused rows show the current entry. The amount's color depends on the entry's
 * type code.
 */
package com.zenbenia.dandelion.old.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.old.models.AccountBalanceListModel;

import java.util.List;

public class AccountBalanceAdapter extends BaseAdapter {
    /**
     * Kept by reference; the list's size and contents at call time decide the rows.
     */
    private List<AccountBalanceListModel> mDatas;
    private Context mContext;

    public AccountBalanceAdapter(Context context, List<AccountBalanceListModel> list) {
        this.mDatas = list;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public AccountBalanceListModel getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; with BaseAdapter's default of no stable ids, the list does not
        // use ids to match rows.
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated with a null parent, so the item root's layout_* attributes are not applied;
            // the lint warning for this is suppressed above.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.account_balance_item, null);
            viewHolder.mTvName = (TextView) convertView.findViewById(R.id.tvName);
            viewHolder.mTvProdName = (TextView) convertView.findViewById(R.id.tvProdName);
            viewHolder.mTvDate = (TextView) convertView.findViewById(R.id.tvDate);
            viewHolder.mTvAmount = (TextView) convertView.findViewById(R.id.tvAmount);
            viewHolder.mTvBalanceAmt = (TextView) convertView.findViewById(R.id.tvBalanceAmt);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        AccountBalanceListModel accountBalanceListModel = getItem(position);
        viewHolder.mTvName.setText(accountBalanceListModel.getTransName());
        viewHolder.mTvProdName.setText(accountBalanceListModel.getMemo());
        viewHolder.mTvDate.setText(accountBalanceListModel.getDate());
        viewHolder.mTvAmount.setText(accountBalanceListModel.getAmount());
        viewHolder.mTvBalanceAmt.setText(accountBalanceListModel.getBalanceAmt());

        // Only type "O" turns the amount green; "I", null and any other code fall to red2. The
        // color is set in every branch because a recycled row may still hold the previous entry's
        // color.
        if ("I".equals(accountBalanceListModel.getType())) {
            viewHolder.mTvAmount.setTextColor(mContext.getResources().getColor(R.color.red2));
        } else if ("O".equals(accountBalanceListModel.getType())) {
            viewHolder.mTvAmount.setTextColor(mContext.getResources().getColor(R.color.green));
        } else {
            viewHolder.mTvAmount.setTextColor(mContext.getResources().getColor(R.color.red2));
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView mTvName;
        TextView mTvProdName;
        TextView mTvDate;
        TextView mTvAmount;
        TextView mTvBalanceAmt;
    }
}
