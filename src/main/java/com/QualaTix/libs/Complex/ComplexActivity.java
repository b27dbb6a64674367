/*
 * Shows the complexes of one profile in a horizontal list and lets the user open, add, rename or
 * delete them. onCreate reads the DataProfile from the launching intent, loads that profile's
 * complexes through DbComplex into an AdapterComplex, and wires up the list and a custom action
 * bar. Each change is written to the database first. updateAdapter then reloads the list, and the
 * profile is saved again with the fresh list size as its complex count. Deletion takes two steps:
 * the chosen id waits in _idSelectComplex until the confirm dialog runs the delete.
 */
package com.QualaTix.libs.Complex;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.QualaTix.R;
import com.QualaTix.libs.HelpClass.Corrector;
import com.QualaTix.libs.HelpClass.HorizontalListView;
import com.QualaTix.libs.Profile.DataProfile;
import com.QualaTix.libs.Programm.ProgrammActivity;
import com.QualaTix.libs.database.DbComplex;
import com.QualaTix.libs.database.query.Update;

public class ComplexActivity extends Activity {

    HorizontalListView complex_list;

    Resources res;
    Context context;
    DbComplex dbComplex;
    Update update;

    DataProfile dataProfile;
    AdapterComplex adapterComplex;

    Corrector corrector = new Corrector();


    /**
     * The value -1 means no complex is waiting to be deleted; MenuComplexItem sets it and the
     * delete runnable resets it after use.
     */
    long _idSelectComplex = -1;


    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        setContentView(R.layout.complex);

        // The caller must supply this extra, since the list query, action bar title and profile
        // updates all read the profile id or name from it.
        dataProfile = (DataProfile) getIntent().getSerializableExtra("dataProfile");


        complex_list = (HorizontalListView) findViewById(R.id.complex_list);

        res = getResources();
        context = this;

        // This one DbComplex stays open for the whole screen and is closed on each exit path: the
        // back key and both back controls in the action bar.
        dbComplex = new DbComplex(context,corrector.getDataBase(context));
        adapterComplex = new AdapterComplex(context, dbComplex.selectAllComplex(dataProfile.getProfile_id()));

        complex_list.setAdapter(adapterComplex);


        actionBar();


        complex_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Reads the row from the adapter's current list, so after a reload the position
                // refers to the refreshed data.
                DataComplex dc = adapterComplex.getArrayMyData().get(position);

