/*
 * Shows the programs of one complex in a list, with their combined time. Long-press dragging
 * reorders them, and dropping one on the delete button removes it. Tapping one opens a dialog for
 * its per-frequency time, and a gallery sets the pause between programs. The complex is loaded
 * from the id in the launching intent, and the programs come from DbProgramm through
 * AdapterProgramm. Any change that needs totals or positions recomputed sets doBackgroundProcess
 * and starts a thread running doBackgroundThreadProcessing, which posts the work back to the UI
 * thread. On back press the complex is reloaded and returned to the caller with result code 2.
 */
package com.QualaTix.libs.Programm;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.QualaTix.R;
import com.QualaTix.libs.Complex.DataComplex;
import com.QualaTix.libs.EditProgramm.EditProgrammActivity;
import com.QualaTix.libs.EditProgramm.freqAdapter;
import com.QualaTix.libs.HelpClass.Corrector;
import com.QualaTix.libs.HelpClass.GalleryAdapter;
import com.QualaTix.libs.HelpClass.HorizontalListView;
import com.QualaTix.libs.Profile.DataProfile;
import com.QualaTix.libs.database.DbComplex;
import com.QualaTix.libs.database.DbFreq;
import com.QualaTix.libs.database.DbProgramm;
import com.QualaTix.libs.database.query.Update;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ProgrammActivity extends Activity {

    /**
     * Set to this activity in onCreate and used for every database helper, dialog and Corrector
     * call.
     */
    Context context;

    Button program_delete;
    Gallery gallery;
    ListView programmList;
    TextView time_complex_view;
    GalleryAdapter ga;
    /**
     * Supplies the database handle, time formatting and the mapping between gallery indexes and
     * time values, both ways.
     */
    Corrector corrector = new Corrector();
    Resources res;
    /**
     * Opened once in onCreate and shared by swapItem, updateProgramm and the background modes; it
     * is closed only by the back press or the action bar back control.
     */
    DbProgramm dbProgramm;
    DbFreq dbFreq;
    AdapterProgramm adapterProgramm;
    DataComplex dataComplex;
    DataProfile dataProfile;
    DataProgramm dataProgram;
    /**
     * Filled on each list item click before inProgram runs, because the dialog derives program
     * time from its size.
     */
    ArrayList<String> _freqList;
    /**
     * A new Timer is created for each drag swap, and UpdateTimeTask cancels it after its single
     * run.
     */
    private Timer timer;

    /**
     * Request code for the edit screen; it is set to 1 before launching, which matches the only
     * case handled in onActivityResult.
     */
    int Activity_Intent = 0;
    int time_freq;
    /**
     * Pause last chosen in the main gallery; mode 2 recomputes the complex time with it.
     */
    int pause_in_programm;
    /**
     * Current adapter index of the dragged row, moved along with each swap; -1 when no drag is in
     * progress.
     */
    int target_item_drag = -1;
    /**
     * True for 500 ms after each swap, so a drag moves the row at most one step per half second.
     */
    boolean isScroll = false;
    boolean isDeleteZone = false;
    /**
     * Set by the first location event over the list, so the delete button only reacts once a real
     * drag is under way.
     */
    boolean isMoving = false;

    // 1 = delete selected program, 2 = recalculate complex time, 3 = renumber program positions
    int doBackgroundProcess = 0;
    /**
     * Id of the program waiting for delete confirmation, or -1 when none is pending.
     */
    long _idSelectProgramm = -1;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.programm);
        context = this;
        res = getResources();
        DbComplex dbComplex = new DbComplex(context, corrector.getDataBase(context));
        // The launching intent must carry a long IdComplex extra and a serializable DataProfile
        // extra.
        dataComplex = dbComplex.selectComplex(getIntent().getExtras().getLong("IdComplex"));
        dataProfile = (DataProfile) getIntent().getSerializableExtra("DataProfile");
        // This helper serves only the single lookup, so it is closed straight away.
        dbComplex.close();
        time_complex_view = (TextView) findViewById(R.id.program_all_time);
        time_complex_view.setText(String.format(res.getString(R.string.all_time_complex_colon), corrector.getLongTime(context, dataComplex.getTime_complex())));
        programmList = (ListView) findViewById(R.id.program_list);
        program_delete = (Button) findViewById(R.id.program_delete);
        dbProgramm = new DbProgramm(context, corrector.getDataBase(context));
        adapterProgramm = new AdapterProgramm(context, dbProgramm.getProgramms(dataComplex.getID()));
        programmList.setAdapter(adapterProgramm);
        gallery = (Gallery) findViewById(R.id.gallery);
        ga = new GalleryAdapter(context);
        gallery.setAdapter(ga);
        // The gallery starts at the index that Corrector maps from the complex's stored pause.
        gallery.setSelection(corrector.getSelectTimeIndex(context, dataComplex.getPause_programm()));
        gallery.setOnItemSelectedListener(new Gallery.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The chosen index is turned into a pause value, and mode 2 then recomputes and
                // shows the complex total with that pause.
                pause_in_programm = corrector.getTimeInArray(context, position);
                doBackgroundProcess = 2;
                Thread thread = new Thread(null, doBackgroundThreadProcessing, "BackGroundProcessing");
                thread.start();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        actionBar();
        // The delete target stays hidden until a drag over the list makes isDelete show it.
        program_delete.setVisibility(Button.INVISIBLE);
        programmList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The frequencies are loaded before inProgram because its time gallery multiplies
                // by their count.
                dbFreq = new DbFreq(context, corrector.getDataBase(context));
                _freqList = dbFreq.getFreqString(adapterProgramm.getItemId(position));
                dbFreq.close();
                inProgram(position);
            }
        });
        programmList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Records where the drag starts; the swaps and the drop handler track the row by
                // this index.
                target_item_drag = position;
                // The clip is empty because the row is identified through target_item_drag rather
                // than the drag payload.
                ClipData data = ClipData.newPlainText("", "");
                View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
                view.startDrag(data, shadowBuilder, view, 0);
                return false;
            }
        });
        program_delete.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                final int action = event.getAction();
                // Enter and exit events only count after the list has reported a drag location.
                if (isMoving) {
                    switch (action) {
                        case DragEvent.ACTION_DRAG_ENTERED:
                            // With isDeleteZone true, neither branch of isDelete matches, so the
                            // button keeps its current visibility.
                            isDeleteZone = true;
                            isDelete();
                            break;
                        case DragEvent.ACTION_DRAG_EXITED:
                            isDeleteZone = false;
                            isDelete();
                            break;
                    }
                }

                // Returning true keeps the button subscribed to events for the rest of this drag.
                return true;
            }
        });
        programmList.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View view, DragEvent dragEvent) {
                final int action = dragEvent.getAction();
                switch (action) {
                    case DragEvent.ACTION_DRAG_LOCATION:
                        isMoving = true;
                        isDelete();
                        // While isScroll is set, location events only keep the button visible and
                        // do not swap.
                        if (!isScroll) {
                            int x = (int) dragEvent.getX();
                            int y = (int) dragEvent.getY();
                            // pointToPosition returns -1 when the pointer is between rows or
                            // outside the list; both branches skip that case.
                            int item = programmList.pointToPosition(x, y);
                            int drop_position;
                            // Example: dragging from index 4 with the pointer over index 2 swaps
                            // rows 4 and 3, scrolls toward 1 and sets target to 3; after 500 ms
                            // the next event swaps 3 and 2.
                            if (target_item_drag > item && item != -1) {
                                drop_position = target_item_drag - 1;

                                swapItem(target_item_drag, drop_position);
                                programmList.smoothScrollToPosition(item - 1);
                                target_item_drag = drop_position;
                                isScroll = true;
                                timer = new Timer();
                                timer.schedule(new UpdateTimeTask(), 500);
                            }


                            // After the first branch, item is never greater than the updated
                            // target, so at most one swap happens per event.
                            if (item > target_item_drag && item != -1) {
                                drop_position = target_item_drag + 1;

                                swapItem(target_item_drag, drop_position);
                                programmList.smoothScrollToPosition(item + 1);
                                target_item_drag = drop_position;
                                isScroll = true;
                                timer = new Timer();
                                timer.schedule(new UpdateTimeTask(), 500);
                            }
                        }
                        break;
                    case DragEvent.ACTION_DRAG_ENDED:
                        // The row currently at the drag index is taken as the one dropped.
                        DataProgramm dp = adapterProgramm.getItem(target_item_drag);

                        if (isDeleteZone) {
                            // The dialog only opens here, and its Yes handler runs later, so the
                            // id assigned on the next line is already set when the handler checks
                            // it.
                            deleteProgramm(dp.getName());
                            _idSelectProgramm = dp.get_id();
                        }
                        // All drag state is reset, and isDelete hides the button now that no drag
                        // is active.
                        isMoving = false;
                        isDeleteZone = false;
                        target_item_drag = -1;
                        isDelete();
                        break;
                }
                return true;
            }
        });

    }

    /**
     * The button shows while dragging outside it and hides when no drag is active; inside the
     * delete zone its visibility is left unchanged.
     */
    private void isDelete() {
        if (isMoving && !isDeleteZone)
            program_delete.setVisibility(Button.VISIBLE);
        else if (!isMoving && !isDeleteZone)
            program_delete.setVisibility(Button.INVISIBLE);
    }

    /**
     * Exchanges the stored position values of two rows, writes both rows, reloads the list, then
     * starts mode 3. For example, rows holding positions 5 and 7 end up holding 7 and 5.
     */
    private void swapItem(int old_index, int new_index) {
        DataProgramm old_dataProgramm = adapterProgramm.getItem(old_index);
        DataProgramm new_dataProgramm = adapterProgramm.getItem(new_index);

        int old_position = old_dataProgramm.getPosition();
        int new_position = new_dataProgramm.getPosition();
        old_dataProgramm.setPosition(new_position);
        new_dataProgramm.setPosition(old_position);
        dbProgramm.updateProgramm(old_dataProgramm);
        dbProgramm.updateProgramm(new_dataProgramm);
        // The reload comes first so that mode 3 renumbers the rows in the order the freshly
        // queried adapter holds them.
        updateProgramm();
        doBackgroundProcess = 3;
        Thread thread = new Thread(null, doBackgroundThreadProcessing, "BackGroundProcessing");
        thread.start();
    }

    /**
     * Runs once, 500 ms after a swap. On the UI thread it clears isScroll so the next location
     * event may swap again, and it cancels the timer so that timer's thread ends.
     */
    public class UpdateTimeTask extends TimerTask {
        @Override
        public void run() {
            synchronized (this) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ProgrammActivity.this.isScroll = false;
                        ProgrammActivity.this.timer.cancel();
                    }
                });
            }
        }
    }

    /**
     * Shared worker for three modes: 1 deletes the pending program and refreshes the complex
     * totals, 2 recomputes the complex time with pause_in_programm, and 3 renumbers every row's
     * position from 0 in list order.
     */
    private Runnable doBackgroundThreadProcessing = new Runnable() {
        public void run() {
            synchronized (this) {
                // Although started on a new thread, the work is posted straight back to the UI
                // thread, so all database and view updates below run there. The mode is read when
                // this runs, not when the thread was started, and each case resets it to 0.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Update upd = new Update(context);
                        switch (doBackgroundProcess) {
                            case 1:
                                // The row is deleted by id, and the list is reloaded so the totals
                                // below see the remaining programs.
                                upd.deleteProgramm(_idSelectProgramm);
                                updateProgramm();
                                // updateDataComplex returns true only when programs remain. The
                                // total is then recomputed with the stored pause, and the complex
                                // is reloaded again to show the stored result.
                                if (updateDataComplex()) {
                                    upd.updateTimeComplex(dataComplex.getPause_programm(), dataComplex, adapterProgramm.getArrayMyData());
                                    updateDataComplex();
                                    time_complex_view.setText(String.format(res.getString(R.string.all_time_complex_colon), corrector.getLongTime(context, dataComplex.getTime_complex())));
                                } else {
                                    // With no programs left, the complex's time and program count
                                    // are written as zero directly.
                                    DbComplex dbComplex = new DbComplex(context, corrector.getDataBase(context));
                                    dataComplex.setTime_complex(0);
                                    dataComplex.setCount_programm(0);
                                    dbComplex.updateComplex(dataComplex);
                                    time_complex_view.setText(String.format(res.getString(R.string.all_time_complex_colon), corrector.getLongTime(context, dataComplex.getTime_complex())));
                                    dbComplex.close();
                                }

                                _idSelectProgramm = -1;
                                doBackgroundProcess = 0;
                                break;
                            case 2:
                                // The new total is computed from the adapter's current rows and
                                // the last gallery pause, then the complex is reloaded to display
                                // it.
                                upd.updateTimeComplex(pause_in_programm, dataComplex, adapterProgramm.getArrayMyData());
                                updateDataComplex();
                                time_complex_view.setText(String.format(res.getString(R.string.all_time_complex_colon), corrector.getLongTime(context, dataComplex.getTime_complex())));
                                doBackgroundProcess = 0;
                                break;
                            case 3:
                                // Renumbering gives positions 0 to n-1 in list order, so positions
                                // stay contiguous whatever values the swap exchanged.
                                for (int i = 0; i < adapterProgramm.getCount(); i++) {
                                    DataProgramm dp = adapterProgramm.getItem(i);
                                    dp.setPosition(i);
                                    dbProgramm.updateProgramm(dp);
                                }
                                updateProgramm();
                                doBackgroundProcess = 0;
                                break;
                        }
                    }
                });
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 from the add action is handled, and the editor must return a
        // DataComplex extra.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    Update upd = new Update(context);
                    // The list is reloaded first so the total is recomputed including the program
                    // just added.
                    updateProgramm();
                    dataComplex = (DataComplex) data.getExtras().getSerializable("DataComplex");
                    upd.updateTimeComplex(dataComplex.getPause_programm(), dataComplex, adapterProgramm.getArrayMyData());
                    updateDataComplex();
                    time_complex_view.setText(String.format(res.getString(R.string.all_time_complex_colon), corrector.getLongTime(context, dataComplex.getTime_complex())));
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The complex is reloaded from the database so the caller receives the latest time and
        // program count.
        Intent intent = getIntent();
        DbComplex dbComplex = new DbComplex(context, corrector.getDataBase(context));
        dataComplex = dbComplex.selectComplex(dataComplex.getID());
        dbComplex.close();
        intent.putExtra("DataComplex", dataComplex);
        dbProgramm.close();
        // Result code 2 is used here; the action bar back control finishes without setting any
        // result.
        setResult(2, intent);
        finish();
    }

    /**
     * Replaces the adapter's rows with a fresh query for the current complex and redraws the list.
     */
    private void updateProgramm() {
        adapterProgramm.setArrayMyData(dbProgramm.getProgramms(dataComplex.getID()));
        adapterProgramm.notifyDataSetChanged();
    }

    /**
     * Reloads the complex through the complex id of the first program. With an empty list it
     * leaves dataComplex unchanged and returns false.
     */
    private boolean updateDataComplex() {
        boolean reloaded = false;
        if (adapterProgramm.getCount() > 0) {
            DbComplex dc = new DbComplex(context, corrector.getDataBase(context));
            dataComplex = dc.selectComplex(adapterProgramm.getItem(0).getComplex_id());
            dc.close();
            reloaded=true;
        }
        return reloaded;
    }

    /**
     * Asks for confirmation before deleting. Yes starts mode 1 only when a program id is pending,
     * and No just closes the dialog.
     */
    private void deleteProgramm(String name) {
        AlertDialog.Builder ad = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialog));
        ad.setTitle(String.format(res.getString(R.string.dialog_delete), name));

        ad.setNegativeButton(res.getText(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.cancel();
            }
        });
        ad.setPositiveButton(res.getText(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {
                if (_idSelectProgramm > -1) {
                    doBackgroundProcess = 1;
                    Thread thread = new Thread(null, doBackgroundThreadProcessing, "BackGroundProcessing");
                    thread.start();
                }
                dialog.cancel();
            }
        });
        ad.show();
    }


    /**
     * Fills the custom action bar with the complex and profile names. Back closes the shared
     * DbProgramm and finishes, and add opens EditProgrammActivity with request code 1.
     */
    private void actionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setCustomView(R.layout.action_program);
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_action));

        ImageView back_image;
        TextView back_text;
        ImageView add_image;
        TextView add_text;
        TextView complex_text;

        back_image = (ImageView) actionBar.getCustomView().findViewById(R.id.p_back_image);
        back_text = (TextView) actionBar.getCustomView().findViewById(R.id.p_back_text);
        complex_text = (TextView) actionBar.getCustomView().findViewById(R.id.p_complexName);
        add_image = (ImageView) actionBar.getCustomView().findViewById(R.id.p_add_image);
        add_text = (TextView) actionBar.getCustomView().findViewById(R.id.p_add_text);
        complex_text.setText(dataComplex.getName());
        back_text.setText(dataProfile.getName());

        View.OnClickListener back = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dbProgramm.close();
                finish();
            }
        };
        View.OnClickListener add = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity_Intent = 1;
                Intent addProgramm = new Intent(context, EditProgrammActivity.class);
                addProgramm.putExtra("DataComplex", dataComplex);
                addProgramm.putExtra("DataProfile", dataProfile);
                startActivityForResult(addProgramm, Activity_Intent);
            }
        };

        add_image.setOnClickListener(add);
        add_text.setOnClickListener(add);
        back_image.setOnClickListener(back);
        back_text.setOnClickListener(back);

        // Only the custom view is shown, replacing the default title and home display.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    }

    /**
     * Edits one program's per-frequency time in a dialog. Gallery changes alter only the in-memory
     * adapter row and preview the totals. Save writes the row and runs mode 2, while cancel
     * reloads the list from the database, discarding the preview.
     */
    private void inProgram(final int _position) {
        dataProgram = adapterProgramm.getItem(_position);
        final Update update = new Update(context);

        AlertDialog.Builder dialog = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialog));
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.item_program_dialog, null);
        View titleView = inflater.inflate(R.layout.action_item_program, null);
        // The dialog has its own GalleryAdapter, separate from the one used by the pause gallery.
        GalleryAdapter ga = new GalleryAdapter(context);
        final TextView name_program = (TextView) titleView.findViewById(R.id.aip_name);
        final TextView time_program = (TextView) titleView.findViewById(R.id.aip_time_program);
        final Gallery time_gallery = (Gallery) layout.findViewById(R.id.ipd_time_list);
        final TextView time_complex = (TextView) titleView.findViewById(R.id.aip_time_complex);
        final HorizontalListView freq_list = (HorizontalListView) layout.findViewById(R.id.ipd_freq_list);
        dialog.setView(layout);
        dialog.setCustomTitle(titleView);

        name_program.setText(dataProgram.getName());
        time_gallery.setAdapter(ga);
        time_gallery.setSelection(corrector.getSelectTimeIndex(context, dataProgram.getFreq_time()));
        time_gallery.setOnItemSelectedListener(new Gallery.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                time_freq = corrector.getTimeInArray(context, position);
                // Program time comes from the selected per-frequency time and the number of loaded
                // frequencies, through Corrector.updateTimeFreq.
                int time = corrector.updateTimeFreq(corrector.getTimeInArray(context, position), _freqList.size());
                time_program.setText(updateTimeProgram(time));
                // These setters change only the adapter's row object; nothing is saved until Save
                // is tapped.
                adapterProgramm.getItem(_position).setFreq_time(time_freq);
                adapterProgramm.getItem(_position).setProgramm_time(time);
                // Previews the complex total from the in-memory rows and the stored pause, before
                // anything is written.
                String time_string = corrector.getLongTime(context, corrector.updateTimeComplex(adapterProgramm.getArrayMyData(),dataComplex.getPause_programm()));
                time_complex.setText(String.format(res.getString(R.string.time_complex_colon), time_string));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        freqAdapter freqAdapter1 = new freqAdapter(context, _freqList);
        freq_list.setAdapter(freqAdapter1);
        dialog.setPositiveButton(res.getString(R.string.save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The row is read again because it carries the time chosen in the gallery.
                dataProgram = adapterProgramm.getItem(_position);

                update.updateProgramm(dataProgram);
                updateProgramm();
                // Mode 2 recomputes the complex total using pause_in_programm, the value last set
                // by the main gallery.
                doBackgroundProcess = 2;
                Thread thread = new Thread(null, doBackgroundThreadProcessing, "BackGroundThread");
                thread.start();
            }
        });
        dialog.setNegativeButton(res.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Reloading replaces the rows edited in memory with their stored versions.
                updateProgramm();
            }
        });
        dialog.show();
    }

    /**
     * Wraps a duration, formatted by Corrector, in the program time label.
     */
    private String updateTimeProgram(int time) {
        return String.format(res.getString(R.string.time_program_colon), corrector.getLongTime(context, time));
    }

    /**
     * Only passes the change to the superclass; nothing in this activity is rebuilt here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

}
