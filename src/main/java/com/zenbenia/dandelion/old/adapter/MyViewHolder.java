/*
 * Binds an inflated row layout to a holder stored as the row view's tag. getHolder either builds a
 * new row when convertView is null or recovers the holder from a recycled one.
 */
package com.zenbenia.dandelion.old.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public class MyViewHolder {
    private Context context;
    private int resId;
    private View mConvertView;

    public MyViewHolder(Context context,int resId){
        this.context = context;
        this.resId = resId;
        mConvertView = LayoutInflater.from(context).inflate(resId,null);
        mConvertView.setTag(this);
    }

    public View getmConvertView() {
        return mConvertView;
    }

    public static MyViewHolder getHolder(View mConvertView, int resId, Context context) {
        MyViewHolder myViewHolder = null;
        if(mConvertView == null) {
            myViewHolder = new MyViewHolder(context,resId);
        }else {
            // Assumes the recycled view was built by this class; any other tag type throws
            // ClassCastException.
            myViewHolder = (MyViewHolder) mConvertView.getTag();
        }
        return myViewHolder;
    }


    public View findView(int resId) {

        // Runs findViewById on every call; nothing is cached.
        return mConvertView.findViewById(resId);
    }
}
