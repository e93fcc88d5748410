/*
 * Binds a list of RechargeRecordModel entries to record rows, showing each model's action, date,
 * amount and state texts as given. The isRecharge flag is fixed when the adapter is built and
 * picks one state colour for every row. Rows are recycled through a ViewHolder kept in the view's
 * tag, so a recycled row only has its texts and colour set again.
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
import com.zenbenia.dandelion.old.models.RechargeRecordModel;

import java.util.List;

public class RecordAdapter extends BaseAdapter {
    private List<RechargeRecordModel> mDatas;
    private Context mContext;
    /**
     * When true, every state text is coloured black2, and when false it is coloured colorGreen.
     */
    private boolean isRecharge;

    public RecordAdapter(Context context, List<RechargeRecordModel> mDatas,boolean isRecharge) {
        this.mDatas = mDatas;
        this.mContext = context;
        this.isRecharge=isRecharge;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public RechargeRecordModel getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so row ids cannot tell records apart.
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (null == convertView) {
            viewHolder = new ViewHolder();
            // Inflating with a null parent skips the layout_ attributes on the layout root, which
            // the SuppressLint above accepts.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.record_item, null);
            viewHolder.mTvAction = (TextView) convertView.findViewById(R.id.tvAction);
            viewHolder.mTvDate = (TextView) convertView.findViewById(R.id.tvDate);
            viewHolder.mTvState = (TextView) convertView.findViewById(R.id.tvState);
            viewHolder.mTvAmount = (TextView) convertView.findViewById(R.id.tvAmount);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        RechargeRecordModel item = getItem(position);
        if (null != item) {
            viewHolder.mTvAction.setText(item.getAction());
            viewHolder.mTvDate.setText(item.getDate());
            viewHolder.mTvAmount.setText(item.getAmount());
            viewHolder.mTvState.setText(item.getState());
            // Both branches set the colour, so a recycled row never keeps a colour from an earlier
            // bind.
            if(isRecharge){
                viewHolder.mTvState.setTextColor(mContext.getResources().getColor(R.color.black2));
            }else{
                viewHolder.mTvState.setTextColor(mContext.getResources().getColor(R.color.colorGreen));
            }
        }
        return convertView;
    }

    /**
     * Holds the four text views found once at inflation, so a recycled row skips findViewById.
     */
    private static class ViewHolder {
        TextView mTvAction;
        TextView mTvDate;
        TextView mTvState;
        TextView mTvAmount;
    }
}
