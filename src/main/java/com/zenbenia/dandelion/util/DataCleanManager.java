/*
 * Measures and empties the internal and external cache directories. Sizes are added up
 * recursively. Clearing deletes everything inside each directory but keeps the directories
 * themselves.
 */
package com.zenbenia.dandelion.util;

import android.content.Context;

import java.io.File;
import java.text.DecimalFormat;

/** Size and clearing of the app's cache folders. */
public class DataCleanManager {

	public static String getTotalCacheSize(Context context) throws Exception {
		long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
		DecimalFormat f = new DecimalFormat("0.00");
		// Below 1024 bytes the raw byte count is shown, with zero shown as "0K". Above that, 1536
		// bytes for example gives "1.50KB".
		if (size < 1024) {
			return size == 0 ? "0K" : size + "B";
		} else if (size < 1024 * 1024) {
			return f.format(size / 1024.0) + "KB";
		}
		return f.format(size / (1024.0 * 1024)) + "MB";
	}

	public static void clearAllCache(Context context) {
		deleteContents(context.getCacheDir());
		deleteContents(context.getExternalCacheDir());
	}

	private static long getFolderSize(File file) {
		// getExternalCacheDir can return null, for example when external storage is unavailable.
		if (file == null || !file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += getFolderSize(f);
			}
		}
		return size;
	}

	private static void deleteContents(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files != null) {
			for (File f : files) {
				// Children are emptied first because File.delete fails on a directory that is not
				// empty.
				deleteContents(f);
				f.delete();
			}
		}
	}
}
