/*
 * Installs CrashHandler as the default handler for uncaught exceptions on all threads, then runs
 * init on a new thread so that initialize returns without waiting.
 */
package com.zenbenia.dandelion.crash;

import android.app.Application;

/**
 * 安装崩溃处理器，并在后台线程中执行初始化
 */
public class ApplicationInitializer {
	public static void initialize(final Application application) {
		CrashHandler crashHandler = new CrashHandler(application);
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);
		new Thread(new Runnable() {
			@Override
			public void run() {
				init(application);
			}
		}).start();
	}

	private static synchronized void init(Application application) {
	}
}
