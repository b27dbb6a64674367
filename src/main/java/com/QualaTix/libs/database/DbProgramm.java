/*
 * Reads and writes rows of the Programms table in one SQLite file opened through
 * ExternalDbOpenHelper, turning each row into a DataProgramm and back. Every change (insert,
 * update, single delete, delete by complex) is followed by a call to corrector.back_up_base with
 * the open file's path and the name given to the constructor. An exception from that call is only
 * logged, so the change itself stands. Reads fetch all columns and pick values by fixed index, so
 * the table's column order must match the COLUMN_ constants. The handle stays open until close is
 * called; after that, queries on it throw.
 */
package com.QualaTix.libs.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.QualaTix.libs.HelpClass.Corrector;
import com.QualaTix.libs.Programm.DataProgramm;

import java.util.ArrayList;

public class DbProgramm {


    /**
     * Single handle shared by all methods, set once in the constructor.
     */
    private SQLiteDatabase db;


    private static final String TABLE_programms = "Programms";

    private static final String  Id = "_id";
    private static final String  ProgrammName = "Name";
    private static final String  Count_freq = "Count_Freq";
    private static final String  Complex_id = "Complex_id";
    private static final String  Programms_time = "Programms_time";
    private static final String  Image_index = "Image_index";
    private static final String  Freq_time = "Freq_time";
    private static final String  Position = "Position";

    /**
     * Name given to the constructor, handed to back_up_base after every write.
     */
    private String Db_name;

    // номер столбцов
    private static final int COLUMN_Id = 0;
    /**
     * Indices into a row fetched with a null projection. They hold only while Programms keeps the
     * order _id, Name, Count_Freq, Complex_id, Programms_time, Image_index, Freq_time, Position.
     */
    private static final int COLUMN_Name = 1;
    private static final int COLUMN_freq = 2;
    private static final int COLUMN_Complex = 3;
    private static final int COLUMN_time = 4;
    private static final int COLUMN_image = 5;
    private static final int COLUMN_freq_time = 6;
    private static final int COLUMN_Position = 7;

    private static final int DATABASE_VERSION = 1;

    Corrector corrector = new Corrector();
    /**
     * If the named file cannot be opened, the helper falls back to the default base. In that case
     * db may refer to another file while Db_name still holds the given name.
     */
    public DbProgramm(Context _context, String _Db_name)
    {

        ExternalDbOpenHelper dbOpenHelper = new ExternalDbOpenHelper(_context,_Db_name);
        db = dbOpenHelper.openDataBase();
        Db_name = _Db_name;
    }
    //вернуть все курсы для выбраного комплекса
    public ArrayList<DataProgramm> getProgramms(long _Complex_id)
    {
        ArrayList<DataProgramm> arrayListProgramm = new ArrayList<DataProgramm>();
        // Sorted by Position ascending, so the list follows the stored order. Rows with equal
        // Position come in no set order.
        Cursor mCursor = db.query(TABLE_programms, null, "Complex_id = ?", new String[] {String.valueOf(_Complex_id)}, null, null, Position);
        mCursor.moveToFirst();
        // An empty result leaves the list empty instead of reading from a cursor with no rows.
        if (!mCursor.isAfterLast())
        {
            do
            {
                long id = mCursor.getLong(COLUMN_Id);
                String name = mCursor.getString (COLUMN_Name);
                int count_freq = mCursor.getInt(COLUMN_freq);
                int complex_id = mCursor.getInt(COLUMN_Complex);
                int programm_time = mCursor.getInt(COLUMN_time);
                String image = mCursor.getString (COLUMN_image);
                int freq_time = mCursor.getInt(COLUMN_freq_time);
                int position = mCursor.getInt(COLUMN_Position);
                arrayListProgramm.add(new DataProgramm(id,name,count_freq,complex_id,programm_time,image,freq_time,position));
            }
            while (mCursor.moveToNext());
        }
        mCursor.close();
        return arrayListProgramm;
    }

    public void close() {

        db.close();
    }
    //добавить курс
    public long insertProgramm(DataProgramm _dataProgramm)
    {
        long id;
        ContentValues cv = new ContentValues();
        cv.put(ProgrammName, _dataProgramm.getName());
        cv.put(Count_freq, _dataProgramm.getCount_freq());
        cv.put(Complex_id, _dataProgramm.getComplex_id());
        cv.put(Programms_time, _dataProgramm.getProgramm_time());
        cv.put(Image_index, _dataProgramm.getImage());
        cv.put(Freq_time, _dataProgramm.getFreq_time());
        cv.put(Position, _dataProgramm.getPosition());
        // insert returns the new row id, or -1 when SQLite rejects the row. That value is returned
        // as is, and the call below runs either way.
        id = db.insert(TABLE_programms, null, cv);
        try {
            corrector.back_up_base(db.getPath(),Db_name);
        }
        catch (Exception ex)
        {
            Log.d("DBPROGRAMM","insertProgramm : " + ex.toString());
        }
        return id;
    }
    //обновить курс
    public void updateProgramm(DataProgramm _dataProgramm)
    {
        ContentValues cv = new ContentValues();
        cv.put(ProgrammName, _dataProgramm.getName());
        cv.put(Count_freq, _dataProgramm.getCount_freq());
        cv.put(Complex_id, _dataProgramm.getComplex_id());
        cv.put(Programms_time, _dataProgramm.getProgramm_time());
        cv.put(Image_index, _dataProgramm.getImage());
        cv.put(Freq_time, _dataProgramm.getFreq_time());
        cv.put(Position, _dataProgramm.getPosition());
        // Matches on _id only. When no row has that id nothing changes and no error is raised,
        // since the affected-row count is not checked.
        db.update(TABLE_programms, cv, "_id = ?",
                new String[] { String.valueOf(_dataProgramm.get_id())});
        try {
            corrector.back_up_base(db.getPath(),Db_name);
        }
        catch (Exception ex)
        {
            Log.d("DBPROGRAMM","updateProgramm : " + ex.toString());
        }
    }
    //удалить курс
    public void deleteProgramm(long _id)
    {
        db.delete(TABLE_programms, "_id = ?", new String[]{String.valueOf(_id)});

        try {
            corrector.back_up_base(db.getPath(),Db_name);
        }
        catch (Exception ex)
        {
            Log.d("DBPROGRAMM","deleteProgramm : " + ex.toString());
        }

    }
    //удалить все курсы в вабранном комплексе
    public ArrayList<Long> deleteProgrammInComplex(long _idComplex)
    {
        ArrayList<Long> idProgramm = new ArrayList<Long>();
        // Ids are collected before the delete because afterwards the rows are gone. For example, a
        // complex holding rows 4 and 9 yields [4, 9] in _id order.
        Cursor mCursor = db.query(TABLE_programms, null, "Complex_id = ?", new String[] {String.valueOf(_idComplex)}, null, null, "_id");
        mCursor.moveToFirst();
        if (!mCursor.isAfterLast())
        {
            do
            {
                long id = mCursor.getLong(COLUMN_Id);
                idProgramm.add(id);
            }
            while (mCursor.moveToNext());
        }
        // One statement removes every row of the complex; with no matching rows it does nothing
        // and the returned list is empty.
        db.delete(TABLE_programms, "Complex_id = ?", new String[]{String.valueOf(_idComplex)});

        mCursor.close();
        try {
            corrector.back_up_base(db.getPath(),Db_name);
        }
        catch (Exception ex)
        {
            Log.d("DBPROGRAMM","deleteProgrammInComplex : " + ex.toString());
        }
        return idProgramm;
    }
}
