/*
 * Keeps the complex table in step with the app; each complex row carries a name, timing values and
 * counts, an image index and the id of the profile it belongs to. The constructor opens one
 * database handle that all methods share until close is called. Every insert, update and delete is
 * followed by a call to Corrector.back_up_base with the file path and the database name given to
 * the constructor, and a failure there is only logged, so the write itself stands. Reads map
 * cursor rows to DataComplex by fixed column positions.
 */
package com.QualaTix.libs.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.QualaTix.libs.Complex.DataComplex;
import com.QualaTix.libs.HelpClass.Corrector;

import java.util.ArrayList;

public class DbComplex {
	
	private static final int 		DATABASE_VERSION 			= 1;	
	// Table_Complex
	private static final String TABLE_Complex = "complex";
		private static final String COLUMN_ID_Complex 						= "_id";
		private static final String Complex_Name 					= "Name";
		private static final String Time_complex 					= "Time_complex";
		private static final String Count_programm					= "Count_program";
		private static final String Image_index_complex 					= "Image_index";
		private static final String Index_profile 					= "Index_profil";
		private static final String Pause_programm 					= "Pause_programm";
		private static final String Power 					= "power";
		private static final String Shim 						= "shim";
		
		
		/**
		 * These positions assume the table's columns appear in this order, since every query
		 * selects all columns.
		 */
		private static final int NUM_id_Complex 					= 0;
		private static final int NUM_Complex_name 					= 1;	
		private static final int  NUM_Time_complex					=	2;
		private static final int NUM_Count_program 					= 3;
		private static final int  NUM_Image_index_complex				=	4;
		private static final int  NUM_Index_profile					=	5;
		private static final int  NUM_Pause_programm				=	6;
		private static final int  NUM_Power				=	7;
		private static final int  NUM_Shim =	8;
	
	private SQLiteDatabase 	db;
	/**
	 * Kept for the backup calls; it is the name passed to the constructor, not the path of the
	 * open file.
	 */
	private String Db_name = "";
	Corrector corrector = new Corrector();
	public DbComplex(Context context, String dataBase){
		ExternalDbOpenHelper dbOpenHelper = new ExternalDbOpenHelper(context,dataBase);
		db = dbOpenHelper.openDataBase();
		Db_name = dataBase;
	}
	
