/*
 * Every screen shares the one static progress field. cancelprogress dismisses whichever dialog the
 * latest showprogress stored, and does nothing when none is stored.
 */
package com.stitch.helper;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Helpers shared by the screens: one progress dialog at a time, and sampled image decoding.
 */
public class Constants {
	static ProgressDialog progress;

	public static void showprogress(Context context) {
		// Indeterminate and not cancelable, so the dialog stays up until cancelprogress runs.
		progress = ProgressDialog.show(context, null, "Loading...", true, false);
	}

	public static void cancelprogress() {
		if (progress != null) {
			progress.dismiss();
			progress = null;
		}
	}

	/**
	 * Decodes the file at the largest power-of-two sampling that still keeps both sides at least
	 * width by height, e.g. a 2000x1500 image for a 432x576 box is sampled by 2. Returns null when
	 * the file is no image.
	 */
	public static Bitmap decodeFile(File f, int width, int height) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
		// allocated.
		BitmapFactory.decodeFile(f.getAbsolutePath(), o);
		int scale = 1;
		// Doubles the sample size while the next halving still keeps both sides at least the
		// requested size. For example, 600x600 into 128x141 stops at 4, since 600/8 = 75 is below
		// 128.
		while (o.outWidth / (scale * 2) >= width && o.outHeight / (scale * 2) >= height) {
			scale *= 2;
		}
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;
		return BitmapFactory.decodeFile(f.getAbsolutePath(), o2);
	}
}
