/*
 * Binds BidRecordModel entries to bid_record_item rows showing phone, date and amount. Views are
 * inflated and looked up once per new row and cached in a ViewHolder tag; each call then
 * overwrites every field.
 */
package com.zenbenia.dandelion.old.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.old.models.BidRecordModel;

import java.util.List;

public class BidRecordAdapter extends BaseAdapter {
    /**
     * Kept by reference and read on each call.
     */
    private List<BidRecordModel> mDatas;
    private Context mContext;

    public BidRecordAdapter(Context context, List<BidRecordModel> data) {
        this.mDatas = data;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public BidRecordModel getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.bid_record_item, null);
            viewHolder.mTvPhone = (TextView) convertView.findViewById(R.id.tvPhone);
            viewHolder.mTvDate = (TextView) convertView.findViewById(R.id.tvDate);
            viewHolder.mTvAmount = (TextView) convertView.findViewById(R.id.tvAmount);
            viewHolder.mRlRoot = (RelativeLayout) convertView.findViewById(R.id.rlRoot);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        BidRecordModel bidRecordModel = getItem(position);
        viewHolder.mTvPhone.setText(bidRecordModel.getPhone());
        viewHolder.mTvDate.setText(bidRecordModel.getDate());
        // The amount is concatenated with the yuan sign, so an amount of "500" shows as "500元".
        viewHolder.mTvAmount.setText(bidRecordModel.getAmount() + "元");
        // Set on every bind, so a recycled row's background is white whatever it held before.
        viewHolder.mRlRoot.setBackgroundColor(Color.WHITE);

        return convertView;
    }

    private static class ViewHolder {
        TextView mTvPhone;
        TextView mTvDate;
        TextView mTvAmount;
        RelativeLayout mRlRoot;
    }
}
