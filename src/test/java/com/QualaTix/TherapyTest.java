/*
 * Drives the therapy flow end to end: rows seeded into Select_base.db, the profile page,
 * TherapyActivity's lists of complexes and programs, and UsbActivity's run on a TherapyDevice that
 * is reached through the USB shadows. The helpers chain together: therapy seeds the rows and opens
 * the therapy screen, start picks Morning and presses Start, and waitFor lets the run's status
 * polls happen on the main looper. endOfRun instead hands TherapyActivity a finished run, to check
 * the closing music. Tests that need a device attach one first.
 */
package com.QualaTix;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Environment;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.QualaTix.libs.HelpClass.HorizontalListView;
import com.QualaTix.libs.USB.UsbActivity;
import com.QualaTix.libs.menu.Profile_page;
import com.QualaTix.libs.therapy.TherapyActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import device.TherapyDevice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TherapyTest extends AppTest {

	@After
	public void detach() {
		// TherapyDevice.current is static, so a device left attached would answer the next test's
		// USB calls.
		TherapyDevice.detach();
	}

	/** Anna's complexes: Morning, two programs of one 5 s frequency with a 5 s pause, and Empty. */
	private TherapyActivity therapy(String music) {
		MainActivity main = withProfiles("Anna");
		SQLiteDatabase db = open(base("Select_base.db"));
		// The UPDATE has no WHERE, so every profile row gets this music.
		db.execSQL("UPDATE profile SET Music = ?", new Object[] { music });
		// Morning's 15 s is two 5 s programs plus one 5 s pause. Its last two columns, 3 and 1,
		// reach the device as power and shim. Empty has no programs.
		db.execSQL("INSERT INTO complex VALUES (1, 'Morning', 15, 2, 0, 0, 5, 3, 1), (2, 'Empty', 0, 0, 0, 0, 300, 3, 1)");
		db.execSQL("INSERT INTO Programms VALUES (1, 'Headache', 1, 1, 5, 'r0', 5, 0), (2, 'Giardia', 1, 1, 5, 'r2', 5, 1)");
		// Program 1 (Headache) gets 144 Hz and program 2 (Giardia) gets 334 Hz.
		db.execSQL("INSERT INTO Freq_programm VALUES (1, 144, 1), (2, 334, 2)");
		db.close();
		tap(profiles(main), 0);
		Profile_page page = next(main, Profile_page.class);
		click(page.findViewById(R.id.pp_image_terapy));
		return next(page, TherapyActivity.class);
	}

	private static HorizontalListView list(TherapyActivity therapy) {
		return (HorizontalListView) therapy.findViewById(R.id.therapy_list);
	}

	private static int image(Activity activity, int id) {
		// The shadow records the resource the drawable was made from, so it can be compared with
		// R.drawable ids.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static String shown(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private UsbActivity start(TherapyActivity therapy) {
		tap(list(therapy), 0);
		click(therapy.findViewById(R.id.start_button));
		return next(therapy, UsbActivity.class);
	}

	/** Lets the run's once-a-second status polls happen until the condition holds (30 s at most). */
	private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
		// 300 passes of 100 ms make up the 30 s. Each pass runs the main looper's posted work, so
		// the screen can update.
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	@Test
	public void showsComplexesAndStoresPowerAndShim() {
		TherapyActivity therapy = therapy("defaults");
		HorizontalListView list = list(therapy);
		assertEquals("Morning", text(list, 0, R.id.textComplexName));
		assertEquals("00:00:15", text(list, 0, R.id.ti_time));
		tap(list, 1);
		// An empty complex only shows a toast and leaves the list on the complexes.
		assertEquals(therapy.getString(R.string.no_programm_in_complex), ShadowToast.getTextOfLatestToast());

		tap(list, 0);
		assertEquals("Headache", text(list, 0, R.id.textComplexName));
		assertEquals("Total time: 0 h 0 min 15 s", shown(therapy, R.id.therapy_info));
		// Power 3 and shim 1 from the complex row pick these images.
		assertEquals(R.drawable.strong_radiation, image(therapy, R.id.therapy_power));
		assertEquals(R.drawable.shim_40_full, image(therapy, R.id.therapy_shim));

		click(therapy.findViewById(R.id.therapy_shim));
		((Gallery) dialog().findViewById(R.id.st_power)).setSelection(0);
		((Gallery) dialog().findViewById(R.id.st_shim)).setSelection(3);
		settle();
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(R.drawable.icon_hand, image(therapy, R.id.therapy_power));
		assertEquals(R.drawable.shim_25, image(therapy, R.id.therapy_shim));
		// Gallery position 0 gives power 0, and position 3 gives shim 7 - 3 = 4. Both are written
		// back to complex 1.
		assertEquals(1, query("SELECT count(*) FROM complex WHERE _id = 1 AND power = 0 AND shim = 4"));

		// Back returns the list to the complexes, where row 1 is Empty again.
		click(therapy.getActionBar().getCustomView().findViewById(R.id.at_back_icon));
		assertEquals("Empty", text(list, 1, R.id.textComplexName));
	}

	@Test
	public void runsAComplexOnTheDevice() throws Exception {
		TherapyDevice device = TherapyDevice.attach(context());
		TherapyActivity therapy = therapy("defaults");
		UsbActivity usb = start(therapy);
		assertEquals(5, device.pause);
		// Hz are sent multiplied by 536.87 and cut to an int: 144 × 536.87 = 77309.28 → 77309.
		assertArrayEquals(new int[] { (int) (144 * 536.87) }, device.frequencies.get(0));
		assertArrayEquals(new int[] { (int) (334 * 536.87) }, device.frequencies.get(1));
		assertArrayEquals(new int[] { 5 }, device.seconds.get(1));
		assertEquals(Arrays.asList(3, 1), Arrays.asList(device.power, device.shim));
		assertTrue(device.isRunning());

		waitFor(() -> !shown(usb, R.id.NowComplexTime).isEmpty());
		// the first program's second t (0 to 4): 15 - t left of the complex, 5 - t of the program
		int complexLeft = Integer.parseInt(shown(usb, R.id.NowComplexTime).replace("Complex time: 00:00:", ""));
		// For example, at t = 2 the complex shows 13 and the program shows 3, which is 13 - 10.
		assertEquals("Program time: 00:00:0" + (complexLeft - 10), shown(usb, R.id.NowProgrammTime));
		// 15 - t for t from 0 to 4 stays above 10, so the run is still in Headache.
		assertTrue(complexLeft > 10);
		assertEquals("Program: Headache", shown(usb, R.id.NowProgramm));
		assertEquals("Frequency: 144 Hz", shown(usb, R.id.NowFreq));

		click(usb.findViewById(R.id.PauseButton));
		assertTrue(device.isPaused());
		// While paused, the button shows R.string.resume.
		assertEquals(usb.getString(R.string.resume), ((Button) usb.findViewById(R.id.PauseButton)).getText().toString());
		click(usb.findViewById(R.id.PauseButton));
		assertFalse(device.isPaused());

		// The pause between programs already names the next program, Giardia.
		waitFor(() -> shown(usb, R.id.NowProgrammTime).startsWith("Pause: 00:00:0"));
		assertEquals("Program: Giardia", shown(usb, R.id.NowProgramm));
		// After Giardia's 5 s the run ends, and UsbActivity finishes with RESULT_OK.
		waitFor(usb::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(usb).getResultCode());
	}

	@Test
	public void aMissingOrSilentDeviceFreezesNothing() {
		TherapyActivity therapy = therapy("defaults");
		// No device is attached here, because @After detached the last one. Stop must still end
		// the screen.
		UsbActivity usb = start(therapy);
		click(usb.findViewById(R.id.StopButton));
		assertEquals(Activity.RESULT_CANCELED, shadowOf(usb).getResultCode());
		returnResult(therapy, usb);

		// With a silent device, the stubbed requestWait() throws an AssertionError and
		// requestWait(long) throws a TimeoutException.
		TherapyDevice.attach(context()).silent = true;
		// startMain sends a status request, which a silent device leaves unanswered.
		startMain();
		usb = start(therapy);
		click(usb.findViewById(R.id.StopButton));
		assertTrue(usb.isFinishing());
	}

	@Test
	public void stopEndsTheRun() {
		TherapyDevice device = TherapyDevice.attach(context());
		UsbActivity usb = start(therapy("defaults"));
		click(usb.findViewById(R.id.StopButton));
		assertFalse(device.isRunning());
		assertTrue(usb.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(usb).getResultCode());
	}

	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

	/** Anna's therapy screen with that music; the players it makes are kept in players. */
	private TherapyActivity withMusic(String music) {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		// Every MediaPlayer the app creates is recorded in order, so the last one is the
		// end-of-run sound.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		return therapy(music);
	}

	/** The end of a run, as Android hands it back: the music plays until OK. */
	private MediaPlayer endOfRun(TherapyActivity therapy) {
		tap(list(therapy), 0);
		click(therapy.findViewById(R.id.start_button));
		// The UsbActivity run is skipped, and its result is handed back directly as RESULT_OK.
		shadowOf(therapy).receiveResult(shadowOf(therapy).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		settle();
		assertEquals("Complex Morning is over", shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		MediaPlayer player = players.get(players.size() - 1);
		assertTrue(player.isPlaying());
		press(DialogInterface.BUTTON_NEUTRAL);
		assertFalse(player.isPlaying());
		return player;
	}

	@Test
	public void playsTheDefaultSoundAtTheEnd() {
		TherapyActivity therapy = withMusic("");
		MediaPlayer first = endOfRun(therapy);
		endOfRun(therapy);
		// After the second run, the first player is in END, the state that release() leaves.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
	}

	@Test
	public void playsTheChosenMusicAtTheEnd() {
		MediaPlayer player = endOfRun(withMusic("/Music/song.mp3"));
		assertEquals(DataSource.toDataSource(Environment.getExternalStorageDirectory() + "/Music/song.mp3"),
				shadowOf(player).getDataSource());
	}

	private static void send(TherapyDevice device, int... bytes) {
		// The packet is padded with zeros to 64 bytes, the size of the app's packets.
		byte[] packet = new byte[64];
		for (int i = 0; i < bytes.length; i++) {
			packet[i] = (byte) bytes[i];
		}
		device.receive(packet);
	}

	@Test
	public void mainStopsARunningDeviceAndLeavesAnIdleOne() {
		TherapyDevice device = TherapyDevice.attach(context());
		startMain();
		// With an idle device, the main screen sends only the status request, 84.
		assertEquals(Arrays.asList(84), device.commands);

		// 87 announces a 12-byte upload, which the next packet supplies: pause 5, one program, and
		// one frequency 0x165F with 5 s (4 + 2 + 6 bytes).
		send(device, 87, 0, 12);
		send(device, 0, 5, 0, 1, 0, 1, 0, 0, 0x16, 0x5f, 0, 5);
		// 83 starts the run with power 3 and shim 1, and 84 is a status request.
		send(device, 83, 3, 1);
		send(device, 84);
		assertTrue(device.isRunning());
		startMain();
		assertFalse(device.isRunning());
		// A running device gets the stop command, 115, as the last packet.
		assertEquals(115, (int) device.commands.get(device.commands.size() - 1));
	}
}
