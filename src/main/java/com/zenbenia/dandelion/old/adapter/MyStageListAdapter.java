/*
 * Fills the rows of a MyBaseAdapter list with MineStageModel.MineStageItemModel entries: loan
 * purpose, loan amount, current loan and state, plus a fixed "还款提示" label.
 */
package com.zenbenia.dandelion.old.adapter;

import android.content.Context;
import android.widget.TextView;

import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.old.models.MineStageModel;

import java.util.List;

public class MyStageListAdapter extends MyBaseAdapter<MineStageModel.MineStageItemModel> {

    private Context context;
    private List<MineStageModel.MineStageItemModel> list;
    public MyStageListAdapter(List<MineStageModel.MineStageItemModel> list, int resId, Context context){
        super(list, resId, context);
        this.context = context;
        this.list = list;
    }

    @Override
    protected void fillData(MyViewHolder myViewHolder, int position) {
        TextView tv_stage = (TextView) myViewHolder.findView(R.id.tv_stage);
        TextView tv_stage_money = (TextView) myViewHolder.findView(R.id.tv_stage_money);
        TextView tv_stage_date = (TextView) myViewHolder.findView(R.id.tv_stage_date);
        TextView state = (TextView) myViewHolder.findView(R.id.state);
        TextView prompt = (TextView) myViewHolder.findView(R.id.prompt);
        // Items are read through this class's own reference to the list also handed to the
        // superclass. The five TextViews are looked up through the holder on every call.
        tv_stage.setText(list.get(position).getLoanPurpose());
        // Appending "" turns the value into text, so setText takes the CharSequence overload
        // rather than the int resource-id one.
        tv_stage_money.setText(list.get(position).getLoanAmt() + "");
        tv_stage_date.setText(list.get(position).getCurrentLoan() + "");
        state.setText(list.get(position).getState());
        prompt.setText("还款提示");
    }
}
