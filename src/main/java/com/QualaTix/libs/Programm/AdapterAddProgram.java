/*
 * Shows a program's frequencies as list rows, each with its 1-based position and the frequency
 * text from a DataFreq. AddMyProgram swaps in a freshly loaded list through setArrayList and then
 * calls notifyDataSetChanged; without that call the list view keeps the old rows.
 */
package com.QualaTix.libs.Programm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.QualaTix.R;

import java.util.ArrayList;

public class AdapterAddProgram extends BaseAdapter{
	private LayoutInflater mLayoutInflater;
ArrayList<DataFreq> arrayList;
	
	public AdapterAddProgram(Context context, ArrayList<DataFreq> arrayList) {
		this.mLayoutInflater = LayoutInflater.from(context);
		this.arrayList = arrayList;
	}
	
	public void setArrayList(ArrayList<DataFreq> array){
		this.arrayList = array;
	}
	
	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public DataFreq getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position){
        // The row id is the DataFreq's database id, not its position.
        return getItem(position).getId();
    }

	
	public String getItemName(int position){
        return getItem(position).getFreq();
    }
	
	public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.my_freq_item, null);
        }
        TextView NumberFreq = (TextView) view.findViewById(R.id.mfi_number);
        TextView NameFreq = (TextView) view.findViewById(R.id.mfi_freq);
        // Rows are numbered from 1, so position 0 shows "1".
        NumberFreq.setText(String.valueOf(position + 1));
        NameFreq.setText(getItemName(position));
     
        return view;
    }
}
