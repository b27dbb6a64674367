/*
 * Reads two SQLite tables in one file and writes one of them. Sub_cats rows, selected by Cats_id,
 * become DataSubCats. Therapy rows become DataSubProgramm; they can be listed by subcats_id,
 * searched by name, listed as bare names, and inserted, updated or deleted. Because Therapy rows
 * point to a Sub_cats row through subcats_id, calling getSubCats and then getSubProgramm with a
 * chosen row's id walks from a category down to its entries. Each write then calls
 * corrector.back_up_base with the file path and the constructor's name, logging any exception
 * instead of passing it on. All methods share the handle opened in the constructor until close.
 */
package com.QualaTix.libs.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.QualaTix.libs.EditProgramm.DataSubCats;
import com.QualaTix.libs.EditProgramm.DataSubProgramm;
import com.QualaTix.libs.HelpClass.Corrector;

import java.util.ArrayList;
import java.util.List;

public class DbSubCats {

    private SQLiteDatabase db;

    private static final String TABLE_Sub_Cats = "Sub_cats";

    /**
     * Column names of Sub_cats; the NUM_ constants further down give the same columns by position.
     */
    private static final String Sub_ID = "_id";
    private static final String Sub_Name = "name";
    private static final String Cats_id = "Cats_id";
    private static final String Image_index = "Image_index";

    /**
     * Column names of Therapy. T_id and Sub_ID are both _id, since each table has its own key.
     */
    private static final String T_id = "_id";
    private static final String T_name = "name";
    private static final String T_count_freq = "count_freq";
    private static final String T_subCatId = "subcats_id";
    private static final String T_Image_index = "Image_index";

    /**
     * Positions in a Therapy row fetched with a null projection, assuming the order _id, name,
     * count_freq, subcats_id, Image_index.
     */
    private static final int NUM_T_id = 0;
    private static final int NUM_T_Name = 1;
    private static final int NUM_count_freq = 2;
    private static final int NUM_subCat_id = 3;
    private static final int NUM_T_image_index = 4;

    private static final String Table_Therapy = "Therapy";

    /**
     * Positions in a Sub_cats row, assuming the order _id, name, Cats_id, Image_index.
     */
    private static final int NUM_Sub_ID = 0;
    private static final int NUM_Sub_Name = 1;
    private static final int NUM_Cats_id = 2;
    private static final int NUM_Image_index = 3;
    private String Db_name;
    Corrector corrector = new Corrector();

    public DbSubCats(Context _context, String _Db_name) {

        _context.getResources();

        // The helper may fall back to a default base file, so db can refer to another file than
        // _Db_name names, while Db_name keeps the given name for back_up_base.
        ExternalDbOpenHelper dbOpenHelper = new ExternalDbOpenHelper(_context,_Db_name);
        db = dbOpenHelper.openDataBase();
        Db_name = _Db_name;

    }

    public ArrayList<DataSubCats> getSubCats(long _id)
    {
        ArrayList<DataSubCats> arrDataSubCats = new ArrayList<DataSubCats>();
        // Sorted by _id ascending; no matching Cats_id gives an empty list.
        Cursor mCursor = db.query(TABLE_Sub_Cats,null,"Cats_id = ?",new String[] {String.valueOf(_id)},null,null,Sub_ID);
        mCursor.moveToFirst();
        // Checking isAfterLast first keeps an empty cursor from being read.
        if (!mCursor.isAfterLast()) {
            do {
                long id = mCursor.getLong(NUM_Sub_ID);
                String Name = mCursor.getString(NUM_Sub_Name);
                int Cats_id = mCursor.getInt(NUM_Cats_id);
                String Image = mCursor.getString(NUM_Image_index);

                arrDataSubCats.add(new DataSubCats(id,Name,Cats_id,Image));
            } while (mCursor.moveToNext());
        }
        mCursor.close();
        return arrDataSubCats;

    }