	public void close() {
		db.close();
	}
	/**
	 * Returns the ids of the removed complexes so callers can clean up what is tied to them. The
	 * ids are read before the delete because afterwards the rows are gone, and each long id is
	 * narrowed to int, so for example 2147483648 would come back as -2147483648.
	 */
	public ArrayList<Integer> deletecomplexProfile(long id){
		ArrayList<Integer> deleteId = new ArrayList<Integer>();
		Cursor  mCursor = db.query(TABLE_Complex, null, 
				Index_profile + " = ?",
				new String[] {String.valueOf(id)}, null, null, Index_profile);
         mCursor.moveToFirst();
         long delete;
         if (!mCursor.isAfterLast()) {
             do {
            	 delete = mCursor.getLong(NUM_id_Complex);
                 deleteId.add((int)delete);
         } while (mCursor.moveToNext());
     }
     mCursor.close();
		// Removes every complex of the profile in one statement; if none matched, the list stays
		// empty and nothing is deleted.
		db.delete(TABLE_Complex,
				Index_profile + " = ?", new String[] {String.valueOf(id)} );
		try {
			corrector.back_up_base(db.getPath(), Db_name);
		} catch(Exception ex) {
			Log.d("DB_COMPLEX", "deleteComplexProfile : " + ex.toString());
		}
		return deleteId;
	}
	/**
	 * The id of pd is not put into the values, so the new row's id is left to the database.
	 */
	public void insertComplex(DataComplex pd){
		ContentValues cv=new ContentValues();
		cv.put(Complex_Name, pd.getName());
		cv.put(Time_complex, pd.getTime_complex());
		cv.put(Count_programm, pd.getCount_program());
		cv.put(Image_index_complex, pd.getImage_index());
		cv.put(Index_profile, pd.getIndex_profile());
		cv.put(Pause_programm, pd.getPause_programm());
		cv.put(Power, pd.getPower());
		cv.put(Shim, pd.getShim());
		db.insert(TABLE_Complex, null, cv);
		try {
			corrector.back_up_base(db.getPath(), Db_name);
		} catch(Exception ex) {
			Log.d("DB_COMPLEX", "insertComplex : " + ex.toString());
		}
	}
	public void updateComplex(DataComplex pd) {
		ContentValues cv=new ContentValues();
		cv.put(Complex_Name, pd.getName());
		cv.put(Time_complex, pd.getTime_complex());
		cv.put(Count_programm, pd.getCount_program());
		cv.put(Image_index_complex, pd.getImage_index());
		cv.put(Index_profile, pd.getIndex_profile());
		cv.put(Pause_programm, pd.getPause_programm());
		cv.put(Power, pd.getPower());
		cv.put(Shim, pd.getShim());
		// Writes every column from pd onto the row whose _id equals pd.getID(); an id with no row
		// updates nothing.
		db.update(TABLE_Complex, cv, "_id = ?",new String[] {String.valueOf(pd.getID())});
		try {
			corrector.back_up_base(db.getPath(), Db_name);
		} catch(Exception ex) {
			Log.d("DB_COMPLEX", "updateComplex : " + ex.toString());
		}
	}
	/**
	 * Moves all complexes of profile old_id to profile new_id, e.g. from 3 to 5, so they follow a
	 * renumbered profile.
	 */
	public void updateComplexProfileId(int new_id,int old_id){
		ContentValues cv=new ContentValues();
		cv.put(Index_profile, new_id);
		db.update(TABLE_Complex, cv, 
				Index_profile+ " = ?",new String[] { String.valueOf(old_id) });
		try {
			corrector.back_up_base(db.getPath(), Db_name);
		} catch(Exception ex) {
			Log.d("DB_COMPLEX", "updateComplex : " + ex.toString());
		}
	}
	public void deleteComplex(long id) {
		db.delete(TABLE_Complex,
				COLUMN_ID_Complex + " = ?", new String[] {String.valueOf(id)} );
		try {
			corrector.back_up_base(db.getPath(), Db_name);
		} catch(Exception ex) {
			Log.d("DB_COMPLEX", "deleteComplex : " + ex.toString());
		}
	}
	/**
	 * Precondition: a row with this id must exist, because the first row is read without checking
	 * what moveToFirst returned.
	 */
	public DataComplex selectComplex(long id) {
		Cursor  mCursor = db.query(TABLE_Complex, null, 
				COLUMN_ID_Complex + " = ?",
				new String[] {String.valueOf(id)}, null, null, COLUMN_ID_Complex);
         mCursor.moveToFirst();
         String name= mCursor.getString(NUM_Complex_name);
         int time_complex	=	mCursor.getInt(NUM_Time_complex);
         int count_program=mCursor.getInt(NUM_Count_program);
         int image_index_complex=mCursor.getInt(NUM_Image_index_complex);
         int index_profile=mCursor.getInt(NUM_Index_profile);
         int pause_programm	=	mCursor.getInt(NUM_Pause_programm);
         int shim=mCursor.getInt(NUM_Shim);
         int power=mCursor.getInt(NUM_Power);
         mCursor.close();
         // Arguments go in as pause, shim, power, the same order used when building DataComplex in
         // selectAllComplex.
         return new DataComplex(id,name, time_complex, count_program, image_index_complex, index_profile,
        		 pause_programm,shim,power);
	}
	/**
	 * Lists the complexes of one profile, matching the argument against Index_profil and ordering
	 * by complex id; a profile with no complexes gives an empty list.
	 */
	public ArrayList<DataComplex> selectAllComplex(long _id){
		Cursor  mCursor = db.query(TABLE_Complex, null, 
				Index_profile + " = ?",
				new String[] {String.valueOf(_id)}, null, null, COLUMN_ID_Complex);
		ArrayList<DataComplex> arr = new ArrayList<DataComplex>();
         mCursor.moveToFirst();
         long id;
         String name;
         int time_complex;
         int count_program;
         int image_index_complex;
         int index_profile;
         int pause_programm;
         int shim;
         int power;
         if (!mCursor.isAfterLast()) {
             do {
                     id = mCursor.getLong(NUM_id_Complex);
                     name= mCursor.getString(NUM_Complex_name);
                     time_complex	=	mCursor.getInt(NUM_Time_complex);
                     count_program=mCursor.getInt(NUM_Count_program);
                     image_index_complex=mCursor.getInt(NUM_Image_index_complex);
                     index_profile=mCursor.getInt(NUM_Index_profile);
                     pause_programm	=	mCursor.getInt(NUM_Pause_programm);
                     shim=mCursor.getInt(NUM_Shim);
                     power=mCursor.getInt(NUM_Power);
                     arr.add(new DataComplex(id,name, time_complex, count_program, image_index_complex, index_profile,
                    		 pause_programm,shim,power));
             } while (mCursor.moveToNext());
     }
     mCursor.close();
     return arr;
	}

}
