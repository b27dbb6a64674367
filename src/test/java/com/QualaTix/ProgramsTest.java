/*
 * Walks from a profile through Program_menu to complexes, their programs, the program catalogue
 * and the user's own programs. It checks the lists, dialogs and toasts, and the Programms,
 * Freq_programm, complex and Therapy rows behind them. Each helper builds on the one before:
 * profilePage makes "Anna" and opens her page, programMenu and complexes go one screen further,
 * and programs writes a complex with two programs straight into the base. Times in the assertions
 * are seconds, and the totals count one pause between each two programs, as the numbers in the two
 * program tests show.
 */
package com.QualaTix;

import android.app.Activity;
import android.content.DialogInterface;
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

	/**
	 * The positive button of the confirm dialogs.
	 */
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

	/** A complex of Anna's with two programs: 2 x 60 s and 1 x 30 s, with a 300 s pause. */
	private ProgrammActivity programs() {
		ComplexActivity complexes = complexes();
		// The rows go in while ComplexActivity is open; finishing it and opening it again makes
		// the list load them.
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
		// Each item of freqAdapter is a view group whose first child is the TextView.
		return ((TextView) ((android.view.ViewGroup) ((android.view.ViewGroup) list).getChildAt(position)).getChildAt(0)).getText().toString();
	}

	@Test
	public void profilePageOpensProgramsAndTherapy() {
		Profile_page page = profilePage();
		// The action bar shows the profile's name.
		assertEquals("Anna", ((TextView) page.getActionBar().getCustomView().findViewById(R.id.app_profile_name)).getText());
		click(page.findViewById(R.id.pp_image_programs));
		next(page, Program_menu.class);
		// next takes the intent off the queue, so the intent from the second click is the next
		// one.
		click(page.findViewById(R.id.pp_image_terapy));
		next(page, TherapyActivity.class);
	}

	@Test
	public void createsRenamesAndDeletesComplexes() {
		ComplexActivity complexes = complexes();
		HorizontalListView list = list(complexes, R.id.complex_list);
		bar(complexes, R.id.ac_create_image);
		// A single space is a blank name: it gives a toast and no complex.
		enter(R.id.pc_edittext, " ");
		assertEquals(complexes.getString(R.string.empty_complex_name), ShadowToast.getTextOfLatestToast());
		bar(complexes, R.id.ac_create_text);
		enter(R.id.pc_edittext, "Morning");
		assertEquals("Morning", text(list, 0, R.id.textComplexName));
		// The first profile's complex is stored with Index_profil 0 and the default 300 s pause.
		assertEquals(1, query("SELECT count(*) FROM complex WHERE Index_profil = 0 AND Pause_programm = 300"));
		// The profile's Count_complex follows the number of its complexes.
		assertEquals(1, query("SELECT Count_complex FROM profile"));

		longPress(list, 0);
		choose(0);
		enter(R.id.pc_edittext, "Evening");
		assertEquals("Evening", text(list, 0, R.id.textComplexName));

		// A program with one frequency, expected to be deleted along with the complex.
		sql("INSERT INTO Programms VALUES (1, 'Headache', 1, 1, 60, 'r0', 60, 0)", "INSERT INTO Freq_programm VALUES (1, 144, 1)");
		longPress(list, 0);
		choose(1);
		press(YES);
		assertEquals(0, list.getChildCount());
		// Complex, programs and frequencies are all removed, so the sum is 0.
		assertEquals(0, query("SELECT (SELECT count(*) FROM complex) + (SELECT count(*) FROM Programms) + (SELECT count(*) FROM Freq_programm)"));
		assertEquals(0, query("SELECT Count_complex FROM profile"));
	}

	@Test
	public void editsTheProgramsOfAComplex() throws Exception {
		ProgrammActivity programs = programs();
		ListView list = (ListView) programs.findViewById(R.id.program_list);
		TextView total = (TextView) programs.findViewById(R.id.program_all_time);
		assertEquals("Headache", text(list, 0, R.id.pi_name_program));
		// Rows are numbered from one: row 1 shows "2".
		assertEquals("2", text(list, 1, R.id.pi_number));
		// Headache's 120 s, shown as hours, minutes and seconds.
		assertEquals("00:02:00", text(list, 0, R.id.pi_time_program));
		// 120 s and 30 s of programs plus one 300 s pause between them give 450 s, which is 7 min
		// 30 s.
		assertEquals("Total time: 0 h 7 min 30 s", total.getText().toString());

		((Gallery) programs.findViewById(R.id.gallery)).setSelection(0);
		// Selecting the first pause entry sets the pause to 5 s: 150 + 5 = 155 s, which is 2 min
		// 35 s and is also saved as Time_complex.
		settle();
		assertEquals("Total time: 0 h 2 min 35 s", total.getText().toString());
		assertEquals(155, query("SELECT Time_complex FROM complex WHERE Pause_programm = 5"));

		// Clicking row 0 opens Headache's dialog with its two frequencies.
		list.performItemClick(list.getChildAt(0), 0, 1);
		settle();
		assertEquals("144 Hz", frequency(dialog().findViewById(R.id.ipd_freq_list), 0));
		assertEquals(2, ((HorizontalListView) dialog().findViewById(R.id.ipd_freq_list)).getChildCount());
		((Gallery) dialog().findViewById(R.id.ipd_time_list)).setSelection(1);
		// Time entry 1 sets 10 s per frequency.
		settle();
		press(YES);
		// Two frequencies at 10 s each give a Programms_time of 20.
		assertEquals(20, query("SELECT Programms_time FROM Programms WHERE _id = 1 AND Freq_time = 10"));
		// 20 + 30 + a 5 s pause = 55 s.
		assertEquals(55, query("SELECT Time_complex FROM complex"));

		// Dragging row 1 over row 0 swaps the two rows, and Giardia's Position becomes 0.
		dragRow(programs, list, 1, list.getChildAt(0));
		assertEquals("Giardia", text(list, 0, R.id.pi_name_program));
		assertEquals(0, query("SELECT Position FROM Programms WHERE _id = 2"));
		// The next drag must wait out the list's pause between steps.
		afterDragStep();

		// Row 1, now Headache, is dragged over itself and dropped on the delete target, which asks
		// for confirmation.
		dragRow(programs, list, 1, list.getChildAt(1), programs.findViewById(R.id.program_delete));
		press(YES);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(0, query("SELECT count(*) FROM Programms WHERE _id = 1") + query("SELECT count(*) FROM Freq_programm WHERE Programm_id = 1"));
		// With one program left there is no pause, so the total is 30 s.
		assertEquals("Total time: 0 h 0 min 30 s", total.getText().toString());
	}

	private EditProgrammActivity catalogue(ProgrammActivity programs) {
		bar(programs, R.id.p_add_image);
		return next(programs, EditProgrammActivity.class);
	}

	@Test
	public void addsCatalogueProgramsToAComplex() {
		ProgrammActivity programs = programs();
		// A catalogue program with no frequencies, expected at position 2 of the category opened
		// below.
		sql("INSERT INTO Therapy VALUES (8, 'Silent', 0, 1, 'r0')");
		EditProgrammActivity edit = catalogue(programs);
		HorizontalListView list = list(edit, R.id.list_edit);
		TextView path = (TextView) edit.findViewById(R.id.ep_help_text);
		// The catalogue's top level has four items.
		assertEquals(4, list.getChildCount());
		tap(list, 0);
		// The help text shows the path opened so far.
		assertEquals("Therapy", path.getText().toString());
		tap(list, 0);
		assertEquals("Insomnia", text(list, 1, R.id.ep_item_text));
		// Each ep_back_path click goes up one level: first to the list holding Joints, then to the
		// top four.
		click(edit.findViewById(R.id.ep_back_path));
		assertEquals("Joints", text(list, 1, R.id.ep_item_text));
		click(edit.findViewById(R.id.ep_back_path));
		assertEquals(4, list.getChildCount());
		// Goes back down to the category holding Insomnia.
		tap(list, 0);
		tap(list, 0);

		tap(list, 1);
		// The dialog lists Insomnia's frequencies; the second one is 7.83 Hz.
		assertEquals("7.83 Hz", frequency(dialog().findViewById(R.id.ipd_freq_list), 1));
		press(YES);
		assertEquals("Insomnia added to Morning", ShadowToast.getTextOfLatestToast());
		// Two frequencies at 120 s each give 240 s.
		assertEquals(240, query("SELECT Programms_time FROM Programms WHERE Name = 'Insomnia' AND Complex_id = 1 AND Freq_time = 120"));
		assertEquals(2, query("SELECT count(*) FROM Freq_programm f JOIN Programms p ON f.Programm_id = p._id WHERE p.Name = 'Insomnia'"));
		// The third program adds its own time and one more 300 s pause.
		assertEquals(450 + 240 + 300, query("SELECT Time_complex FROM complex WHERE _id = 1"));

		tap(list, 2);
		press(YES);
		// A program without frequencies is refused with a toast and is not added.
		assertEquals(edit.getString(R.string.no_add_program_empty_freq), ShadowToast.getTextOfLatestToast());
		assertEquals(0, query("SELECT count(*) FROM Programms WHERE Name = 'Silent'"));

		bar(edit, R.id.ep_back_image);
		returnResult(programs, edit);
		assertEquals(3, ((ListView) programs.findViewById(R.id.program_list)).getAdapter().getCount());
		// 450 + 240 + 300 = 990 s, which is 16 min 30 s.
		assertEquals("Total time: 0 h 16 min 30 s", ((TextView) programs.findViewById(R.id.program_all_time)).getText().toString());
	}

	@Test
	public void findsAProgramByName() {
		EditProgrammActivity edit = catalogue(programs());
		HorizontalListView list = list(edit, R.id.list_edit);
		bar(edit, R.id.ep_find_text);
		((AutoCompleteTextView) edit.getActionBar().getCustomView().findViewById(R.id.epf_edit_text)).setText("somn");
		// Typing "somn" filters the list to matching programs, leaving only Insomnia.
		settle();
		assertEquals(1, list.getChildCount());
		assertEquals("Insomnia", text(list, 0, R.id.ep_item_text));
		tap(list, 0);
		press(YES);
		// A program found by search is added just as one from the catalogue.
		assertEquals(1, query("SELECT count(*) FROM Programms WHERE Name = 'Insomnia'"));

		bar(edit, R.id.epf_close_image);
		// Closing the search restores the top level and its help text.
		assertEquals(4, list.getChildCount());
		assertEquals(edit.getString(R.string.select_cats), ((TextView) edit.findViewById(R.id.ep_help_text)).getText().toString());
	}

	private MyProgramActivity myPrograms() {
		Program_menu menu = programMenu();
		click(menu.findViewById(R.id.pm_icon_my_program));
		return next(menu, MyProgramActivity.class);
	}

	@Test
	public void createsRenamesAndDeletesUserPrograms() {
		MyProgramActivity mine = myPrograms();
		HorizontalListView list = list(mine, R.id.mp_list);
		bar(mine, R.id.amp_add_image);
		// An empty name is refused with a toast.
		enter(R.id.pc_edittext, "");
		assertEquals(mine.getString(R.string.empty_program_name), ShadowToast.getTextOfLatestToast());
		bar(mine, R.id.amp_add_text);
		enter(R.id.pc_edittext, "Calm");
		// Creating a program opens AddMyProgram with the new name in its action bar.
		AddMyProgram add = next(mine, AddMyProgram.class);
		assertEquals("Calm", ((TextView) add.getActionBar().getCustomView().findViewById(R.id.aap_program_name)).getText());
		assertEquals("Calm", text(list, 0, R.id.ep_item_text));
		// User programs go into Therapy under subcats_id 115, and the _id is kept for the checks
		// below.
		int id = query("SELECT _id FROM Therapy WHERE Name = 'Calm' AND subcats_id = 115");

		longPress(list, 0);
		choose(0);
		enter(R.id.pc_edittext, "Calm 2");
		assertEquals("Calm 2", text(list, 0, R.id.ep_item_text));

		// A frequency row, so the delete can be checked to remove it too.
		sql("INSERT INTO freq_therapy (freq, therapy_id) VALUES (5, " + id + ")");
		longPress(list, 0);
		choose(1);
		press(YES);
		assertEquals(0, list.getChildCount());
		// Both the program and its frequency rows are gone.
		assertEquals(0, query("SELECT count(*) FROM Therapy WHERE _id = " + id) + query("SELECT count(*) FROM freq_therapy WHERE therapy_id = " + id));
	}

	@Test
	public void editsTheFrequenciesOfAUserProgram() throws Exception {
		MyProgramActivity mine = myPrograms();
		bar(mine, R.id.amp_add_image);
		enter(R.id.pc_edittext, "Calm");
		AddMyProgram add = next(mine, AddMyProgram.class);
		ListView list = (ListView) add.findViewById(R.id.am_list);
		bar(add, R.id.aap_add_image);
		enter(R.id.af_text, "");
		assertEquals(add.getString(R.string.no_empty_freq_add), ShadowToast.getTextOfLatestToast());
		// Clearing the toasts makes the next assertion see a new toast rather than the first one.
		ShadowToast.reset();
		bar(add, R.id.aap_add_image);
		// A lone "." is refused like an empty entry.
		enter(R.id.af_text, ".");
		assertEquals(add.getString(R.string.no_empty_freq_add), ShadowToast.getTextOfLatestToast());
		assertEquals(0, list.getAdapter().getCount());
		for (String freq : new String[] { "7.125", "10", "3" }) {
			bar(add, R.id.aap_add_text);
			enter(R.id.af_text, freq);
		}
		// Frequencies are shown with two decimals: 7.125 appears as 7.12.
		assertEquals("7.12", text(list, 0, R.id.mfi_freq));
		// count_freq follows the number of frequencies.
		assertEquals(3, query("SELECT count_freq FROM Therapy WHERE Name = 'Calm'"));

		list.performItemClick(list.getChildAt(2), 2, list.getItemIdAtPosition(2));
		settle();
		// Clicking a row opens the same entry dialog to change that frequency; 4.567 is shown as
		// 4.57.
		enter(R.id.af_text, "4.567");
		assertEquals("4.57", text(list, 2, R.id.mfi_freq));

		// Dragging row 1 over row 0 swaps 10 and 7.12.
		dragRow(add, list, 1, list.getChildAt(0));
		assertEquals("10", text(list, 0, R.id.mfi_freq));
		assertEquals("7.12", text(list, 1, R.id.mfi_freq));
		afterDragStep();

		// Row 0 ("10") is dragged onto am_image, the delete target, and the delete is then
		// confirmed.
		dragRow(add, list, 0, list.getChildAt(0), add.findViewById(R.id.am_image));
		press(YES);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("7.12", text(list, 0, R.id.mfi_freq));
		assertEquals(2, query("SELECT count_freq FROM Therapy WHERE Name = 'Calm'"));
		// The delete target is hidden again once the drag ends.
		assertEquals(android.view.View.INVISIBLE, add.findViewById(R.id.am_image).getVisibility());
	}
}
