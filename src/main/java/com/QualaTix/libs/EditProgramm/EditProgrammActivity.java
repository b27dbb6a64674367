/*
 * Lets the user walk a three-level hierarchy of categories, subcategories and programs in one
 * horizontal list, and add a chosen program to the DataComplex received through the starting
 * intent. tabIndex records the level shown: item clicks move it forward, and the back path label
 * and arrow move it back. Picking a program fills _freqList and opens a dialog. There the user
 * picks a time, and the add button sends _dataSubProgram, _freqList and time_freq through Update,
 * which replaces dataComplex. A search bar can swap in a name search that fills the list with
 * programs. Leaving the screen hands the current dataComplex back as the result.
 */
package com.QualaTix.libs.EditProgramm;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.QualaTix.R;
import com.QualaTix.libs.Complex.DataComplex;
import com.QualaTix.libs.HelpClass.Corrector;
import com.QualaTix.libs.HelpClass.GalleryAdapter;
import com.QualaTix.libs.HelpClass.HorizontalListView;
import com.QualaTix.libs.Profile.DataProfile;
import com.QualaTix.libs.database.DbCats;
import com.QualaTix.libs.database.DbFreq_therapy;
import com.QualaTix.libs.database.DbSubCats;
import com.QualaTix.libs.database.query.Update;

import java.util.ArrayList;
import java.util.List;

/**
 * Shares its navigation state through fields: tabIndex, the current adapters and the last chosen
 * ids and names, which click, back and search handlers all read and overwrite.
 */
public class EditProgrammActivity extends Activity{

	Context context;
	Resources res;
	
	HorizontalListView list_edit;
	TextView path, back_text;
	ImageView backPath;
	
	AdapterCats adapterCats;
	AdapterSubCats adapterSubCats;
	AdapterSubProgramm adapterSubProgramm;
	Corrector corrector = new Corrector();
	DbCats dbCats;
	DbSubCats dbSubCats;
	DbFreq_therapy dbFreq_therapy;
	Update update;
	
	/**
	 * 0 means categories are shown, 1 subcategories and 2 programs, whether they were reached by
	 * browsing or by search.
	 */
	int tabIndex = 0;
	long _idCats, _idProgramms;
	String _cats_name;
	int _pauseInProgramm;
	
	int time_freq;
	String _programm_name;
	/**
	 * Frequencies of the program last picked at level 2; the dialog, its time listener and the
	 * insert all read this field.
	 */
	ArrayList<String> _freqList;
	DataComplex dataComplex;
	DataProfile dataProfile;
	DataSubProgramm _dataSubProgram;
	
//Поиск
	private AutoCompleteTextView find_text;
	AutoCompleteTextView find;
	List<String> find_list;
	
