/*
 * Test helpers that walk the app as a user does. Each started Intent is handed by next to a
 * freshly built Activity, and idle drains the main looper where the screens post their work.
 * Images are written as real PNG files in the cache folder, so decoding runs on actual data.
 */
package com.bramerel.stitch.collage.creater;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.example.mirrorcamera.picmontage.free.CollageActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** Runs the app's screens the way its users reach them, from MySplash on. */
public class AppFlow {

	public static void idle() {
		// Runs the tasks already queued on the paused main looper; work queued afterwards needs
		// another call.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Builds the screen that the last started Intent names, from that Intent. */
	public static <T extends Activity> T next(Class<T> screen) {
		// Takes the next started Intent not yet taken. With none left, intent is null and the
		// assertion line throws.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// setup runs create, start and resume, so the returned screen is ready for clicks.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	public static MySplash splash(boolean walkthroughSeen) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Written before the splash is built, so its onCreate already reads the flag.
		RuntimeEnvironment.getApplication().getSharedPreferences(MySplash.PREF_ONE_TIME, 0).edit()
				.putBoolean("icon_created", walkthroughSeen).commit();
		return Robolectric.buildActivity(MySplash.class).setup().get();
	}

	/** A real PNG file of one colour. */
	public static File image(String name, int width, int height, int color) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	/** Splash, tap to start, pick the files in MainActivity: the FreeCollage that the pick opens. */
	public static FreeCollage freeCollage(File... files) throws Exception {
		splash(true).findViewById(R.id.taptostart).performClick();
		MainActivity main = next(MainActivity.class);
		main.findViewById(R.id.btnGalleryPickMul).performClick();
		Intent pick = shadowOf(main).getNextStartedActivity();
		// The files come back as ClipData, the form MainActivity reads first. files must hold at
		// least one entry, because files[0] is read unconditionally.
		ClipData clip = ClipData.newRawUri("images", Uri.fromFile(files[0]));
		for (int i = 1; i < files.length; i++) {
			clip.addItem(new ClipData.Item(Uri.fromFile(files[i])));
		}
		Intent result = new Intent();
		result.setClipData(clip);
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, result);
		FreeCollage free = next(FreeCollage.class);
		// Images appear asynchronously. The loop waits up to 1000 rounds of a 10 ms sleep plus a
		// looper drain, about ten seconds, for one child view per file.
		for (int i = 0; i < 1000 && free.imagestack.getChildCount() < files.length; i++) {
			Thread.sleep(10);
			idle();
		}
		assertEquals(files.length, free.imagestack.getChildCount());
		return free;
	}

	/** A two-image FreeCollage, Done: the CollageActivity it opens. */
	public static CollageActivity collage() throws Exception {
		FreeCollage free = freeCollage(image("red", 200, 150, 0xffff0000), image("blue", 150, 200, 0xff0000ff));
		free.findViewById(R.id.FreeDonebt).performClick();
		return next(CollageActivity.class);
	}

	/** What the window shows, drawn into a bitmap. */
	public static Bitmap screen(Activity activity) {
		idle();
		View root = activity.getWindow().getDecorView();
		// The decor view must already be laid out, because a zero width or height makes
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		return bitmap;
	}
}
