/*
 * Creates a directory path with File.mkdirs and ignores whether it worked or already existed.
 */
package com.lanlevio.DJ.util;

import java.io.File;

public class FileUtil {

	/**
	 * Makes the folder and every missing folder above it.
	 */
	public static void createFolders(String path) {
		new File(path).mkdirs();
	}
}
