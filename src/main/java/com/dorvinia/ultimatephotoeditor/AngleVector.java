/*
 * Holds a mutable x/y pair that callers fill with either set method and pass to angleBetween,
 * which turns two such vectors into the signed rotation between them in degrees.
 */
package com.dorvinia.ultimatephotoeditor;

/**
 * A 2D vector used to measure the angle of a two-finger gesture.
 */
public class AngleVector {

	public float x, y;

	public AngleVector() {
	}

	public void set(AngleVector other) {
		x = other.x;
		y = other.y;
	}

	public void set(float x, float y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Signed angle in degrees from a to b (b's angle minus a's), kept within +-180.
	 */
	public static float angleBetween(AngleVector a, AngleVector b) {
		float angle = (float) Math.toDegrees(Math.atan2(b.y, b.x) - Math.atan2(a.y, a.x));
		// Each atan2 lies in -180..180, so the difference lies in -360..360 and one wrap is
		// enough: a at 170 and b at -170 give -340, which becomes 20.
		if (angle > 180.0f) {
			angle -= 360.0f;
		} else if (angle < -180.0f) {
			angle += 360.0f;
		}
		return angle;
	}
}
