/*
 * Turns touches on a view into dragging, pinch scaling and two-finger rotation by writing the
 * view's translation, scale, rotation and pivot. Every event goes first to a MultiTouchDetector,
 * whose ScaleRotateListener turns two-pointer gestures into a TransformParams that
 * changeViewTransform applies. onTouch handles one-finger dragging itself, tracks which pointer
 * drives it and skips dragging while a gesture is in progress. The public flags and scale limits
 * are read on each event, so they take effect as soon as they are changed.
 */
package com.dorvinia.ultimatephotoeditor;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch listener for any view which allows multi-touch style translating, scaling and rotating of the view.
 */
public class TransformTouchListener implements View.OnTouchListener {

	public boolean rotationEnabled = true;

	public boolean translationEnabled = true;

	public boolean scalingEnabled = true;

	/**
	 * These bounds clamp the scale in changeViewTransform, and the same value is applied to both
	 * axes.
	 */
	public float minScale = 0.1f;

	public float maxScale = 10.0f;

	/**
	 * Coordinates of the last touch event.
	 */
	private float lastX, lastY;

	/**
	 * Always the pointer that was first pressed. We only track one at a time.
	 */
	private int activePointerId = MotionEvent.INVALID_POINTER_ID;

	private MultiTouchDetector gestureDetector;

	public TransformTouchListener() {
		gestureDetector  = new MultiTouchDetector(new ScaleRotateListener());
	}

	private static void changeViewTransform(View v, TransformParams params) {
		// The pivot is moved to the gesture focus first, with a compensating translation, so the
		// scale and rotation below turn around the fingers without the view jumping.
		setPivotKeepPosition(v, params.pivotX, params.pivotY);
		translateView(v, params.deltaX, params.deltaY);

		// Both axes take the scale computed from the horizontal one
		float newScale = v.getScaleX() * params.scaleFactor;
		// Worked example: a current scale of 9 times a factor of 1.5 would give 13.5, which is
		// clamped to maxScale, 10.
		newScale = Math.max(params.minScale, Math.min(params.maxScale, newScale));
		v.setScaleX(newScale);
		v.setScaleY(newScale);

		// The sum is wrapped back into about ±180 degrees; for example, 170 plus 20 becomes -170.
		float newRot = normalizeAngle(v.getRotation() + params.rotationDelta);
		v.setRotation(newRot);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// The detector sees every event, including those that arrive when translation is disabled.
		gestureDetector.onTouchEvent(view, event);
		view.bringToFront(); // the last view to be touched gets on top

		// With translation off, pointer tracking is skipped entirely; scaling and rotation still
		// run through the detector.
		if (!translationEnabled) {
			return true;
		}

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			// Save the ID of this pointer
			activePointerId = event.getPointerId(0);
			break;

		case MotionEvent.ACTION_MOVE:
			// Find the index of the active pointer and fetch its position
			int pointerIndex = event.findPointerIndex(activePointerId);
			if (pointerIndex != -1) {
				float x = event.getX(pointerIndex);
				float y = event.getY(pointerIndex);

				// Only move if the gesture detector isn't processing a gesture.
				if (!gestureDetector.isInProgress()) {
					// x and lastX are in the view's own coordinates, so their difference is the
					// finger's offset from the point where it grabbed the view. translateView maps
					// this into parent units, and moving the view pulls the offset back toward
					// zero, which is why lastX is not updated here.
					translateView(view, x - lastX, y - lastY);
				}
			}
			break;

		case MotionEvent.ACTION_POINTER_UP:
			// The index of the lifted pointer is packed into the action bits, and the mask and
			// shift extract it.
			int active = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
			if (event.getPointerId(active) == activePointerId)
			{
				// Pick a new pointer to be the active one
				int newPointerIndex = active == 0 ? 1 : 0;
				lastX = event.getX(newPointerIndex);
				lastY = event.getY(newPointerIndex);
				activePointerId = event.getPointerId(newPointerIndex);
			}
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			break;

		case MotionEvent.ACTION_UP:
			// Resetting the id makes findPointerIndex return -1 on any later move, so no drag
			// happens until the next ACTION_DOWN.
			activePointerId = MotionEvent.INVALID_POINTER_ID;
			break;

		case MotionEvent.ACTION_CANCEL:
			activePointerId = MotionEvent.INVALID_POINTER_ID;
			break;
		}

