/*
 * Splash screen that opens the walkthrough on first run, stores the screen size in static fields,
 * and starts MainActivity when the button is tapped. It also forwards its start, stop and touch
 * events to the ad SDK.
 */
package com.bramerel.stitch.collage.creater;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.iinmobi.adsdk.AdSdk;

public class MySplash extends Activity {
	private Button tap;
	public static final String PREF_ONE_TIME = "mirror";
	/**
	 * Pixel size of the default display, set each time onCreate runs; both stay 0 until a MySplash
	 * has been created in this process.
	 */
	public static int height;
	public static int width;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mysplash);
		tap = (Button) findViewById(R.id.taptostart);
		// The walkthrough shows until it has run once; HelpActivity sets icon_created.
		if (!getSharedPreferences(PREF_ONE_TIME, MODE_PRIVATE).getBoolean("icon_created", false))
			startActivity(new Intent(this, HelpActivity.class));
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		height = displaymetrics.heightPixels;
		width = displaymetrics.widthPixels;
		tap.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				startActivity(new Intent(MySplash.this, MainActivity.class));
				// Finishing the splash means Back from MainActivity does not return here.
				MySplash.this.finish();
			}
		});

	}
	
	@Override
	protected void onStart() {
		super.onStart();
		AdSdk.getInstance().setLocationQuantity(0);
		AdSdk.getInstance().activityStart(this);
		AdSdk.getInstance().setTimeChestAnimation(true);
	}

	@Override
	protected void onStop() {
		super.onStop();
		AdSdk.getInstance().activityStop(this);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When the ad SDK consumes the touch, true is returned and the activity's own handling is
		// skipped.
		if (!AdSdk.getInstance().onTouchEvent(event)) {
			return super.onTouchEvent(event);
		} else {
			return true;
		}
	}

}
