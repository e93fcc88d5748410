// Stand-in for xUtils 2 BitmapDisplayConfig: the bitmap format images are decoded to.
package com.lidroid.xutils.bitmap;

import android.graphics.Bitmap;

public class BitmapDisplayConfig {
    private Bitmap.Config mBitmapConfig = Bitmap.Config.RGB_565;

    public void setBitmapConfig(Bitmap.Config bitmapConfig) {
        mBitmapConfig = bitmapConfig;
    }

    public Bitmap.Config getBitmapConfig() {
        return mBitmapConfig;
    }
}
