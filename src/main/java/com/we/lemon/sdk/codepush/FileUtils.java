/*
 * Static helpers for update packages: unzipFile streams each zip entry to disk under destFolder
 * and makes folders as needed, while deleteFileOrFolderSilently removes a whole tree depth-first.
 */
package com.we.lemon.sdk.codepush;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {
	/**
	 * 解压 zip 到目标目录，已有文件被覆盖
	 */
	public static void unzipFile(File zipFile, String destFolder) throws IOException {
		try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile))) {
			byte[] buffer = new byte[8192];
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				File file = new File(destFolder, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				// A file entry may come before any entry for its folder, so the parent is made for
				// every file.
				file.getParentFile().mkdirs();
				try (FileOutputStream fos = new FileOutputStream(file)) {
					int numBytesRead;
					while ((numBytesRead = zis.read(buffer)) > 0) {
						fos.write(buffer, 0, numBytesRead);
					}
				}
			}
		}
	}

	/**
	 * 删除文件或目录及其内容，不抛出异常
	 */
	public static void deleteFileOrFolderSilently(File file) {
		// listFiles gives null for a plain file or a missing path, which ends the recursion;
		// children go first because a folder must be empty before it can be deleted.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFileOrFolderSilently(child);
			}
		}
		file.delete();
	}
}
