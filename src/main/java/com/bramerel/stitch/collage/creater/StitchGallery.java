/*
 * A Gallery that handles single taps as usual but then passes the same event to onDown, so each
 * tap also runs Gallery's touch-down handling.
 */
package com.bramerel.stitch.collage.creater;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

public class StitchGallery extends Gallery {

	public StitchGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StitchGallery(Context context) {
		super(context);
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {

		// The tap result is captured before onDown so that the return value reflects the tap
		// itself.
		final boolean handled = super.onSingleTapUp(event);

		// reset the gesture state after every tap
		onDown(event);

		return handled;
	}

}
