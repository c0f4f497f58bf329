/*
 * Builds cache directories under the app's folder on external storage and names timestamped files
 * inside the temp subfolder. getTempImagePath calls getTempDir, which calls getDiskCacheDir, so
 * every path request may also create the directories.
 */
package com.drarenix.android.verse.util;

import android.content.Context;
import android.os.Environment;

import com.drarenix.android.verse.VerseApplication_;

import java.io.File;

public class FileUtil {
	private static final String LOCAL_TEMP_DIRNAME = "temp";

	/**
	 * The path is the external storage root plus /Android/data/<package>/cache/<name>. The File is
	 * returned whether or not mkdirs succeeded.
	 */
	public static File getDiskCacheDir(final String cacheDirName) {
		String cachePath = Environment.getExternalStorageDirectory().getAbsolutePath();
		cachePath += "/Android/data/"
			+ VerseApplication_.getInstance().getPackageName() + "/cache/" + cacheDirName;

		File file = new File(cachePath);
		if (!file.exists()) {
			file.mkdirs();
		}
		return file;
	}

	public static File getTempDir() {
		return getDiskCacheDir(LOCAL_TEMP_DIRNAME);
	}

	public static String getTempImagePath(final Context context,
		final String postFix) {
		// The name is the current time in milliseconds plus the given extension, for example
		// .../cache/temp/<millis>.JPG. Two calls in the same millisecond give the same path.
		return getTempDir() + "/" + System.currentTimeMillis() + "." + postFix;
	}

	public static String getTempImagePath(final Context context) {
		return getTempImagePath(context, "JPG");
	}
}
