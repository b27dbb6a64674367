/*
 * Opens an existing SQLite file from the Base folder on external storage instead of letting
 * SQLiteOpenHelper create one, so onCreate and onUpgrade have nothing to do. The constructor
 * stores the folder and file name in static fields shared by every instance, then opens the file.
 * Callers take the handle from openDataBase or getDb.
 */
package com.QualaTix.libs.database;

import android.content.Context;
import android.content.res.Resources;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.QualaTix.R;
import com.QualaTix.libs.HelpClass.Corrector;

import java.io.File;

public class ExternalDbOpenHelper extends SQLiteOpenHelper {

    /**
     * Static, so each new helper overwrites the path and name that every instance reads in
     * openDataBase.
     */
    public static String DB_PATH;
    public static String DB_NAME ;
    public SQLiteDatabase database;
    public final Context context;
    private static final int DATABASE_VERSION = 1;
    Resources res;
    Corrector corrector = new Corrector();

    public SQLiteDatabase getDb() {
        return database;
    }

    public ExternalDbOpenHelper(Context context, String _Db_name) {
        super(context, _Db_name, null, DATABASE_VERSION);

        this.context = context;
        res = context.getResources();
        // For example, with external storage at /storage/emulated/0 this gives
        // /storage/emulated/0//Base//, and the file name is appended to it.
        DB_PATH = Environment.getExternalStorageDirectory().getPath()+"//Base//";
        DB_NAME = _Db_name;
        openDataBase();

    }


    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    public SQLiteDatabase openDataBase() throws SQLException {
        //Open the database
        String myPath = DB_PATH + DB_NAME;

        // This acts only on a database opened through SQLiteOpenHelper's own getters. The database
        // field is left as is, which is why a second call skips the loop.
        this.close();
        // A file that is missing or does not open gives way to the default base, which setDataBase
        // selects; when that one fails too, the error is thrown. A second call returns the handle
        // that is already open.
        while (database == null) {
            try
            {
                File base = new File(myPath);
                if (base.exists()) {
                    database = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
                } else throw new SQLException("no base at " + myPath);
            }
            catch (Exception e)
            {
                String default_path = DB_PATH + corrector.setDataBase(res.getString(R.string.data_base),context);
                if (default_path.equals(myPath)) throw new SQLException("cannot open " + myPath, e);
                myPath = default_path;
               }

        }
        return database;
    }
}
