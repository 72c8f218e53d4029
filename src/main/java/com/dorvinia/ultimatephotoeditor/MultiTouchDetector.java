/*
 * Turns raw MotionEvents into one two-finger gesture. A pointer-down that leaves two or more
 * pointers measures the reference and calls onGestureBegin. Each move while in progress remeasures
 * and calls onGestureUpdate, and a pointer-up, up or cancel ends the gesture. measure fills the
 * focus, the vector and the current span from pointer indexes 0 and 1. getScaleFactor divides that
 * span by referenceSpan, which a true return from onGestureUpdate moves to the current span, so
 * each update then reports only the change since the previous one.
 */
package com.dorvinia.ultimatephotoeditor;

import android.view.MotionEvent;
import android.view.View;

/**
 * Detects two-finger gestures and reports focus, angle vector and scale relative to a reference event.
 */
public class MultiTouchDetector {

	/**
	 * Receives gesture callbacks. onGestureUpdate returns true to make the current event the new reference.
	 */
	public static abstract class MultiTouchListener {
		public boolean onGestureBegin(View view, MultiTouchDetector detector) {
			return true;
		}

		public boolean onGestureUpdate(View view, MultiTouchDetector detector) {
			return true;
		}
	}

	private final MultiTouchListener listener;

	private boolean inProgress;

	private float focusX, focusY;

	private float referenceSpan, currentSpan;

	/**
	 * One instance is reused and overwritten by every measure, so a caller holding the returned
	 * vector sees it change.
	 */
	private AngleVector currentVector = new AngleVector();

	public MultiTouchDetector(MultiTouchListener listener) {
		this.listener = listener;
	}

	public boolean onTouchEvent(View view, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_POINTER_DOWN:
			if (event.getPointerCount() >= 2) {
				// A second finger went down: this event is the reference
				measure(event);
				referenceSpan = currentSpan;
				listener.onGestureBegin(view, this);
				inProgress = true;
			}
			break;

		case MotionEvent.ACTION_MOVE:
			if (inProgress) {
				measure(event);
				// For example, a reference span of 20 and a current span of 40 give scale 2.
				// Returning true resets the reference to 40, so an unchanged next move reports 1.
				if (listener.onGestureUpdate(view, this)) {
					referenceSpan = currentSpan;
				}
			}
			break;

		case MotionEvent.ACTION_POINTER_UP:
			// The gesture ends when fewer than two pointers remain
			if (event.getPointerCount() - 1 < 2) {
				inProgress = false;
			}
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			inProgress = false;
			break;
		}
		// Every event is consumed, so the view keeps receiving the rest of the stream.
		return true;
	}

	/**
	 * Computes focus, vector and span from the first two pointers of the event.
	 */
	private void measure(MotionEvent event) {
		float x0 = event.getX(0), y0 = event.getY(0);
		float x1 = event.getX(1), y1 = event.getY(1);
		focusX = (x0 + x1) / 2;
		focusY = (y0 + y1) / 2;
		currentVector.set(x1 - x0, y1 - y0);
		currentSpan = (float) Math.hypot(x1 - x0, y1 - y0);
	}

	public boolean isInProgress() {
		return inProgress;
	}

	public float getFocusX() {
		return focusX;
	}

	public float getFocusY() {
		return focusY;
	}

	public AngleVector getCurrentVector() {
		return currentVector;
	}

	/**
	 * Span between the first two pointers now over the span of the reference event (1 when that span is 0).
	 */
	public float getScaleFactor() {
		return referenceSpan > 0 ? currentSpan / referenceSpan : 1.0f;
	}
}
