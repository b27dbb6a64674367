/*
 * Feeds a list of DataProfile objects to an Android list view. Each row is inflated from
 * profile_item, or reused, and shows the profile name wrapped over several lines. The adapter
 * keeps a reference to the list, so after setArrayMyData or a change to that list the caller must
 * call notifyDataSetChanged before the rows refresh.
 */
package com.QualaTix.libs.Profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.QualaTix.R;

import java.io.Serializable;
import java.util.ArrayList;

public class ProfileAdapter extends BaseAdapter implements Serializable{

	private LayoutInflater mLayoutInflater;
	private ArrayList<DataProfile> arrayProfile;
	Context context;
	
	public ProfileAdapter(Context ctx, ArrayList<DataProfile>arr) {
		this.mLayoutInflater = LayoutInflater.from(ctx);
		this.context = ctx;
		this.setArrayMyData(arr);
	}
	
	public ArrayList<DataProfile> getArrayMyData() {
		return arrayProfile;
	}

	public void setArrayMyData(ArrayList<DataProfile> arrayMyData) {
		this.arrayProfile = arrayMyData;
	}

	@Override
	public int getCount() {
		return arrayProfile.size();
	}

	@Override
	public DataProfile getItem(int position) {
		return arrayProfile.get(position);
	}

	public String getName(int position){
		return arrayProfile.get(position).getName();
	}
	@Override
	public long getItemId(int position) {
		// A null entry yields id 0 instead of throwing.
		DataProfile pd = arrayProfile.get(position);

		return (pd != null) ? pd.getID() : 0;
	}
	
	
	public View getView(int position, View view, ViewGroup parent){
		
		// The list hands back old rows for reuse, so a row is inflated only when none is offered.
		if(view==null){
			view = mLayoutInflater.inflate(R.layout.profile_item, null);
		}
		ImageView image = (ImageView) view.findViewById(R.id.imageprofileitem);
		TextView Name = (TextView) view.findViewById(R.id.textProfileName);
		ArrayList<DataProfile> dataprofile = this.getArrayMyData();
		Name.setText(dataprofile.get(position).getName());
		Name.setSingleLine(false);
		return view;
	}
}
