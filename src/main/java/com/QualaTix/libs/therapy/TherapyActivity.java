/*
 * Lets the user pick a therapy complex for one profile, which is passed as the "DataProfile"
 * extra. A horizontal list first shows the profile's complexes. Tapping one that has programs
 * swaps in its program list and shows its power, shim and total time. List_select tracks which
 * list is shown and decides what item taps and the back controls do. The settings dialog rewrites
 * power and shim in the database, and the start button hands the complex and profile to
 * UsbActivity after closing both database helpers, which onActivityResult reopens.
 */
package com.QualaTix.libs.therapy;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.QualaTix.R;
import com.QualaTix.libs.Complex.DataComplex;
import com.QualaTix.libs.HelpClass.Corrector;
import com.QualaTix.libs.HelpClass.HorizontalListView;
import com.QualaTix.libs.Music.Music;
import com.QualaTix.libs.Profile.DataProfile;
import com.QualaTix.libs.USB.UsbActivity;
import com.QualaTix.libs.database.DbComplex;
import com.QualaTix.libs.database.DbProgramm;

public class TherapyActivity extends Activity {
	DataProfile dp;
	ImageView back_image;
	TextView text_back;
	TextView text_center; 
	TextView _Time;
	ImageView icon_settings;
	ImageView therapy_shim;
	ImageView therapy_power;
	Button _startButton;
	/**
	 * This is 0 while the complex list is shown and 1 after a complex has been opened.
	 */
	int List_select = 0;
	Resources res;
	long _idComplex;
	DataComplex dc;
	HorizontalListView _List;
	TherapyAdapter adapterComplex;
	Context context;
	DbComplex dbComplex;
	DbProgramm dbProgram;
	AdapterProgramTherapy adapterProgramm;
	Music music;
	/**
	 * Gallery positions chosen in the settings dialog, which are turned into stored values through
	 * Corrector on save.
	 */
	int shim_index;
	int power_index;
	Corrector corrector = new Corrector();
	@Override
	public void onCreate(Bundle icicle){
		super.onCreate(icicle);
		setContentView(R.layout.therapy);
		context = this;
		res = getResources();
		 // The profile is required, because its id selects the complexes and its music name picks
		 // the tune.
		 dp = (DataProfile) getIntent().getSerializableExtra("DataProfile");
		_startButton = (Button) findViewById (R.id.start_button);
		_Time = (TextView) findViewById(R.id.therapy_info);
		_List = (HorizontalListView) findViewById(R.id.therapy_list);
		therapy_power = (ImageView) findViewById(R.id.therapy_power);
		therapy_shim = (ImageView) findViewById(R.id.therapy_shim);
		 // Start and time stay hidden until getProgram opens a complex.
		 _startButton.setVisibility(View.INVISIBLE);
		 _Time.setVisibility(View.INVISIBLE);
		dbComplex = new DbComplex(context, corrector.getDataBase(context));
		adapterComplex = new TherapyAdapter(context, dbComplex.selectAllComplex(dp.getProfile_id()));
		dbProgram = new DbProgramm(context, corrector.getDataBase(context));
		
		
		_List.setAdapter(adapterComplex);
		// An empty music name falls back to "defaults".
		if(dp.getMusic().isEmpty()) music = new Music("defaults", context);
		else music = new Music (dp.getMusic(), context);
		
		_List.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> list, View view,
					int position, long id) {
				 // The switch has no case for state 1, so tapping a program does nothing.
				 switch (List_select){
				 case 0:
					 getProgram(position);
					 break;
				 }

			}
		});
		_startButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, UsbActivity.class);
                intent.putExtra("DataComplex", dc);
                intent.putExtra("DataProfile", dp);
                // Closing both helpers here means they must be rebuilt in onActivityResult before
                // the list can query again.
                dbComplex.close();
                dbProgram.close();
                // Request code 1 is the only code that onActivityResult treats as a finished
                // therapy.
                startActivityForResult(intent,1);				
			}
		});
		
		// actionBar assigns text_center and icon_settings, so it has to run before the next lines
		// use them.
		actionBar();
		text_center.setText(res.getString(R.string.select_therapy_complex));
		 icon_settings.setVisibility(View.INVISIBLE);
		 therapy_shim.setVisibility(View.INVISIBLE);
		 therapy_power.setVisibility(View.INVISIBLE);
		
	}
	/**
	 * Returns to the complex list and reloads it from the database, so that changed settings show.
	 * The back handler then hides the start button and resets List_select.
	 */
	private void getComplex(){
		text_back.setText(dp.getName());
		text_center.setText(res.getString(R.string.select_therapy_complex));
		_Time.setVisibility(View.INVISIBLE);
		icon_settings.setVisibility(View.INVISIBLE);
		adapterComplex = new TherapyAdapter(context, dbComplex.selectAllComplex(dp.getProfile_id()));
		_List.setAdapter(adapterComplex);
		therapy_shim.setVisibility(View.INVISIBLE);
		therapy_power.setVisibility(View.INVISIBLE);
	}
	private void getProgram(int position){
		 // A complex with fewer than one program only shows a toast, and List_select stays 0.
		 if(   adapterComplex.getItem(position).getCount_program() < 1) {
				Toast toast =  Toast.makeText(context, res.getString(R.string.no_programm_in_complex), Toast.LENGTH_LONG);
				toast.show();
			}
			else {
         // _idComplex and dc keep the chosen complex for the program query, the settings dialog
         // and the start button.
         _idComplex = adapterComplex.getItemId(position);
		text_center.setText(adapterComplex.getName(position));
		dc = adapterComplex.getItem(position);
		therapy_shim.setVisibility(View.VISIBLE);
		therapy_power.setVisibility(View.VISIBLE);
		adapterProgramm = new AdapterProgramTherapy(context, dbProgram.getProgramms(_idComplex));
		therapy_power.setImageResource(corrector.getPowerImage(dc.getPower()));
		// The shim icon is looked up from both the power and the shim values.
		therapy_shim.setImageResource(corrector.getShimImage(dc.getPower(), dc.getShim()));
		text_back.setText(res.getString(R.string.complexs));
		_startButton.setVisibility(View.VISIBLE);
		_Time.setVisibility(View.VISIBLE);
		_Time.setText(String.format(res.getString(R.string.all_time_complex_colon), corrector.getLongTime(context, dc.getTime_complex())));
		icon_settings.setVisibility(View.VISIBLE);
		_List.setAdapter(adapterProgramm);
		List_select = 1;
		}
	}
	/**
	 * Shows the settings_therapy layout in a dialog, with the power and shim galleries preset from
	 * dc through Corrector. A power position above 0 sets the shim adapter's flag; for example,
	 * position 2 sets it true and position 0 sets it false. Save turns both positions back into
	 * values, updates the icons, writes d and reloads the complex list. Cancel only closes the
	 * dialog.
	 */
	private void settings(final DataComplex d){
		
		AlertDialog.Builder dialog = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialog));
		View view = getLayoutInflater().inflate(R.layout.settings_therapy, null);
		
	
		Gallery power_gallery = (Gallery)view.findViewById(R.id.st_power);
		Gallery shim_gallery = (Gallery)view.findViewById(R.id.st_shim);
		final ShimAdapter shim_adapter = new ShimAdapter(context);
		final  PowerAdapter power_adapter = new PowerAdapter(context);
		
		power_gallery.setAdapter(power_adapter);
		shim_gallery.setAdapter(shim_adapter);
		dialog.setView(view);
		dialog.setTitle(res.getString(R.string.select_therapy_option));
		// setPowerGallery and setShimGallery turn stored values into gallery positions, the
		// reverse of getPower and getShim on save.
		power_index = corrector.setPowerGallery(dc.getPower());
		shim_index = corrector.setShimGallery(dc.getShim());
		power_gallery.setSelection(power_index);
		shim_gallery.setSelection(shim_index);
		
		power_gallery.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent,
						View itemView, int position, long id) {
				
				power_index = position;
				if(power_index > 0) {
				shim_adapter.setPower(true);
				shim_adapter.notifyDataSetChanged();
				}
				else {
				shim_adapter.setPower(false);
				shim_adapter.notifyDataSetChanged();
				}
				
				
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
				
			}
			
		});
		shim_gallery.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent,
						View itemView, int position, long id) {	
				shim_index = position;
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
				
			}
		});
		
		dialog.setPositiveButton(res.getString(R.string.save),  new  DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialog, int which) {
            	d.setPower(corrector.getPower(power_index));
            	d.setShim(corrector.getShim(shim_index));
            	therapy_power.setImageResource(corrector.getPowerImage(d.getPower()));
    			// d is the object passed from settingsClick, which is dc itself, so dc.getShim
    			// already returns the value just set.
    			therapy_shim.setImageResource(corrector.getShimImage(d.getPower(), dc.getShim()));
    			dbComplex.updateComplex(d);
    			// Reloads the complex list so that its rows reflect the saved complex.
    			update();
            			
            	
			         }
            		}); 
		
		dialog.setNegativeButton(res.getString(R.string.cancel),  new  DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialog, int which) {
            	
			         dialog.cancel();
			   
			         }
            		}); 
		dialog.show();
	}
	@Override
	protected void  onActivityResult(int requestCode, int resultCode, Intent data)
	 {
		// On success the helpers are reopened and the profile's music plays. A dialog that cannot
		// be cancelled names the complex, and its OK button stops the music.
		if(resultCode == Activity.RESULT_OK) {
			 switch (requestCode) {
		     case 1:
		    	 dbComplex = new DbComplex(context, corrector.getDataBase(context));
		      	 dbProgram = new DbProgramm(context, corrector.getDataBase(context));
			     music.play();
			     AlertDialog.Builder ad = new AlertDialog.Builder (this);
			     ad.setTitle(String.format(res.getString(R.string.therapy_end), dc.getName()));
			     ad.setNeutralButton(res.getString(R.string.ok), new DialogInterface.OnClickListener() {  
			         public void onClick(DialogInterface dialog, int which) {
			             music.stop();
			         dialog.cancel();   
			         }  
			    });
			     ad.setCancelable(false);
			     ad.show();
		      break;
			 }
		     }
		// A cancelled run only reopens the two helpers that the start button closed.
		if(resultCode == Activity.RESULT_CANCELED){
			 dbComplex = new DbComplex(context, corrector.getDataBase(context));
		     dbProgram = new DbProgramm(context, corrector.getDataBase(context));
	  }
	}
	private void actionBar(){
		ActionBar actionBar = getActionBar();
		actionBar.setCustomView(R.layout.action_therapy);
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_action));
		back_image = (ImageView) actionBar.getCustomView().findViewById(R.id.at_back_icon);
		text_back = (TextView) actionBar.getCustomView().findViewById(R.id.at_back_text);
		text_center = (TextView) actionBar.getCustomView().findViewById(R.id.at_center_text);
		icon_settings = (ImageView) actionBar.getCustomView().findViewById(R.id.icon_settings);
		
		OnClickListener back = new View.OnClickListener() {
				public void onClick(View v)
					 {
						// Back in state 0 leaves the screen, and in state 1 it goes back to the
						// complex list.
						switch (List_select){
							case 0:
								onBackPressed();
								break;
							case 1:
								getComplex();
								_startButton.setVisibility(View.INVISIBLE);
								List_select = 0;
								break;
							
							}
				}
		};
		// The settings icon and the power and shim icons all open the same dialog for dc, and they
		// are visible only after a complex is chosen.
		OnClickListener settingsClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				settings(dc);
				
			}
		};
		icon_settings.setOnClickListener(settingsClick);
		therapy_power.setOnClickListener(settingsClick);
		therapy_shim.setOnClickListener(settingsClick);
		back_image.setOnClickListener(back);
		text_back.setOnClickListener(back);
		 text_back.setText(dp.getName());
		 actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
	}
	@Override
	public void onBackPressed() {
		// Closes both database helpers and finishes directly, without calling super.onBackPressed.
		dbComplex.close();
		dbProgram.close();
		finish();
		

	}
	/**
	 * Replaces the adapter's list with a fresh query for the profile and redraws it.
	 */
	private void update(){
		adapterComplex.setArrayMyData(dbComplex.selectAllComplex(dp.getProfile_id()));
		adapterComplex.notifyDataSetChanged();
	}
}
