/*
 * Listener for an AmbilWarnaDialog. It must be built with an Activity whose layout holds
 * R.id.text_view, because onOk casts the context and looks that view up.
 */
package com.bramerel.stitch.collage.creater;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.example.mirrorcamera.picmontage.free.CollageActivity;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Answers the colour picker: OK colours the collage text and keeps the colour as the picker's next
 * starting colour; cancel changes nothing.
 */
public class ColorChooser implements AmbilWarnaDialog.OnAmbilWarnaListener {
	private final Context context;

	public ColorChooser(Context context, int initialColor) {
		this.context = context;
	}

	@Override
	public void onOk(AmbilWarnaDialog dialog, int color) {
		// initialColor is a static field, so the stored colour is shared by every CollageActivity
		// and outlives this listener.
		CollageActivity.initialColor = color;
		((TextView) ((Activity) context).findViewById(R.id.text_view)).setTextColor(color);
	}

	@Override
	public void onCancel(AmbilWarnaDialog dialog) {
	}
}
