/*
 * Backs the complex list with rows inflated from R.layout.therapy_item, each showing a complex's
 * name and its total time formatted by Corrector.getSmallTime. The list reference is replaced
 * through setArrayMyData, after which the caller calls notifyDataSetChanged, as
 * TherapyActivity.update does.
 */
package com.QualaTix.libs.therapy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.QualaTix.R;
import com.QualaTix.libs.Complex.DataComplex;
import com.QualaTix.libs.HelpClass.Corrector;

import java.util.ArrayList;

public class TherapyAdapter extends BaseAdapter {
	private ArrayList <DataComplex> arrayComplex;
	Context context;
	private LayoutInflater mLayoutInflater;
	Corrector  corrector = new Corrector();
	public TherapyAdapter(Context ctx, ArrayList<DataComplex> arrayMyData) {
		context = ctx;
		mLayoutInflater = LayoutInflater.from(context);
		setArrayMyData(arrayMyData);
       }
	public ArrayList <DataComplex>  getArrayMyData() {
		return arrayComplex;
	}
	public void setArrayMyData (ArrayList<DataComplex>  arrayMyData) {
		this.arrayComplex = arrayMyData;
	}
	
	@Override
	public int getCount() {
		return arrayComplex.size();
	}

	@Override
	public DataComplex getItem(int position) {
		return getArrayMyData().get(position);
	}

	@Override
	public long getItemId(int position) {
		DataComplex pc = arrayComplex.get(position);
        // A null entry yields id 0. TherapyActivity uses this id as the complex id for its program
        // query.
        return (pc != null ? pc.getID() : 0);
	}
	public String getName(int position) {
		DataComplex pc = arrayComplex.get(position);
        // A null entry gives the text "Error" as its name.
        return (pc != null ? pc.getName() : "Error");
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated for every position, because convertView is not reused.
		View v =   mLayoutInflater.inflate(R.layout.therapy_item, null);
		TextView itemName = (TextView) v.findViewById(R.id.textComplexName);
		TextView itemTime = (TextView) v.findViewById(R.id.ti_time);
        ArrayList <DataComplex> dataComplex = getArrayMyData();
        itemTime.setText(corrector.getSmallTime(context, getItem(position).getTime_complex()));
        itemName.setText(dataComplex.get(position).getName());
        itemName.setSingleLine(false);


		return v;
	}

}