	 public void onCreate(Bundle icicle) {
		 super.onCreate(icicle);
		 setContentView(R.layout.editprogramm);
		 
		 context = this;
		 res = this.getResources();
		 
		 list_edit =(HorizontalListView) findViewById(R.id.list_edit);
		 path = (TextView) findViewById(R.id.ep_help_text);
		 back_text = (TextView) findViewById(R.id.ep_back_text);
		 backPath = (ImageView) findViewById(R.id.ep_back_path);
		
		 dbCats = new DbCats(context, corrector.getDataBase(context));
		 dbSubCats = new DbSubCats(context, corrector.getDataBase(context));
		 dbFreq_therapy = new DbFreq_therapy(context, corrector.getDataBase(context));
		 update = new Update(context);
		
//		 Полученные объекты из предыдущего активити
		 dataComplex = (DataComplex) getIntent().getSerializableExtra("DataComplex");
		 dataProfile = (DataProfile) getIntent().getSerializableExtra("DataProfile");
		 
		 // The starting intent must carry a DataComplex extra, or this call throws a
		 // NullPointerException.
		 _pauseInProgramm = dataComplex.getPause_programm();
		 
		 adapterCats = new AdapterCats(context, dbCats.selectAllCats());
		 list_edit.setAdapter(adapterCats);
		 
		 // Loaded once here, so the search suggestions stay as they were when the screen opened.
		 find_list = dbSubCats.getAllProgramName();
		 
		 path.setText(res.getString(R.string.select_cats));
		 backPath.setVisibility(View.INVISIBLE);
		 back_text.setVisibility(View.INVISIBLE);
		 
		 list_edit.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				 // No case handles any other value, so a click then does nothing.
				 switch (tabIndex) {
				case (0):

				{
					// Going back from level 2 reopens the subcategories with this id.
					_idCats = adapterCats.getItemId(position);
					_cats_name = adapterCats.getItemName(position);
					path.setText(_cats_name);
					back_text.setText(String.format(res.getString(R.string.back_in),res.getString(R.string.cats)));
					openSubCats(_idCats);
					backPath.setVisibility(View.VISIBLE);
					back_text.setVisibility(View.VISIBLE);
					tabIndex = 1;
					break;
				}
				case (1):
				{
					long _idSubCats = adapterSubCats.getItemId(position);
					openSubProgramm(_idSubCats);
	
					// The label is built from path before path is overwritten, so it names the
					// category being left.
					back_text.setText(String.format(res.getString(R.string.back_in),path.getText()));
					path.setText(adapterSubCats.getItemName(position));
				
					tabIndex = 2;
					break;
				}
				case (2):
				{
					// Level 2 is the last one and tabIndex stays 2, so each click here only opens
					// the add dialog.
					_idProgramms = adapterSubProgramm.getItemId(position);
					_programm_name = adapterSubProgramm.getItemName(position);
					// Must be filled before the dialog opens, because its frequency list and its
					// time listener read this field.
					_freqList = dbFreq_therapy.getFreq(_idProgramms);
					DataSubProgramm dataSubProgramm = adapterSubProgramm.getItem(position);
					openSubProgrammMenu(dataSubProgramm);
				
					break;
					}
				}
			}
		});
	
		View.OnClickListener backPth = new View.OnClickListener() {
			
			public void onClick(View v) {
				// At level 0 the back controls are hidden and no case matches, so nothing happens.
				switch (tabIndex) {
				case (1):
					openCats();
					path.setText(res.getString(R.string.select_cats));					
					tabIndex = 0;
					backPath.setVisibility(View.INVISIBLE);
					back_text.setVisibility(View.INVISIBLE);
					break;
				case (2):
					back_text.setText(String.format(res.getString(R.string.back_in),res.getString(R.string.cats)));
					path.setText(_cats_name);
					openSubCats(_idCats);	
					tabIndex = 1;
					break;
				}
			}
		};
		
		backPath.setOnClickListener(backPth);
		back_text.setOnClickListener(backPth);
		
		actionMainBar();
	}

	 @Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

//Открываем подпапки категорий конкретной программы
	private void openSubCats(long _id) {
		adapterSubCats = new AdapterSubCats(context, dbSubCats.getSubCats(_id));
		list_edit.setAdapter(adapterSubCats);
	}
	
//Открываемпрограммы и антипрограммы	
	private void openSubProgramm(long _id) {
		adapterSubProgramm = new AdapterSubProgramm(context, dbSubCats.getSubProgramm(_id));
		list_edit.setAdapter(adapterSubProgramm);
	}
	