                Intent programms = new Intent(context,ProgrammActivity.class);
                // ProgrammActivity receives the complex id and the profile under these keys; the
                // profile key is capitalised differently from the one onCreate reads.
                programms.putExtra("IdComplex",dc.getID());
                programms.putExtra("DataProfile", dataProfile);
                startActivity(programms);
            }
        });

        complex_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                MenuComplexItem(id, position);
                return false;
            }
        });
    }

    @Override
    public void onBackPressed(){
        dbComplex.close();
        finish();
    }

    //Update Adapter
    private void updateAdapter(){
        // Replaces the adapter's list with a fresh query, so any caller that reads getCount
        // afterwards sees the count after its insert, rename or delete.
        adapterComplex.setArrayMyData(dbComplex.selectAllComplex(dataProfile.getProfile_id()));
        adapterComplex.notifyDataSetChanged();
    }

    private void MenuComplexItem (long _id, final int _position) {
        // The item order drives the switch below: index 0 is edit and index 1 is delete.
        final String[] menu_items = {res.getString(R.string.edit), res.getString(R.string.delete)};
        AlertDialog.Builder ad = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialog));
        ad.setTitle(String.format(res.getString(R.string.complex_colon),adapterComplex.getName(_position)));
        ad.setItems(menu_items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0:
                        // Edit goes to the DataComplex overload of complex_menu, which keeps every
                        // field except the name.
                        complex_menu(adapterComplex.getArrayMyData().get(_position));
                        break;
                    case 1:
                        // The id is stored before the dialog opens because the confirm callback
                        // runs later and reads it from the field, not from the position.
                        _idSelectComplex = adapterComplex.getItemId(_position);
                        delete(adapterComplex.getItem(_position).getName());
                        break;
                }
            }
        });
        ad.show();
    }

    //Delete Dialog
    private void delete (String complex_name){
        AlertDialog.Builder dialog_delete = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialog));
        dialog_delete.setTitle(String.format(res.getString(R.string.delete_complex),complex_name));
        dialog_delete.setPositiveButton(res.getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Skips the delete when no id is waiting (-1).
                if(_idSelectComplex > -1){
                    Thread thread = new Thread(null, doBackgroundThreadProcessing,"BackGround");
                    thread.start();
                }
            }
        });
        dialog_delete.setNegativeButton(res.getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        dialog_delete.show();
    }

    //Complex page Dialog
    private void complex_menu (final int index_profile){
        // This create variant is only called with the current profile id and inserts a new complex
        // under it; the DataComplex overload below edits an existing one.
        AlertDialog.Builder dialog = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialog));
        View layout = getLayoutInflater().inflate(R.layout.pc_dialog, null);
        final EditText editText = (EditText) layout.findViewById(R.id.pc_edittext);
        dialog.setView(layout);
        dialog.setTitle(res.getString(R.string.enter_complex_name));
        editText.setHint(res.getString(R.string.complex));
        dialog.setPositiveButton(res.getString(R.string.save), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Trimming rejects names made only of spaces, though the saved name keeps the
                // untrimmed text.
                if (editText.getText().toString().trim().equals("")) {
                    Toast toast = Toast.makeText(context, res.getString(R.string.empty_complex_name), Toast.LENGTH_SHORT);
                    toast.show();
                }
                else{
                    update = new Update(context);
                    // The new row gets id -1 because it is not inserted yet, zero time, program
                    // count and image index, and fixed starting values 300, 1 and 3 for pause,
                    // shim and power.
                    DataComplex dataComplex = new DataComplex(-1,editText.getText().toString(),0,0,0,index_profile,300,1,3);
                    dbComplex.insertComplex(dataComplex);
                    // Reloading before setProfile makes getCount include the new row: a profile
                    // with 2 complexes is saved with 3.
                    updateAdapter();

                    // Only the count changes here; the name and music are written back from the
                    // DataProfile passed in.
                    update.setProfile(dataProfile.getProfile_id(),adapterComplex.getCount(),dataProfile.getName(),dataProfile.getMusic());
                    update.updateProfile();
                }
            }
        });
        dialog.setNegativeButton(res.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * This rename variant copies every field of dc except the name into setComplex before calling
     * updateComplex.
     */
    private void complex_menu (final DataComplex dc){
        AlertDialog.Builder dialog = new AlertDialog.Builder(new ContextThemeWrapper(context,
                R.style.AlertDialog));
        View layout = getLayoutInflater().inflate(R.layout.pc_dialog, null);
        final EditText editText = (EditText) layout.findViewById(R.id.pc_edittext);
        dialog.setView(layout);
        dialog.setTitle(res.getString(R.string.enter_complex_name));
        // Fills in the current name instead of a hint, unlike the create dialog.
        editText.setText(dc.getName());
        dialog.setPositiveButton(res.getString(R.string.save), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (editText.getText().toString().trim().equals("")) {
                    Toast toast = Toast.makeText(context, res.getString(R.string.empty_complex_name), Toast.LENGTH_SHORT);
                    toast.show();
                }
                else{
                    update = new Update(context);
                    update.setComplex(dc.getID(),editText.getText().toString(),dc.getTime_complex(),dc.getCount_program(),dc.getImage_index(),dc.getIndex_profile(),dc.getPause_programm(),dc.getShim(),dc.getPower());
                    update.updateComplex();
                    updateAdapter();
                    // A rename leaves the count unchanged, but the profile is rewritten the same
                    // way as after a create.
                    update.setProfile(dataProfile.getProfile_id(),adapterComplex.getCount(),dataProfile.getName(),dataProfile.getMusic());
                    update.updateProfile();
                }
            }
        });
        dialog.setNegativeButton(res.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    private void actionBar(){
        // Replaces the standard action bar content with action_complex; the last call limits
        // display options to the custom view, so the default title is not shown.
        ActionBar actionBar = getActionBar();
        actionBar.setCustomView(R.layout.action_complex);
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_action));

        ImageView create_image = (ImageView) actionBar.getCustomView().findViewById(R.id.ac_create_image);
        TextView text_link = (TextView) actionBar.getCustomView().findViewById(R.id.ac_create_text);
        TextView text_profile = (TextView) actionBar.getCustomView().findViewById(R.id.aс_back_text);
        ImageView image_back = (ImageView) actionBar.getCustomView().findViewById(R.id.ac_back_image);

        text_profile.setText(dataProfile.getName());

        // Both create controls, the image and the text, open the create dialog for the current
        // profile.
        create_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                complex_menu(dataProfile.getProfile_id());
            }
        });

        text_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                complex_menu(dataProfile.getProfile_id());
            }
        });

        // Both back controls close the database and finish, the same as onBackPressed.
        text_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dbComplex.close();
                finish();
            }
        });
        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dbComplex.close();
                finish();
            }
        });
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    }



    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Runs on the thread that delete starts once the user confirms.
     */
    private Runnable doBackgroundThreadProcessing = new Runnable() {
        public void run() {
            synchronized(this){
                // The worker thread only posts back to the UI thread. The delete, the reset to -1,
                // the list refresh and the profile's complex count therefore run there, in that order.
                runOnUiThread(new Runnable() {
                    public void run() {
                        Update update = new Update(context);
                        update.deleteComplex(_idSelectComplex);
                        // The reset comes before the reload, so a later confirm without a new
                        // selection does nothing.
                        _idSelectComplex = -1;
                        updateAdapter();
                        // Saves the profile with the reduced count from the reloaded list, so 3
                        // complexes become 2.
                        update.setProfile(dataProfile.getProfile_id(),adapterComplex.getCount(),dataProfile.getName(),dataProfile.getMusic());
                        update.updateProfile();
                    }
                });
            }
        }
    };

}
