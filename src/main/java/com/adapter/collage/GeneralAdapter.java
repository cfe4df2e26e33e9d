/*
 * Backs CollageActivity's thumbnail galleries with one array of drawable resource ids, chosen once
 * in the constructor by type. Each thumbnail is drawn as a square ImageView of 56 dp.
 */
package com.adapter.collage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.example.mirrorcamera.picmontage.free.CollageActivity;

/**
 * Thumbnails of CollageActivity's galleries: type 0 frames, 1 stickers, 2 and 3 effects. Item N
 * is the drawable that tapping position N applies.
 */
public class GeneralAdapter extends BaseAdapter {
	private final Context context;
	private final int[] items;

	/**
	 * The Context must be a CollageActivity, because the array is read from its fields. Every type
	 * other than 0 or 1 takes effects_array.
	 */
	public GeneralAdapter(Context c, int type) {
		context = c;
		CollageActivity activity = (CollageActivity) c;
		if (type == 0) {
			items = activity.frame_array;
		} else if (type == 1) {
			items = activity.sticker_array;
		} else {
			items = activity.effects_array;
		}
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		// 56 dp converted to pixels, e.g. 112 px at density 2.0, with any fraction truncated by
		// the cast. Width and height are equal, so thumbnails are square.
		int size = (int) (56 * context.getResources().getDisplayMetrics().density);
		imageView.setLayoutParams(new Gallery.LayoutParams(size, size));
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setImageResource(items[position]);
		return imageView;
	}
}
