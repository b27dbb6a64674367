/*
 * Reads the whole Cats table into a list of DataCats through a database handle that the
 * constructor opens via ExternalDbOpenHelper; close releases that handle, so no read may follow
 * it.
 */
package com.QualaTix.libs.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.QualaTix.libs.EditProgramm.DataCats;

import java.util.ArrayList;

public class DbCats {

	// Table_Cats
	private static final String TABLE_Cats = "Cats";
		private static final String COLUMN_ID = "_id";
		private static final String Cats_Name = "name";
		private static final String Image_index = "image_index";
		
		
		/**
		 * Cursor positions for the columns; the query asks for all columns, so these hold only
		 * while the table stores _id, name and image_index in that order.
		 */
		private static final int NUM_COLUMN_ID		= 0;
		private static final int NUM_Cats_Name 		= 1;
		private static final int NUM_Image_index 	= 2;
		
	
	private SQLiteDatabase 	db;
	
	public DbCats(Context context, String dataBase){
		ExternalDbOpenHelper dbOpenHelper = new ExternalDbOpenHelper(context,dataBase);
		db = dbOpenHelper.openDataBase();
		
	}
	

	public ArrayList<DataCats> selectAllCats(){
		Cursor  mCursor = db.query(TABLE_Cats, null, 
				null, 
				null, null, null, COLUMN_ID);
		ArrayList<DataCats> arr = new ArrayList<DataCats>();
        mCursor.moveToFirst();
        long id;
        String name;
        String image_icon;
        // An empty table leaves the cursor after the last row, so the loop is skipped and an empty
        // list is returned.
        if (!mCursor.isAfterLast()) {
            do {
                    id = mCursor.getLong(NUM_COLUMN_ID);
                    name = mCursor.getString(NUM_Cats_Name);
                    image_icon=mCursor.getString(NUM_Image_index);
                    arr.add(new DataCats(id, name, image_icon));
            } while (mCursor.moveToNext());
    }
    mCursor.close();
    return arr;
	}
	public void close() {
		db.close();
	}

}
