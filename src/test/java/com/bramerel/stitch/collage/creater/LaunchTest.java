/*
 * Tests of the entry screens: MySplash's statics and tap, the first-run walkthrough,
 * MyHorizontalScrollView's paging, and MainActivity's pick result. drag feeds one-finger swipes
 * straight to the scroll view's onTouch. The fling cases call onFling directly with the velocity
 * given.
 */
package com.bramerel.stitch.collage.creater;

import static com.bramerel.stitch.collage.creater.AppFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	static void drag(MyHorizontalScrollView view, int fromX, int toX) {
		long t = SystemClock.uptimeMillis();
		// Down and move both sit at fromX and the up lands at toX. Each event comes 1000 ms after
		// the previous one, so the swipe is slow.
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
			int x = action == MotionEvent.ACTION_UP ? toX : fromX;
			view.onTouch(view, MotionEvent.obtain(t, t += 1000, action, x, 100, 0));
		}
	}

	@Test
	public void splashRecordsTheScreenAndTapOpensThePicker() {
		MySplash splash = splash(true);
		// The display size is kept in static fields, which FreeCollage's box sizes are later
		// checked against.
		assertEquals(splash.getResources().getDisplayMetrics().widthPixels, MySplash.width);
		assertEquals(splash.getResources().getDisplayMetrics().heightPixels, MySplash.height);
		Button tap = (Button) splash.findViewById(R.id.taptostart);
		assertEquals("Tap to start", tap.getText().toString());
		assertFalse(splash.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0)));
		tap.performClick();
		assertTrue(splash.isFinishing());
		next(MainActivity.class);
	}

	@Test
	public void firstRunShowsTheWalkthroughUntilReleasedPastItsLastPage() {
		// Newer platforms refuse world-writable preferences: the walkthrough opens first after a restart.
		RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = 24;
		Robolectric.buildActivity(HelpActivity.class).setup();
		splash(false);
		HelpActivity help = next(HelpActivity.class);
		assertTrue(help.getSharedPreferences(MySplash.PREF_ONE_TIME, 0).getBoolean("icon_created", false));
		MyHorizontalScrollView pager = (MyHorizontalScrollView) ((LinearLayout) help.findViewById(R.id.layer)).getChildAt(0);
		LinearLayout pages = (LinearLayout) pager.getChildAt(0);
		assertEquals(4, pages.getChildCount());
		assertEquals(MySplash.width, ((ImageView) pages.getChildAt(3)).getLayoutParams().width);
		// Each 200 px leftward drag advances one page. At the last page, the next drag finishes
		// HelpActivity.
		for (int page = 1; page <= 3; page++) {
			drag(pager, 300, 100);
			assertEquals(page, pager.getActiveItem());
			assertFalse(help.isFinishing());
		}
		drag(pager, 300, 100);
		assertTrue(help.isFinishing());
		splash(true);
		// Neither finishing the walkthrough nor a splash with the flag set has started another
		// screen.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void pagingNeedsATenthOfAPageAndStaysWithinThePages() {
		MyHorizontalScrollView view = new MyHorizontalScrollView(RuntimeEnvironment.getApplication(), 3, 1000);
		final int[] ends = { 0 };
		view.setEndAction(new MyHorizontalScrollView.OnEndAction() {
			public void onLastPage() {
				ends[0]++;
			}
		});
		// 100 px either way is not enough, and going backwards from page 0 stays on 0. 101 px
		// turns to page 1, so a page needs more than a tenth of 1000.
		drag(view, 500, 400);
		drag(view, 400, 500);
		assertEquals(0, view.getActiveItem());
		drag(view, 500, 399);
		assertEquals(1, view.getActiveItem());
		long t = SystemClock.uptimeMillis();
		// A leftward fling at -900 reaches the last page and returns true, but arriving there does
		// not run the end action.
		assertTrue(view.onFling(MotionEvent.obtain(t, t, 0, 900, 0, 0), MotionEvent.obtain(t, t, 1, 300, 0, 0), -900, 0));
		assertEquals(2, view.getActiveItem());
		assertEquals(0, ends[0]);
		// A drag on the last page stays there and runs onLastPage once.
		drag(view, 500, 100);
		assertEquals(2, view.getActiveItem());
		assertEquals(1, ends[0]);
		// A rightward fling from the last page returns false and leaves the page as it is.
		assertFalse(view.onFling(MotionEvent.obtain(t, t, 0, 300, 0, 0), MotionEvent.obtain(t, t, 1, 700, 0, 0), 900, 0));
		assertEquals(2, view.getActiveItem());
		// A fling through the touch listener ends its gesture: the next drag starts where it begins.
		view.returnToFirst();
		// Events 10 ms apart covering 600 px through onTouch move one page. The following 50 px
		// drag leaves the view on that page.
		for (int[] event : new int[][] { { MotionEvent.ACTION_DOWN, 900 }, { MotionEvent.ACTION_MOVE, 600 }, { MotionEvent.ACTION_UP, 300 } }) {
			view.onTouch(view, MotionEvent.obtain(t, t += 10, event[0], event[1], 100, 0));
		}
		assertEquals(1, view.getActiveItem());
		drag(view, 500, 450);
		assertEquals(1, view.getActiveItem());
	}

	@Test
	public void pickedImagesGoToFreeCollageAndACancelledPickStays() throws Exception {
		splash(true).findViewById(R.id.taptostart).performClick();
		MainActivity main = next(MainActivity.class);
		main.findViewById(R.id.btnGalleryPickMul).performClick();
		Intent pick = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		assertTrue(pick.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
		// A cancelled result with no Intent starts nothing.
		shadowOf(main).receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(main).getNextStartedActivity());

		File file = image("picked", 20, 10, 0xff00ff00);
		Uri content = Uri.parse("content://media/external/images/7");
		// The content Uri is served from the PNG's bytes, so MainActivity has to copy it to obtain
		// a path.
		shadowOf(main.getContentResolver()).registerInputStream(content,
				new ByteArrayInputStream(Files.readAllBytes(file.toPath())));
		Intent result = new Intent();
		result.setClipData(ClipData.newRawUri("images", Uri.fromFile(file)));
		result.getClipData().addItem(new ClipData.Item(content));
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, result);
		String[] paths = shadowOf(main).getNextStartedActivity().getStringArrayExtra("all_path");
		// The file Uri's path passes through unchanged, while the content Uri arrives as a cached
		// copy with identical bytes.
		assertEquals(file.getPath(), paths[0]);
		assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(new File(paths[1]).toPath()));
	}
}
