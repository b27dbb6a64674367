/*
 * Adapts a list of DataProgramm objects for a list view. Each row shows a 1-based number, an icon
 * chosen by the program's image key, the name, and the program time formatted by
 * Corrector.getSmallTime. Null entries are tolerated: they give an empty name, id 0, no icon and
 * no time. The list is held by reference, so the caller replaces it with setArrayMyData and then
 * notifies the view.
 */
package com.QualaTix.libs.Programm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.QualaTix.R;
import com.QualaTix.libs.HelpClass.Corrector;

import java.util.ArrayList;

public class AdapterProgramm extends BaseAdapter{
	private LayoutInflater mLayoutInflater;
	private ArrayList<DataProgramm> arrayProgramm;
	Context context;
	Corrector corrector = new Corrector();
	
	public AdapterProgramm(Context ctx, ArrayList<DataProgramm>arr) {
		
		this.context = ctx;
		this.setArrayMyData(arr);
		this.mLayoutInflater = LayoutInflater.from(ctx);
	}
	
	public ArrayList<DataProgramm> getArrayMyData() {
		return arrayProgramm;
	}

	public void setArrayMyData(ArrayList<DataProgramm> arrayMyData) {
		this.arrayProgramm = arrayMyData;
	}

	@Override
	public int getCount() {
		return arrayProgramm.size();
	}

	@Override
	public DataProgramm getItem(int position) {
		return arrayProgramm.get(position);
	}

	/**
	 * Returns "" for a null entry so the row's text view still gets a string.
	 */
	public String getItemName(int position){
		DataProgramm pd = arrayProgramm.get(position);

		return (pd != null) ? pd.getName() : "";
    }
	
	@Override
	public long getItemId(int position) {
		DataProgramm pd = arrayProgramm.get(position);

		// A null entry yields id 0 instead of throwing.
		return (pd != null) ? pd.get_id() : 0;
	}
	
	/**
	 * Maps the keys "r0" to "r3" to their small icons, and any other key to 0. For example, "r2"
	 * gives icon_prg_antiparazit_mini and "r9" gives 0.
	 */
	public static int getImageId(String image){
		if(image.equals("r0")){
        	return R.drawable.icon_prg_thepaphy_mini;
        }else 
        if(image.equals("r1")){
        	return R.drawable.icon_prg_nabor_mini;
        }else
        if(image.equals("r2")){
        	return R.drawable.icon_prg_antiparazit_mini;
        }else
        if(image.equals("r3")){
        	return R.drawable.icon_prg_my_programms_mini;
        }else
        return 0;
	}
	
	
	
	public View getView(int position, View view, ViewGroup parent){
		
		if(view==null){
			view = mLayoutInflater.inflate(R.layout.program_item, null);
		}
		TextView NumberProgram = (TextView) view.findViewById(R.id.pi_number);
		ImageView iconProgram = (ImageView) view.findViewById(R.id.pi_icon);
		TextView NameProgram = (TextView) view.findViewById(R.id.pi_name_program);
		TextView TimeProgram = (TextView) view.findViewById(R.id.pi_time_program);
	
		NumberProgram.setText(String.valueOf(position + 1));
		// A null entry shows no icon and no time, as it shows an empty name.
		iconProgram.setImageResource(getItem(position) != null ? getImageId(getItem(position).getImage()) : 0);
		NameProgram.setText(getItemName(position));
		TimeProgram.setText(getItem(position) != null ? corrector.getSmallTime(context, getItem(position).getProgramm_time()) : "");
		return view;
	}
}
