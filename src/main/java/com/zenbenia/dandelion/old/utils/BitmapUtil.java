/*
 * Re-encodes a bitmap as JPEG, lowering quality in steps of ten until the data falls below the
 * size threshold. compressBitmap decodes the result back into a bitmap. save writes the same bytes
 * to a file under a fixed folder on external storage, named by timestamp.
 */
package com.zenbenia.dandelion.old.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BitmapUtil {
	/**
	 * Built once when the class loads; save creates this folder and any missing parents only when
	 * they are absent.
	 */
	static String path = Environment.getExternalStorageDirectory().toString()
			+ File.separator + "dong/image/";
	
	public static Bitmap compressBitmap(Bitmap img) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		img.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int options = 100;
		// Integer division compares whole kilobytes: 103423 bytes gives 100 and ends the loop,
		// while 103424 gives 101 and continues. Quality runs 100, 90, down to 0, and the loop
		// stops once options reaches -10.
		while (baos.toByteArray().length / 1024 > 100 && options >= 0) {
			baos.reset();
			img.compress(Bitmap.CompressFormat.JPEG, options, baos);
			options -= 10;
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
		return bitmap;
	}

	public static String[] save(Bitmap bitmap) {
		String[] fileInfo = null;
		try {
			String name = new SimpleDateFormat("yyyyMMddhhmmss")
					.format(new Date());
			String fileName = path + name + ".jpg";
			// The first element is the bare file name and the second is the full path; the method
			// returns null instead if any IOException is caught.
			fileInfo = new String[] { name + ".jpg", fileName };
			File myCaptureFile = new File(fileName);
			// If mkdirs cannot create the folder, opening the stream below throws
			// FileNotFoundException, which is an IOException, so the method returns null.
			if (!myCaptureFile.getParentFile().exists()) {
				myCaptureFile.getParentFile().mkdirs();
			}
			// the bytes of the same loop as compressBitmap, written as they are
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			int options = 100;
			while (baos.toByteArray().length / 1024 > 100 && options >= 0) {
				baos.reset();
				bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
				options -= 10;
			}
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(myCaptureFile));
			baos.writeTo(bos);
			bos.close();
		} catch (IOException e) {
			e.printStackTrace();
			fileInfo = null;
		}
		return fileInfo;
	}
}
