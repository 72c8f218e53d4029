/*
 * Turns an image file's EXIF orientation tag into a rotation in degrees that callers can apply to
 * the decoded bitmap.
 */
package com.dorvinia.ultimatephotoeditor;

import android.media.ExifInterface;

import java.io.IOException;

/**
 * Reads the rotation stored in an image's EXIF data.
 */
public class ExifHelper {

	/**
	 * Returns the rotation in degrees (0, 90, 180 or 270) from the file's EXIF orientation,
	 * 0 when there is none or the file cannot be read.
	 */
	public static int getRotation(String path) {
		int orientation;
		try {
			orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
				ExifInterface.ORIENTATION_NORMAL);
		} catch (IOException e) {
			return 0;
		}

		switch (orientation) {
		case ExifInterface.ORIENTATION_ROTATE_90:
			return 90;
		case ExifInterface.ORIENTATION_ROTATE_180:
			return 180;
		case ExifInterface.ORIENTATION_ROTATE_270:
			return 270;
		// Normal, missing and mirrored orientations all land here, so a flipped image reports 0
		// and its flip is not represented in the result.
		default:
			return 0;
		}
	}
}
