/*
 * Sets up app-wide singletons once, when the process starts. It keeps static handles to itself and
 * to its application Context. It then initializes crash capture, the network request layer and the
 * shared ImageLoader, in that order.
 */
package com.zenbenia.dandelion;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.zenbenia.dandelion.crash.ApplicationInitializer;
import com.zenbenia.dandelion.xiaolizi.http.RequestController;

/**
 * 自定义Application类，方便获取全局Context
 */
public class DzApplication extends Application {
	
	/**
	 * Holds the application context, set in onCreate; it is null until then.
	 */
	public static Context context;
	private static DzApplication sApplication;

	@Override
	public void onCreate() {
		super.onCreate();

		sApplication = this;

		// 初始化崩溃捕获单例类
		ApplicationInitializer.initialize(this);
        // Assigned before RequestController.init and initImageLoader, which both receive it.
        context = getApplicationContext();
		
        // 初始化网络处理类
        RequestController.init(context);
        initImageLoader(context);
	}
    
    /**
     * Returns the Application itself, typed as Context; it is null before onCreate runs.
     */
    public static Context getInstance() { 
        return sApplication;
    }
    
	/**
	 * 初始化ImageLoader
	 * 
	 * @param context
	 */
	public static void initImageLoader(Context context) {
		// Thread priority is NORM_PRIORITY - 2, which is 3. The weak memory cache lets bitmaps be
		// collected under memory pressure, and the MD5 of the image URI names the disk-cache
		// files. LIFO makes the most recently queued image load first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).threadPriority(Thread.NORM_PRIORITY - 2)
				.memoryCache(new WeakMemoryCache())
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);
	}

}
