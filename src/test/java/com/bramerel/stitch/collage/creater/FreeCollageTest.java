/*
 * Tests of the FreeCollage screen reached through AppFlow.freeCollage: loading behind the progress
 * dialog, drag and pinch, rotation dialogs, restacking, and Done and back. Touches are synthetic
 * MotionEvents sent through dispatchTouchEvent, so they reach each image's touch listener. A view
 * becomes selected only when the finger lifts, which tap provides.
 */
package com.bramerel.stitch.collage.creater;

import static android.graphics.Color.BLUE;
import static android.graphics.Color.GREEN;
import static android.graphics.Color.RED;
import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_POINTER_DOWN;
import static android.view.MotionEvent.ACTION_POINTER_INDEX_SHIFT;
import static android.view.MotionEvent.ACTION_UP;
import static com.bramerel.stitch.collage.creater.AppFlow.freeCollage;
import static com.bramerel.stitch.collage.creater.AppFlow.idle;
import static com.bramerel.stitch.collage.creater.AppFlow.image;
import static com.bramerel.stitch.collage.creater.AppFlow.next;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.example.mirrorcamera.picmontage.free.CollageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FreeCollageTest {

	/** Sends one event with a pointer at each (x, y) pair to the view's touch listener. */
	private static void touch(View view, int action, float... xy) {
		// Coordinates come in x, y pairs, so an odd trailing value is ignored. Pointer ids run
		// from 0 to n-1.
		int n = xy.length / 2;
		PointerProperties[] props = new PointerProperties[n];
		PointerCoords[] coords = new PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new PointerProperties();
			props[i].id = i;
			coords[i] = new PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Both times are 0, and there is no meta state, button, device, source or flag. For
		// ACTION_POINTER_DOWN the caller must already have folded the pointer index into action.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	private static ImageView child(FreeCollage free, int i) {
		return (ImageView) free.imagestack.getChildAt(i);
	}

	private static void tap(ImageView view) {
		touch(view, ACTION_DOWN, 5, 5);
		touch(view, ACTION_UP, 5, 5);
	}

	private static void answer(FreeCollage free, int button, String angle) {
		free.findViewById(button).performClick();
		// The button opens an AlertDialog whose view is one EditText, read when the positive
		// button is pressed.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(angle);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void showsEachImageInItsBoxAtARandomSpotAfterTheProgressDialog() throws Exception {
		final boolean[] showingAtHandOff = new boolean[1];
		// Runs when FreeCollage hands off its load job. It records whether the progress dialog is
		// showing at that moment, then runs the job on a real thread that AppFlow's polling waits
		// for.
		ShadowPausedAsyncTask.overrideExecutor(job -> {
			showingAtHandOff[0] = ShadowDialog.getLatestDialog().isShowing();
			new Thread(job).start();
		});
		FreeCollage free = freeCollage(image("big", 600, 600, RED), image("small", 60, 40, BLUE));
		assertTrue(showingAtHandOff[0]);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Each child is sized to 40% of the screen width and 30% of its height, e.g. 400x600 on a
		// 1000x2000 screen.
		int w = (int) (MySplash.width * 0.4), h = (int) (MySplash.height * 0.3);
		for (int i = 0; i < 2; i++) {
			ImageView view = child(free, i);
			assertEquals(w, view.getLayoutParams().width);
			assertEquals(h, view.getLayoutParams().height);
			// Positions are spread anywhere from 0 to width/1.2 across and layoutHeight/1.5 down,
			// so only that range can be checked.
			assertTrue(view.getX() >= 0 && view.getX() <= (int) (MySplash.width / 1.2));
			assertTrue(view.getY() >= 0 && view.getY() <= (int) (free.layoutHeight / 1.5));
		}
		// 600 px halves to 300 and 150 while both sides stay within the box, no further.
		Bitmap big = ((BitmapDrawable) child(free, 0).getDrawable()).getBitmap();
		assertEquals(600 / 4, big.getWidth());
		assertEquals(RED, big.getPixel(10, 10));
		assertEquals(BLUE, ((BitmapDrawable) child(free, 1).getDrawable()).getBitmap().getPixel(10, 10));
	}

	@Test
	public void dragMovesTheImagePinchResizesItAndLiftingSelectsIt() throws Exception {
		FreeCollage free = freeCollage(image("red", 300, 300, RED));
		ImageView view = child(free, 0);
		// A one-finger drag from (50,60) to (80,100) moves the margins by (30,40). The selection
		// stays empty until the finger lifts.
		touch(view, ACTION_DOWN, 50, 60);
		touch(view, ACTION_MOVE, 80, 100);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
		assertEquals(30, lp.leftMargin);
		assertEquals(40, lp.topMargin);
		assertNull(free.selectedView);
		touch(view, ACTION_UP, 80, 100);
		assertSame(view, free.selectedView);

		// The pinch starts with the fingers 100 px apart. Each widening move adds 5 px to both
		// sides, so 150 and then 300 give +10, and narrowing to 50 takes 5 off again.
		int w = lp.width, h = lp.height;
		touch(view, ACTION_DOWN, 100, 100);
		touch(view, ACTION_POINTER_DOWN | 1 << ACTION_POINTER_INDEX_SHIFT, 100, 100, 200, 100);
		touch(view, ACTION_MOVE, 100, 100, 250, 100);
		touch(view, ACTION_MOVE, 100, 100, 400, 100);
		assertEquals(w + 10, view.getLayoutParams().width);
		assertEquals(h + 10, view.getLayoutParams().height);
		touch(view, ACTION_MOVE, 100, 100, 150, 100);
		assertEquals(w + 5, view.getLayoutParams().width);
		assertEquals(h + 5, view.getLayoutParams().height);
		assertEquals(30, ((FrameLayout.LayoutParams) view.getLayoutParams()).leftMargin);
		assertEquals(40, ((FrameLayout.LayoutParams) view.getLayoutParams()).topMargin);
	}

	@Test
	public void pinchIgnoresTenPixelsOrLessAndFloorsTheScaleAtAHalf() throws Exception {
		FreeCollage free = freeCollage(image("red", 300, 300, RED));
		ImageView view = child(free, 0);
		tap(view);
		int w = view.getLayoutParams().width;
		touch(view, ACTION_DOWN, 100, 100);
		touch(view, ACTION_POINTER_DOWN | 1 << ACTION_POINTER_INDEX_SHIFT, 100, 100, 300, 100);
		// The spacing drops from 200 to 10 px, which is at the limit, so neither the size nor the
		// matrix changes.
		touch(view, ACTION_MOVE, 100, 100, 110, 100);
		assertEquals(w, view.getLayoutParams().width);
		assertTrue(free.matrix.isIdentity());
		float[] values = new float[9];
		// At 11 px the raw ratio 11/200 = 0.055 is raised to the 0.5 floor, and the size steps
		// down 5 px.
		touch(view, ACTION_MOVE, 100, 100, 111, 100);
		assertEquals(w - 5, view.getLayoutParams().width);
		free.matrix.getValues(values);
		assertEquals(0.5f, values[Matrix.MSCALE_X], 0.001f);
		// 150/200 = 0.75 is above the floor, so that ratio is used as it is.
		touch(view, ACTION_MOVE, 100, 100, 250, 100);
		free.matrix.getValues(values);
		assertEquals(0.75f, values[Matrix.MSCALE_X], 0.001f);
	}

	@Test
	public void rotateTurnsTheSelectedImageAndRotateAllTurnsEveryImage() throws Exception {
		FreeCollage free = freeCollage(image("red", 300, 300, RED), image("blue", 200, 300, BLUE));
		// Rotate turns only the tapped image. Rotate-all then sets every image to 30, replacing
		// the 45 rather than adding to it.
		tap(child(free, 1));
		answer(free, R.id.rotate, "45");
		assertEquals(0f, child(free, 0).getRotation(), 0f);
		assertEquals(45f, child(free, 1).getRotation(), 0f);
		answer(free, R.id.rotateallbt, "30");
		assertEquals(30f, child(free, 0).getRotation(), 0f);
		assertEquals(30f, child(free, 1).getRotation(), 0f);

		// Cancelling changes nothing, and an empty angle only raises the toast. The later 90
		// replaces 30 on the selected image.
		free.findViewById(R.id.rotateallbt).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		answer(free, R.id.rotate, "");
		assertEquals("please enter a number!!", ShadowToast.getTextOfLatestToast());
		answer(free, R.id.rotate, "90");
		assertEquals(30f, child(free, 0).getRotation(), 0f);
		assertEquals(90f, child(free, 1).getRotation(), 0f);
	}

	@Test
	public void rotateWithNoImageSelectedAsksForATap() throws Exception {
		FreeCollage free = freeCollage(image("red", 300, 300, RED));
		Dialog progress = ShadowDialog.getLatestDialog();
		free.findViewById(R.id.rotate).performClick();
		assertEquals("please Tap on the image to select it!!", ShadowToast.getTextOfLatestToast());
		// No new dialog opened: the latest is still the progress dialog from loading.
		assertSame(progress, ShadowDialog.getLatestDialog());
	}

	@Test
	public void upDownAndRemoveRestackTheSelectedImage() throws Exception {
		FreeCollage free = freeCollage(image("r", 90, 90, RED), image("g", 90, 90, GREEN), image("b", 90, 90, BLUE));
		ImageView r = child(free, 0), g = child(free, 1), b = child(free, 2);
		// With nothing selected, down leaves the order unchanged; index 0 is drawn first.
		free.findViewById(R.id.downbt).performClick();
		assertArrayEquals(new View[] {r, g, b}, new View[] {child(free, 0), child(free, 1), child(free, 2)});
		tap(g);
		// Up moves the selected g from the middle to the end, the top of the stack. Down then
		// sends it to index 0, below both others.
		free.findViewById(R.id.upbt).performClick();
		assertArrayEquals(new View[] {r, b, g}, new View[] {child(free, 0), child(free, 1), child(free, 2)});
		free.findViewById(R.id.downbt).performClick();
		assertArrayEquals(new View[] {g, r, b}, new View[] {child(free, 0), child(free, 1), child(free, 2)});
		free.findViewById(R.id.removebt).performClick();
		assertEquals(2, free.imagestack.getChildCount());
		assertArrayEquals(new View[] {r, b}, new View[] {child(free, 0), child(free, 1)});
	}

	@Test
	public void doneCapturesTheStackForCollageActivityAndBackReturnsToSplash() throws Exception {
		FreeCollage free = freeCollage(image("red", 300, 300, RED), image("blue", 300, 300, BLUE));
		ImageView top = child(free, 1);
		free.findViewById(R.id.FreeDonebt).performClick();
		Bitmap pic = FreeCollage.freeCollagepic;
		assertEquals(free.imagestack.getWidth(), pic.getWidth());
		assertEquals(free.imagestack.getHeight(), pic.getHeight());
		// Two pixels inside the later child's corner read blue, so later children are drawn over
		// earlier ones.
		assertEquals(BLUE, pic.getPixel((int) top.getX() + 2, (int) top.getY() + 2));
		assertTrue(free.isFinishing());
		// Done also finishes FreeCollage and starts CollageActivity, passing the extra FreeCollage
		// with its own name as the value.
		assertEquals("FreeCollage", next(CollageActivity.class).getIntent().getStringExtra("FreeCollage"));

		FreeCollage again = freeCollage(image("green", 300, 300, GREEN));
		again.onBackPressed();
		assertTrue(again.isFinishing());
		next(MySplash.class);
	}
}
