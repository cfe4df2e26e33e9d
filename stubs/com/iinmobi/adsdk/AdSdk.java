/*
 * One shared instance whose setters and lifecycle calls all do nothing.
 */
package com.iinmobi.adsdk;

import android.app.Activity;
import android.view.MotionEvent;

/**
 * Stand-in for the iinmobi ad SDK, which can't be had here: it shows no ads and never consumes a
 * touch, so the splash screen handles its own.
 */
public class AdSdk {
	private static final AdSdk instance = new AdSdk();

	public static AdSdk getInstance() {
		return instance;
	}

	public void setLocationQuantity(int quantity) {
	}

	public void setTimeChestAnimation(boolean enabled) {
	}

	public void activityStart(Activity activity) {
	}

	public void activityStop(Activity activity) {
	}

	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
}
