package com.lanvitia.imos.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ThumbnailUtil {

	private ThumbnailUtil() {
	}

	/**
	 * A width x height thumbnail of the picture file at path, centre-cropped; null if the file is
	 * missing or not a decodable picture.
	 */
	public static Bitmap getImageThumbnail(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the picture's size and allocates no pixels.
		options.inJustDecodeBounds = true;
		decode(path, options);
		// A size of zero or less means the file is missing or could not be decoded.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		// Decode reduced by the largest factor that still covers the thumbnail (the decoder rounds
		// it down to a power of two)
		options.inSampleSize = Math.max(1, Math.min(options.outWidth / width, options.outHeight / height));
		// For example, 4000x3000 for a 200x200 thumbnail gives min(20, 15) = 15, which decodes at
		// 1/8 as 500x375.
		options.inJustDecodeBounds = false;
		Bitmap bitmap = decode(path, options);
		if (bitmap == null) {
			return null;
		}
		// OPTIONS_RECYCLE_INPUT lets extractThumbnail recycle the reduced bitmap once it has
		// cropped it.
		return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}

	/**
	 * The file read as a stream (thumbnails are made on worker threads, several at once); null if it
	 * cannot be read.
	 */
	private static Bitmap decode(String path, BitmapFactory.Options options) {
		try (InputStream in = new FileInputStream(path)) {
			return BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			return null;
		}
	}
}
