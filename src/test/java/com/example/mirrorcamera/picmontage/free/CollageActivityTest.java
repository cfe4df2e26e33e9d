/*
 * Drives CollageActivity in Robolectric through its own views. Each test gets a fresh activity
 * from AppFlow.collage() and acts through clicks, gallery item clicks, synthetic touches and
 * dialog buttons. It then checks the bitmaps shown, layout margins and positions, static fields of
 * the activity, and the Intents it starts. The helpers share one pattern: act, then drain or
 * advance the main looper before reading the results.
 */
package com.example.mirrorcamera.picmontage.free;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.view.MotionEvent.*;
import static com.bramerel.stitch.collage.creater.AppFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.bramerel.stitch.collage.creater.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CollageActivityTest {

	/**
	 * The view must be an ImageView holding a BitmapDrawable, or the casts throw. A null drawable
	 * throws as well, so a null result means the drawable is there but holds no bitmap.
	 */
	static Bitmap shown(View v) {
		return ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap();
	}

	/**
	 * Scales without filtering to a square of screenWidth on each side, so that sameAs, which
	 * needs equal size, config and pixels, can match what background_imageView shows.
	 */
	static Bitmap frame(CollageActivity a, int n) {
		Bitmap b = BitmapFactory.decodeResource(a.getResources(), a.frame_array[n]);
		return Bitmap.createScaledBitmap(b, CollageActivity.screenWidth, CollageActivity.screenWidth, false);
	}

	/**
	 * Down time and event time are both 0 and meta state is 0. Timing such as a long press is
	 * therefore driven by advancing the main looper, not by event times.
	 */
	static void touch(View v, int action, int x, int y) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/**
	 * Walks the tree depth first, adding the root before its children in index order. The colour
	 * test relies on this order to treat the three sliders as red, green and blue.
	 */
	static <T extends View> List<T> find(View root, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(root)) found.add(type.cast(root));
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				found.addAll(find(((ViewGroup) root).getChildAt(i), type));
		return found;
	}

	/**
	 * A gallery click adds a sticker view as the last child of myview only when a slot is free.
	 * When all five are in use, no view is added and the returned child is just whichever is last.
	 */
	static ImageView sticker(CollageActivity a, int n) {
		((AdapterView<?>) a.findViewById(R.id.sticker_gallery)).performItemClick(null, n, n);
		idle();
		ViewGroup myview = a.findViewById(R.id.myview);
		return (ImageView) myview.getChildAt(myview.getChildCount() - 1);
	}

	/**
	 * Presses without releasing, then runs main-looper tasks due within one second. A 500 ms press
	 * that is released opens nothing (see the deletion test), but this hold brings up the delete
	 * prompt.
	 */
	static void hold(View v) {
		touch(v, ACTION_DOWN, 10, 10);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/**
	 * Acts on the most recent AlertDialog Robolectric recorded, so it must follow right after the
	 * action that opened the dialog.
	 */
	static void yes() {
		getLatestAlertDialog().getButton(BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void opensWithPictureFrameOneAndEffectsBar() throws Exception {
		CollageActivity a = collage();
		assertSame(FreeCollage.freeCollagepic, shown(a.findViewById(R.id.imageView)));
		assertTrue(frame(a, 1).sameAs(shown(a.findViewById(R.id.background_imageView))));
		assertEquals(View.VISIBLE, a.findViewById(R.id.gallery).getVisibility());
		int[] at = new int[2];
		a.findViewById(R.id.myview).getLocationInWindow(at);
		Bitmap screen = screen(a);
		// The pixel 3 in from myview's top left corner of the rendered window must be exactly this
		// colour; the done capture checks the same value at (300, 3).
		assertEquals(0xffff2626, screen.getPixel(at[0] + 3, at[1] + 3));
		// Passes only if a second activity, given nothing but a cachePath extra, sets up without
		// throwing.
		Robolectric.buildActivity(CollageActivity.class, new Intent().putExtra("cachePath", a.getCacheDir().getPath())).setup();
	}

	@Test
	public void effectsStartFromTheUntouchedBase() throws Exception {
		CollageActivity a = collage();
		StitchGallery g = a.findViewById(R.id.gallery);
		View image = a.findViewById(R.id.imageView);
		Bitmap base = shown(image);
		List<Bitmap> seen = new ArrayList<>();
		// Effects 0 to 4 and 20 must each give a bitmap unlike every earlier one.
		for (int n : new int[] { 0, 1, 2, 3, 4, 20 }) {
			g.performItemClick(null, n, n);
			Bitmap b = shown(image);
			for (Bitmap other : seen) assertFalse(b.sameAs(other));
			seen.add(b);
		}
		g.performItemClick(null, 4, 4);
		Bitmap negative = shown(image);
		// Applying effect 4 a second time gives the same image as once, so the effect is not
		// applied on top of its own result.
		g.performItemClick(null, 4, 4);
		assertTrue(negative.sameAs(shown(image)));
		// Each opaque pixel must keep its alpha and have its RGB bits flipped: 0xff102030 becomes
		// 0xffefdfcf. Pixels that are not fully opaque are skipped.
		for (int y = 0; y < base.getHeight(); y++)
			for (int x = 0; x < base.getWidth(); x++)
				if (Color.alpha(base.getPixel(x, y)) == 255)
					assertEquals(base.getPixel(x, y) ^ 0xffffff, negative.getPixel(x, y));
	}

	@Test
	public void frameTapShowsThatFrame() throws Exception {
		CollageActivity a = collage();
		((AdapterView<?>) a.findViewById(R.id.frame_gallery)).performItemClick(null, 3, 3);
		assertTrue(frame(a, 3).sameAs(shown(a.findViewById(R.id.background_imageView))));
	}

	@Test
	public void stickersAddUpToFiveThenSwapAndDragInsideTheSquare() throws Exception {
		CollageActivity a = collage();
		ViewGroup myview = a.findViewById(R.id.myview);
		int before = myview.getChildCount();
		ImageView first = sticker(a, 2);
		Bitmap two = BitmapFactory.decodeResource(a.getResources(), a.sticker_array[2]);
		assertTrue(two.sameAs(shown(first)));
		// These are six more stickers after the first, but only four fit. The count grows by five
		// in all, and sticker 7 replaces the image in slot 0 without adding a view.
		for (int n = 3; n < 9; n++) sticker(a, n);
		assertEquals(before + 5, myview.getChildCount());
		assertSame(first, a.stickers[0]);
		Bitmap seven = BitmapFactory.decodeResource(a.getResources(), a.sticker_array[7]);
		assertTrue(seven.sameAs(shown(a.stickers[0])));
		// A down at (10,10) and a move to (40,50) shift the sticker by (30,40). The margins start
		// at 0, so they become 30 and 40.
		touch(first, ACTION_DOWN, 10, 10);
		touch(first, ACTION_MOVE, 40, 50);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) first.getLayoutParams();
		assertEquals(30, lp.leftMargin);
		assertEquals(40, lp.topMargin);
		idle();
		touch(first, ACTION_DOWN, 40, 50);
		// A move far past the edge clamps each margin to screenWidth minus the sticker's size,
		// keeping it inside the square.
		touch(first, ACTION_MOVE, 2000, 2000);
		lp = (RelativeLayout.LayoutParams) first.getLayoutParams();
		assertEquals(CollageActivity.screenWidth - first.getWidth(), lp.leftMargin);
		assertEquals(CollageActivity.screenWidth - first.getHeight(), lp.topMargin);
		idle();
		touch(first, ACTION_DOWN, 300, 300);
		touch(first, ACTION_MOVE, -2000, -2000);
		lp = (RelativeLayout.LayoutParams) first.getLayoutParams();
		assertEquals(0, lp.leftMargin);
		assertEquals(0, lp.topMargin);
	}

	@Test
	public void holdingAStickerAsksToDeleteItAndFreesItsSlot() throws Exception {
		CollageActivity a = collage();
		ImageView first = sticker(a, 0);
		// Holds the last dialog seen, so a later check can show that a short press opened no new
		// one.
		AlertDialog none = getLatestAlertDialog();
		touch(first, ACTION_DOWN, 10, 10);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		touch(first, ACTION_UP, 10, 10);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertSame(none, getLatestAlertDialog());
		sticker(a, 1);
		ImageView third = sticker(a, 2);
		hold(first);
		assertEquals("Delete this sticker?", shadowOf(getLatestAlertDialog()).getMessage());
		yes();
		assertNull(shown(first));
		// The freed slot 0 is taken before the empty slots 3 and 4, so the lowest free slot is
		// reused.
		ImageView fourth = sticker(a, 3);
		assertSame(fourth, a.stickers[0]);
		ImageView fifth = sticker(a, 4);
		assertSame(fifth, a.stickers[3]);
		hold(fifth);
		yes();
		// Deleting slot 3 and adding again reuses slot 3, leaves slot 2 alone, and keeps slot 4
		// empty.
		assertSame(sticker(a, 5), a.stickers[3]);
		assertSame(third, a.stickers[2]);
		assertNull(a.stickers[4]);
	}

	@Test
	public void textEditorThenTextBarAndDrag() throws Exception {
		CollageActivity a = collage();
		a.findViewById(R.id.text).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.text_smily_inner_layout).getVisibility());
		((EditText) a.findViewById(R.id.edit_text)).setText("Hello");
		a.findViewById(R.id.done_btn).performClick();
		TextView text = a.findViewById(R.id.text_view);
		assertEquals("Hello", text.getText().toString());
		assertEquals(View.VISIBLE, a.findViewById(R.id.textItem_linarView).getVisibility());
		// Tapping frame hides the text bar. Tapping text again shows the bar rather than the
		// editor, since text now exists.
		a.findViewById(R.id.frame).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.textItem_linarView).getVisibility());
		a.findViewById(R.id.text).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.textItem_linarView).getVisibility());
		assertNotEquals(View.VISIBLE, a.findViewById(R.id.text_smily_inner_layout).getVisibility());
		idle();
		touch(text, ACTION_DOWN, 20, 20);
		touch(text, ACTION_MOVE, 50, 60);
		idle();
		assertEquals(30, text.getLeft());
		assertEquals(40, text.getTop());
	}

	@Test
	public void textColourFontAndSize() throws Exception {
		CollageActivity a = collage();
		TextView text = a.findViewById(R.id.text_view);
		a.findViewById(R.id.color_btn).performClick();
		AlertDialog colour = getLatestAlertDialog();
		List<SeekBar> rgb = find(colour.getWindow().getDecorView(), SeekBar.class);
		assertEquals(3, rgb.size());
		// In tree order this sets red 10, green 20 and blue 30. OK then yields Color.rgb(10, 20,
		// 30), which is 0xff0a141e.
		for (int i = 0; i < 3; i++) rgb.get(i).setProgress(10 * (i + 1));
		yes();
		assertEquals(Color.rgb(10, 20, 30), text.getCurrentTextColor());
		// The colour is also kept in a static field, so it outlives this activity instance.
		assertEquals(Color.rgb(10, 20, 30), CollageActivity.initialColor);

		a.findViewById(R.id.font_btn).performClick();
		Dialog fonts = ShadowDialog.getLatestDialog();
		ListView list = fonts.findViewById(R.id.id_list_view);
		ListAdapter rows = list.getAdapter();
		// There must be one row per entry in fonts, each labelled from fontforList at the same
		// index and set in a non-default typeface.
		assertEquals(a.fonts.length, rows.getCount());
		for (int i = 0; i < rows.getCount(); i++) {
			TextView row = (TextView) rows.getView(i, null, list);
			assertEquals(a.fontforList[i], row.getText().toString());
			assertNotNull(row.getTypeface());
			assertNotSame(Typeface.DEFAULT, row.getTypeface());
		}
		Typeface before = text.getTypeface();
		// Picking row 3 changes the text typeface and dismisses the font dialog.
		list.performItemClick(null, 3, 3);
		assertNotSame(before, text.getTypeface());
		assertFalse(fonts.isShowing());

		a.findViewById(R.id.size_btn).performClick();
		SeekBar size = find(getLatestAlertDialog().getWindow().getDecorView(), SeekBar.class).get(0);
		// Both ends fit a size of 20 plus progress in pixels: 0 gives 20 and 35 gives 55.
		assertEquals(35, size.getMax());
		size.setProgress(0);
		assertEquals(20f, text.getTextSize(), 0f);
		size.setProgress(35);
		assertEquals(55f, text.getTextSize(), 0f);
	}

	@Test
	public void mySeekBarReportsItsProgressAndId() throws Exception {
		CollageActivity a = collage();
		MySeekBar scale = new MySeekBar(a, a, 240, 40, 0);
		// A touch halfway across the 240-wide bar gives a scale of 0.5. Moving to x = 0 gives 0.3,
		// not 0, so the scale has a floor of 0.3.
		touch(scale, ACTION_DOWN, 120, 20);
		assertEquals(0.5f, CollageActivity.curScale, 1e-6f);
		touch(scale, ACTION_MOVE, 0, 0);
		assertEquals(0.3f, CollageActivity.curScale, 1e-6f);
		MySeekBar radius = new MySeekBar(a, a, 240, 40, 1);
		// With id 1 the same halfway touch sets roundedRadius to 65 and leaves curScale alone, so
		// the id chooses which value changes.
		touch(radius, ACTION_DOWN, 120, 0);
		assertEquals(65, CollageActivity.roundedRadius);
		assertEquals(0.3f, CollageActivity.curScale, 1e-6f);
	}

	@Test
	public void doneCapturesTheCollageAndOpensSharing() throws Exception {
		CollageActivity a = collage();
		ImageView sticker = sticker(a, 5);
		// Drags the sticker by (150,150), so its pixel (32,50) should land at (182,200) in the
		// capture.
		touch(sticker, ACTION_DOWN, 0, 0);
		touch(sticker, ACTION_MOVE, 150, 150);
		a.findViewById(R.id.text).performClick();
		((EditText) a.findViewById(R.id.edit_text)).setText("Hi");
		a.findViewById(R.id.done_btn).performClick();
		idle();
		View myview = a.findViewById(R.id.myview);
		Bitmap expected = Bitmap.createBitmap(myview.getWidth(), myview.getHeight(), Bitmap.Config.ARGB_8888);
		myview.draw(new Canvas(expected));
		a.findViewById(R.id.done).performClick();
		// The copy is ARGB_8888 because sameAs also compares configs, and expected is ARGB_8888.
		Bitmap done = CollageActivity.finalBitmap.copy(Bitmap.Config.ARGB_8888, false);
		assertTrue(expected.sameAs(done));
		assertEquals(shown(sticker).getPixel(32, 50), done.getPixel(182, 200));
		assertEquals(0xffff2626, done.getPixel(300, 3));
		TextView text = a.findViewById(R.id.text_view);
		// Counts black pixels in a text-sized box at the capture's origin, which assumes the text
		// sits at the top left.
		int black = 0;
		for (int y = 0; y < text.getHeight(); y++)
			for (int x = 0; x < text.getWidth(); x++)
				if (done.getPixel(x, y) == Color.BLACK) black++;
		assertTrue(black > 0);
		assertEquals(SharingActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// Done starts SharingActivity and also finishes this activity.
		assertTrue(a.isFinishing());
	}

	@Test
	public void newPicDeleteAndBackAskThenLeave() throws Exception {
		CollageActivity a = collage();
		// Both buttons ask first, then start MainActivity with FLAG_ACTIVITY_CLEAR_TOP.
		// getNextStartedActivity removes each Intent from the queue, so every pass reads its own.
		for (int id : new int[] { R.id.newpic, R.id.delete }) {
			a.findViewById(id).performClick();
			yes();
			Intent started = shadowOf(a).getNextStartedActivity();
			assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
			assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		}
		a.onBackPressed();
		yes();
		assertEquals(MySplash.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void seekBarClampsAndRadiusScale() throws Exception {
		CollageActivity a = collage();
		// Progress 150 caps the scale at 1. The halfway touch above gave 0.5, which fits a scale
		// of progress / 100 kept between 0.3 and 1.
		a.onMySeekBarChangeListener(0, 150);
		assertEquals(1f, CollageActivity.curScale, 0f);
		// 40 gives 52, and the halfway touch above gave 65; both are 1.3 times the progress.
		a.onMySeekBarChangeListener(1, 40);
		assertEquals(52, CollageActivity.roundedRadius);
		// Id 2 changes neither the radius nor the scale.
		a.onMySeekBarChangeListener(2, 10);
		assertEquals(52, CollageActivity.roundedRadius);
		assertEquals(1f, CollageActivity.curScale, 0f);
	}

	@Test
	public void textDragStaysInsideThePicture() throws Exception {
		CollageActivity a = collage();
		a.findViewById(R.id.text).performClick();
		((EditText) a.findViewById(R.id.edit_text)).setText("Hello");
		a.findViewById(R.id.done_btn).performClick();
		idle();
		TextView text = a.findViewById(R.id.text_view);
		int side = a.findViewById(R.id.imageView).getWidth();
		touch(text, ACTION_DOWN, 10, 10);
		// A drag far past the corner stops the text where its right and bottom edges meet the
		// picture's width, since the picture is square.
		touch(text, ACTION_MOVE, 2000, 2000);
		idle();
		assertEquals(side, text.getRight());
		assertEquals(side, text.getBottom());
		touch(text, ACTION_DOWN, 300, 300);
		touch(text, ACTION_MOVE, -2000, -2000);
		idle();
		assertEquals(0, text.getLeft());
		assertEquals(0, text.getTop());
	}

	@Test
	public void aSlotFreedWhenAllFiveAreUsedTakesTheNextSticker() throws Exception {
		CollageActivity a = collage();
		for (int n = 0; n < 5; n++) sticker(a, n);
		// The clone keeps the original slot views, so the checks below can compare identity after
		// the swaps.
		ImageView[] slots = a.stickers.clone();
		hold(slots[2]);
		yes();
		assertSame(sticker(a, 10), a.stickers[2]);
		for (int n : new int[] { 0, 1, 3, 4 }) {
			assertSame(slots[n], a.stickers[n]);
			assertTrue(BitmapFactory.decodeResource(a.getResources(), a.sticker_array[n]).sameAs(shown(slots[n])));
		}
		// With all five slots full again, sticker 11 replaces the image in slot 0, so overflow
		// starts from slot 0 each time.
		sticker(a, 11);
		assertTrue(BitmapFactory.decodeResource(a.getResources(), a.sticker_array[11]).sameAs(shown(slots[0])));
	}
}