		return true;
	}

	private static void translateView(View v, float dx, float dy) {
		// Map the delta through the view's current transform.
		float[] pt = new float[] { dx, dy };
		// mapVectors applies the view's scale and rotation but not its translation. This turns a
		// local delta into a parent delta; at scale 2, a 10-pixel local move becomes 20 pixels.
		v.getMatrix().mapVectors(pt);

		// Assign the translation:
		v.setTranslationX(v.getTranslationX() + pt[0]);
		v.setTranslationY(v.getTranslationY() + pt[1]);

	}

	private static void setPivotKeepPosition(View v, float pivotX, float pivotY) {
		// If the pivot is unchanged there is nothing to compensate.
		if (v.getPivotX() == pivotX && v.getPivotY() == pivotY) {
			return;
		}

		// Get the current position of the view's origin.
		float[] pt = new float[] { 0.0f, 0.0f };
		float startX, startY;
		// The origin's position in parent coordinates is measured before and after the pivot
		// change. Under scale or rotation, moving the pivot alone shifts the view, so the
		// difference is subtracted from the translation.
		v.getMatrix().mapPoints(pt);
		startX = pt[0];
		startY = pt[1];

		// Assign the new pivot point:
		v.setPivotX(pivotX);
		v.setPivotY(pivotY);

		// Apply a corrective translation such that
		// the origin stays at its old location:
		pt[0] = 0.0f;
		pt[1] = 0.0f;

		v.getMatrix().mapPoints(pt);
		float endX = pt[0];
		float endY = pt[1];
		float deltaX = endX - startX;
		float deltaY = endY - startY;
		// This is subtracted:
		v.setTranslationX(v.getTranslationX() - deltaX);
		v.setTranslationY(v.getTranslationY() - deltaY);
	}

	/**
	 * Normalizes angles above +-180 degrees, so that values remain continuous.
	 */
	private static float normalizeAngle(float angle) {
		// One wrap handles any input within a turn of the range, such as the sum of a normalized
		// rotation and a small delta.
		if (angle > 180.0) {
			return angle - 360.0f;
		} else if (angle < -180.0) {
			return angle + 360.0f;
		}
		return angle;
	}

	/**
	 * Convenience class to specify a list of properties to apply to a view.
	 */
	private class TransformParams {
		public float scaleFactor; // applied scale factor
		public float rotationDelta; // applied rotation in degrees

		public float deltaX, deltaY;

		public float minScale, maxScale; // scale limits
		public float pivotX, pivotY; // center of rotation and scaling
	}

	/**
	 * A scale/rotate gesture listener.
	 */
	private class ScaleRotateListener extends MultiTouchDetector.MultiTouchListener {

		private AngleVector previousVector = new AngleVector();
		private float focusX, focusY;

		@Override
		public boolean onGestureBegin(View view, MultiTouchDetector detector) {
			// The focus and the vector are captured once, at gesture start, and updates measure
			// the translation and the pivot from them.
			focusX = detector.getFocusX();
			focusY = detector.getFocusY();
			previousVector.set(detector.getCurrentVector());
			return true;
		}

		@Override
		public boolean onGestureUpdate(View view, MultiTouchDetector detector) {
			TransformParams listenerParams = new TransformParams();

			// Disabled features pass neutral values, a factor of 1 and deltas of 0, so
			// changeViewTransform needs no checks of its own.
			listenerParams.scaleFactor = scalingEnabled ? detector.getScaleFactor() : 1.0f;
			listenerParams.rotationDelta = rotationEnabled ? AngleVector.angleBetween(previousVector, detector.getCurrentVector()) : 0;
			listenerParams.deltaX = translationEnabled ? detector.getFocusX() - focusX : 0;
			listenerParams.deltaY = translationEnabled ? detector.getFocusY() - focusY : 0;
			listenerParams.pivotX = focusX;
			listenerParams.pivotY = focusY;
			listenerParams.minScale = minScale;
			listenerParams.maxScale = maxScale;

			changeViewTransform(view, listenerParams);

			return false;
		}
	}
}
