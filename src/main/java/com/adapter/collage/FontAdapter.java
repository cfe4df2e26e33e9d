/*
 * Rows are drawn from two parallel arrays matched by index. getCount uses fontforList alone, so
 * fonts must hold at least as many entries.
 */
package com.adapter.collage;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Rows of the font list: row N shows the name fontforList[N] in the font of asset fonts[N].
 */
public class FontAdapter extends BaseAdapter {
	private final Context context;
	private final String[] fonts;
	private final String[] fontforList;

	public FontAdapter(Context c, String[] fonts, String[] fontforList) {
		context = c;
		this.fonts = fonts;
		this.fontforList = fontforList;
	}

	@Override
	public int getCount() {
		return fontforList.length;
	}

	@Override
	public Object getItem(int position) {
		return fontforList[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused only when it is already a TextView, and every property is set
		// again below, so nothing from its last position carries over.
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		row.setText(fontforList[position]);
		row.setTextSize(24);
		row.setPadding(16, 12, 16, 12);
		// The typeface is loaded from the assets again each time a row is bound, including
		// recycled rows, and is never cached between calls.
		row.setTypeface(Typeface.createFromAsset(context.getAssets(), fonts[position]));
		return row;
	}
}
