/*
 * Builds the byte payload for one session upload from the complex's pause, its program count and
 * each program's frequencies, which are read from the frequency database. The constructor opens
 * that database. InputFileCreate fills arrayByte, works out the expected length and closes dbFreq
 * on both the success and the failure path.
 */
package com.QualaTix.libs.USB;

import android.content.Context;
import android.util.Log;

import com.QualaTix.libs.HelpClass.Corrector;
import com.QualaTix.libs.Programm.DataProgramm;
import com.QualaTix.libs.database.DbFreq;

import java.util.ArrayList;
import java.util.List;

public class InputUsb extends Corrector{
	
	private String TAG="InputUSB";
	List<Byte> arrayByte = new ArrayList<Byte>();
	Corrector corrector = new Corrector();
	int length;
	int Count_freq;
	int Pause_program;
	int Count_program;
	ArrayList<DataProgramm> arrayDataProgram;
	ArrayList<Double> freq_list;
	DbFreq dbFreq;

	public InputUsb (int Pause_program, int Count_program, ArrayList<DataProgramm> arrayDataProgram, Context context){
	this.Pause_program=Pause_program;
	this.Count_program=Count_program;
	this.arrayDataProgram=arrayDataProgram;
	dbFreq = new DbFreq(context,corrector.getDataBase(context));
	}
	
	public DataInput InputFileCreate() {
		try {
			
			
			// Only bytes 2 and 3 of each four-byte array from getBytes go into the payload, so
			// pause, program count, per-program frequency count and frequency time take two bytes
			// each.
			byte[] t_pause = getBytes(Pause_program);
			byte[] Kol_program = getBytes(Count_program);

			arrayByte.add(t_pause[2]);
			arrayByte.add(t_pause[3]);
		
			arrayByte.add(Kol_program[2]);
			arrayByte.add(Kol_program[3]);
			
			// The first pass writes every program's frequency count in list order. The second pass
			// then writes the frequency records in the same program order.
			for (DataProgramm dp : arrayDataProgram) {
				byte[] Kol_chastot = getBytes(dp.getCount_freq());
				arrayByte.add(Kol_chastot[2]);
				arrayByte.add(Kol_chastot[3]);
			}

			for (DataProgramm dp : arrayDataProgram) {
				Count_freq=Count_freq+dp.getCount_freq();
				freq_list = dbFreq.getFreqDouble(dp.get_id());

				for (Double d : freq_list) {
					// frequency is sent to the device as a scaled 32-bit integer
					double freqint = d * 536.87;
					// The cast truncates: 10.0 becomes 5368.7 and then 5368. UsbActivity divides
					// the reported value by the same factor.
					byte[] bytefreq = getBytes((int) freqint);
	
					arrayByte.add(bytefreq[0]);
					arrayByte.add(bytefreq[1]);
					arrayByte.add(bytefreq[2]);
					arrayByte.add(bytefreq[3]);

					// Each frequency of a program carries that program's getFreq_time, so every
					// frequency record is six bytes.
					byte[] time_chastot = getBytes(dp.getFreq_time());
					arrayByte.add(time_chastot[2]);
					arrayByte.add(time_chastot[3]);
				}
			}


			// The header takes 4 bytes, each program 2 and each frequency 6. Two programs with
			// three frequencies each give 2*2 + 6*6 + 4 = 44. This matches arrayByte.size() only
			// when Count_program equals the list size and each stored count equals the frequencies
			// read for that program.
			length=Count_program*2+Count_freq*6+4;
			
			DataInput dataInput = new DataInput(arrayByte,length);
			dbFreq.close();
			
			return dataInput;
		} catch (Exception ex) {
		// On any failure the caller gets null rather than a partial payload.
		Log.d(TAG, "ex = "+ex);
			dbFreq.close();
			return null;
		}
	}
}
