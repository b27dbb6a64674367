/*
 * Shows one folder of external storage at a time, folders before files, with a "../" row
 * everywhere except at the storage root. Tapping a folder lists it through getDir; tapping a file
 * only records selectedFile and shows its path. Select writes that path, relative to the root,
 * into the profile from the intent, saves it with DbProfile on the base named by
 * corrector.getDataBase, and finishes; Cancel finishes with RESULT_CANCELED. The static adapter
 * and row helpers are shared with FileDialogBase.
 */
package com.QualaTix.libs.Settings;

import android.app.ListActivity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.QualaTix.R;
import com.QualaTix.libs.HelpClass.Corrector;
import com.QualaTix.libs.Profile.DataProfile;
import com.QualaTix.libs.database.DbProfile;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Browses external storage for the music of the profile given as extra "DataProfile". Select
 * stores the chosen file in the profile, as its path from the storage root ("/..."), which is how
 * Music reads it; Cancel leaves the old one.
 */
public class FileDialog extends ListActivity {

	static final String ITEM_KEY = "key";
	static final String ITEM_IMAGE = "image";

	Resources res;
	Corrector corrector = new Corrector();
	DataProfile dataProfile;
	TextView path, selected;
	/**
	 * Paths are shown and stored relative to this prefix: "<root>/Music/song.mp3" becomes
	 * "/Music/song.mp3".
	 */
	String root = Environment.getExternalStorageDirectory().getPath();
	/**
	 * Runs parallel to the adapter's rows: list position i is files.get(i), so getDir must add to
	 * both in the same order.
	 */
	ArrayList<File> files = new ArrayList<File>();
	/**
	 * Stays null until a file, not a folder, is tapped.
	 */
	File selectedFile;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.file_dialog_main);
		setTitle(R.string.select_music);
		res = getResources();
		dataProfile = (DataProfile) getIntent().getSerializableExtra("DataProfile");
		path = (TextView) findViewById(R.id.path);
		selected = (TextView) findViewById(R.id.fdm_selected);
		showMusic(dataProfile.getMusic());

		((Button) findViewById(R.id.fdButtonSelect)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// If no file was tapped, Select finishes without writing anything and without
				// setting a result.
				if (selectedFile != null) {
					dataProfile.setMusic(selectedFile.getPath().substring(root.length()));
					DbProfile dbProfile = new DbProfile(FileDialog.this, corrector.getDataBase(FileDialog.this));
					dbProfile.updateProfile(dataProfile);
					dbProfile.close();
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
		getDir(new File(root));
	}

	// Lists a folder: its parent first (but above the storage root), then folders, then files.
	private void getDir(File dir) {
		path.setText(String.format(res.getString(R.string.location), dir.getPath()));
		// Cleared before refilling, so the indexes start again with the new rows.
		files.clear();
		ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
		// Compares path strings, so only the root itself lacks the parent row and the user cannot
		// climb above it.
		if (!dir.getPath().equals(root)) {
			files.add(dir.getParentFile());
			rows.add(row("../", R.drawable.folder));
		}
		File[] list = dir.listFiles();
		// listFiles gives null when the folder cannot be read; the list then holds only the parent
		// row.
		if (list != null) {
			// File compares by pathname, so the names of one folder come out in lexicographic
			// order.
			Arrays.sort(list);
			// Two passes over the same sorted array put all folders before all files.
			for (File file : list) {
				if (file.isDirectory()) {
					files.add(file);
					rows.add(row(file.getName() + "/", R.drawable.folder));
				}
			}
			for (File file : list) {
				if (!file.isDirectory()) {
					files.add(file);
					rows.add(row(file.getName(), R.drawable.file));
				}
			}
		}
		setListAdapter(adapter(this, rows));
	}

	// Rows of file_dialog_row: a name and its icon.
	static SimpleAdapter adapter(Context context, ArrayList<HashMap<String, Object>> rows) {
		// ITEM_KEY feeds fdrowtext, and ITEM_IMAGE, a drawable id, feeds fdrowimage.
		return new SimpleAdapter(context, rows, R.layout.file_dialog_row,
				new String[] { ITEM_KEY, ITEM_IMAGE }, new int[] { R.id.fdrowtext, R.id.fdrowimage });
	}

	static HashMap<String, Object> row(String name, int image) {
		HashMap<String, Object> item = new HashMap<String, Object>();
		item.put(ITEM_KEY, name);
		item.put(ITEM_IMAGE, image);
		return item;
	}

	private void showMusic(String music) {
		// A profile without music of its own shows the localised default label instead of the
		// stored value.
		if (music == null || music.isEmpty() || music.equals("defaults")) {
			music = res.getString(R.string.defaults);
		}
		selected.setText(String.format(res.getString(R.string.selected_music), music));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		File file = files.get(position);
		if (file.isDirectory()) {
			getDir(file);
		} else {
			// Nothing is saved here; the choice takes effect only through Select.
			selectedFile = file;
			showMusic(file.getPath().substring(root.length()));
		}
	}
}
