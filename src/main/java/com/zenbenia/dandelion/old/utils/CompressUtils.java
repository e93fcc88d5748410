package com.zenbenia.dandelion.old.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Zips files (by their names, no folders) into one archive. */
public class CompressUtils {

	/** @return true when the archive was written with at least one file */
	public static boolean zip(String[] files, String zipPath) {
		if (files == null || files.length == 0) {
			return false;
		}
		try {
			File zipFile = new File(zipPath);
			if (zipFile.getParentFile() != null) {
				zipFile.getParentFile().mkdirs();
			}
			ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
			byte[] buf = new byte[8192];
			for (String path : files) {
				File f = new File(path);
				out.putNextEntry(new ZipEntry(f.getName()));
				InputStream in = new FileInputStream(f);
				int n;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
				in.close();
				out.closeEntry();
			}
			out.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
