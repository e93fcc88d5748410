/*
 * Shows EventModel entries as event_item rows, each with the event's title and poster image. Rows
 * are recycled through a ViewHolder tag. Every poster is fetched asynchronously by one shared
 * xUtils BitmapUtils, which the constructor configures with ARGB_8888 bitmaps and a 30-second read
 * timeout.
 */
package com.zenbenia.dandelion.old.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.old.models.EventModel;

import java.util.List;

public class EventAdapter extends BaseAdapter {
    private List<EventModel> mDatas;
    private Context mContext;

    private BitmapUtils bitmapUtils;
    private BitmapDisplayConfig bitmapDisplayConfig;

    public EventAdapter(Context context, List<EventModel> datas) {
        this.mDatas = datas;
        this.mContext = context;
        if (bitmapUtils == null) {
            bitmapUtils = new BitmapUtils(mContext);
        }
        // ARGB_8888 keeps full color and alpha at four bytes per pixel.
        bitmapDisplayConfig = new BitmapDisplayConfig();
        bitmapDisplayConfig.setBitmapConfig(Bitmap.Config.ARGB_8888);
        bitmapUtils.configDefaultReadTimeout(30000); // 30s

    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public EventModel getItem(int position) {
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.event_item, null);
            viewHolder.mtvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            viewHolder.mIvEvent = (ImageView) convertView.findViewById(R.id.ivEvent);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        EventModel eventModel = getItem(position);
        if (eventModel != null) {
            viewHolder.mtvTitle.setText(eventModel.getActiveTitle());
            // display starts an asynchronous load of the poster URL into the row's ImageView and
            // returns at once, so the title can appear before the image.
            bitmapUtils.display(viewHolder.mIvEvent, eventModel.getActivePoster(), bitmapDisplayConfig);
        }

        return convertView;
    }

    private static class ViewHolder {
        TextView mtvTitle;
        ImageView mIvEvent;
    }
}
