/*
 * Loads local images scaled down for the screen and writes verse images as JPEG files under DCIM.
 * File work runs in AsyncTask background threads, and results reach callbacks on the main thread.
 * readImage decodes the bounds first, then uses calculateInSampleSize to pick a power-of-two
 * sample size before the real decode. downloadImageAsync and saveBitmapAsync share getDownloadFile
 * for the target path. Both judge success only by whether that file exists, pass the path or null
 * to the callback, and then ask the media scanner to index the file.
 */
package com.drarenix.android.verse.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import com.drarenix.android.verse.R;
import com.drarenix.android.verse.model.Verse;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageUtil {
	public interface ReadImageCallback {
		void run(Bitmap image);
	}

	public interface DownloadImageCallback {
		void run(String imagePath);
	}

	public static Bitmap readImage(final Context context, final File localPath) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// This first decode fills only outWidth and outHeight and allocates no pixels. If the file
		// cannot be decoded they are -1, so the sample size stays 1 and the second decode returns
		// null.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(localPath.getAbsolutePath(), options);

		Point screenSize = ScreenInfo.getScreenSize(context);
		// The screen Point serves as the target size, with x as the width and y as the height.
		options.inSampleSize = calculateInSampleSize(options, screenSize);
		options.inJustDecodeBounds = false;

		return BitmapFactory.decodeFile(localPath.getAbsolutePath(), options);
	}

	/**
	 * readImage runs off the main thread and the callback runs on it. A null callback is skipped,
	 * and the callback may receive a null Bitmap.
	 */
	public static void readImageAsync(final Context context, final File localPath,
		final ReadImageCallback callback) {

		new AsyncTask<File, Object, Bitmap>() {

			@Override
			protected Bitmap doInBackground(final File... params) {
				return readImage(context, params[0]);
			}

			@Override
			protected void onPostExecute(final Bitmap result) {
				super.onPostExecute(result);
				if (callback != null) {
					callback.run(result);
				}
			}

		}.execute(localPath);
	}

	/**
	 * Example: a 8000x6000 image on a 1080x1920 screen gives halves 4000 and 3000. Both stay above
	 * the target at 1, so the size becomes 2, and 1500 is not above 1920, so the result is 2. A
	 * 4000x3000 image gives a half height of 1500, which is already under 1920, so the result
	 * stays 1.
	 */
	private static int calculateInSampleSize(final BitmapFactory.Options options,
		final Point size) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		final int reqWidth = size.x;
		final int reqHeight = size.y;

		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Calculate the largest inSampleSize value that is a power of 2 and keeps both
			// height and width larger than the requested height and width.
			while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	public static void downloadImageAsync(final Activity activity, final Verse verse,
		final DownloadImageCallback callback) {
		// Runs on the calling thread, so the DCIM folder is created and the date is parsed before
		// the task starts.
		File downloadFile = getDownloadFile(activity, verse.getDate(), verse.getLang());
		String path = downloadFile.getPath();

		new AsyncTask<String, Object, Object>() {

			@Override
			protected Object doInBackground(final String... params) {
				String url = params[0];
				String path = params[1];
				try {
					int count;
					byte data[] = new byte[1024];

					// download the file
					BufferedInputStream input = new BufferedInputStream(new URL(url).openConnection()
						.getInputStream());
					// Opening the stream creates the file or truncates an existing one, so a later
					// call for the same date and language overwrites it.
					OutputStream output = new FileOutputStream(path);

					// writing to sdcard
					while ((count = input.read(data)) > 0) {
						output.write(data, 0, count);
					}

					output.flush();
					output.close();
					input.close();
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(final Object result) {
				// Success means only that a file exists at the path. A file left after a failed
				// copy still counts.
				boolean isSuccess = new File(path).exists();
				callback.run(isSuccess ? path : null);
				// The scan request is sent whether or not the file exists, so galleries pick up a
				// new file.
				activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
					.fromFile(downloadFile)));
			}

		}.execute(verse.getDownloadUrl(), path);
	}

	/**
	 * The date must have at least 8 characters; a shorter value throws
	 * StringIndexOutOfBoundsException to the caller. For a date ABCDEFGH and lang "en", the name
	 * is ABCD-EF-GH-en.jpeg.
	 */
	private static File getDownloadFile(final Activity activity, final String date,
		final String lang) {
		File directory = prepareDownloadFolder(activity);
		String fileName =
			String.format("%s-%s-%s-%s.jpeg", date.substring(0, 4), date.substring(4, 6),
				date.substring(6, 8), lang);

		return new File(directory, fileName);
	}

	/**
	 * The folder is <external storage>/DCIM/<app_name string>.
	 */
	private static File prepareDownloadFolder(final Activity activity) {
		File directory =
			new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DCIM
				+ "/" + activity.getString(R.string.app_name));
		if (!directory.exists()) {
			directory.mkdirs();
		}
		return directory;
	}

	/**
	 * Uses the same target file as downloadImageAsync, so a saved bitmap and a download for the
	 * same verse replace each other.
	 */
	public static void saveBitmapAsync(final Activity activity, final Verse verse,
		final Bitmap bitmap, final DownloadImageCallback callback) {

		File downloadFile = getDownloadFile(activity, verse.getDate(), verse.getLang());
		String path = downloadFile.getPath();

		new AsyncTask<String, Object, Object>() {

			@Override
			protected Object doInBackground(final String... params) {
				String path = params[0];
				try {
					OutputStream output = new FileOutputStream(path);
					// Quality 100 is the highest JPEG quality. compress returns false when it
					// cannot write the bitmap.
					boolean compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);

					output.flush();
					output.close();
					// The file is deleted when compression fails, so the existence check reports
					// failure.
					if (!compressed) {
						new File(path).delete();
					}
				} catch (FileNotFoundException e) {
				} catch (IOException e) {
					// An IOException deletes any partial file. A FileNotFoundException means the
					// stream never opened.
					new File(path).delete();
				}
				return null;
			}

			@Override
			protected void onPostExecute(final Object result) {
				boolean isSuccess = new File(path).exists();
				callback.run(isSuccess ? path : null);
				activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
					.fromFile(downloadFile)));
			}

		}.execute(path);
	}
}
