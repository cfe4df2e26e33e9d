/*
 * ACTION_DOWN loads the touched view's image matrix into matrix and savedMatrix. Each move then
 * rebuilds matrix from savedMatrix plus the full offset or scale since the gesture began, and
 * every event writes it back. The matrices, points and mode are fields shared by all views using
 * this listener, so they hold one gesture at a time.
 */
package com.stitch.helper;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Base screen that is also a touch listener: one finger drags the touched ImageView's image
 * matrix, two fingers pinch-zoom it around their midpoint. The view must use ScaleType.MATRIX.
 */
public class Touch extends Activity implements View.OnTouchListener {
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	Matrix matrix = new Matrix();
	Matrix savedMatrix = new Matrix();
	PointF start = new PointF();
	PointF mid = new PointF();
	int mode = NONE;
	float oldDist = 1f;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ImageView view = (ImageView) v;
		// ACTION_MASK drops the pointer-index bits, so a second finger's down and up match the
		// cases below.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				matrix.set(view.getImageMatrix());
				savedMatrix.set(matrix);
				start.set(event.getX(), event.getY());
				mode = DRAG;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				oldDist = spacing(event);
				// Pinches that start with the fingers almost together are ignored.
				if (oldDist > 10f) {
					savedMatrix.set(matrix);
					mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
					mode = ZOOM;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				// Lifting any finger ends the gesture, and moves do nothing until the next
				// first-finger down.
				mode = NONE;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mode == DRAG) {
					matrix.set(savedMatrix);
					// Offsets from the down point, not from the last move. For example, down at
					// (10,10) and a move to (40,25) shifts the saved matrix by (30,15).
					matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
				} else if (mode == ZOOM) {
					float newDist = spacing(event);
					if (newDist > 10f) {
						matrix.set(savedMatrix);
						// The ratio to the spacing when the second finger went down. For example,
						// 100 px growing to 150 px scales the saved matrix by 1.5 around the
						// midpoint.
						float scale = newDist / oldDist;
						matrix.postScale(scale, scale, mid.x, mid.y);
					}
				}
				break;
		}
		view.setImageMatrix(matrix);
		return true;
	}

	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
