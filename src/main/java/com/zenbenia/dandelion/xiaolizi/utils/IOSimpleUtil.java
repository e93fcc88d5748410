/*
 * Reads a whole InputStream into memory in 1 KB chunks and decodes it with the platform default
 * charset. It closes the stream afterwards and returns null for a null stream or when reading
 * fails.
 */
package com.zenbenia.dandelion.xiaolizi.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IOSimpleUtil {
	public static String toString(InputStream is){
		String str=null;
		if (is!=null) {
			ByteArrayOutputStream bos=null;
			try {
				bos=new ByteArrayOutputStream();
				byte[] buffer=new byte[1024];
				int len=0;
				while ((len=is.read(buffer))!=-1) {
					bos.write(buffer, 0, len);
				}
				bos.flush();
				str=bos.toString();
			} catch (IOException e) {
				e.printStackTrace();
			}finally{
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return str;
	}
}
