/*
 * Fills each row of a MyBaseAdapter list with the instalment option name of a
 * StageWaysModel.StageWaysItem.
 */
package com.zenbenia.dandelion.old.adapter;

import android.content.Context;
import android.widget.TextView;

import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.old.models.StageWaysModel;

import java.util.List;

public class MyStageSelectAdapter extends MyBaseAdapter<StageWaysModel.StageWaysItem>  {

    private Context context;
    private List<StageWaysModel.StageWaysItem> list;
    public MyStageSelectAdapter(List<StageWaysModel.StageWaysItem> list, int resId, Context context){
        super(list, resId, context);
        this.context = context;
        this.list = list;
    }

    @Override
    protected void fillData(MyViewHolder myViewHolder, int position) {
        TextView tv_stage_ways = (TextView) myViewHolder.findView(R.id.tv_stage_ways);
        // Reads from this class's reference to the same list passed to the superclass, so both see
        // the same items.
        tv_stage_ways.setText(list.get(position).getInstalmentsName());
    }

}