    public ArrayList<DataSubProgramm> getSubProgramm(long id)
    {
        ArrayList<DataSubProgramm> arrSubProgramm = new ArrayList<DataSubProgramm>();
        // The filter takes a Sub_cats _id, as carried by DataSubCats. No match gives an empty
        // list.
        Cursor mCursor = db.query(Table_Therapy,null,"subcats_id = ?",new String[] {String.valueOf(id)},null,null,T_id);
        mCursor.moveToFirst();
        if (!mCursor.isAfterLast())
        {
            do {
                long _id = mCursor.getLong(NUM_T_id);
                String Name = mCursor.getString(NUM_T_Name);
                int count_freq = mCursor.getInt(NUM_count_freq);
                int subCat_id = mCursor.getInt(NUM_subCat_id);
                String Image = mCursor.getString(NUM_T_image_index);
                arrSubProgramm.add(new DataSubProgramm(_id,Name,count_freq,subCat_id,Image));
            }while (mCursor.moveToNext());

        }
        mCursor.close();
        return arrSubProgramm;

    }

    public long insertSubProgram(DataSubProgramm _subProgram)
    {
        long id;
        ContentValues cv = new ContentValues();
        cv.put(T_name,_subProgram.getName());
        cv.put(T_count_freq,_subProgram.getCount_freq());
        cv.put(T_subCatId,_subProgram.getSubCat_id());
        cv.put(T_Image_index,_subProgram.getImage());
        // _id is left out so SQLite assigns it. The returned id is -1 when the insert fails, and
        // the backup call still runs.
        id = db.insert(Table_Therapy, null, cv);
        try {
            corrector.back_up_base(db.getPath(),Db_name);
        }
        catch (Exception ex)
        {
            Log.d("DBSUBCATS","insertSubProgram : " + ex.toString());
        }
        return id;
    }

    public void updateSubProgram(DataSubProgramm _subProgram)
    {
        ContentValues cv = new ContentValues();
        cv.put(T_name,_subProgram.getName());
        cv.put(T_count_freq,_subProgram.getCount_freq());
        cv.put(T_subCatId,_subProgram.getSubCat_id());
        cv.put(T_Image_index,_subProgram.getImage());

        // The row is found by the object's _id and every other column is overwritten from the
        // object. This includes subcats_id, so an update can move the entry under another
        // sub-category. No matching id changes nothing.
        db.update(Table_Therapy, cv, "_id = ?",
                new String[] { String.valueOf(_subProgram.get_id())});

        try {
            corrector.back_up_base(db.getPath(),Db_name);
        }
        catch (Exception ex)
        {
            Log.d("DBSUBCATS","updateSubProgram : " + ex.toString());
        }
    }

    public void deleteSubProgram(DataSubProgramm _subProgram)
    {
        // Only the id of the passed object is used; its other fields play no part.
        db.delete(Table_Therapy, "_id = ?", new String[]{String.valueOf(_subProgram.get_id())});
        try {
            corrector.back_up_base(db.getPath(),Db_name);
        }
        catch (Exception ex)
        {
            Log.d("DBSUBCATS","deleteSubProgram : " + ex.toString());
        }
    }

    public void close() {

        db.close();
    }

    public ArrayList<DataSubProgramm> getSubProgram(String name)
    {
        ArrayList<DataSubProgramm> arrSubProgramm = new ArrayList<DataSubProgramm>();
        // Substring match. For example, name "ab" becomes the pattern %ab%, which matches "Cabin"
        // and "ABC" alike, since SQLite LIKE ignores ASCII case by default. A % or _ inside name
        // acts as a wildcard, and a null name becomes the literal text null.
        Cursor mCursor = db.query(Table_Therapy,null,T_name + " Like ?",new String[] {"%" + name + "%"},null,null,T_id);
        mCursor.moveToFirst();
        if (!mCursor.isAfterLast())
        {
            do {
                long _id = mCursor.getLong(NUM_T_id);
                String Name = mCursor.getString(NUM_T_Name);
                int count_freq = mCursor.getInt(NUM_count_freq);
                int subCat_id = mCursor.getInt(NUM_subCat_id);
                String Image = mCursor.getString(NUM_T_image_index);
                arrSubProgramm.add(new DataSubProgramm(_id,Name,count_freq,subCat_id,Image));
            }while (mCursor.moveToNext());

        }
        mCursor.close();
        return arrSubProgramm;

    }

    public List<String> getAllProgramName()
    {
        List<String> arr = new ArrayList<String>();
        // No filter, so every Therapy name is returned in _id order, duplicates included.
        Cursor mCursor = db.query(Table_Therapy,null,null,null,null,null,T_id);
        mCursor.moveToFirst();
        if (!mCursor.isAfterLast())
        {
            do {
                String Name = mCursor.getString(NUM_T_Name);
                arr.add(Name);
            }while (mCursor.moveToNext());

        }
        mCursor.close();
        return arr;

    }
}
