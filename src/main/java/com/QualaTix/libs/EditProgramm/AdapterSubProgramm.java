/*
 * Feeds a list widget with one row per DataSubProgramm, drawn with the same layout and icon lookup
 * as AdapterSubCats. Unlike the two category adapters, getItem hands back the DataSubProgramm
 * object itself. Each row's icon comes from the item's image key, and its name is passed with 20
 * through corrector.short_name. The list is held by reference and can be replaced with
 * setArrayMyData.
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

public class AdapterSubProgramm extends BaseAdapter
{
	private LayoutInflater mLayoutInflater;
	Context context;
	Corrector corrector = new Corrector();
	
	private ArrayList<DataSubProgramm>	arraySubProgramm;
	
	public AdapterSubProgramm(Context context, ArrayList<DataSubProgramm> arrayMyData) {
		this.context = context;
		this.setArrayMyData(arrayMyData);
		mLayoutInflater = LayoutInflater.from(context);
	}

	// getters and setters
	public ArrayList<DataSubProgramm> getArrayMyData() {
		return arraySubProgramm;
	}

	public void setArrayMyData(ArrayList<DataSubProgramm> arrayMyData) {
		this.arraySubProgramm = arrayMyData;
	}
	
	
	@Override
	public int getCount() 
	{
		return arraySubProgramm.size();
	}

	@Override
	public DataSubProgramm getItem(int position) {
		// Returns the element directly, so an index outside the list throws from ArrayList.get
		// instead of yielding a placeholder.
		return arraySubProgramm.get(position);
	}

	@Override
	public long getItemId(int position) {
		DataSubProgramm pd = arraySubProgramm.get(position);
		return pd != null ? pd.get_id() : 0;
	}
	
	public String getItemName(int position) {
		DataSubProgramm pd = arraySubProgramm.get(position);
		// A null entry yields "Error!" here, with an exclamation mark unlike the other adapters'
		// "Error".
		return pd != null ? pd.getName() : "Error!";
	}
	
	public static int getImageId(String imgName) {
		// Duplicates AdapterSubCats.getImageId. Keys "r0" to "r3" select the four program icons,
		// any other key gives 0, and a null key throws on equals.
		return imgName.equals("r0")? R.drawable.icon_prg_therapy:
			   imgName.equals("r1")? R.drawable.icon_prg_nabor:
			   imgName.equals("r2")? R.drawable.icon_prg_antiparazit:
			   imgName.equals("r3")? R.drawable.icon_prg_my_programms:
			   0;
	}

	@Override
	public View getView(int position, View item_view, ViewGroup parent)
	{
		// A recycled row is reused, and its image and text are then overwritten for this position.
		if(item_view==null)
		{
			// inflate convertView itself
			item_view = mLayoutInflater.inflate(R.layout.editprogram_item, null);   
		}
		
		ImageView imageView = (ImageView) item_view.findViewById(R.id.ep_item_image);
		TextView textView = (TextView) item_view.findViewById(R.id.ep_item_text);
		
		DataSubProgramm dc = getArrayMyData().get(position);

		imageView.setImageResource(getImageId(dc.getImage()));
		textView.setText(corrector.short_name(20, dc.getName()));
		return item_view;
	}

}
