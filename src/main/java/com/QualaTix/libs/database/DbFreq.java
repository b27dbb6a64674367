/*
 * Stores the frequencies of each program in Freq_programm, one row per frequency tagged with its
 * program id. Reads return them in _id order, either as raw doubles or as display strings
 * formatted by Corrector. Writes are followed by a backup via Corrector.back_up_base, whose
 * failure is only logged. The constructor opens the shared handle that close releases.
 */
package com.QualaTix.libs.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.QualaTix.libs.HelpClass.Corrector;

import java.util.ArrayList;

public class DbFreq {
	private final String _id = "_id";
	private final String Programm_id = "Programm_id";
	private final static String Table = "Freq_programm";
	
	
	private final String freq = "freq";
	private final int Column_id = 0;
	private final int Column_freq = 1;
	private final int Column_programmId = 2;
	
	
	private String Db_name = "";
	SQLiteDatabase db;
	
	Corrector corrector = new Corrector();
	
	public DbFreq(Context context, String dataBase){
		ExternalDbOpenHelper dbOpenHelper = new ExternalDbOpenHelper(context,dataBase);
		db = dbOpenHelper.openDataBase();
		Db_name = dataBase;
		
	}
	/**
	 * Same query as getFreqDouble, but each value passes through corrector.getDoubleFreq, so the
	 * list holds display strings.
	 */
	public ArrayList<String> getFreqString(long _idProgramm){
		ArrayList<String> arrayList = new ArrayList<String>();
		Cursor  f_Cursor = db.query(Table, null, 
				Programm_id + " = ?", new String[] {String.valueOf(_idProgramm)}, null, null, _id);
		double f;
		f_Cursor.moveToFirst();
        // A program with no rows leaves the list empty.
        if (!f_Cursor.isAfterLast()) {
            do {
                    f = f_Cursor.getDouble(Column_freq);
           
                    	arrayList.add(corrector.getDoubleFreq(f));
            } while (f_Cursor.moveToNext());
    }
		f_Cursor.close();
        return arrayList;
	}
	public ArrayList<Double> getFreqDouble(long _idProgramm){
		ArrayList<Double> arrayList = new ArrayList<Double>();
		Cursor  f_Cursor = db.query(Table, null, 
				Programm_id + " = ?", new String[] {String.valueOf(_idProgramm)}, null, null, _id);
		f_Cursor.moveToFirst();
        if (!f_Cursor.isAfterLast()) {
            do {
                    arrayList.add(f_Cursor.getDouble(Column_freq));
            } while (f_Cursor.moveToNext());
    }
		f_Cursor.close();
        return arrayList;
	}
	public void insertFreq(double freq, long programm_id){
		ContentValues cv=new ContentValues();
		 // this.freq names the column, because the parameter freq shadows the field.
		 cv.put(this.freq, freq);
		 cv.put(Programm_id,programm_id);
		 db.insert(Table, null, cv);
		 try {
				corrector.back_up_base(db.getPath(), Db_name);
			} catch(Exception ex) {
				Log.d("DB_FREQ", "insertFreq : " + ex.toString());
			}
		
	}
	/**
	 * The argument is matched against Programm_id, not the row id, so all frequencies of that
	 * program are removed at once.
	 */
	public void delete(long _id){
		db.delete(Table,
				Programm_id + " = ?", new String[] {String.valueOf(_id)} );
		try {
			corrector.back_up_base(db.getPath(), Db_name);
		} catch(Exception ex) {
			Log.d("DB_FREQ", "delete : " + ex.toString());
		}
	}
	public void close() {
		db.close();
	}
}
