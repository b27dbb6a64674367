package com.QualaTix;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.widget.AutoCompleteTextView;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.QualaTix.libs.Complex.ComplexActivity;
import com.QualaTix.libs.EditProgramm.EditProgrammActivity;
import com.QualaTix.libs.HelpClass.HorizontalListView;
import com.QualaTix.libs.Programm.AddMyProgram;
import com.QualaTix.libs.Programm.MyProgramActivity;
import com.QualaTix.libs.Programm.ProgrammActivity;
import com.QualaTix.libs.menu.Profile_page;
import com.QualaTix.libs.menu.Program_menu;
import com.QualaTix.libs.therapy.TherapyActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ProgramsTest extends AppTest {

	private static final int YES = DialogInterface.BUTTON_POSITIVE;

	private Profile_page profilePage() {
		MainActivity main = withProfiles("Anna");
		tap(profiles(main), 0);
		return next(main, Profile_page.class);
	}

	private Program_menu programMenu() {
		Profile_page page = profilePage();
		click(page.findViewById(R.id.pp_image_programs));
		return next(page, Program_menu.class);
	}

	private ComplexActivity complexes() {
		Program_menu menu = programMenu();
		click(menu.findViewById(R.id.pm_icon_program));
		return next(menu, ComplexActivity.class);
	}

	private static HorizontalListView list(Activity activity, int id) {
		return (HorizontalListView) activity.findViewById(id);
	}

	private static void bar(Activity activity, int id) {
		click(activity.getActionBar().getCustomView().findViewById(id));
	}

	private void sql(String... statements) {
		SQLiteDatabase db = open(base("Select_base.db"));
		for (String statement : statements) {
			db.execSQL(statement);
		}
		db.close();
	}

	private int query(String sql) {
		SQLiteDatabase db = open(base("Select_base.db"));
		int value = count(db, sql);
		db.close();
		return value;
	}

	/** A complex of Anna's with two programs: 2 x 60 s and 1 x 30 s, with a 300 s pause. */
	private ProgrammActivity programs() {
		ComplexActivity complexes = complexes();
		sql("INSERT INTO complex VALUES (1, 'Morning', 450, 2, 0, 0, 300, 3, 1)",
				"INSERT INTO Programms VALUES (1, 'Headache', 2, 1, 120, 'r0', 60, 0), (2, 'Giardia', 1, 1, 30, 'r2', 30, 1)",
				"INSERT INTO Freq_programm VALUES (1, 144, 1), (2, 160, 1), (3, 334, 2)");
		complexes.finish();
		complexes = complexes();
		tap(list(complexes, R.id.complex_list), 0);
		return next(complexes, ProgrammActivity.class);
	}

	/** The text of a frequency list's item (freqAdapter). */
	static String frequency(android.view.View list, int position) {
		return ((TextView) ((android.view.ViewGroup) ((android.view.ViewGroup) list).getChildAt(position)).getChildAt(0)).getText().toString();
	}

	@Test
	public void profilePageOpensProgramsAndTherapy() {
		Profile_page page = profilePage();
		assertEquals("Anna", ((TextView) page.getActionBar().getCustomView().findViewById(R.id.app_profile_name)).getText());
		click(page.findViewById(R.id.pp_image_programs));
		next(page, Program_menu.class);
		click(page.findViewById(R.id.pp_image_terapy));
		next(page, TherapyActivity.class);
	}

	@Test
	public void createsRenamesAndDeletesComplexes() {
		ComplexActivity complexes = complexes();
		HorizontalListView list = list(complexes, R.id.complex_list);
		bar(complexes, R.id.ac_create_image);
		enter(R.id.pc_edittext, " ");
		assertEquals(complexes.getString(R.string.empty_complex_name), ShadowToast.getTextOfLatestToast());
		bar(complexes, R.id.ac_create_text);
		enter(R.id.pc_edittext, "Morning");
		assertEquals("Morning", text(list, 0, R.id.textComplexName));
		assertEquals(1, query("SELECT count(*) FROM complex WHERE Index_profil = 0 AND Pause_programm = 300"));

		longPress(list, 0);
		choose(0);
		enter(R.id.pc_edittext, "Evening");
		assertEquals("Evening", text(list, 0, R.id.textComplexName));

		sql("INSERT INTO Programms VALUES (1, 'Headache', 1, 1, 60, 'r0', 60, 0)", "INSERT INTO Freq_programm VALUES (1, 144, 1)");
		longPress(list, 0);
		choose(1);
		press(YES);
		assertEquals(0, list.getChildCount());
		assertEquals(0, query("SELECT (SELECT count(*) FROM complex) + (SELECT count(*) FROM Programms) + (SELECT count(*) FROM Freq_programm)"));
	}

	@Test
	public void editsTheProgramsOfAComplex() throws Exception {
		ProgrammActivity programs = programs();
		ListView list = (ListView) programs.findViewById(R.id.program_list);
		TextView total = (TextView) programs.findViewById(R.id.program_all_time);
		assertEquals("Headache", text(list, 0, R.id.pi_name_program));
		assertEquals("2", text(list, 1, R.id.pi_number));
		assertEquals("00:02:00", text(list, 0, R.id.pi_time_program));
		assertEquals("Total time: 0 h 7 min 30 s", total.getText().toString());

		((Gallery) programs.findViewById(R.id.gallery)).setSelection(0);
		settle();
		assertEquals("Total time: 0 h 2 min 35 s", total.getText().toString());
		assertEquals(155, query("SELECT Time_complex FROM complex WHERE Pause_programm = 5"));

		list.performItemClick(list.getChildAt(0), 0, 1);
		settle();
		assertEquals("144 Hz", frequency(dialog().findViewById(R.id.ipd_freq_list), 0));
		assertEquals(2, ((HorizontalListView) dialog().findViewById(R.id.ipd_freq_list)).getChildCount());
		((Gallery) dialog().findViewById(R.id.ipd_time_list)).setSelection(1);
		settle();
		press(YES);
		assertEquals(20, query("SELECT Programms_time FROM Programms WHERE _id = 1 AND Freq_time = 10"));
		assertEquals(55, query("SELECT Time_complex FROM complex"));

		dragRow(programs, list, 1, list.getChildAt(0));
		assertEquals("Giardia", text(list, 0, R.id.pi_name_program));
		assertEquals(0, query("SELECT Position FROM Programms WHERE _id = 2"));
		afterDragStep();

		dragRow(programs, list, 1, list.getChildAt(1), programs.findViewById(R.id.program_delete));
		press(YES);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(0, query("SELECT count(*) FROM Programms WHERE _id = 1") + query("SELECT count(*) FROM Freq_programm WHERE Programm_id = 1"));
		assertEquals("Total time: 0 h 0 min 30 s", total.getText().toString());
	}
}
