/*
 * Shows the user's own programs, read from the database under one fixed sub-category id, in a
 * horizontal list, and lets the user create, open, rename and delete them. Rows come from
 * DbSubCats through AdapterSubProgramm into the list. A tap opens AddMyProgram with the program
 * and the profile as extras. The add, rename and delete dialogs write through the database helpers
 * and then call updateAdapter, which reloads the list. The launching intent must carry a
 * "DataProfile" extra, because onCreate stores it before actionBar reads its name for the back
 * label.
 */
package com.QualaTix.libs.Programm;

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
import com.QualaTix.libs.EditProgramm.AdapterSubProgramm;
import com.QualaTix.libs.EditProgramm.DataSubProgramm;
import com.QualaTix.libs.HelpClass.Corrector;
import com.QualaTix.libs.HelpClass.HorizontalListView;
import com.QualaTix.libs.Profile.DataProfile;
import com.QualaTix.libs.database.DbFreq_therapy;
import com.QualaTix.libs.database.DbSubCats;

public class MyProgramActivity extends Activity {

HorizontalListView program_list;
AdapterSubProgramm adapterMyProgramm;
/**
 * Every list load and every new program uses this one sub-category id, so programs created here
 * show up in the same list.
 */
private final int subCatId = 115;
DbSubCats dbSubCats;
DbFreq_therapy dbFreq;
Resources res;
Context context;
/**
 * Supplies the database handle that both helpers in onCreate are built on.
 */
Corrector corrector = new Corrector();
DataProfile dataProfile;

@Override
public void onCreate(Bundle icicle) {
    super.onCreate(icicle);
    setContentView(R.layout.myprogram);
    
    context = this;
    res = getResources();
    
    // Stored before actionBar() runs, since the back label and every AddMyProgram intent read it.
    dataProfile = (DataProfile) getIntent().getSerializableExtra("DataProfile");
    
    program_list = (HorizontalListView) findViewById(R.id.mp_list);
    dbSubCats = new DbSubCats(context, corrector.getDataBase(context));
    // Filled once here. Later changes reach the list through updateAdapter, not by rebuilding the
    // adapter.
    adapterMyProgramm = new AdapterSubProgramm(context, dbSubCats.getSubProgramm(subCatId));
    program_list.setAdapter(adapterMyProgramm);
    dbFreq = new DbFreq_therapy(context, corrector.getDataBase(context));
    program_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	    // The item is taken from the adapter by position, so it matches whatever updateAdapter
	    // last loaded.
	    DataSubProgramm dataSubProgramm = adapterMyProgramm.getItem(position);
	    long _id = dataSubProgramm.get_id();

	    Intent intent = new Intent(context, AddMyProgram.class);

	    intent.putExtra("Name", dataSubProgramm.getName());
	    intent.putExtra("DataProfile", dataProfile);
	    intent.putExtra("DataSubProgramm", dataSubProgramm);
	    // The id is sent both inside the DataSubProgramm and as its own "id" extra.
	    intent.putExtra("id", _id);
	    startActivity(intent);

	}
    });

    program_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View arg1, int position, long id) {
	    menu_item(adapterMyProgramm.getItem(position));

	    // Returning false reports the long press as not consumed.
	    return false;
	}
    });

    actionBar();

}

/**
 * Each action is wired to both its image and its text, so tapping either one works.
 */
private void actionBar() {
    ActionBar actionBar = getActionBar();
    actionBar.setCustomView(R.layout.action_my_program);
    actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_action));

    ImageView back_image = (ImageView) actionBar.getCustomView().findViewById(R.id.amp_back_image);
    TextView back_text = (TextView) actionBar.getCustomView().findViewById(R.id.amp_back_text);
    ImageView add_image = (ImageView) actionBar.getCustomView().findViewById(R.id.amp_add_image);
    TextView add_text = (TextView) actionBar.getCustomView().findViewById(R.id.amp_add_text);
    back_text.setText(dataProfile.getName());
    View.OnClickListener back = new View.OnClickListener() {
	@Override
	public void onClick(View v) {
	    onBackPressed();
	}
    };
    View.OnClickListener add = new View.OnClickListener() {
	@Override
	public void onClick(View v) {
	    dialog_name();
	}
    };
    add_image.setOnClickListener(add);
    add_text.setOnClickListener(add);
    back_image.setOnClickListener(back);
    back_text.setOnClickListener(back);
    // setDisplayOptions(int) replaces all display flags, so only the custom view stays visible.
    actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
}

/**
 * Creates a program. For example, input "   " trims to "" and only shows a toast, while "Morning"
 * is inserted, opened in AddMyProgram, and then the list is reloaded.
 */
