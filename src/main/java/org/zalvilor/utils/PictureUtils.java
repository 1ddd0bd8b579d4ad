package org.zalvilor.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PictureUtils {

	/** Decodes the file a file Uri (or a bare path parsed as a Uri) points at; null if it cannot. */
	public static Bitmap decodeUriAsBitmap(Uri uri) {
		return BitmapFactory.decodeFile(uri.getPath());
	}

	/** A copy of the bitmap scaled to width x height. */
	public static Bitmap reducePicSize(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * Decodes the file at a power-of-two sample size so that it is no larger than about width x
	 * height: a 3000x2000 photo asked for 480x480 is decoded at 1/4, as 750x500. null if the file
	 * is not a picture.
	 */
	public static Bitmap reducePic(String path, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/** Writes the bitmap as a JPEG to path, making its folder first. A null bitmap writes nothing. */
	public static void savePictrueToSDCard(String path, Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		File file = new File(path);
		file.getParentFile().mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			LogUtil.e(e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					LogUtil.e(e);
				}
			}
		}
	}
}
