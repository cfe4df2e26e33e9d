/*
 * Brings the app up the way a launcher does and checks it. The splash activity from the manifest's
 * launch Intent is run through its lifecycle and rendered with AppFlow.screen. The picture is
 * saved as a PNG, and the test checks the target class, that the file is not empty, and that the
 * screen is not one flat colour.
 */
package com.bramerel.stitch.collage.creater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: launches the app as its host does, through the launcher Intent of the manifest, with
 * external storage mounted, and writes a picture of the first screen to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// This must be set before the activity is built, so that its setup already sees mounted
		// storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The Intent comes from the package manager, so the test follows the manifest's launcher
		// entry instead of naming an activity; the assertion below then pins that entry to
		// MySplash.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// setup() drives the activity through create, start and resume, so the view is laid out
		// before it is drawn.
		MySplash splash = Robolectric.buildActivity(MySplash.class, launch).setup().get();
		Bitmap screen = AppFlow.screen(splash);
		File file = new File("target/start-screen.png").getAbsoluteFile();
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so Android ignores the quality argument of 100 here.
		screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screen of " + launch.getComponent().getShortClassName() + ": " + file);
		assertEquals(MySplash.class.getName(), launch.getComponent().getClassName());
		assertTrue(file.length() > 0);
		// The "tap to start" button stands out of the background in the middle of the screen.
		assertNotEquals(screen.getPixel(2, 2), screen.getPixel(screen.getWidth() / 2, screen.getHeight() / 2));
	}
}
