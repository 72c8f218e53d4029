/*
 * Static bitmap helpers for loading, resizing, rotating, overlaying and fitting images.
 * loadScaledBitmap decodes a file in two passes. The first reads only the bounds, and the second
 * decodes with a subsample chosen by calculateInSampleSize. It then scales exactly with
 * computeScaledOptions and applies the EXIF rotation from ExifHelper, all in one createBitmap
 * call. saveAsPng builds on it with an 800-pixel cap. The overlay, stretch and fit helpers work
 * only on bitmaps or sizes already in memory.
 */
package com.dorvinia.ultimatephotoeditor;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Useful functions.
 */
public class ImageUtils {

	/**
	 * Load an image from the specified path and output to a png file with highest quality.
	 * @param src a String representing the path of the source image.
	 * @param dest a String representing the path of the destination image.
	 * @throws IOException if the destination file cannot be opened or written.
	 */
	public static void saveAsPng(String src, String dest) throws IOException {
		// The output is re-encoded, capped at 800 pixels on its longer side and rotated upright,
		// so it is never a byte copy of the source.
		Bitmap bitmap = loadScaledBitmap(src, 800);
		try (FileOutputStream out = new FileOutputStream(dest)) {
			// PNG is lossless, so the quality argument does not change the pixels that are
			// written.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/**
	 * Helper function to compute the expected dimensions of an image with the specified scale, while preserving the original aspect ratio.
	 * @param fromWidth the width of the image that will be scaled.
	 * @param fromHeight the height of the image that will be scaled.
	 * @param toSize the desired size of the image's longer side.
	 * @return a {@link BitmapFactory.Options} object which outWidth and outHeight properties contain the expected dimensions of the image.
	 */
	private static BitmapFactory.Options computeScaledOptions(int fromWidth, int fromHeight, int toSize){
		// The Options object only carries the two computed sizes back to the caller; it is never
		// passed to a decoder.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		float scale;
		// The scale is taken from the longer side so that side becomes exactly toSize. For
		// 1600x1200 with toSize 800, scale is 0.5, giving 800x600.
		if (fromWidth >= fromHeight) { // width >= height
			scale = ((float)toSize) / (float)fromWidth;
		} else { // width < height
			scale = ((float)toSize) / (float)fromHeight;
		}

		// Adding 0.5 before truncating rounds to the nearest pixel. For 1000x667 with toSize 800,
		// scale is 0.8 and 533.6 becomes 534.
		opts.outWidth = (int)(fromWidth * scale + 0.5f);
		opts.outHeight = (int)(fromHeight * scale + 0.5f);

		return opts;
	}

	/**
	 * Load image from the specified path and resize it to fit the specified size directive. The orientation is determined
	 * to rotate the image properly and scaling preserves the original aspect ratio. This function will always re-encode the image.
	 * @param path a String representing the path of the source image.
	 * @param toSize an int representing the maximum size that is either the image's width or height.
	 * @return a {@link Bitmap} of the resized image.
	 */
	@SuppressLint("UseValueOf")
	public static Bitmap loadScaledBitmap(String path, int toSize) {

		BitmapFactory.Options decodeOpts = new BitmapFactory.Options();
		// A bounds-only decode returns no bitmap but fills outWidth and outHeight, so the image
		// size is known without paying the memory cost of decoding it.
		decodeOpts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, decodeOpts);

		BitmapFactory.Options sampleOpts = new BitmapFactory.Options();
		// The subsample only shrinks coarsely. For a 3000-pixel side with toSize 800, the sample
		// size is 3, and the decoder may round it down to a power of two. The exact scale step
		// below removes whatever excess is left.
		sampleOpts.inSampleSize = calculateInSampleSize(decodeOpts.outWidth, decodeOpts.outHeight, toSize);

		Bitmap bm = BitmapFactory.decodeFile(path, sampleOpts);
		Matrix m = new Matrix();

		// Images already within toSize on both sides are not scaled, so this method never
		// enlarges.
		if (bm.getWidth() > toSize || bm.getHeight() > toSize) {
			BitmapFactory.Options scaledOpts = computeScaledOptions(bm.getWidth(), bm.getHeight(), toSize);
			m.postScale((float)scaledOpts.outWidth / (float)bm.getWidth(), (float)scaledOpts.outHeight / (float)bm.getHeight());
		}

		// Build.VERSION.SDK is a string, so it is parsed to an int; EXIF rotation is applied only
		// above API level 4.
		Integer sdkVersion = new Integer(Build.VERSION.SDK);

		if (sdkVersion.intValue() > 4) {
			int degrees = ExifHelper.getRotation(path);

			if (degrees != 0) {
				m.postRotate(degrees);
			}
		}

		// The matrix holds the scale and then the rotation, so one filtered createBitmap call
		// produces the final image.
		return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
	}

	/**
	 * Helper function computing the sample size that will be applied when decoding the image the next time.
	 * It is the largest whole number whose product with the requested size does not exceed the image's larger dimension.
	 * @param reqSize the maximum size of the image's width or height.
	 * @return the sample size that will be used when decoding the image, at least 1.
	 */
	private static int calculateInSampleSize(int width, int height, int reqSize) {
		// Worked example: with maxDimension 3000 and reqSize 800, i equal to 4 gives 3200, which
		// exceeds 3000, so the result is 3. An image smaller than reqSize stops at i equal to 1
		// and gives 0, which is clamped to 1.
		int maxDimension = Math.max(width, height);
		int inSampleSize = Integer.MAX_VALUE;

		for (int i = 1; i < Integer.MAX_VALUE; i++) {
			if (i * reqSize > maxDimension) {
				inSampleSize = i - 1;
				break;
			}
		}
		return inSampleSize > 0 ? inSampleSize : 1;
	}

	/**
	 * Draw the overlayBmp on top of the baseBmp at the bottom right corner.
	 */
	public static Bitmap overlayBitmap(Bitmap baseBmp, Bitmap overlayBmp) {
		// The result has the base's size and config, and the base image is drawn onto it
		// unchanged.
		Bitmap result = Bitmap.createBitmap(baseBmp.getWidth(), baseBmp.getHeight(), baseBmp.getConfig());

		float maxWidth = baseBmp.getWidth();
		float maxHeight = baseBmp.getHeight();

		float overlayWidth = overlayBmp.getWidth();
		float overlayHeight = overlayBmp.getHeight();
		float widthToHeight = overlayWidth / overlayHeight; // aspect ratios
		float heightToWidth = overlayHeight / overlayWidth;

		// Shrink the overlay when it is wider or taller than the base image
		if (overlayWidth > maxWidth) {
			overlayBmp = Bitmap.createScaledBitmap(overlayBmp, (int)maxWidth, (int)(heightToWidth * maxWidth), false);
		}
		if (overlayBmp.getHeight() > maxHeight) {
			overlayBmp = Bitmap.createScaledBitmap(overlayBmp, (int)(widthToHeight * maxHeight), (int)maxHeight, false);
		}

		Canvas comboImage = new Canvas(result);

		comboImage.drawBitmap(baseBmp, 0, 0, null);

		// These offsets line the overlay's bottom-right corner up with the base's bottom-right
		// corner.
		comboImage.drawBitmap(overlayBmp, baseBmp.getWidth() - overlayBmp.getWidth(), baseBmp.getHeight() - overlayBmp.getHeight(), null);

		return result;
	}

	/**
	 * Draw the overlayBmp stretched over the whole of the baseBmp, with the given alpha (0-255), on a copy.
	 */
	public static Bitmap stretchOverBitmap(Bitmap baseBmp, Bitmap overlayBmp, int alpha) {
		// A mutable ARGB_8888 copy is needed because a Canvas can only draw into a mutable bitmap,
		// and it leaves baseBmp unchanged.
		Bitmap result = baseBmp.copy(Bitmap.Config.ARGB_8888, true);
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		paint.setAlpha(alpha);
		// A null source rectangle takes the whole overlay, which is stretched to the result's
		// bounds without keeping its aspect ratio.
		new Canvas(result).drawBitmap(overlayBmp, null, new Rect(0, 0, result.getWidth(), result.getHeight()), paint);
		return result;
	}

	/**
	 * Scales the given dimensions to the maximum width, or else to the maximum height, keeping the aspect ratio.
	 */
	public static int[] fitDimensions(int width, int height, int maxWidth, int maxHeight) {
		// Example: 1600x900 into 800x800 gives a height of 450 for the full width, which fits, so
		// the result is {800, 450}. For 900x1600, the height for the full width would be 1422,
		// which is too tall, so the width is fitted instead and the result is {450, 800}.
		float aspectRatio = (float)width / (float)height;
		float targetWidth = maxWidth;
		float heightForWidth = targetWidth / aspectRatio;
		float targetHeight = maxHeight;
		float widthForHeight = aspectRatio * targetHeight;

		if (heightForWidth <= targetHeight) {
			maxHeight = (int)heightForWidth;
		} else if (widthForHeight <= targetWidth) {
			maxWidth = (int)widthForHeight;
		}

		return new int[] { maxWidth, maxHeight };
	}
}
