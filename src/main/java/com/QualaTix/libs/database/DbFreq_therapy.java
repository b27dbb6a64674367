/*
 * Manages the freq_therapy table, where each row links one frequency to a therapy id. Lookups by
 * therapy id return the frequencies in _id order, either as formatted strings or as DataFreq items
 * that keep each row's own id for later edits. Single rows are updated or deleted by row id, whole
 * sets by therapy id, and every write is followed by Corrector.back_up_base, whose errors are
 * logged and dropped.
 */
package com.QualaTix.libs.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.QualaTix.libs.HelpClass.Corrector;
import com.QualaTix.libs.Programm.DataFreq;

import java.util.ArrayList;

public class DbFreq_therapy 
{
	private static final String
	Table = "freq_therapy",
	_id = "_id",
	freq = "freq",
	therapy_id = "therapy_id";

	private final static int
	NUM_ID = 0,
	NUM_freq = 1,
	NUM_therapy_id = 2;
	Corrector corrector = new Corrector();
	private SQLiteDatabase db;

	private String Db_name = "";
	
	public DbFreq_therapy(Context cx, String dataBase)
	{
		cx.getResources();
		ExternalDbOpenHelper dbOpenHelper =  new ExternalDbOpenHelper(cx,dataBase);
		db = dbOpenHelper.openDataBase();
		Db_name = dataBase;
	}
	public ArrayList<String> getFreq(long _therapyId)
	{
		ArrayList<String> freqlist = new ArrayList<String>();
		Cursor  freqCursor = db.query(Table, null, 
				therapy_id + " = ?", new String[] {String.valueOf(_therapyId)}, null,null, _id);
		freqCursor.moveToFirst();
		if (!freqCursor.isAfterLast()) 
		{
			do 
			{
				freqlist.add(corrector.getDoubleFreq(freqCursor.getDouble(NUM_freq)));
			} 
			while (freqCursor.moveToNext());
		}
		freqCursor.close();
		return freqlist;
	}
	/**
	 * Keeps each row's _id in DataFreq so updateFreq and deleteFreq can later address that exact
	 * row.
	 */
	public ArrayList<DataFreq> getFreqAdapter(long _idProgram)
	{
		ArrayList<DataFreq> arrayList = new ArrayList<DataFreq>();
		Cursor  f_Cursor = db.query(Table, null, 
				therapy_id + " = ?", new String[] {String.valueOf(_idProgram)}, null, null, _id);
		long id;
		double f;
		String freq;
		long id_program;
		f_Cursor.moveToFirst();
		if (!f_Cursor.isAfterLast()) {
			do {
				id = f_Cursor.getLong(NUM_ID);
				f = f_Cursor.getDouble(NUM_freq);
				freq = corrector.getDoubleFreq(f);
				id_program = f_Cursor.getLong(NUM_therapy_id);
				arrayList.add(new DataFreq(id, freq, id_program));
			} while (f_Cursor.moveToNext());
		}
		f_Cursor.close();          
		return arrayList;
	}
	public void deleteFreq(long _id)
	{
		// The column name is qualified with the class because the parameter _id shadows the static
		// field.
		db.delete(Table,DbFreq_therapy._id + " = ?", new String[] {String.valueOf(_id)} );
		try {
			corrector.back_up_base(db.getPath(), Db_name);
		} catch(Exception ex) {
			Log.d("DB_FREQ_THERAPY", "deleteFreq : " + ex.toString());
		}
	}
	/**
	 * Deletes every frequency of the therapy, whereas deleteFreq takes a single row id.
	 */
	public void deleteFreqs(long id_program)
	{
		db.delete(Table,	therapy_id + " = ?", new String[] {String.valueOf(id_program)}); 
		try {
			corrector.back_up_base(db.getPath(), Db_name);
		} catch(Exception ex) {
			Log.d("DB_FREQ_THERAPY", "deleteFreqs : " + ex.toString());
		}
	}
	public void updateFreq(DataFreq df){
		ContentValues cv=new ContentValues();
		// The frequency comes back as text from DataFreq, so a comma decimal separator is changed
		// to a dot before storing, e.g. "7,5" becomes "7.5".
		cv.put(freq, df.getFreq().replace(",", "."));
		cv.put(therapy_id, df.getId_program());
		db.update(Table, cv, _id + " = ?",new String[] {String.valueOf(df.getId())});
		try {
			corrector.back_up_base(db.getPath(), Db_name);
		} catch(Exception ex) {
			Log.d("DB_FREQ_THERAPY", "updateFreq : " + ex.toString());
		}
	}
	/**
	 * Argument order here is program id then frequency, the reverse of DbFreq.insertFreq.
	 */
	public void insertFreq(long _idProgramm, double _freq)
	{
		ContentValues cv=new ContentValues();
		cv.put(freq, _freq);
		cv.put(therapy_id, _idProgramm);
		db.insert(Table, null, cv);
		try {
			corrector.back_up_base(db.getPath(), Db_name);
		} catch(Exception ex) {
			Log.d("DB_FREQ_THERAPY", "insertFreq : " + ex.toString());
		}
	}

	public void close() 
	{
		db.close();
	}

}
