/*
 * Feeds a list widget with one row per DataCats in the list passed to the constructor or to
 * setArrayMyData, which is kept by reference rather than copied. Each row reuses or inflates the
 * editprogram_item layout and shows the item's name. The row's icon comes from a fixed four-entry
 * drawable array chosen by row position, not from the item's own data.
 */
package com.QualaTix.libs.EditProgramm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.QualaTix.R;

import java.util.ArrayList;

public class AdapterCats extends BaseAdapter
{

	private LayoutInflater mLayoutInflater;
	Context context;
	/**
	 * getView indexes this array by row position rather than by DataCats.getImage_index, so row 2
	 * always shows the third drawable whatever that item holds.
	 */
	private int[] image_resource = new int[] {R.drawable.icon_prg_therapy, 
											  R.drawable.icon_prg_nabor, 
											  R.drawable.icon_prg_antiparazit,  
											  R.drawable.icon_prg_my_programms};
	
	private ArrayList<DataCats>	arrayCats;
	
	public AdapterCats(Context context, ArrayList<DataCats> arrayCats) {
		this.context = context;
		mLayoutInflater = LayoutInflater.from(context);
		setArrayMyData(arrayCats);
	}

	// getters and setters
	public ArrayList<DataCats> getArrayMyData() {
		return this.arrayCats;
	}

	public void setArrayMyData(ArrayList<DataCats> arrayMyData) {
		this.arrayCats = arrayMyData;
	}
	
	
	@Override
	public int getCount() 
	{
		return arrayCats.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself as an Integer, not the DataCats; callers wanting the row's
		// data use getItemId or getItemName.
		return position;
	}

	@Override
	public long getItemId(int cats_id) {
		// A null entry in the list yields id 0, while an index outside the list throws from
		// ArrayList.get.
		DataCats pd = arrayCats.get(cats_id);
		return pd != null ? pd.get_id() : 0;
	}
	
	public String getItemName(int position) {
		DataCats pd = arrayCats.get(position);
		return pd != null ? pd.getName() : "Error";
	} 

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A non-null convertView is a recycled row from the list widget, so only its image and
		// text are overwritten below.
		if(convertView==null)
		{
			// inflate convertView itself
			convertView = mLayoutInflater.inflate(R.layout.editprogram_item, null);   
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.ep_item_image);
		TextView textView = (TextView) convertView.findViewById(R.id.ep_item_text);
		
		DataCats dc = getArrayMyData().get(position);
		
		imageView.setImageResource(image_resource[position]);
		textView.setText(dc.getName());
		return convertView;
	}

}
