/*
 * Backs a list of DataProgramm entries with rows inflated from R.layout.complex_item, each showing
 * the program name and an icon chosen by its image key. The list is held by reference, so a caller
 * can swap it with setArrayMyData and then call notifyDataSetChanged. TherapyActivity creates one
 * adapter for each selected complex, from the programs read for that complex.
 */
package com.QualaTix.libs.therapy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.QualaTix.R;
import com.QualaTix.libs.Programm.DataProgramm;

import java.util.ArrayList;

public class AdapterProgramTherapy extends BaseAdapter {
	private ArrayList <DataProgramm> arrayProgramm;
	Context context;
	private LayoutInflater mLayoutInflater;
	public AdapterProgramTherapy(Context ctx, ArrayList<DataProgramm> arrayMyData) {
		context = ctx;
		mLayoutInflater = LayoutInflater.from(context);
		setArrayMyData(arrayMyData);
       }
	public ArrayList <DataProgramm>  getArrayMyData() {
		return arrayProgramm;
	}
	public void setArrayMyData (ArrayList<DataProgramm>  arrayMyData) {
		this.arrayProgramm = arrayMyData;
	}
	
	@Override
	public int getCount() {
		return arrayProgramm.size();
	}

	@Override
	public DataProgramm getItem(int position) {
		return getArrayMyData().get(position);
	}

	@Override
	public long getItemId(int position) {
		DataProgramm pc = arrayProgramm.get(position);
        // A null entry yields id 0 instead of throwing, but an index outside the list still throws
        // from ArrayList.get.
        return (pc != null ? pc.get_id() : 0);
	}
	public String getName(int position) {
		DataProgramm pc = arrayProgramm.get(position);
        // A null entry gives the text "Error" as its name.
        return (pc != null ? pc.getName() : "Error");
	}
	/**
	 * Maps the four image keys "r0" to "r3" to icon drawables, and any other key returns 0. A null
	 * key throws on equals.
	 */
	public static int getImageId(String name){
		if(name.equals("r0")){
			return R.drawable.icon_prg_therapy;}
    		else if(name.equals("r1")) {
    			return  R.drawable.icon_prg_nabor;}
    			else if(name.equals("r2")) {
    				return  R.drawable.icon_prg_antiparazit;}
    				else if(name.equals("r3")){
    					return R.drawable.icon_prg_my_programms;
    				}
    					
    				
		return 0;
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// A recycled row is reused as it is and only a missing one is inflated; its name and icon
		// are overwritten below either way.
		if (v == null) {
            v = mLayoutInflater.inflate(R.layout.complex_item, null);
       }
		ImageView imageView = (ImageView) v.findViewById(R.id.imagecomplex);
		TextView itemName = (TextView) v.findViewById(R.id.textComplexName);
        ArrayList <DataProgramm> dataprogram = getArrayMyData();
        itemName.setText(dataprogram.get(position).getName());
        itemName.setSingleLine(false);
		imageView.setImageResource(getImageId(getItem(position).getImage()));
		
		
		
		return v;
	}

}
