/*
 * Binds a list of AttachmentModel entries to list rows, each showing a title, a description and an
 * icon image that xUtils BitmapUtils loads from the item's icon URL. The constructor builds one
 * BitmapUtils and one display config, and every getView call reuses them. getView recycles rows
 * through a ViewHolder kept in the view's tag, so binding a recycled row only sets its texts and
 * starts the image load.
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
import com.zenbenia.dandelion.old.models.AttachmentModel;

import java.util.List;

public class ProductDetailAdapter extends BaseAdapter {
    private List<AttachmentModel> mDatas;
    private Context mContext;
    /**
     * ARGB_8888 keeps four bytes per pixel with full alpha, so a decoded 100 by 100 icon takes
     * 40,000 bytes.
     */
    private BitmapDisplayConfig bitmapDisplayConfig;
    private BitmapUtils bitmapUtils;

    public ProductDetailAdapter(Context context, List<AttachmentModel> mDatas) {
        this.mDatas = mDatas;
        this.mContext = context;
        if (null == bitmapUtils) {
            bitmapUtils = new BitmapUtils(mContext);
        }
        bitmapDisplayConfig = new BitmapDisplayConfig();
        bitmapDisplayConfig.setBitmapConfig(Bitmap.Config.ARGB_8888);
        bitmapUtils.configDefaultReadTimeout(30000);
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public AttachmentModel getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (null == convertView) {
            viewHolder = new ViewHolder();
            // Inflating with a null parent means the layout_ attributes on the item layout's root
            // are not applied, and the SuppressLint above silences the lint warning about that.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.product_detail_item, null);
            viewHolder.mTvContent = (TextView) convertView.findViewById(R.id.tvContent);
            viewHolder.mTvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            viewHolder.mIvIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
            viewHolder.mTvNumber = (TextView) convertView.findViewById(R.id.tvNumber);
            // The holder rides on the view's tag, so a recycled convertView hands back the
            // children already found instead of searching the view tree again.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        AttachmentModel item = getItem(position);
        if (null != item) {
            viewHolder.mTvTitle.setText(item.getTitle());
            viewHolder.mTvContent.setText(item.getDesc());
            // Only the last row writes its count followed by "人", so with five items only position
            // 4 sets this text.
            if (position == mDatas.size() - 1) {
                viewHolder.mTvNumber.setText(item.getNumber() + "人");
            }
            bitmapUtils.display(viewHolder.mIvIcon, item.getIconUrl(), bitmapDisplayConfig);
        }
        return convertView;
    }

    private static class ViewHolder {
        ImageView mIvIcon;
        TextView mTvTitle;
        TextView mTvContent;
        TextView mTvNumber;
    }
}
