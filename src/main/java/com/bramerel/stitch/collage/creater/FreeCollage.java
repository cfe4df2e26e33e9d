/*
 * Lets the user arrange several images freely on one frame and export the result. onCreate reads
 * the "all_path" string array from the intent, sizes the FrameLayout imagestack, shows a progress
 * indicator and starts LoadImages. LoadImages decodes each file off the UI thread, then adds one
 * ImageView per image at a random position, with this activity as its touch listener. onTouch
 * drags a view by its margins, resizes during two-finger moves, and stores the last touched view
 * in selectedView. The rotate, up, down, remove and rotate-all buttons act on selectedView. Done
 * captures the frame's drawing cache into the static freeCollagepic and opens CollageActivity.
 */
package com.bramerel.stitch.collage.creater;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.mirrorcamera.picmontage.free.CollageActivity;
import com.stitch.helper.Constants;
import com.stitch.helper.Touch;

import java.io.File;
import java.util.Random;

public class FreeCollage extends Touch implements View.OnClickListener {
	/**
	 * Offset between the raw touch point and the view's margins, taken on ACTION_DOWN, so that
	 * ACTION_MOVE keeps the finger over the same spot of the view.
	 */
	private int _xDelta;
	private int _yDelta;
	RelativeLayout.LayoutParams frameLp;
	FrameLayout imagestack;
	int layoutHeight;
	/**
	 * Set from the frame's drawing cache when Done is pressed, just before CollageActivity is
	 * started with the "FreeCollage" extra.
	 */
	public static Bitmap freeCollagepic;
	ViewGroup.LayoutParams lp;
	ImageView selectedView;
	Button Rotate, Down, Up, Remove, Done, RotateAll;
	/**
	 * Starts at the index of the last path and drops by one for each removal.
	 */
	int lastpos;
	String[] paths;
	/**
	 * Set by the rotate-all button and read by the dialog's OK handler. rotateAll and the dialog's
	 * dismiss listener both clear it.
	 */
	public boolean rotateall = false;
	private RelativeLayout frame = null;
	private static final int INVALID_POINTER_ID = -1;
	private boolean dragging;
	private float rotationangle;
	int rotationAngle = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.free_collage);
		paths = getIntent().getExtras().getStringArray("all_path");
		lastpos = paths.length - 1;
		// The frame keeps 70% of MySplash.height, e.g. 1000 gives 1000 - 300 = 700.
		layoutHeight = MySplash.height - (int) (MySplash.height * 0.3);
		frameLp = new RelativeLayout.LayoutParams(MySplash.width, layoutHeight);
		frameLp.addRule(RelativeLayout.BELOW, R.id.freeheader);

		imagestack = (FrameLayout) findViewById(R.id.imagestack);

		imagestack.setLayoutParams(frameLp);
		// The drawing cache must be enabled so that Done can read the frame's rendering.
		imagestack.setDrawingCacheEnabled(true);
		Rotate = (Button) findViewById(R.id.rotate);
		Up = (Button) findViewById(R.id.upbt);
		Down = (Button) findViewById(R.id.downbt);
		Rotate.setOnClickListener(this);
		Up.setOnClickListener(this);
		Down.setOnClickListener(this);
		Remove = (Button) findViewById(R.id.removebt);
		Remove.setOnClickListener(this);
		RotateAll = (Button) findViewById(R.id.rotateallbt);
		RotateAll.setOnClickListener(this);
		// This one LayoutParams object is handed to every loaded ImageView: 40% of width by 30% of
		// height, the same target size passed to decodeFile.
		lp = new ViewGroup.LayoutParams((int) (MySplash.width * 0.4), (int) (MySplash.height * 0.3));
		// The progress indicator stays up until LoadImages.onPostExecute cancels it.
		Constants.showprogress(FreeCollage.this);
		new LoadImages(paths, FreeCollage.this, imagestack).execute();

		Done = (Button) findViewById(R.id.FreeDonebt);
		Done.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Captures what the frame shows at this moment, including each child's position,
				// size and rotation.
				freeCollagepic = Bitmap.createBitmap(imagestack.getDrawingCache(true));
				startActivity(new Intent(FreeCollage.this, CollageActivity.class).putExtra("FreeCollage", "FreeCollage"));
				finish();
			}
		});
	}

	public class LoadImages extends AsyncTask<Void, Void, Bitmap[]> {
		String[] allPath;
		Context con;
		FrameLayout FL;
		Bitmap[] images = null;

		public LoadImages(String[] paths, Context c, FrameLayout fl) {
			allPath = paths;
			con = c;
			FL = fl;
		}

		@Override
		protected Bitmap[] doInBackground(Void... arg0) {
			if (allPath != null) {
				images = new Bitmap[allPath.length];

			}
			for (int i = 0; i < allPath.length; i++) {
				images[i] = Constants.decodeFile(new File(allPath[i]), (int) (MySplash.width * 0.4),
						(int) (MySplash.height * 0.3));
				Log.i("FreeCollage", "path of image " + i + " is :" + allPath[i]);
			}

			return images;
		}

		@Override
		protected void onPostExecute(Bitmap[] images) {
			super.onPostExecute(images);
			ImageView imageviews[] = new ImageView[images.length];
			int numOfViews = images.length;
			if (images != null) {
				for (int i = 0; i < numOfViews; i++) {

					imageviews[i] = new ImageView(con);
					imageviews[i].setImageBitmap(images[i]);
					imageviews[i].setOnTouchListener(FreeCollage.this);
					imageviews[i].setLayoutParams(lp);
					// The random position is set as a translation with setX/setY, while dragging
					// changes the layout margins.
					imageviews[i].setX(getRandomNumberX());
					imageviews[i].setY(getRandomNumberY());
					imageviews[i].setScaleType(ImageView.ScaleType.FIT_XY);
					FL.addView(imageviews[i]);

				}
			}
			Constants.cancelprogress();
		}

	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		final int X = (int) event.getRawX();
		final int Y = (int) event.getRawY();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:

				FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) view.getLayoutParams();
				_xDelta = X - lParams.leftMargin;
				_yDelta = Y - lParams.topMargin;
				savedMatrix.set(matrix);
				start.set(event.getX(), event.getY());
				mode = DRAG;
				break;
			case MotionEvent.ACTION_UP:
				// Selection happens when the finger lifts, so any tap or drag makes this view the
				// target of the buttons.
				selectedView = (ImageView) view;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				rotationangle = rotationimv(event);
				oldDist = spacing(event);
				savedMatrix.set(matrix);
				midPoint(mid, event);
				Log.i("Touch", "in pointer_Down num of touch : " + event.getPointerCount());
				mode = ZOOM;
				break;
			case MotionEvent.ACTION_POINTER_UP:
				selectedView = (ImageView) view;
				Log.i("Touch", "in pointer_up num of touch : " + event.getPointerCount());

				break;
			case MotionEvent.ACTION_MOVE:

				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
				// For example, a touch at raw X 300 on a view with leftMargin 100 gives _xDelta
				// 200. A move to X 350 then sets leftMargin to 150.
				layoutParams.leftMargin = X - _xDelta;
				layoutParams.topMargin = Y - _yDelta;
				layoutParams.rightMargin = -250;
				layoutParams.bottomMargin = -250;
				view.setLayoutParams(layoutParams);
				int scalevalue;
				float scale;
				float newDist;
				if (mode == ZOOM) {
					newDist = spacing(event);
					matrix.set(savedMatrix);
					// spacing returns 0 with fewer than two pointers, so this threshold also skips
					// resizing when only one finger is down.
					if (newDist > 10f) {
						scale = (newDist / oldDist);
						// Only the sign of this difference is used. Each MOVE grows or shrinks the
						// view by a fixed 5 px, e.g. fingers 120 px apart against an initial 100
						// px add 5 px per event.
						scalevalue = (int) (newDist - oldDist);
						matrix.postScale((float) Math.max(scale, 0.5), (float) Math.max(scale, 0.5), mid.x, mid.y);
						if (selectedView != null) {
							// This resizes the view selected on an earlier lift, which may differ
							// from the view receiving this event.
							FrameLayout.LayoutParams selectedParams = (FrameLayout.LayoutParams) selectedView.getLayoutParams();
							if (scalevalue < 0) {
								selectedParams.width -= 5;
								selectedParams.height -= 5;
							} else {
								selectedParams.width += 5;
								selectedParams.height += 5;
							}
							selectedView.setLayoutParams(selectedParams);
						}
						Log.i("Touch", "scale value : " + (int) scale);
					}

				}
				break;

		}
		if (selectedView != null)
			imagestack.invalidate();
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rotate:
				if (selectedView != null) {
					showInputDialog(selectedView);
				} else {
					Toast.makeText(FreeCollage.this, "please Tap on the image to select it!!", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case R.id.upbt:

				// bringChildToFront moves the view to the end of the child list, so it is drawn
				// over the others.
				imagestack.bringChildToFront(selectedView);
				imagestack.invalidate();
				Log.i("FreeCollage", "up button pressed");
				break;
			case R.id.downbt:
				if (selectedView == null)
					break;
				// Re-adding the view at index 0 makes it draw first, behind every other child.
				imagestack.removeView(selectedView);
				imagestack.addView(selectedView, 0);
				imagestack.invalidate();
				break;
			case R.id.removebt:
				// Clearing the selection means rotate and down need a new tap before they act.
				imagestack.removeView(selectedView);
				selectedView = null;
				lastpos = lastpos - 1;
				imagestack.invalidate();
				break;
			case R.id.rotateallbt:
				// The flag is set before the dialog so its OK handler rotates every child.
				// Closing the dialog clears it again.
				rotateall = true;
				showInputDialog(selectedView);
				imagestack.invalidate();
				break;
			default:
				break;

		}
	}

	/**
	 * Builds a dialog that asks for an angle. OK rotates either the given view or, when rotateall
	 * is set, every child. Text that is not an integer only shows a toast. Closing the dialog by
	 * any route resets rotateall in the dismiss listener.
	 */
	protected void showInputDialog(final View view) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		if (rotateall) {
			alert.setTitle("Rotate All");
		}
		alert.setMessage("enter Rotation Angle");
		final EditText input = new EditText(this);
		alert.setView(input);
		// The phone keypad also allows characters such as + and *, which Integer.valueOf rejects;
		// the catch below handles that.
		input.setInputType(android.text.InputType.TYPE_CLASS_PHONE);
		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				try {
					if (rotateall) {
						String value = input.getText().toString();
						rotationAngle = Integer.valueOf(value);
						rotateAll();
					} else {
						String value = input.getText().toString();
						// setRotation sets an absolute angle, so entering 45 twice leaves the view
						// at 45 degrees, not 90.
						view.setRotation(Integer.valueOf(value));
					}
				} catch (NumberFormatException e) {
					Toast.makeText(FreeCollage.this, "please enter a number!!", Toast.LENGTH_SHORT).show();
				}
			}
		});
		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				rotateall = false;
			}
		});
		alert.show();
	}

	/**
	 * Gives each child of the frame the same absolute rotationAngle, replacing any angle set per
	 * view.
	 */
	public void rotateAll() {
		int childcount = imagestack.getChildCount();
		if (childcount != 0) {
			for (int i = 0; i < childcount; i++) {
				View v = imagestack.getChildAt(i);
				v.setRotation(rotationAngle);
			}
		}
		rotateall = false;

	}

	public int getRandomNumberX() {
		// The range is 0 to width / 1.2 inclusive, e.g. width 720 gives max 600 and nextInt(601).
		int max = (int) (MySplash.width / 1.2);
		int min = 0;
		Random r = new Random();
		return r.nextInt((max - min) + 1) + min;
	}

	public int getRandomNumberY() {
		// The range is 0 to layoutHeight / 1.5 inclusive, e.g. 700 gives 466.
		int max = (int) (layoutHeight / 1.5);
		int min = 0;
		Random r = new Random();
		return r.nextInt((max - min) + 1) + min;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
		startActivity(new Intent(this, MySplash.class));
	}

	/**
	 * Touch modes: DRAG is set on first touch and ZOOM once a second finger lands.
	 */
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	Matrix matrix = new Matrix();
	Matrix savedMatrix = new Matrix();

	// Remember some things for zooming
	PointF start = new PointF();
	PointF mid = new PointF();
	int mode = NONE;
	float oldDist = 1f;

	/**
	 * Returns the distance between pointers 0 and 1 in view coordinates, e.g. offsets 3 and 4 give
	 * 5. With one pointer it returns 0.
	 */
	private float spacing(MotionEvent event) {
		float x = 0;
		float y = 0;
		if (event.getPointerCount() > 1) {
			Log.i("Touch", "spacing call");
			x = event.getX(0) - event.getX(1);
			y = event.getY(0) - event.getY(1);
		}
		return FloatMath.sqrt(x * x + y * y);
	}

	/**
	 * Needs at least two pointers; it is called only on POINTER_DOWN, where a second pointer
	 * exists.
	 */
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/**
	 * Returns the angle of the line from pointer 1 to pointer 0 in degrees, from -180 to 180. For
	 * example, dx 0 and dy 10 give 90.
	 */
	private float rotationimv(MotionEvent event) {
		double delta_x = (event.getX(0) - event.getX(1));
		double delta_y = (event.getY(0) - event.getY(1));
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}

}
