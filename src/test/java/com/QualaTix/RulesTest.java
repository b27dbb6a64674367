/*
 * Checks the conversions the app's screens and uploads depend on by calling them directly: time
 * texts, complex durations, pause-list indexes, gallery positions to shim and power codes and
 * their images, byte packing, and the upload layout that InputUsb builds. Only uploadLayout
 * touches the database: it starts the main screen, seeds Freq_programm, then compares InputUsb's
 * bytes one by one.
 */
package com.QualaTix;


import com.QualaTix.libs.Complex.DataComplex;
import com.QualaTix.libs.HelpClass.Corrector;
import com.QualaTix.libs.Programm.DataProgramm;
import com.QualaTix.libs.USB.DataInput;
import com.QualaTix.libs.USB.InputUsb;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** The rules the jobs rest on, in Corrector and InputUsb. */
public class RulesTest extends AppTest {

	private final Corrector corrector = new Corrector();

	@Test
	public void timeTexts() {
		// 3725 s is 3600 + 120 + 5. The small form pads each field to two digits, and getTime does
		// not.
		assertEquals("1 h 2 min 5 s", corrector.getLongTime(context(), 3725));
		assertEquals("00:01:05", corrector.getSmallTime(context(), 65));
		assertEquals("0 : 1 : 5", corrector.getTime(context(), 65));
	}

	@Test
	public void complexTimes() {
		ArrayList<DataProgramm> programs = new ArrayList<DataProgramm>();
		// The pause goes only between programs. One 60 s program gives 60, and three give 3 × 60 +
		// 2 × 5 = 190.
		assertEquals(0, corrector.updateTimeComplex(programs, 5));
		programs.add(new DataProgramm(1, "a", 1, 1, 60, "r0", 60, 0));
		assertEquals(60, corrector.updateTimeComplex(programs, 5));
		programs.add(new DataProgramm(2, "b", 1, 1, 60, "r0", 60, 1));
		programs.add(new DataProgramm(3, "c", 1, 1, 60, "r0", 60, 2));
		assertEquals(190, corrector.updateTimeComplex(programs, 5));
		DataComplex complex = new DataComplex(1, "m", 100, 3, 0, 1, 10, 1, 3);
		assertEquals(100 + 50 + 10, corrector.getTimeComplex(complex, 50));
		assertEquals(50, corrector.getTimeComplex(new DataComplex(1, "m", 0, 1, 0, 1, 10, 1, 3), 50));
		assertEquals(4, corrector.getComplexCountProgramm(complex));
	}

	@Test
	public void pauseIndexAndItsFallback() {
		// 300 is at index 7 and maps back to 300. The value 7 is not in the list and falls back to
		// index 6.
		assertEquals(7, corrector.getSelectTimeIndex(context(), 300));
		assertEquals(300, corrector.getTimeInArray(context(), 7));
		assertEquals(6, corrector.getSelectTimeIndex(context(), 7));
		assertEquals(corrector.getNumberValues(context()).length,
				context().getResources().getIntArray(R.array.TimeArrayInteger).length);
	}

	@Test
	public void shimAndPowerMappingsAndTheirImages() {
		for (int position = 0; position < 7; position++) {
			// Positions 0 to 6 give shim codes 7 to 1, and setShimGallery inverts them, so
			// getShim(3) = 4. Position 7 gives 0.
			assertEquals(7 - position, corrector.getShim(position));
			assertEquals(position, corrector.setShimGallery(corrector.getShim(position)));
		}
		assertEquals(0, corrector.getShim(7));
		// Positions 0, 1 and 2 give power 0, 2 and 3. Position 5, past them, also gives 3.
		assertEquals(Arrays.asList(0, 2, 3, 3), Arrays.asList(corrector.getPower(0), corrector.getPower(1),
				corrector.getPower(2), corrector.getPower(5)));
		for (int position = 0; position < 3; position++) {
			assertEquals(position, corrector.setPowerGallery(corrector.getPower(position)));
		}
		assertEquals(R.drawable.shim_50, corrector.getShimImage(0, 0));
		assertEquals(R.drawable.shim_10_full, corrector.getShimImage(2, 7));
		assertEquals(0, corrector.getShimImage(3, 8));
		assertEquals(R.drawable.icon_hand, corrector.getPowerImage(0));
		assertEquals(R.drawable.strong_radiation, corrector.getPowerImage(3));
		assertEquals(0, corrector.getPowerImage(1));
	}

	@Test
	public void byteConversions() {
		// getBytes writes the high byte first. byteToUnsignedInt reads each byte as 0 to 255, so
		// -128 becomes 128.
		assertArrayEquals(new byte[] { 1, 2, 3, 4 }, Corrector.getBytes(0x01020304));
		assertArrayEquals(new byte[] { -1, -1, -1, -1 }, Corrector.getBytes(-1));
		assertArrayEquals(new int[] { 255, 128, 5 }, corrector.byteToUnsignedInt(new byte[] { -1, -128, 5 }));
	}

	@Test
	public void uploadLayout() {
		startMain();
		// The third column is the program: 10 Hz and 300.5 Hz belong to program 1, and 1.2 Hz to
		// program 2.
		sql("INSERT INTO Freq_programm VALUES (1, 10, 1), (2, 300.5, 1), (3, 1.2, 2)");
		ArrayList<DataProgramm> programs = new ArrayList<DataProgramm>();
		programs.add(new DataProgramm(1, "a", 2, 1, 120, "r0", 60, 0));
		programs.add(new DataProgramm(2, "b", 1, 1, 300, "r0", 300, 1));

		DataInput upload = new InputUsb(5, 2, programs, context()).InputFileCreate();
		List<Byte> bytes = upload.getArrayByte();
		// The layout is 4 header bytes (pause 5, two programs), then 2 per program for its
		// frequency count, then 6 per frequency: 4 + 4 + 18 = 26.
		assertEquals(4 + 2 * 2 + 3 * 6, upload.getLength());
		assertEquals(upload.getLength(), bytes.size());
		// Each frequency is its Hz × 536.87 cut to an int, in 4 bytes high first, followed by its
		// seconds. For example, 10 × 536.87 = 5368.7 → 5368 = 0x14F8.
		byte[] expected = { 0, 5, 0, 2, 0, 2, 0, 1,
				0, 0, 0x14, (byte) 0xF8, 0, 60,                  // 10 Hz: 5368
				0, 2, 0x76, 0x31, 0, 60,                          // 300.5 Hz: 161329
				0, 0, 0x02, (byte) 0x84, 0x01, 0x2C };            // 1.2 Hz: 644, 300 s
		for (int i = 0; i < expected.length; i++) {
			assertEquals("byte " + i, expected[i], (byte) bytes.get(i));
		}
	}
}
