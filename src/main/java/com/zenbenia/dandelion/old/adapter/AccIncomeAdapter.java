/*
 * Binds AccIncomeModel records to acc_income_item rows, showing each record's profit date and
 * profit. getView reuses recycled rows through a ViewHolder kept in the row's tag, so child views
 * are looked up only when a row is first inflated. The first row is drawn in white on red, and
 * every other row in black on background_color.
 */
package com.zenbenia.dandelion.old.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.old.models.AccIncomeModel;

import java.util.List;

/***
 * 类描述: 累计收益adapter
 ***/
public class AccIncomeAdapter extends BaseAdapter {
    /**
     * Kept by reference as passed in; getCount and getItem read it on every call.
     */
    private List<AccIncomeModel> mDatas;
    private Context mContext;

    public AccIncomeAdapter(Context context, List<AccIncomeModel> data) {
        this.mDatas = data;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public AccIncomeModel getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; BaseAdapter's hasStableIds() defaults to false, so ids play no
        // part in matching rows.
        return 0;
    }


    /**
     * The lint warning is silenced because rows are inflated with a null parent, which drops the
     * layout_* attributes of the item's root.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.acc_income_item, null);
            viewHolder.mTvDate = (TextView) convertView.findViewById(R.id.tvDate);
            viewHolder.mTvIncome = (TextView) convertView.findViewById(R.id.tvIncome);
            viewHolder.mLlRoot = (RelativeLayout) convertView.findViewById(R.id.llRoot);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        AccIncomeModel accIncomeModel = getItem(position);
        if (accIncomeModel != null) {

            // All three colors are set in both branches because a recycled view may arrive styled
            // either as the first row or as an ordinary one.
            if (position == 0) {
                viewHolder.mTvDate.setTextColor(mContext.getResources().getColor(R.color.white));
                viewHolder.mTvIncome.setTextColor(mContext.getResources().getColor(R.color.white));
                viewHolder.mLlRoot.setBackgroundColor(mContext.getResources().getColor(R.color.red));
            } else {
                viewHolder.mTvDate.setTextColor(mContext.getResources().getColor(R.color.black));
                viewHolder.mTvIncome.setTextColor(mContext.getResources().getColor(R.color.black));
                viewHolder.mLlRoot.setBackgroundColor(mContext.getResources().getColor(R.color.background_color));
            }

            viewHolder.mTvDate.setText(accIncomeModel.getProfitDate());
            viewHolder.mTvIncome.setText(accIncomeModel.getProfit());
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView mTvDate;
        TextView mTvIncome;
        RelativeLayout mLlRoot;
    }

}
