/*
 * Reads and writes the profile table, whose rows hold a name, a complex count, an image index, a
 * profile id and a music setting. The constructor opens the database and, before anything else,
 * makes sure the Music column exists, so later reads of column position 5 work on databases
 * created without it. Writes end with a backup through Corrector.back_up_base, logging any error.
 * A failed full read calls Corrector.setDataBase and finishes the context when it is an Activity.
 */
package com.QualaTix.libs.database;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.QualaTix.R;
import com.QualaTix.libs.HelpClass.Corrector;
import com.QualaTix.libs.Profile.DataProfile;

import java.util.ArrayList;
import java.util.List;

public class DbProfile {
	private static final int DATABASE_VERSION = 1;

	// Table_Profile
	private static final String TABLE_Profile = "profile";
	private static final String COLUMN_ID_Profile = "_id";
	private static final String Profil_Name_Profile = "Name";
	private static final String Count_complex_Profile = "Count_complex";
	private static final String Image_index_Profile = "Image_index";
	private static final String Profile_id_Profile = "Profile_id";
	private static final String Profile_Music = "Music";
	/**
	 * Cursor positions used by the selects; each query asks for all columns, so these follow the
	 * table's stored column order rather than the order of the names above.
	 */
	private static final int NUM_id_Profile = 1;
	private static final int NUM_Image_Profile = 2;
	private static final int NUM_Profile_id_Profile = 4;
	private static final int NUM_Count_Complex_Profile = 3;
	private static final int NUM_Name_Profile = 0;
	private static final int NUM_Profile_Music = 5;

	private SQLiteDatabase db;

	private String Db_name;

	Context context;
	Resources res;


	Corrector corrector = new Corrector();

	public DbProfile(Context context, String database) {
		this.context = context;
		this.res = context.getResources();
		ExternalDbOpenHelper dbOpenHelper = new ExternalDbOpenHelper(context,
				database);

		 db = dbOpenHelper.openDataBase();

		getColumnMusic();

		Db_name = database;
	}

	public void close() {
		db.close();
	}

	// Adds the Music column to databases that do not have it yet
	public String[] getColumnMusic() {
		Cursor c = db.rawQuery(String.format("PRAGMA table_info(%s)",
				TABLE_Profile), null);
		List<String> columns = new ArrayList<String>();
		try {
			while (c.moveToNext()) {
				columns.add(c.getString(c.getColumnIndex("name")));
			}
		} finally {
			c.close();
		}
		// Adds the column only when absent, so repeated construction does not try to add it twice.
		// The returned array lists the columns as read before the ALTER, so on that first run it
		// lacks Music.
		if(!columns.contains(Profile_Music)){
			db.execSQL("ALTER TABLE profile ADD COLUMN Music TEXT");
		}
		return columns.toArray(new String[] {});
	}

	public void insertProfile(DataProfile pd) {
		ContentValues cv = new ContentValues();
		cv.put(Profil_Name_Profile, pd.getName());
		cv.put(Count_complex_Profile, pd.getComplex_count());
		cv.put(Image_index_Profile, pd.getImage_index());
		cv.put(Profile_id_Profile, pd.getProfile_id());
		cv.put(Profile_Music, pd.getMusic());
		db.insert(TABLE_Profile, null, cv);
		try {
			corrector.back_up_base(db.getPath(), Db_name);
		} catch (Exception ex) {
			Log.d("DBPROFILE", "insertProfile : " + ex.toString());
		}
	}

	public void updateProfile(DataProfile pd) {
		ContentValues cv = new ContentValues();
		cv.put(Profil_Name_Profile, pd.getName());
		cv.put(Count_complex_Profile, pd.getComplex_count());
		cv.put(Image_index_Profile, pd.getImage_index());
		cv.put(Profile_id_Profile, pd.getProfile_id());
		cv.put(Profile_Music, pd.getMusic());
		db.update(TABLE_Profile, cv, "_id = ?",
				new String[] { String.valueOf(pd.getID()) });
		try {
			corrector.back_up_base(db.getPath(), Db_name);
		} catch (Exception ex) {
			Log.d("DBPROFILE", "updateProfile : " + ex.toString());
		}
	}

	public void deleteProfile(long id) {
		db.delete(TABLE_Profile, COLUMN_ID_Profile + " = ?",
				new String[] { String.valueOf(id) });
		try {
			corrector.back_up_base(db.getPath(), Db_name);
		} catch (Exception ex) {
			Log.d("DBPROFILE", "deleteProfile : " + ex.toString());
		}
	}

	/**
	 * Precondition: the id must match a row, because the first row is read without checking what
	 * moveToFirst returned.
	 */
	public DataProfile selectProfile(long id) {
		Cursor mCursor = db.query(TABLE_Profile, null, COLUMN_ID_Profile + " = ?",
				new String[] { String.valueOf(id) }, null, null, COLUMN_ID_Profile);
		mCursor.moveToFirst();

		String name = mCursor.getString(NUM_Name_Profile);
		int image_icon = mCursor.getInt(NUM_Image_Profile);
		int complex_count = mCursor.getInt(NUM_Count_Complex_Profile);
		int profile_id = mCursor.getInt(NUM_Profile_id_Profile);
		String music = mCursor.getString(NUM_Profile_Music);
		// Rows that hold NULL in Music, such as those that existed before the column was added,
		// get "defaults".
		if(music==null)music="defaults";
		mCursor.close();
		return new DataProfile(id, name, image_icon, complex_count, profile_id,
				music);

	}

	public ArrayList<DataProfile> selectAllProfile() {
		ArrayList<DataProfile> list=null;
		try{
		Cursor mCursor = db.query(TABLE_Profile, null, null, null, null, null,
				COLUMN_ID_Profile);
		 list = new ArrayList<DataProfile>();
		mCursor.moveToFirst();

		long id;
		String name;
		int image_icon;
		int complex_count;
		int profile_id;
		String music;

		if (!mCursor.isAfterLast()) {
			do {
				id = mCursor.getLong(NUM_id_Profile);
				name = mCursor.getString(NUM_Name_Profile);
				image_icon = mCursor.getInt(NUM_Image_Profile);
				complex_count = mCursor.getInt(NUM_Count_Complex_Profile);
				profile_id = mCursor.getInt(NUM_Profile_id_Profile);
				music = mCursor.getString(NUM_Profile_Music);
				if(music==null)music="defaults";
				list.add(new DataProfile(id, name, image_icon, complex_count,
						profile_id, music));
			} while (mCursor.moveToNext());
		}
		mCursor.close();}
		catch(Exception ex){
			
			// On any failure while reading, the database named by the data_base string resource is
			// handed to corrector.setDataBase together with the context.
			corrector.setDataBase(res.getString(R.string.data_base), context);
			if (context instanceof Activity) {
				((Activity) context).finish();
			}
			// Callers get null, not an empty list, after a failure, and must check for it.
			list = null;
		}
		return list;
	}

}
