/*
 * Runs MainActivity through start-up, the profile list, the music chooser and the base chooser. It
 * checks the screen, the toasts, the "settings" preferences and the rows of the selected base.
 * withProfiles creates profiles through the add dialog, and sql edits the base directly where a
 * test needs state the screens cannot set quickly. The long-press menu items are used by index: 0
 * renames, 1 deletes and 2 opens music.
 */
package com.QualaTix;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;
import android.widget.TextView;

import com.QualaTix.libs.HelpClass.HorizontalListView;
import com.QualaTix.libs.Settings.FileDialog;
import com.QualaTix.libs.Settings.FileDialogBase;
import com.QualaTix.libs.database.DbProfile;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTest {

	@Test
	public void firstStartCopiesAndSelectsTheBase() {
		// The first start finds no base, so it creates Base/Select_base.db and records its name
		// under "base_select_name".
		MainActivity main = startMain();
		assertTrue(base("Select_base.db").exists());
		assertEquals("Select_base.db", context().getSharedPreferences("settings", Context.MODE_PRIVATE)
				.getString("base_select_name", null));
		assertEquals(0, profiles(main).getAdapter().getCount());

		// A second start keeps the existing base, and no plain base.db appears beside it.
		startMain();
		assertTrue(base("Select_base.db").exists());
		assertTrue(!base("base.db").exists());
	}

	@Test
	public void createsAProfileAndRefusesABlankName() {
		MainActivity main = startMain();
		// The text beside the add icon opens the same name dialog.
		click(main.getActionBar().getCustomView().findViewById(R.id.Text2Main));
		// A name of only spaces counts as blank: it gives a toast and no new row.
		enter(R.id.pc_edittext, "   ");
		assertEquals(main.getString(R.string.empty_profile_name), ShadowToast.getTextOfLatestToast());
		assertEquals(0, profiles(main).getAdapter().getCount());

		click(main.getActionBar().getCustomView().findViewById(R.id.ImageMainAction));
		enter(R.id.pc_edittext, "Anna");
		assertEquals(1, profiles(main).getChildCount());
		assertEquals("Anna", text(profiles(main), 0, R.id.textProfileName));
		// A new profile is stored with Music "defaults", the value FileDialog.showMusic replaces
		// with the default label.
		assertEquals(1, query("SELECT count(*) FROM profile WHERE Name = 'Anna' AND Music = 'defaults'"));
	}

	@Test
	public void renamesAProfile() {
		withProfiles("Anna");
		// The other columns are set first, so the rename can be checked to keep them.
		sql("UPDATE profile SET Music = '/Music/song.mp3', Image_index = 2, Count_complex = 1");
		// Restarting reloads the list from the base with these values.
		MainActivity main = startMain();
		longPress(profiles(main), 0);
		choose(0);
		enter(R.id.pc_edittext, "Maria");
		assertEquals("Maria", text(profiles(main), 0, R.id.textProfileName));
		assertEquals(1, query("SELECT count(*) FROM profile WHERE Name = 'Maria' AND Music = '/Music/song.mp3' AND Image_index = 2 AND Count_complex = 1"));
	}

	@Test
	public void deletesAProfileWithItsComplexesAndRenumbersTheOthers() {
		MainActivity main = withProfiles("Anna", "Boris", "Carl");
		// One complex per profile, plus one program and one frequency, which the delete below is
		// expected to remove.
		sql("INSERT INTO complex VALUES (1, 'Anna''s', 0, 0, 0, 0, 300, 3, 1), (2, 'Boris''s', 60, 1, 0, 2, 300, 3, 1), (3, 'Carl''s', 0, 0, 0, 3, 300, 3, 1)",
				"INSERT INTO Programms VALUES (1, 'Headache', 1, 2, 60, 'r0', 60, 1)",
				"INSERT INTO Freq_programm VALUES (1, 144, 1)");

		// Long press on Boris, menu item 1 (delete), then confirm.
		longPress(profiles(main), 1);
		choose(1);
		press(DialogInterface.BUTTON_POSITIVE);

		// Carl moves from position 2 to position 1.
		assertEquals(2, profiles(main).getChildCount());
		assertEquals("Carl", text(profiles(main), 1, R.id.textProfileName));
		// Anna's complex now points at Anna's Profile_id, which the query expects to be 1 after
		// the renumbering.
		assertEquals(1, query("SELECT Index_profil FROM complex WHERE _id = 1 AND Index_profil = (SELECT Profile_id FROM profile WHERE Name = 'Anna')"));
		assertEquals(2, query("SELECT count(*) FROM complex"));
		// The sum is 0 only if both the program and its frequency are gone.
		assertEquals(0, query("SELECT count(*) FROM Programms") + query("SELECT count(*) FROM Freq_programm"));

		click(main.getActionBar().getCustomView().findViewById(R.id.ImageMainAction));
		enter(R.id.pc_edittext, "Dina");
		// Dina gets a fresh id, and no complex left over from the deleted profile may point at it.
		assertEquals(0, query("SELECT count(*) FROM complex WHERE Index_profil = (SELECT Profile_id FROM profile WHERE Name = 'Dina')"));
	}

	/**
	 * Finds the row by its fdrowtext and clicks it, passing the position as the id; the test fails
	 * when no row matches.
	 */
	private static void pick(ListView list, String row) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((TextView) list.getChildAt(i).findViewById(R.id.fdrowtext)).getText().toString().equals(row)) {
				list.performItemClick(list.getChildAt(i), i, i);
				settle();
				return;
			}
		}
		throw new AssertionError("no row " + row);
	}

	private FileDialog openMusic(MainActivity main) {
		longPress(profiles(main), 0);
		choose(2);
		// Opens FileDialog from the profile's music dialog.
		click(dialog().findViewById(R.id.selected_bttn));
		return next(main, FileDialog.class);
	}

	private String music() {
		// Reads the value through DbProfile, the class FileDialog saves with.
		DbProfile db = new DbProfile(context(), "Select_base.db");
		String music = db.selectAllProfile().get(0).getMusic();
		db.close();
		return music;
	}

	@Test
	public void choosesTheProfilesMusicOrKeepsItOnCancel() throws Exception {
		File folder = new File(android.os.Environment.getExternalStorageDirectory(), "Music");
		folder.mkdirs();
		// An empty file is enough for the dialog to list it.
		new FileOutputStream(new File(folder, "song.mp3")).close();
		MainActivity main = withProfiles("Anna");

		FileDialog dialog = openMusic(main);
		pick(dialog.getListView(), "Music/");
		pick(dialog.getListView(), "song.mp3");
		click(dialog.findViewById(R.id.fdButtonSelect));
		// Handing the result back lets MainActivity react as it would after a real Select.
		returnResult(main, dialog);
		// The stored path is relative to the storage root and starts with "/".
		assertEquals("/Music/song.mp3", music());

		dialog = openMusic(main);
		pick(dialog.getListView(), "Music/");
		// "../" returns to the root, whose list has no parent row.
		pick(dialog.getListView(), "../");
		pick(dialog.getListView(), "Music/");
		pick(dialog.getListView(), "song.mp3");
		click(dialog.findViewById(R.id.fdButtonCancel));
		// Cancel finishes the dialog, and the music stays as it was saved before.
		assertTrue(dialog.isFinishing());
		assertEquals("/Music/song.mp3", music());
	}

	@Test
	public void switchesToAnotherBase() throws Exception {
		MainActivity main = startMain();
		// other.db is a copy of the current base, so it has the same tables, plus one profile
		// named "Other".
		Files.copy(base("Select_base.db").toPath(), base("other.db").toPath());
		SQLiteDatabase db = open(base("other.db"));
		ContentValues profile = new ContentValues();
		profile.put("Name", "Other");
		db.insert("profile", null, profile);
		db.close();

		// A file in Base/ without the .db extension must not appear in the chooser.
		new FileOutputStream(base("notes.txt")).close();

		click(main.getActionBar().getCustomView().findViewById(R.id.settings));
		FileDialogBase dialog = next(main, FileDialogBase.class);
		// Only Select_base.db and other.db are listed.
		assertEquals(2, dialog.getListView().getAdapter().getCount());
		pick(dialog.getListView(), "other.db");
		click(dialog.findViewById(R.id.fdButtonSelect));
		returnResult(main, dialog);

		assertEquals("Select_other.db", context().getSharedPreferences("settings", Context.MODE_PRIVATE)
				.getString("base_select_name", null));
		// The switch adds the "Select_" prefix to the chosen file and leaves the previous base as
		// base.db.
		assertTrue(base("Select_other.db").exists() && base("base.db").exists());
		// The list reloads from the new base.
		assertEquals("Other", text(profiles(main), 0, R.id.textProfileName));

		// a .db file that is no base: the default base takes its place
		Files.write(base("broken.db").toPath(), "not a base".getBytes());
		click(main.getActionBar().getCustomView().findViewById(R.id.settings));
		dialog = next(main, FileDialogBase.class);
		pick(dialog.getListView(), "broken.db");
		click(dialog.findViewById(R.id.fdButtonSelect));
		returnResult(main, dialog);
		assertEquals("Select_base.db", context().getSharedPreferences("settings", Context.MODE_PRIVATE)
				.getString("base_select_name", null));
		// The fresh default base holds no profiles.
		assertEquals(0, profiles(main).getChildCount());
	}
}
