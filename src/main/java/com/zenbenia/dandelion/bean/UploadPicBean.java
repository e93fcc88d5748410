/*
 * A public-field holder pairing a name and a filename string with a local File.
 */
package com.zenbenia.dandelion.bean;

import java.io.File;

public class UploadPicBean {
	public String name;
	public File file;
	public String filename;
}
