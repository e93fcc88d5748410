/*
 * Wraps the shared Universal Image Loader with one set of display defaults: memory and disk
 * caching, EXIF-based rotation, integer subsampling and RGB_565 bitmaps. The resource-id overloads
 * set that drawable as the loading, empty-URI and failure image, then pass the built options to
 * the loader.
 */
package com.zenbenia.dandelion.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageLoaderUtil {
    /**
     * Taken at class load; the library requires ImageLoader.init with a configuration before
     * displayImage is called.
     */
    private static ImageLoader imageLoader = ImageLoader.getInstance();
    
    /**
     * Returns a new builder on each call, so placeholders set for one image do not carry into
     * another.
     */
    private static DisplayImageOptions.Builder buildDisplayOption(){
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        // RGB_565 stores two bytes per pixel instead of four, halving bitmap memory at the cost of
        // alpha.
        builder.cacheInMemory(true) // 加载内存缓存
                .cacheOnDisk(true) // 加入磁盘缓存
                .considerExifParams(true) // 读取图像的Exif信息并生成正确的方向
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565);
        return builder;
    }

    public static void displayImage(String url, ImageView imageview,
            int defaultImageResId) {
        displayImage(url, imageview, defaultImageResId, null);
    }

    public static void displayImage(String url, ImageView imageview,
            int defaultImageResId, ImageLoadingListener listener) {
        DisplayImageOptions.Builder builder = buildDisplayOption();
        builder.showImageOnLoading(defaultImageResId)
        .showImageForEmptyUri(defaultImageResId)
        .showImageOnLoading(defaultImageResId)
        .showImageForEmptyUri(defaultImageResId)
        .showImageOnFail(defaultImageResId);
        
        displayImage(url, imageview, builder.build(), listener);
    }

    public static void displayImage(String url, ImageView imageview,
            DisplayImageOptions option, ImageLoadingListener listener) {
        imageLoader.displayImage(url, imageview, option, listener);
    }

    public static void onLowMemory() {
        imageLoader.clearMemoryCache();
    }

    public static ImageLoader getImageLoader() {
        return imageLoader;
    }
}
