/*
 * Backs a list view with an in-memory list of DataComplex rows and draws each row's name in a
 * complex_item layout. The list is held by reference and can be swapped through setArrayMyData.
 * After a swap, the caller must call notifyDataSetChanged for the view to redraw.
 */
package com.QualaTix.libs.Complex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.QualaTix.R;

import java.util.ArrayList;

public class AdapterComplex extends BaseAdapter{

    Context context;

    private LayoutInflater mLayoutInflater;
    /**
     * Must not be null, because getCount and the position lookups call into it directly.
     */
    private ArrayList<DataComplex> arrayComplex;

    public AdapterComplex(Context context,ArrayList<DataComplex> arrayMyData) {
        this.context = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.setArrayMyData(arrayMyData);
    }

    public ArrayList<DataComplex> getArrayMyData() {
        return this.arrayComplex;
    }

    public void setArrayMyData(ArrayList<DataComplex> arrayMyData) {
        this.arrayComplex = arrayMyData;
    }

    @Override
    public int getCount() {
        return this.arrayComplex.size();
    }

    @Override
    public DataComplex getItem(int position) {
        return getArrayMyData().get(position);
    }

    @Override
    public long getItemId(int position) {
        // A null entry maps to id 0 instead of throwing.
        DataComplex pc = this.arrayComplex.get(position);
        return pc != null ? pc.getID() : 0;
    }

    public String getName(int position){
        DataComplex pc = this.arrayComplex.get(position);
        // A null entry yields the text "Error", which ComplexActivity shows in its menu title.
        return pc != null ? pc.getName() : "Error";
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row view when one is given and inflates a new one only when it is
        // missing.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.complex_item, null);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.textComplexName);
        ArrayList<DataComplex> dataComplex = getArrayMyData();
        textView.setText(dataComplex.get(position).getName());
        // Lets long names wrap over several lines instead of being cut to one.
        textView.setSingleLine(false);
        return convertView;
    }
}
