/*
 * Edits the power and shim settings of one stored complex, whose id arrives in the "idComplex"
 * intent extra. The complex is read through DbComplex in onCreate, and two galleries record the
 * chosen positions in power_index and shim_index. Save turns those positions into values through
 * Corrector, writes the complex back and closes the screen. Cancel closes it without writing.
 */
package com.QualaTix.libs.therapy;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.Gallery;

import com.QualaTix.R;
import com.QualaTix.libs.Complex.DataComplex;
import com.QualaTix.libs.HelpClass.Corrector;
import com.QualaTix.libs.database.DbComplex;

public class OptionTherapy extends Activity {
	
	DataComplex dataComplex;
	Context context;
	Corrector corrector = new Corrector();
	DbComplex dbComplex;
	Gallery power_view;
	Gallery shim_view;
	ShimAdapter shimAdapter;
	PowerAdapter powerAdapter;
	int power_index;
	int shim_index;
	Button savebutton;
	Button cancelbutton;
	@Override
	public void onCreate(Bundle icicle){
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.settings_therapy);
		context = this;
		Bundle extras = getIntent().getExtras();
		// getLong gives 0 when the key is absent, so selectComplex would then look up id 0.
		long _idComplex = extras.getLong("idComplex");
		dbComplex = new DbComplex(context, corrector.getDataBase(context));
		dataComplex = dbComplex.selectComplex(_idComplex);
		shim_view.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent,
						View view, int position, long id) {
				shim_index = position;

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
						
			}
		});
		power_view.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent,
					View view, int position, long id) {
				
				// Moving the power gallery also refreshes the shim gallery, because ShimAdapter
				// draws a different image set depending on its flag.
				power_index = position;
				setPower();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			
			}
		});
		savebutton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// update uses dbComplex, which stays open until onDestroy.
				update();
				finish();	
			}
	});
		cancelbutton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
}
	
	/**
	 * Position 0 of the power gallery clears the shim adapter's flag, and any later position sets
	 * it. For example, power_index 3 calls setPower(true) and 0 calls setPower(false), and
	 * notifyDataSetChanged then redraws the shim images. Nothing happens while shimAdapter is
	 * null.
	 */
	public void setPower(){
		if (shimAdapter != null){
			if(power_index > 0) {
			shimAdapter.setPower(true);
			shimAdapter.notifyDataSetChanged();
			}
			else {
			shimAdapter.setPower(false);
			shimAdapter.notifyDataSetChanged();
			}
		}
		
	}
	private void update(){
		// The gallery positions are turned into the shim and power values, as TherapyActivity does.
		dataComplex.setShim(corrector.getShim(shim_index));
		dataComplex.setPower(corrector.getPower(power_index));
		// The whole complex is written back, with its other fields as they were read in onCreate.
		dbComplex.updateComplex(dataComplex);
	}

	// However the screen ends, the database helper is closed here.
	@Override
	protected void onDestroy() {
		dbComplex.close();
		super.onDestroy();
	}
}
