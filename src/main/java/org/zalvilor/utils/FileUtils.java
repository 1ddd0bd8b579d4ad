package org.zalvilor.utils;

import java.io.File;

public class FileUtils {

	/** true when path names an existing file (not a folder) */
	public static boolean isFileExist(String path) {
		return new File(path).isFile();
	}
}
