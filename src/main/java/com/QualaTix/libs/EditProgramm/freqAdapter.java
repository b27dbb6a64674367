/*
 * Adapter for the dialog's horizontal frequency list. It shows each string of the given list with
 * " Hz" appended, for example "6.5" as "6.5 Hz". Each label is bold, black and centred, and sits
 * in a vertical LinearLayout.
 */
package com.QualaTix.libs.EditProgramm;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class freqAdapter extends BaseAdapter {

	Context context;
	/**
	 * The caller's list object itself is held, so getCount reflects that list.
	 */
	ArrayList<String> arrayFreq;
	
	public freqAdapter(Context _context,ArrayList<String> listFreq) {		
		context = _context;
		arrayFreq = listFreq;
	}
	
	public int getCount() {
		return arrayFreq.size();
	}

	public Object getItem(int id) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) 
	{
        // A fresh label and wrapper are built on each call; convertView is not reused.
        TextView textView = new TextView(context);
        textView.setText(arrayFreq.get(position) + " Hz");
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setTextColor(Color.BLACK);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(15);
        // The width of 60 is in pixels. Text size 15 is in sp, the default unit of setTextSize.
        textView.setLayoutParams(new LinearLayout.LayoutParams(60,
                LinearLayout.LayoutParams.WRAP_CONTENT));
		textView.setSingleLine(false);
		
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(textView);      
	    return layout;
	}
}
