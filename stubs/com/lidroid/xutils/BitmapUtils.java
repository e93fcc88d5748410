// Stand-in for xUtils 2 BitmapUtils: hands image loading on to Universal Image Loader.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class BitmapUtils {
    public BitmapUtils(Context context) {
    }

    public BitmapUtils configDefaultReadTimeout(int readTimeout) {
        return this;
    }

    public <T extends View> void display(T container, String uri) {
        display(container, uri, new BitmapDisplayConfig(), null);
    }

    public <T extends View> void display(T container, String uri, BitmapDisplayConfig config) {
        display(container, uri, config, null);
    }

    public <T extends View> void display(final T container, String uri, final BitmapDisplayConfig config,
            final BitmapLoadCallBack<T> callBack) {
        // Only the config's bitmap config is used; its loading and failure drawables, which xUtils
        // shows, are ignored.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(config.getBitmapConfig()).build();
        // Containers that are not ImageViews fail this cast, while xUtils also loads into other
        // views as their background.
        ImageLoader.getInstance().displayImage(uri, (ImageView) container, options, callBack == null ? null
                : new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        if (bitmap == null) {
                            callBack.onLoadFailed(container, imageUri, null);
                        } else {
                            callBack.onLoadCompleted(container, imageUri, bitmap, config, BitmapLoadFrom.URI);
                        }
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        callBack.onLoadFailed(container, imageUri, null);
                    }
                });
    }
}
