/*
 * Lists the names from corrector.getFileDirectorInBase whose extension is "db", sorted, and labels
 * the current base's row with the selected_base text. Tapping a row only changes chosen and the
 * label at the top. Select hands chosen and the previous name to corrector.setDataBase when they
 * differ. The rows are built with FileDialog.row and FileDialog.adapter.
 */
package com.QualaTix.libs.Settings;

import android.app.ListActivity;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.QualaTix.R;
import com.QualaTix.libs.HelpClass.Corrector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Lists the bases (the .db files) in Base/ and marks the selected one. Select makes the chosen
 * base the selected one (Corrector.setDataBase) and ends with RESULT_OK; Cancel leaves it.
 */
public class FileDialogBase extends ListActivity {

	Resources res;
	Corrector corrector = new Corrector();
	TextView selected;
	ArrayList<String> names;
	String selectName;
	/**
	 * Starts equal to selectName, so Select with no tap changes nothing.
	 */
	String chosen;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.file_dialog_main);
		res = getResources();
		selectName = corrector.getSelectBaseName();
		chosen = selectName;
		((TextView) findViewById(R.id.path)).setText(String.format(res.getString(R.string.location),
				Environment.getExternalStorageDirectory().getPath() + "/Base"));
		selected = (TextView) findViewById(R.id.fdm_selected);
		selected.setText(String.format(res.getString(R.string.selected_base), chosen));

		names = new ArrayList<String>();
		for (String name : corrector.getFileDirectorInBase()) {
			// Other files in the folder, such as a .txt, get no row.
			if (corrector.getExtension(name).equals("db")) {
				names.add(name);
			}
		}
		Collections.sort(names);
		ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
		for (String name : names) {
			// names keeps the plain names, so onListItemClick finds the name by position even for
			// the relabelled row.
			rows.add(FileDialog.row(name.equals(selectName)
					? String.format(res.getString(R.string.selected_base), name) : name, R.drawable.file));
		}
		setListAdapter(FileDialog.adapter(this, rows));

		((Button) findViewById(R.id.fdButtonSelect)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Choosing the current base again finishes without setDataBase and without a
				// result.
				if (!chosen.equals(selectName)) {
					corrector.setDataBase(chosen, selectName, FileDialogBase.this);
					setResult(RESULT_OK);
				}
				finish();
			}
		});
		((Button) findViewById(R.id.fdButtonCancel)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		chosen = names.get(position);
		selected.setText(String.format(res.getString(R.string.selected_base), chosen));
	}
}
