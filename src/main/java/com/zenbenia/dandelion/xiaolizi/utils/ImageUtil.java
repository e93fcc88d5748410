/*
 * Turns an image Uri into a file path. File Uris and Uris without a scheme give their path
 * directly, and other Uris are looked up through the content resolver.
 */
package com.zenbenia.dandelion.xiaolizi.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/** File path of an image Uri (file or content). */
public class ImageUtil {

	public static String getRealFilePath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		String scheme = uri.getScheme();
		if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
		if (cursor != null) {
			// The result is null when the query returns no cursor or no row; the cursor is closed
			// in either case.
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}
}
