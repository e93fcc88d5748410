/*
 * Supplies the home screen's banner images, one ResizableImageView per BannerModel, and opens a
 * banner's linked page when it is tapped. getView builds a fresh image view on every call and
 * starts an asynchronous download through xUtils BitmapUtils. As each load finishes or fails, it
 * switches the static MainActivity.mViewFlow and mIvDefaultBanner between the banner strip and the
 * default banner. A banner with a content URL carries it as the view's tag, and the adapter
 * itself, as click listener, reads that tag to launch WebViewActivity.
 */
package com.zenbenia.dandelion.old.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.old.home.MainActivity;
import com.zenbenia.dandelion.old.models.BannerModel;
import com.zenbenia.dandelion.old.utils.ResizableImageView;
import com.zenbenia.dandelion.old.webview.WebViewActivity;

import java.util.List;

public class AdvertImagePagerAdapter extends BaseAdapter implements View.OnClickListener {
    private List<BannerModel> bannerModels;
    private Context mContext;
    /**
     * One loader per adapter; the 30-second read timeout and the ARGB_8888 display config set in
     * the constructor apply to every image it fetches.
     */
    private BitmapUtils bitmapUtils;
    private BitmapDisplayConfig bigPicDisplayConfig;

    public AdvertImagePagerAdapter(List<BannerModel> bannerModels, Context context) {
        this.bannerModels = bannerModels;
        this.mContext = context;
        if (bitmapUtils == null) {
            bitmapUtils = new BitmapUtils(mContext);
        }
        bigPicDisplayConfig = new BitmapDisplayConfig();
        bigPicDisplayConfig.setBitmapConfig(Bitmap.Config.ARGB_8888);
        bitmapUtils.configDefaultReadTimeout(30000); // 30s
    }

    @Override
    public int getCount() {
        return bannerModels.size();
    }

    /**
     * Maps a pager position to a list index; it is the identity, so position 3 reads
     * bannerModels.get(3).
     */
    private int getPosition(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            int reaPosition = getPosition(position);
            final BannerModel bannerModel = bannerModels.get(reaPosition);
            // convertView is not reused; each call builds a new view, so no tag or bitmap carries
            // over from another banner.
            final ResizableImageView imageView = new ResizableImageView(mContext);
            bitmapUtils.display(imageView, bannerModel.getImageUrl(), bigPicDisplayConfig, new BitmapLoadCallBack<View>() {
                @Override
                public void onLoadCompleted(View imageView, String imageUrl, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                    ((ResizableImageView) imageView).setImageBitmap(bitmap);

                    MainActivity.mViewFlow.setVisibility(View.VISIBLE);
                    MainActivity.mIvDefaultBanner.setVisibility(View.GONE);
                }

                @Override
                public void onLoadFailed(View container, String uri, Drawable failedDrawable) {
                    MainActivity.mIvDefaultBanner.setVisibility(View.VISIBLE);
                    MainActivity.mViewFlow.setVisibility(View.GONE);
                }
            });

            // A banner without a content URL leaves the tag null, which makes onClick return
            // without navigating.
            if (!TextUtils.isEmpty(bannerModel.getContentUrl())) {
                imageView.setTag(bannerModel.getContentUrl());
            }
            imageView.setOnClickListener(this);
            convertView = imageView;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {
        try {
            Object object = v.getTag();
            if (object == null) {
                return;
            }

            // The casts below need mContext to be an Activity, which is finished once
            // WebViewActivity starts; CLASSNAME passes that activity's class name. Any exception
            // is caught and printed.
            String urlString = (String) object;
            Intent intent = new Intent(mContext, WebViewActivity.class);
            intent.putExtra("url", urlString);
            intent.putExtra("CLASSNAME", mContext.getClass().getName());
            mContext.startActivity(intent);
            ((Activity) mContext).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            ((Activity) mContext).finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object getItem(int position) {
        return bannerModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Here the id is the position itself.
        return position;
    }
}