//Обработка нажатий при выборе программы
	private void openSubProgrammMenu(final DataSubProgramm dataSubProgramm) {
		// Builds the add dialog: a custom title shows the program name and time estimates, and the
		// body holds the time gallery and the frequency list.
		AlertDialog.Builder dialog = new AlertDialog.Builder(new ContextThemeWrapper(context,R.style.AlertDialog));
		  
		LayoutInflater inflater = getLayoutInflater();
		final View layout = inflater.inflate(R.layout.item_program_dialog, null);	
		View titleView = inflater.inflate(R.layout.action_item_program, null);

		GalleryAdapter ga = new GalleryAdapter(context);
		
		TextView name_program = (TextView) titleView.findViewById(R.id.aip_name);
		final TextView time_program = (TextView) titleView.findViewById(R.id.aip_time_program);
		Gallery time_gallery = (Gallery) layout.findViewById(R.id.ipd_time_list);
		final TextView time_complex = (TextView) titleView.findViewById(R.id.aip_time_complex);
		HorizontalListView freq_list = (HorizontalListView) layout.findViewById(R.id.ipd_freq_list);

		dialog.setView(layout);
		dialog.setCustomTitle(titleView);
		
		name_program.setText(dataSubProgramm.getName());

		time_gallery.setAdapter(ga);
		// Preselects the gallery entry at index 5.
		time_gallery.setSelection(5);

		time_gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> av, View v, int position,
					long id) {
				// time_freq is the value later stored with the program. The time shown is derived
				// from it and the number of frequencies by Corrector.
				time_freq = corrector.getTimeInArray(context, position);
				int time = corrector.updateTimeFreq(time_freq,_freqList.size());
				time_program.setText(updateTimeProgram(time));
				time_complex.setText(updateTimeComplex(time));
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// The adapter is given the _freqList object itself, so its count is the count of
		// frequencies for this program.
		final freqAdapter freqAdapter = new freqAdapter(context,_freqList);
		freq_list.setAdapter(freqAdapter);

		dialog.setPositiveButton(res.getString(R.string.add),new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// With no frequencies only a toast is shown and nothing is inserted.
						if (freqAdapter.getCount() > 0) {
							Thread thread = new Thread(null, doBackgroundThreadProcessing, "backGroundThread");
							// Set before start because the runnable reads this field rather than
							// taking a parameter.
							_dataSubProgram = dataSubProgramm;
							thread.start();
														
						} else {
							Toast no_add = Toast.makeText(context,String.format(res.getString(R.string.no_add_program_empty_freq)),Toast.LENGTH_SHORT);
							no_add.show();
						}
					}
				});
		
		dialog.setNegativeButton(res.getString(R.string.cancel),new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		
		dialog.show();
	}

	/**
	 * The worker thread only posts the insert through runOnUiThread, so the database work and both
	 * toasts run on the UI thread.
	 */
	private Runnable doBackgroundThreadProcessing = new Runnable() {
		public void run() {
			synchronized (this) {
				EditProgrammActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						try {
							// On success dataComplex is replaced, so later time estimates and the
							// back result include the new program.
							dataComplex = update.insertProgramm(_dataSubProgram, dataComplex, _freqList, time_freq);
							
							Toast add_toast = Toast.makeText(context,String.format(res.getString(R.string.add_program_message),_dataSubProgram.getName(),dataComplex.getName()),Toast.LENGTH_SHORT);
							add_toast.show();
						} catch (Exception ex) {
							// On failure dataComplex keeps its old value and the toast includes
							// the exception's text.
							Toast no_add = Toast.makeText(context,String.format(res.getString(R.string.no_add_program_message),ex),Toast.LENGTH_SHORT);
							no_add.show();
						}
					}
				});
			}
		}
	};
	
//Открытие категорий	
	private void openCats(){
		 adapterCats = new AdapterCats(context, dbCats.selectAllCats());
		 list_edit.setAdapter(adapterCats);
	}
	 
    	
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK with request code 1 replaces dataComplex; any other result is ignored. In
		// that case data must not be null.
		switch (resultCode) {
		case Activity.RESULT_OK:
			switch (requestCode) {
			case (1):
				dataComplex = (DataComplex) data.getExtras().getSerializable("DataComplex");
			}
  		} 
	}
	 
/**
* Обработка нажатия на кнопку Back телефона
*/
	public void onBackPressed() {
		// Reuses the starting intent, so the caller gets its own extras back, with DataComplex
		// overwritten by the current one.
		Intent intent = getIntent();
		// Always returns RESULT_OK with the current complex, even when nothing was added.
		intent.putExtra("DataComplex", dataComplex);
		setResult(RESULT_OK,intent);
		finish();
	}

	// However the screen ends, the three database helpers are closed here.
	@Override
	protected void onDestroy() {
		dbSubCats.close();
		dbCats.close();
		dbFreq_therapy.close();
		super.onDestroy();
	}
	
