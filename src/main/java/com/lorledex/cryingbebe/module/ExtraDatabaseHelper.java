package com.lorledex.cryingbebe.module;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens a database file that holds one table. The create query is only the column part, e.g.
 * "(_id INTEGER PRIMARY KEY AUTOINCREMENT, ...)"; a new version drops the table and creates it
 * again.
 */
public class ExtraDatabaseHelper extends SQLiteOpenHelper {

    private final String mStrTableName;
    private final String mStrCreateQuery;

    public ExtraDatabaseHelper(Context context, String strDatabaseName, String strTableName, String strCreateQuery, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, strDatabaseName, factory, version);
        mStrTableName = strTableName;
        mStrCreateQuery = strCreateQuery;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + mStrTableName + " " + mStrCreateQuery);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + mStrTableName);
        onCreate(db);
    }
}
