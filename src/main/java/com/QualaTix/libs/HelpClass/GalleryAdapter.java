/*
 * Reads its labels once, in the constructor, from corrector.getNumberValues and shows each as
 * bold, black, centred text in a vertical LinearLayout padded 20 px left and right; getItemId
 * returns the position itself.
 */
package com.QualaTix.libs.HelpClass;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The time gallery: one item per label of TimeArrayString, so a position is the index that
 * Corrector.getTimeInArray and getSelectTimeIndex use.
 */
public class GalleryAdapter extends BaseAdapter {

	Context context;
	/**
	 * Filled only in the constructor, so a change of labels needs a new adapter.
	 */
	String[] times;
	Corrector corrector = new Corrector();

	public GalleryAdapter(Context _context) {
		context = _context;
		times = corrector.getNumberValues(_context);
	}

	public int getCount() {
		return times.length;
	}

	public Object getItem(int position) {
		return times[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView = new TextView(context);
		textView.setText(times[position]);
		textView.setTypeface(Typeface.DEFAULT_BOLD);
		textView.setTextColor(Color.BLACK);
		textView.setGravity(Gravity.CENTER);
		// The size is in scaled pixels, which is the unit TextView.setTextSize(float) takes.
		textView.setTextSize(15);

		LinearLayout layout = new LinearLayout(context);
		layout.setPadding(20, 0, 20, 0);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(textView);
		return layout;
	}
}
