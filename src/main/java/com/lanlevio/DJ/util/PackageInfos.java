/*
 * Saves and loads one PackageInfos by Java serialization, in a file under Definition's root and
 * package folders. getShareAdObject replaces the static shareObject with what the file holds, and
 * SetShareADObject replaces it in memory. SaveShareADObject writes whatever shareObject holds at
 * that moment, so a read or a set must come before a save.
 */
package com.lanlevio.DJ.util;

import com.lanlevio.DJ.Definition;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The installed version seen at the last start, kept in a file so that it outlives the process.
 */
public class PackageInfos implements Serializable {
	/**
	 * Fixed, so files written earlier still deserialize after compatible changes to the fields.
	 */
	private static final long serialVersionUID = 1L;

	public String pkgVersion;
	public boolean updateStatus;

	private static PackageInfos shareObject;

	private static File getObjectFile() {
		return new File(Definition.getRoot() + "/" + Definition.getPACKAGENAME() + "/"
				+ Definition.paramObjectName);
	}

	/**
	 * Reads the saved object; null before the first save.
	 */
	public static PackageInfos getShareAdObject() {
		// Cleared first, so a missing file or a failed read both return null and also leave
		// shareObject null.
		shareObject = null;
		File file = getObjectFile();
		if (file.exists()) {
			try {
				ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
				shareObject = (PackageInfos) in.readObject();
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return shareObject;
	}

	public static void SetShareADObject(PackageInfos obj) {
		shareObject = obj;
	}

	/**
	 * Writes the object last read or set.
	 */
	public static void SaveShareADObject() throws IOException {
		File file = getObjectFile();
		// Creates the folders first, so the very first save works before anything has been written
		// there.
		file.getParentFile().mkdirs();
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
		out.writeObject(shareObject);
		out.close();
	}
}
