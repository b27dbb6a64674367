/*
 * Feeds a list widget with one row per DataSubCats, using the same editprogram_item layout as
 * AdapterCats. Each row's icon is resolved from the item's own image string through getImageId.
 * The name is passed with the number 20 through corrector.short_name before it is shown. The list
 * is held by reference, so changes made to it through getArrayMyData are what getCount and getView
 * see.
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
import com.QualaTix.libs.HelpClass.Corrector;

import java.util.ArrayList;

public class AdapterSubCats extends BaseAdapter
{
	private LayoutInflater mLayoutInflater;
	Context context;
	Corrector corrector = new Corrector();
	
	private ArrayList<DataSubCats>	arraySubCats;
	
	public AdapterSubCats(Context context, ArrayList<DataSubCats> arrayMyData) {
		this.context = context;
		this.setArrayMyData(arrayMyData);
		mLayoutInflater = LayoutInflater.from(context);
	}

	// getters and setters
	public ArrayList<DataSubCats> getArrayMyData() {
		return arraySubCats;
	}

	public void setArrayMyData(ArrayList<DataSubCats> arrayMyData) {
		this.arraySubCats = arrayMyData;
	}
	
	
	@Override
	public int getCount() 
	{
		return arraySubCats.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the DataSubCats; getItemId and getItemName give the
		// row's data, with 0 or "Error" for a null entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		DataSubCats pd = arraySubCats.get(position);
		return pd != null ? pd.get_id() : 0;
	}
	
	public String getItemName(int position) {
		DataSubCats pd = arraySubCats.get(position);
		return pd != null ? pd.getName() : "Error";
	}
	
	public static int getImageId(String imgName) {
		// Maps the keys "r0" to "r3" onto the same four drawables AdapterCats uses, so "r2" gives
		// icon_prg_antiparazit. Any other string gives 0, and that 0 is what setImageResource then
		// receives. imgName must be non-null because equals is called on it.
		return imgName.equals("r0")? R.drawable.icon_prg_therapy:
			   imgName.equals("r1")? R.drawable.icon_prg_nabor:
			   imgName.equals("r2")? R.drawable.icon_prg_antiparazit:
			   imgName.equals("r3")? R.drawable.icon_prg_my_programms:
			   0;
	}

	@Override
	public View getView(int position, View item_view, ViewGroup parent)
	{
		// Inflates only when the widget has no recycled row to hand over.
		if(item_view==null)
		{
			// inflate convertView itself
			item_view = mLayoutInflater.inflate(R.layout.editprogram_item, null);   
		}
		
		ImageView imageView = (ImageView) item_view.findViewById(R.id.ep_item_image);
		TextView textView = (TextView) item_view.findViewById(R.id.ep_item_text);
		
		DataSubCats dc = getArrayMyData().get(position);

		imageView.setImageResource(getImageId(dc.getImage()));
		textView.setText(corrector.short_name(20, dc.getName()));
		return item_view;
	}

}
