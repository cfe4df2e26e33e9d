/*
 * A horizontal scroller that snaps to whole pages of itemWidth. A touch takes one of two paths. If
 * the GestureDetector reports a fling of more than 480 px at more than 200 px/s, onFling moves one
 * page. Otherwise onTouch compares the x of the first MOVE with the x at UP and moves one page
 * when they differ by more than a tenth of itemWidth. Both paths keep activeItem within 0 to
 * maxItem - 1 and smooth-scroll to activeItem * itemWidth. Only the UP path calls the end-of-pages
 * and touch-stop listeners.
 */
package com.bramerel.stitch.collage.creater;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

public class MyHorizontalScrollView extends HorizontalScrollView implements View.OnTouchListener,
		GestureDetector.OnGestureListener {
	private int scrollTo = 0;
	private int maxItem = 0;
	private int activeItem = 0;
	private float currentScrollX;
	private float prevScrollX = 0;
	/**
	 * True until the first MOVE of a gesture records prevScrollX. UP and consumed flings set it
	 * back.
	 */
	private boolean start = true;
	private int itemWidth = 0;
	/**
	 * When true, onFling ignores every fling.
	 */
	private boolean flingDisable = false;
	private OnEndAction mEndAction = null;
	private OnTouchStop mTouchEnd = null;

	public interface OnTouchStop {
		public void onStop(int position);
	}

	public void setEndAction(OnEndAction mEndAction) {
		this.mEndAction = mEndAction;
	}

	public void setTouchEnd(OnTouchStop touchEnded) {
		mTouchEnd = touchEnded;
	}

	public MyHorizontalScrollView(Context context) {
		super(context);
		setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Only this constructor creates the gesture detector and installs the touch listener. maximum
	 * is the page count and width the page width.
	 */
	public MyHorizontalScrollView(Context context, int maximum, int width) {
		this(context);
		maxItem = maximum;
		itemWidth = width;
		gestureDetector = new GestureDetector(this);
		setOnTouchListener(this);

	}

	private GestureDetector gestureDetector;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean returnValue = true;

		// When the detector consumes the event (a qualifying fling), onFling has already changed
		// the page, and the drag logic below is skipped; the gesture still ends there.
		if (gestureDetector.onTouchEvent(event)) {
			start = true;
		} else {
			returnValue = gestureDetector.onTouchEvent(event);
			int x_pos = (int) event.getRawX();
			// The drag threshold is a tenth of a page, e.g. a page width of 720 gives 72 px.
			int scrollPos = itemWidth / 10;

			switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					// The first MOVE of each gesture records the starting x. UP or a fling resets
					// the flag for the next gesture.
					if (start) {
						prevScrollX = x_pos;
						start = false;
					}
					break;
				case MotionEvent.ACTION_UP:
					start = true;
					currentScrollX = x_pos;
					// The finger moved left by more than the threshold, so the next page is shown;
					// a move to the right shows the previous one.
					if (prevScrollX - currentScrollX > scrollPos) {
						if (activeItem < maxItem - 1) {
							activeItem++;
						}
					} else if (currentScrollX - prevScrollX > scrollPos) {
						if (activeItem > 0) {
							activeItem--;
						}
					}
					System.out.println("horizontal : " + activeItem);
					scrollTo = activeItem * itemWidth;
					smoothScrollTo(scrollTo, 0);
					// This fires on every UP while the last page is active, not only when that
					// page is first reached.
					if (activeItem == maxItem - 1) {
						if (mEndAction != null)
							mEndAction.onLastPage();
					}
					if (mTouchEnd != null) {
						mTouchEnd.onStop(activeItem);
					}
					returnValue = true;
					break;
			}
		}
		return returnValue;
	}

	public int getActiveItem() {
		return activeItem;
	}

	/**
	 * Jumps to the first page at once, without smooth scrolling.
	 */
	public void returnToFirst() {
		scrollTo = 0;
		activeItem = 0;
		scrollTo(0, 0);
	}

	private static final int SWIPE_MIN_DISTANCE = 480;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	private static final int SWIPE_PAGE_ON_FACTOR = 10;

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (flingDisable)
			return false;

		if (e1 != null && e2 != null) {
			float ptx1 = e1.getX();
			float ptx2 = e2.getX();
			boolean swipe = false;
			// Both x values are view coordinates of the fling's first and last events. Speed is
			// checked only along x.
			if (ptx1 - ptx2 > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				if (activeItem < maxItem - 1) {
					activeItem++;
				}
				swipe = true;
			} else if (ptx2 - ptx1 > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				if (activeItem > 0) {
					activeItem--;
				}
				swipe = true;
			}
			scrollTo = activeItem * itemWidth;
			smoothScrollTo(scrollTo, 0);
			// True only when a swipe met both thresholds, which makes onTouch skip its drag logic
			// for this event.
			return swipe;
		} else {
			return false;
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	public interface OnEndAction {
		public void onLastPage();
	}

}
