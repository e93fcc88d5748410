/*
 * Meant to be installed as the default uncaught-exception handler. The constructor captures
 * whichever handler is current at that moment, so each crash is logged first and the earlier
 * handling follows.
 */
package com.zenbenia.dandelion.crash;

import android.app.Application;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

/** Writes an uncaught exception to files/crash.log, then hands it on to the previous handler. */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private final Application application;
	private final Thread.UncaughtExceptionHandler defaultHandler;

	public CrashHandler(Application application) {
		this.application = application;
		Thread.UncaughtExceptionHandler d = Thread.getDefaultUncaughtExceptionHandler();
		// If the current default is already a CrashHandler, its saved handler is taken instead, so
		// installing twice does not chain one logger to another and write each crash twice.
		defaultHandler = d instanceof CrashHandler ? ((CrashHandler) d).defaultHandler : d;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter sw = new StringWriter();
		ex.printStackTrace(new PrintWriter(sw));
		Log.e("CrashHandler", sw.toString());
		try {
			// The true argument opens the file for appending, so earlier crashes stay in the log.
			FileWriter w = new FileWriter(new File(application.getFilesDir(), "crash.log"), true);
			w.write(new Date() + " " + thread.getName() + "\n" + sw + "\n");
			w.close();
		} catch (Exception e) {
			Log.e("CrashHandler", "crash.log not written", e);
		}
		// With no earlier handler, the crash is only logged and nothing else handles it.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