/**
* Кастомизация верхнего меню (Actionbar)
*/
	private void actionMainBar(){
		// Shows the normal action bar: profile name on the back label, complex name in the middle,
		// and a search control. It is rebuilt each time search is closed. Its local back_text is
		// the action bar's view, not the field of the same name that labels the back path in the
		// content.
		ActionBar actionBar = getActionBar();
		actionBar.setCustomView(R.layout.action_editprogram);
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_action));
		ImageView back_image = (ImageView)actionBar.getCustomView().findViewById(R.id.ep_back_image);
		TextView back_text =(TextView)actionBar.getCustomView().findViewById(R.id.ep_back_text);
		TextView complex_text =(TextView)actionBar.getCustomView().findViewById(R.id.ep_complexName);
		ImageView find_image = (ImageView)actionBar.getCustomView().findViewById(R.id.ep_find_image);
		TextView find_text =(TextView)actionBar.getCustomView().findViewById(R.id.ep_find_text);
		
		back_text.setText(dataProfile.getName());
		complex_text.setText(dataComplex.getName());
		
		View.OnClickListener back = new  View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}		
		};		
		
		View.OnClickListener find = new  View.OnClickListener() {
			public void onClick(View v) {
				actionFindBar();				
			}		
		};		
		
		find_image.setOnClickListener(find);
		find_text.setOnClickListener(find);
		back_image.setOnClickListener(back);
		back_text.setOnClickListener(back);	
		// Setting DISPLAY_SHOW_CUSTOM alone clears every other display flag, so only the custom
		// view is shown.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
	}

//Поиск
/**
* Кастомизация верхнего меню (Actionbar)
*/
	private void actionFindBar(){
			// Replaces the action bar with a search field. The back path controls are hidden while
			// searching, and closing the search returns to the normal bar and the category list.
			ActionBar actionBar = getActionBar();
			actionBar.setCustomView(R.layout.action_editprogram_find);
			actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_action));
				
			ImageView close_find = (ImageView)actionBar.getCustomView().findViewById(R.id.epf_close_image);
			find_text = (AutoCompleteTextView)actionBar.getCustomView().findViewById(R.id.epf_edit_text);
			close_find.setOnClickListener(new  View.OnClickListener() {
				public void onClick(View v) {
					actionMainBar();
					close_find();				
				}		
			});	
			
			ArrayAdapter<String> AdapterAutoComplete = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, find_list);
			
			path.setText(res.getString(R.string.find));
			backPath.setVisibility(View.INVISIBLE);
			back_text.setVisibility(View.INVISIBLE);
			find_text.setAdapter(AdapterAutoComplete);
			find_text.requestFocus();
			// A synthetic tap, down then up at (0,0), is delivered to the field, the same event
			// pair a finger touch produces.
			find_text.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
			find_text.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
						
			// Each text change rebuilds the program list from dbSubCats.getSubProgram with the
			// whole current text.
			find_text.addTextChangedListener(new TextWatcher() {
				
				public void onTextChanged(CharSequence s, int start, int before, int count) {	
					find_program(s.toString());			
				}	
							
				public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				}
				public void afterTextChanged(Editable editable) {
				}
			});
			
			find_text.setOnKeyListener(new View.OnKeyListener() {
				
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// Any key press other than delete hides the soft keyboard. Returning false
					// lets the field still handle the key.
					if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode!= KeyEvent.KEYCODE_DEL)) 
					{
						InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);    
						inputManager.hideSoftInputFromWindow(find_text.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS); 
						
					}
					return false;
					}
			});		
			
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
	}
	
//Поиск программы	
	private void find_program(String Name){
		// Switching to level 2 makes a tap on a result open the add dialog, just as in browsing.
		tabIndex = 2;
		adapterSubProgramm = new AdapterSubProgramm(context, dbSubCats.getSubProgram(Name));
		list_edit.setAdapter(adapterSubProgramm);		
	}
		
	private void close_find(){
		// Back path controls stay hidden, which matches level 0.
		tabIndex = 0;
		openCats();
		path.setText(res.getString(R.string.select_cats));		
	}
//Обновление времени	
	private String updateTimeProgram(int time) {
		return String.format(res.getString(R.string.time_program_colon),corrector.getLongTime(context, time));
	}

	private String updateTimeComplex(int time_program) {
		int time;
		// The pause is added only when the complex already holds a program. With time_complex 600,
		// program 120 and pause 30, the result is 750 when count is 2 but 720 when count is 0.
		if (dataComplex.getCount_program() > 0) {
			time = dataComplex.getTime_complex() + time_program + dataComplex.getPause_programm();
				} else {
					time = dataComplex.getTime_complex() + time_program;
				}
			Log.d("EditProgrammActivity",String.format("time = %s dataTime = %s dataPause = %s dataCount = %s", 
					time,dataComplex.getTime_complex(),dataComplex.getPause_programm(),dataComplex.getCount_program()));
			
			return String.format(res.getString(R.string.time_complex_colon),corrector.getLongTime(context, time));
	}

}
