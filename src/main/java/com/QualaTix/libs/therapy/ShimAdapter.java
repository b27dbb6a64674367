/*
 * Supplies the shim choices for a gallery as images, picking between two drawable sets by the
 * isPower flag. The power gallery's listener sets that flag and then redraws with
 * notifyDataSetChanged.
 */
package com.QualaTix.libs.therapy;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.QualaTix.R;

public class ShimAdapter extends BaseAdapter {
	
	/**
	 * Both arrays are indexed by gallery position and hold eight entries each, so getCount is 8
	 * whichever flag is set.
	 */
	int[]shim_power = {R.drawable.shim_10, R.drawable.shim_15,R.drawable.shim_20, R.drawable.shim_25, R.drawable.shim_30, R.drawable.shim_35, R.drawable.shim_40, R.drawable.shim_50};
	int[]shim_no_power = {R.drawable.shim_10_full, R.drawable.shim_15_full,R.drawable.shim_20_full, R.drawable.shim_25_full, R.drawable.shim_30_full, R.drawable.shim_35_full, R.drawable.shim_40_full,  R.drawable.shim_50_full};
	boolean isPower = false;
	Context context;
	public ShimAdapter(Context context){
		this.context = context;
	}

	@Override
	public int getCount() {
		return isPower?shim_power.length:shim_no_power.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	public void setPower(boolean power){
		isPower = power;
	}
	
	public boolean getPower(){
		return isPower;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = new ImageView(context);
		// With the flag set, the "_full" drawables are shown, and otherwise the plain ones. A new
		// view is built on each call, because convertView is not reused.
		if(isPower)	imageView.setImageResource(shim_no_power[position]);
		else imageView.setImageResource(shim_power[position]);
		
		LinearLayout linearLayout = new LinearLayout(context);

		linearLayout.setPadding(100, 0, 100, 0);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.addView(imageView);
		return linearLayout;
	}

}
