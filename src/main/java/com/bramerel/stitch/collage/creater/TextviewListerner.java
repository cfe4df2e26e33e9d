/*
 * Lets a TextView be dragged by touch inside the area of an image view placed below a header of a
 * given height. applyListener installs a touch listener that sends every event to drag.
 * ACTION_DOWN records the view's margins and the raw touch point in fields, and each ACTION_MOVE
 * shifts the view by the raw-coordinate delta from those values and then clamps it. A DOWN must
 * therefore come before MOVEs for the deltas to be meaningful.
 */
package com.bramerel.stitch.collage.creater;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 
 * This class is used to drag the view Object
 * 
 */
public class TextviewListerner {
	private final ImageView croped_imageview;
	private final TextView textview;

	int startingTouchX = 0;
	int startingTouchY = 0;
	int startMarginLeft = 0;
	int startMarginTop = 0;
	int dx, dy;
	int headerHeight;

	/**
	 * hh is the header height, the vertical offset at which the image area starts in the text
	 * view's parent.
	 */
	public TextviewListerner(TextView tv, int hh, ImageView cb) {
		this.textview = tv;
		headerHeight = hh;
		this.croped_imageview = cb;
		Log.v("check",
				"height=" + croped_imageview.getHeight() + headerHeight);
	}

	public void applyListener() {
		textview.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.v("textview height", textview.getHeight() + "");
				drag(event, v);
				// Consuming every event keeps MOVE events arriving after the DOWN.
				return true;
			}

		});

	}

	public void drag(MotionEvent event, View v) {

		int x_cord, y_cord;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				v.getLayoutParams());

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Turning the current on-screen position into margins means the first move starts from
			// where the view already sits.
			params.topMargin = textview.getTop();
			params.leftMargin = textview.getLeft();
			startMarginLeft = params.leftMargin;
			startMarginTop = params.topMargin;
			v.setLayoutParams(params);
			startingTouchX = (int) event.getRawX();
			startingTouchY = (int) event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			x_cord = (int) event.getRawX();
			y_cord = (int) event.getRawY();

			// The raw x is capped at the image width before the delta is taken.
			x_cord = (x_cord > croped_imageview.getWidth()) ? croped_imageview
					.getWidth() : x_cord;
			dx = x_cord - startingTouchX;
			dy = y_cord - startingTouchY;

			// The horizontal range is 0 to imageWidth - textWidth. For example, with an image
			// width of 600, a text width of 150, a start of 400 and a dx of 100, the margin of 500
			// is reduced to 450.
			params.leftMargin = startMarginLeft + dx;
			if (params.leftMargin < 0) {
				params.leftMargin = 0;
			}
			if ((params.leftMargin + textview.getWidth()) > croped_imageview
					.getWidth()) {
				params.leftMargin = croped_imageview.getWidth()
						- textview.getWidth();
			}

			params.topMargin = startMarginTop + dy;

			// The vertical range is headerHeight to headerHeight + imageHeight - textHeight, for
			// example 80 to 520 for a header of 80, an image of 500 and text of 60. The lower
			// limit is applied last, so it wins when the text is taller than the image.
			if ((params.topMargin + textview.getHeight()) > (croped_imageview
					.getHeight() + headerHeight)) {
				params.topMargin = (croped_imageview.getHeight() + headerHeight)
						- textview.getHeight();

			}
			if (params.topMargin < (headerHeight)) {
				params.topMargin = headerHeight;
			}
			v.setLayoutParams(params);
			break;

		}
	}
}
