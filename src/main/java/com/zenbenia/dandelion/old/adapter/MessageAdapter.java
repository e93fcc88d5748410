/*
 * Shows a list of MessageModel rows in one layout, filling the title, date and content text views
 * from the model at each position; the list is read live, so it must be non-null, and changes show
 * after notifyDataSetChanged().
 */
package com.zenbenia.dandelion.old.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.old.models.MessageModel;

import java.util.List;

/**
 * Message rows: title, date and the content's first line.
 */
public class MessageAdapter extends BaseAdapter {
    private Context mContext;
    private List<MessageModel> mDatas;

    public MessageAdapter(Context context, List<MessageModel> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public MessageModel getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a null convertView inflates message_item; a recycled row still holds old text, so
        // all three views are set on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.message_item, parent, false);
        }
        MessageModel model = getItem(position);
        ((TextView) convertView.findViewById(R.id.tvTitle)).setText(model.getTitle());
        ((TextView) convertView.findViewById(R.id.tvDate)).setText(model.getDate());
        ((TextView) convertView.findViewById(R.id.tvContent)).setText(model.getContent());
        return convertView;
    }
}
