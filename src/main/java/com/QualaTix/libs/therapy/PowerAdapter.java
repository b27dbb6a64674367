/*
 * Builds each of the three items anew: the position goes through corrector.getPower, that result
 * goes through corrector.getPowerImage for the drawable, and the image sits in a vertical
 * LinearLayout padded 100 px on both sides.
 */
package com.QualaTix.libs.therapy;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.QualaTix.libs.HelpClass.Corrector;

/**
 * Gallery adapter of the three powers: position 0, 1 and 2 show the images of the powers that
 * Corrector.getPower maps them to.
 */
public class PowerAdapter extends BaseAdapter {

	Context context;
	Corrector corrector = new Corrector();

	public PowerAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return 3;
	}

	@Override
	public Object getItem(int position) {
		// There are no item objects: getItem is null and every id is 0, so listeners must work
		// from the position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = new ImageView(context);
		imageView.setImageResource(corrector.getPowerImage(corrector.getPower(position)));

		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setPadding(100, 0, 100, 0);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.addView(imageView);
		return linearLayout;
	}
}
