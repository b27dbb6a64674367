/*
 * Lets the user edit the frequency list of one program. The program id and name come from the
 * intent, and the frequencies are loaded from DbFreq_therapy into an AdapterAddProgram. Every
 * change is written to the database and then the list is reloaded through updateAdapter. A tap
 * edits a frequency and the action bar adds one; a long press starts a drag that moves the row
 * step by step, or asks to delete it when it is dropped on the delete button. Adding and deleting
 * also store the new count on the DataSubProgramm through DbSubCats.
 */
package com.QualaTix.libs.Programm;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.DragEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.QualaTix.R;
import com.QualaTix.libs.EditProgramm.DataSubProgramm;
import com.QualaTix.libs.HelpClass.Corrector;
import com.QualaTix.libs.Profile.DataProfile;
import com.QualaTix.libs.database.DbFreq_therapy;
import com.QualaTix.libs.database.DbSubCats;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Timer;
import java.util.TimerTask;

public class AddMyProgram extends Activity{
DbFreq_therapy dbFreq;
AdapterAddProgram adapterAddProgram;
ListView list;
Button delete;
Context context;
DataProfile dataProfile;
Corrector corrector = new Corrector();
Resources res;
String name;
long id;
/**
 * True while the drag pointer is over the delete button; it is read at drag end to decide whether
 * to offer deletion.
 */
boolean isDeleteZone = false;
/**
 * True from the first drag location event until the drag ends; the delete button's listener
 * ignores enter and exit while it is false.
 */
boolean isMoving = false;
/**
 * After each one-step move this stays true until UpdateTimeTask clears it 500 ms later, so a held
 * drag moves the row at most one place per half second.
 */
boolean isScroll = false;
/**
 * Database id of the frequency to delete, or -1 for none; the Yes button acts only when it is
 * above -1.
 */
long _idSelectFreq = -1;
DbSubCats dbSubCats;
DataSubProgramm dataSubProgramm;
/**
 * Current list index of the dragged row, updated after each step; -1 when no drag is in progress.
 */
int target_item_drag = -1;
/**
 * Timer for the current pause; a new one is made on each move and cancelled by UpdateTimeTask.
 */
private Timer timer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_myprogram);
		res = getResources();
		this.context = this;
		// Both serialized objects and the "Name" and "id" extras must be present. dataProfile
		// names the back link, dataSubProgramm receives the frequency count, and id selects which
		// frequencies are loaded and where new ones are inserted.
		this.dataProfile = (DataProfile) getIntent().getSerializableExtra("DataProfile");
		this.dataSubProgramm = (DataSubProgramm) getIntent().getSerializableExtra("DataSubProgramm");
		this.dbSubCats = new DbSubCats(context, corrector.getDataBase(context));
		this.name = getIntent().getExtras().getString("Name");
		this.id = getIntent().getExtras().getLong("id");
		this.dbFreq = new DbFreq_therapy(context, corrector.getDataBase(context));
		this.adapterAddProgram = new AdapterAddProgram(context, dbFreq.getFreqAdapter(id));
		this.list = (ListView) findViewById(R.id.am_list);
		this.delete = (Button) findViewById(R.id.am_image);
		// The delete target stays hidden until a drag is moving; isDelete shows and hides it.
		this.delete.setVisibility(View.INVISIBLE);
		list.setAdapter(adapterAddProgram);
		
		
		delete.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                final int action = event.getAction();
                // Enter and exit count only after a row drag has produced a location event over
                // the list.
                if (isMoving) {
                    switch (action) {
                        case DragEvent.ACTION_DRAG_ENTERED:
                            isDeleteZone = true;  //находится в зоне удаления
                            
                            break;
                        case DragEvent.ACTION_DRAG_EXITED:
                            isDeleteZone = false; //не находится в зоне удаления
                            break;
                    }
                }
                return true;
            }
        });
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
        	public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
            	editFreq(position);
            }
        });
		
		
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
        	public boolean onItemLongClick(AdapterView<?> parent,
                    View view, int position, long id) {
            	// Remembers which row is dragged. The clip is empty because the listeners use only
            	// target_item_drag.
            	target_item_drag = position;
            	ClipData data = ClipData.newPlainText("", "");
                View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
                view.startDrag(data, shadowBuilder, view, 0);
                return false;
            }
        });
		
		list.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View listView, DragEvent event) {
                final int action = event.getAction();
                switch (action) {
                    case DragEvent.ACTION_DRAG_LOCATION:
                        isMoving = true;
                        isDelete();
                        int lastX = (int) event.getX();
                        int lastY = (int) event.getY();
                        // pointToPosition gives -1 when the pointer is over no row, and both
                        // branches below skip that case.
                        int position = list.pointToPosition(lastX, lastY);
                        // move the dragged item one step towards the pointer, then pause scrolling briefly
                        if(!isScroll){
                        	// Example: the dragged row is at 4 and the pointer is over row 1. Rows
                        	// 4 and 3 swap, the target becomes 3, and the step to 2 waits for the
                        	// pause. Only one branch fires per event, because after the first one
                        	// target_item_drag is still at or above position.
                        	if(target_item_drag > position && position != -1){
                            	int drop_position = target_item_drag  - 1;
    	                		swapItem(target_item_drag, drop_position);
    	                		list.smoothScrollToPosition(position - 1);
    	                		target_item_drag = drop_position;
    	                		isScroll = true;
    	                		timer = new Timer();
    	                	    timer.schedule(new UpdateTimeTask(), 500);
                            }
                            if(position > target_item_drag && position != -1){
                            	int drop_position = target_item_drag  + 1;
	                		    swapItem(target_item_drag, drop_position);
	                		    list.smoothScrollToPosition(position + 1);
	                		    target_item_drag = drop_position;
	                		    isScroll = true;
	                		    timer = new Timer();
	                	        timer.schedule(new UpdateTimeTask(), 500);
                            }
                        }
                        break;
                    case DragEvent.ACTION_DRAG_ENDED:
                    	// Every listening view gets the end, while the drop goes only to the view
                    	// under the pointer (the delete button). Read before target_item_drag is
                    	// reset to -1, so the index must still be valid here.
                    	DataFreq dataFreq = adapterAddProgram.getItem(target_item_drag);
                    	// Deletion is only offered here; the record is removed later, when the
                    	// dialog's Yes button is tapped.
                    	if (isDeleteZone) {
                    		deleteFreq(dataFreq.getFreq());
                    		// This is set right after the dialog is shown, still before the user
                    		// can tap Yes, so the Yes handler sees this id.
                    		_idSelectFreq = dataFreq.getId();
                        }
                    	isMoving = false; //перемещение завершено
                        isDeleteZone = false; //не находится в зоне удаления
                    	target_item_drag = -1;
                    	// With isMoving and isDeleteZone both false, this hides the delete button
                    	// again.
                    	isDelete();
                       
                        break;
                    default:break;
                }
                return true;
            }
        });
		
		actionBar();
	}
	
	/**
	 * Ends the pause between moves. The timer thread posts to the UI thread, so isScroll and timer
	 * are changed on the same thread that reads them in the drag listener.
	 */
	public class UpdateTimeTask extends TimerTask {

	    public void run() {

	    synchronized(this){  
	         runOnUiThread(new Runnable() {
	             public void run() {
	            	 isScroll = false;
	            	 timer.cancel();
	             }
	         });
	       }    
	    }
	    }
	
	
	/**
	 * Reorders two rows by exchanging their database ids, writing both DataFreq objects through
	 * updateFreq, and reloading the list. Both indices must be valid rows; the drag code passes
	 * target_item_drag and its neighbour.
	 */
	private void swapItem(int old_index, int new_index){
		final DataFreq old_freq = adapterAddProgram.getItem(old_index);
		final DataFreq new_freq = adapterAddProgram.getItem(new_index);
		long old_id = old_freq.getId();
		long new_id = new_freq.getId();
		old_freq.setId(new_id);
		new_freq.setId(old_id);
		this.dbFreq.updateFreq(old_freq);
		this.dbFreq.updateFreq(new_freq);
		updateAdapter();
	}
	
	/**
	 * Shows the delete button while a drag is moving outside it, and hides it once no drag is
	 * moving. While the pointer is inside the zone the visibility is left as it is, so the button
	 * stays shown.
	 */
	private void isDelete(){
        if(isMoving && !isDeleteZone){
        	this.delete.setVisibility(View.VISIBLE);
        }else if((!isMoving && !isDeleteZone)){
        	this.delete.setVisibility(View.INVISIBLE);
        }
    }
	
	/**
	 * False for an empty text and for one that is no number, such as a lone ".", which the
	 * dialogs refuse with the same toast.
	 */
	private static boolean isFreq(String text){
		try {
			Double.valueOf(text);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
	
	/**
	 * Opens a dialog prefilled with the frequency at position. On Save, a valid number is rounded
	 * to two decimals with HALF_EVEN and stored as text; otherwise a toast is shown and nothing
	 * changes. Example: "7.129" is saved as "7.13", and "440" as "440.0", because String.valueOf
	 * formats a double.
	 */
	private void editFreq(int position){
		final DataFreq df = adapterAddProgram.getItem(position);
		AlertDialog.Builder dialog = new AlertDialog.Builder(
				new ContextThemeWrapper(context, R.style.AlertDialog));
		View layout = getLayoutInflater().inflate(R.layout.add_freq, null);
		final EditText text = (EditText) layout.findViewById(R.id.af_text);
		dialog.setView(layout);
		dialog.setTitle(res.getString(R.string.enter_freqs));
		text.setText(df.getFreq());
		
		dialog.setPositiveButton(res.getString(R.string.save), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(isFreq(text.getText().toString())){
					double freq = Double.valueOf(text.getText().toString());
					// BigDecimal(double) keeps the exact binary value of freq, so the rounding
					// works on that value and not on the typed text.
					BigDecimal tmp = new BigDecimal(freq);
					freq = tmp.setScale(2, RoundingMode.HALF_EVEN).doubleValue();
					df.setFreq(String.valueOf(freq));
					dbFreq.updateFreq(df);
					updateAdapter();
				}else{
					Toast toast = Toast.makeText(getApplicationContext(), 
							res.getString(R.string.no_empty_freq_add), Toast.LENGTH_SHORT); 
					toast.show();
				}
			}
		});
		
		dialog.setNegativeButton(res.getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		dialog.show();
	}
	
	/**
	 * Confirms deletion of the frequency whose text is name. The record removed is the one in
	 * _idSelectFreq; it is not looked up by name.
	 */
	private void deleteFreq(String name){
		AlertDialog.Builder ad = new AlertDialog.Builder(
				new ContextThemeWrapper(context, R.style.AlertDialog));
		String name_freq = String.format(res.getString(R.string.dialog_delete), name);
        ad.setTitle(name_freq);  // Заголовок
        
        ad.setNegativeButton(res.getText(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {
              dialog.cancel();
            }
        });
        
        ad.setPositiveButton(res.getText(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {
            	if(_idSelectFreq > -1){
				dbFreq.deleteFreq(_idSelectFreq);
				updateAdapter();
				// After the reload, the adapter count is the new number of frequencies, and it is
				// stored on the sub-program record.
				dataSubProgramm.setCount_freq(adapterAddProgram.getCount());
				dbSubCats.updateSubProgram(dataSubProgramm);
            	}
            	dialog.cancel();
            }
        });
        ad.show();
	}
	
	/**
	 * Works like editFreq, but inserts a new rounded frequency under the program id and then
	 * stores the new count on the sub-program.
	 */
	private void add_freq(){
		AlertDialog.Builder dialog = new AlertDialog.Builder(
				new ContextThemeWrapper(context, R.style.AlertDialog));
		View layout = getLayoutInflater().inflate(R.layout.add_freq, null);
		final EditText text = (EditText) layout.findViewById(R.id.af_text);
		dialog.setView(layout);
		dialog.setTitle(res.getString(R.string.enter_freqs));
		
		dialog.setPositiveButton(res.getString(R.string.add), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(isFreq(text.getText().toString())){
					double freq = Double.valueOf(text.getText().toString());
					BigDecimal tmp = new BigDecimal(freq);
					freq = tmp.setScale(2, RoundingMode.HALF_EVEN).doubleValue();
					dbFreq.insertFreq(id, freq);
					updateAdapter();
					dataSubProgramm.setCount_freq(adapterAddProgram.getCount());
					dbSubCats.updateSubProgram(dataSubProgramm);
				}else{
					Toast toast = Toast.makeText(getApplicationContext(), 
							res.getString(R.string.no_empty_freq_add), Toast.LENGTH_SHORT); 
					toast.show();
				}
			}
		});
		
		dialog.setNegativeButton(res.getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		dialog.show();
	}
	
	
	/**
	 * Replaces the action bar with a custom view. The back link shows the profile name and leaves
	 * the screen, the add link opens add_freq, and the icon and the text of each link both
	 * respond.
	 */
	private void actionBar(){
		ActionBar actionBar =  getActionBar();
		actionBar.setCustomView(R.layout.action_add_program);
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_action));
		ImageView back_image = (ImageView) actionBar.getCustomView().findViewById(R.id.aap_back_image);
		TextView back_text = (TextView) actionBar.getCustomView().findViewById(R.id.aap_back_text);
		ImageView add_image = (ImageView) actionBar.getCustomView().findViewById(R.id.aap_add_image);
		TextView add_text = (TextView) actionBar.getCustomView().findViewById(R.id.aap_add_text);
		TextView NameProgram = (TextView) actionBar.getCustomView().findViewById(R.id.aap_program_name);
		
		back_text.setText(dataProfile.getName());
		NameProgram.setText(name);
		
		View.OnClickListener back = new View.OnClickListener() {
	            public void onClick(View v) {
	            	AddMyProgram.this.onBackPressed();
	            }
		  };
		  View.OnClickListener add = new View.OnClickListener() {
	            public void onClick(View v) {
	            	add_freq();
	            }
		  };
		  
		  add_image.setOnClickListener(add);
		  add_text.setOnClickListener(add);
		  back_image.setOnClickListener(back);
		  back_text.setOnClickListener(back);
		  actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
	}
	
	/**
	 * Reloads the list from the database, so the rows show what was just written.
	 */
	private void updateAdapter() {
	        adapterAddProgram.setArrayList(dbFreq.getFreqAdapter(id));
	        adapterAddProgram.notifyDataSetChanged();
	    }
	
	/**
	 * Closes both database helpers opened in onCreate, then finishes.
	 */
	@Override
    public void onBackPressed() {
        dbFreq.close();
        dbSubCats.close();
        finish();
    }

}
