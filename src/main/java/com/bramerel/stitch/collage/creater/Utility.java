/*
 * Holds a shared storage folder path and a base file name as mutable static strings; the path has
 * no trailing separator.
 */
package com.bramerel.stitch.collage.creater;

import android.os.Environment;

/**
 * 
 * Used for storing various common variables
 * 
 */
public class Utility {
	public static String LOCAL_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/Instant Collage";
	public static String TEMP_FILE_NAME = "collage";
}