private void dialog_name() {

    AlertDialog.Builder dialog = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialog));
    final View layout = getLayoutInflater().inflate(R.layout.pc_dialog, null);
    final EditText text = (EditText) layout.findViewById(R.id.pc_edittext);
    text.setHint(res.getString(R.string.program_number_one));

    dialog.setView(layout);
    dialog.setTitle(res.getString(R.string.enter_program_name));
    dialog.setPositiveButton(res.getString(R.string.save), new DialogInterface.OnClickListener() {
	public void onClick(DialogInterface dialog, int which) {

	    if (!text.getText().toString().trim().equals("")) {
		// -1 is a placeholder until insertSubProgram returns the real row id, which set_id stores
		// before the object is sent on.
		DataSubProgramm dataSubProgramm = new DataSubProgramm(-1, text.getText().toString(), 0, subCatId, "r3");
		long _id = dbSubCats.insertSubProgram(dataSubProgramm);
		dataSubProgramm.set_id(_id);
		Intent intent = new Intent(context, AddMyProgram.class);
		intent.putExtra("Name", text.getText().toString());
		intent.putExtra("DataProfile", dataProfile);
		intent.putExtra("DataSubProgramm", dataSubProgramm);
		intent.putExtra("id", _id);
		startActivity(intent);

		// Reloaded right after startActivity, so the new entry is already in the list when the
		// user comes back.
		updateAdapter();
	    } else {
		Toast toast = Toast.makeText(context, res.getString(R.string.empty_program_name), Toast.LENGTH_SHORT);
		toast.show();
	    }
	}
    });
    dialog.setNegativeButton(res.getString(R.string.cancel), new DialogInterface.OnClickListener() {
	public void onClick(DialogInterface dialog, int whichButton) {
	    dialog.cancel();
	}
    });
    dialog.show();
}

/**
 * Rename overload, prefilled with the current name. It changes dp in place before writing it back.
 */
private void dialog_name(final DataSubProgramm dp) {
    AlertDialog.Builder dialog = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialog));
    final View layout = getLayoutInflater().inflate(R.layout.pc_dialog, null);
    final EditText text = (EditText) layout.findViewById(R.id.pc_edittext);
    text.setText(dp.getName());
    dialog.setView(layout);
    dialog.setTitle(res.getString(R.string.enter_program_name));
    dialog.setPositiveButton(res.getString(R.string.save), new DialogInterface.OnClickListener() {
	public void onClick(DialogInterface dialog, int which) {
	    if (!text.getText().toString().trim().equals("")) {
		// The trim is only used for the emptiness check. The saved name keeps any leading or
		// trailing spaces.
		dp.setName(text.getText().toString());
		dbSubCats.updateSubProgram(dp);
		updateAdapter();
	    } else {
		Toast toast = Toast.makeText(context, res.getString(R.string.empty_program_name), Toast.LENGTH_SHORT);
		toast.show();
	    }
	}
    });
    dialog.setNegativeButton(res.getString(R.string.cancel), new DialogInterface.OnClickListener() {
	public void onClick(DialogInterface dialog, int whichButton) {
	    dialog.cancel();
	}
    });
    dialog.show();
}

/**
 * The frequencies are deleted by the program's id together with the sub-program row, and then the
 * list is reloaded.
 */
private void delete_menu(final DataSubProgramm dp) {
    AlertDialog.Builder dialog_delete = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialog));
    dialog_delete.setTitle(String.format(res.getString(R.string.delete_programm), dp.getName()));
    dialog_delete.setPositiveButton(res.getString(R.string.yes), new DialogInterface.OnClickListener() {
	public void onClick(DialogInterface dialog, int which) {
	    dbSubCats.deleteSubProgram(dp);
	    dbFreq.deleteFreqs(dp.get_id());
	    updateAdapter();
	}
    });
    dialog_delete.setNegativeButton(res.getString(R.string.no), new DialogInterface.OnClickListener() {
	public void onClick(DialogInterface dialog, int whichButton) {
	    dialog.cancel();
	}
    });

    dialog_delete.show();
}

private void menu_item(final DataSubProgramm dp) {
    String[] menu_items = new String[] { res.getString(R.string.edit_name), res.getString(R.string.delete) };

    AlertDialog.Builder ad = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialog));
    ad.setTitle(dp.getName());
    ad.setItems(menu_items, new DialogInterface.OnClickListener() {
	public void onClick(DialogInterface dialog, int item) {

	    // The item indexes follow the order of menu_items: 0 is rename and 1 is delete.
	    switch (item) {
	    case 0:
		dialog_name(dp);
		break;

	    case 1:
		delete_menu(dp);
		break;
	    }
	}
    });
    ad.show();
}

private void updateAdapter() {
    // Reloads the whole list from the database instead of patching single rows in the adapter.
    adapterMyProgramm.setArrayMyData(dbSubCats.getSubProgramm(subCatId));
    adapterMyProgramm.notifyDataSetChanged();
}

@Override
public void onBackPressed() {
    // The back arrow in the action bar also routes here.
    finish();
}

// However the screen ends, the two database helpers are closed here.
@Override
protected void onDestroy() {
    // Both helpers were opened in onCreate and are not used after this point.
    dbSubCats.close();
    dbFreq.close();
    super.onDestroy();
}

@Override
public void onConfigurationChanged(Configuration newConfig) {
    // Only delegates to the superclass and adds nothing.
    super.onConfigurationChanged(newConfig);
}

}
