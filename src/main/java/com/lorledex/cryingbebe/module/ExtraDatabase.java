/*
 * Wraps one SQLiteDatabase table for callers that set the database name, table name, version and
 * create statement first, then call open(). open() goes through restore(), which builds
 * ExtraDatabaseHelper from those settings and opens the database through it. The read methods put
 * column names, sort columns and LIMIT numbers into the SQL text and bind only the compared values
 * as ? parameters. Each cursor-returning select method returns null when an exception is thrown.
 * The write methods return a boolean, false on an exception, and close() releases the helper, the
 * database and the last stored cursor.
 */
package com.lorledex.cryingbebe.module;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

public class ExtraDatabase {

    /**
     * Holds the last cursor from a select or query method; close() closes this same object, and
     * query() closes it before running a new statement.
     */
    private Cursor mCursor = null;
    private SQLiteDatabase mSQLiteDatabase = null;
    private ExtraDatabaseHelper mExtraDatabaseHelper = null;
    private final Context hContext;
    private String mStrTableName;
    private String mStrDatabaseName;
    private String mStrCreateQuery;
    private int mDatabaseVersion;

    public ExtraDatabase(Context context){
        hContext = context;
    }

    public void setDatabaseName(String strDatabaseName)
    {
        mStrDatabaseName = strDatabaseName;
    }

    public void setTableName(String strTableName)
    {
        mStrTableName = strTableName;
    }

    public void setDatabaseVersion(int databaseVersion)
    {
        mDatabaseVersion = databaseVersion;
    }

    public void setCreateQuery(String strCreateQuery)
    {
        mStrCreateQuery = strCreateQuery;
    }

    public void restore()
    {
        // close() runs first so that any earlier helper and database are released before a new
        // connection is opened.
        close();
        if(mExtraDatabaseHelper == null) {
            mExtraDatabaseHelper = new ExtraDatabaseHelper(hContext, mStrDatabaseName, mStrTableName, mStrCreateQuery, null, mDatabaseVersion);
        }
        // Closing the helper just before asking it for a database drops any database it still
        // holds open, so getReadableDatabase starts fresh.
        databaseHelperClose();
        mSQLiteDatabase = mExtraDatabaseHelper.getReadableDatabase();

    }

    public void close(){
        try {
            if(mExtraDatabaseHelper!=null) {
                mExtraDatabaseHelper.close();
            }
            // This step calls isOpen() on mSQLiteDatabase with no null check. Any throw in the try
            // ends the method at that step, and the later closes and the nulling of fields do not
            // run.
            if(mSQLiteDatabase.isOpen()){
                mSQLiteDatabase.close();
            }
            if(mCursor != null){
                mCursor.close();
            }
            mExtraDatabaseHelper = null;
            mSQLiteDatabase = null;
            mCursor = null;
        }catch (Exception e) {}
    }

    public SQLiteDatabase getDatabase(){
        return mSQLiteDatabase;
    }

    /**
     * Returns false before open() has set a database, instead of dereferencing null.
     */
    public boolean isOpen(){
        if(mSQLiteDatabase != null){
            return mSQLiteDatabase.isOpen();
        }else{
            return false;
        }
    }

    private void databaseHelperClose() {
        if(mExtraDatabaseHelper != null) {
            mExtraDatabaseHelper.close();
        }
    }

    /**
     * Counts with a temporary cursor that is closed before returning; returns -1 on any
     * failure.
     */
    public int getCount()
    {
        Cursor cursor = null;
        try {
            cursor = mSQLiteDatabase.rawQuery("SELECT * FROM " + mStrTableName, null);
            if(cursor != null) {
                return cursor.getCount();
            }
        }catch (Exception e){
            return -1;
        }finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }

    public Cursor getSelectAll(String strColumSort, String strSort)
    {
        try {
            // strSort goes straight after the column: getSelectAll("name", "ASC") runs SELECT *
            // FROM <table> ORDER BY name ASC.
            mCursor = mSQLiteDatabase.rawQuery("SELECT * FROM " + mStrTableName + " ORDER BY "+strColumSort+" "+strSort, null);
            if ( mCursor != null) {
                return mCursor;
            }
        }catch (Exception e){
            return null;
        }
        return null;
    }

    public Cursor getLike(String strColumn, String strKeyword, String strColumSort)
    {
        try {
            // The keyword is wrapped in % on both sides, so it matches anywhere in the column:
            // "ab" becomes "%ab%" and matches "cab". Results are sorted newest-first by the given
            // column (DESC).
            mCursor = mSQLiteDatabase.rawQuery("SELECT * FROM " + mStrTableName +" WHERE "+strColumn+" like ? ORDER BY "+strColumSort+" DESC", new String[]{"%"+strKeyword+"%"});
            if ( mCursor != null) {
                return mCursor;
            }
        }catch (Exception e){
            return null;
        }
        return null;
    }

    public Cursor getSelect(int offset, int numRows, String strColumSort)
    {
        try {
            // SQLite's "LIMIT offset, count" form skips offset rows, then returns count rows:
            // offset 20, numRows 10 gives rows 21 to 30 of the descending order.
            mCursor = mSQLiteDatabase.rawQuery("SELECT * FROM " + mStrTableName + " ORDER BY " + strColumSort + " DESC LIMIT " + offset + ", " + numRows, null);
            if ( mCursor != null) {
                return mCursor;
            }
        }catch (Exception e){
            return null;
        }
        return null;
    }

    public Cursor getSelect(String strQuery)
    {
        try {
            // Runs the caller's full statement as given; the configured table name plays no part.
            mCursor = mSQLiteDatabase.rawQuery(strQuery, null);
            if ( mCursor != null) {
                return mCursor;
            }
        }catch (Exception e){
            return null;
        }
        return null;
    }

    public Cursor getSelect(String strName, String strValue, String strColumSort)
    {
        try {
            // Only rows whose strName column equals strValue are returned; the value is bound, the
            // column name is not.
            mCursor = mSQLiteDatabase.rawQuery("SELECT * FROM " + mStrTableName +" WHERE "+strName+" = ? ORDER BY "+strColumSort+" DESC", new String[]{String.valueOf(strValue)});
            if ( mCursor != null) {
                return mCursor;
            }
        }catch (Exception e){
            return null;
        }
        return null;
    }

    public Cursor getSelect(int offset, int numRows, String strName, String strValue, String strColumSort)
    {
        try {
            // Combines the equality filter with the same "LIMIT offset, count" paging as the
            // three-argument getSelect.
            mCursor = mSQLiteDatabase.rawQuery("SELECT * FROM " + mStrTableName + " WHERE " + strName + " = ? ORDER BY " + strColumSort + " DESC LIMIT " + offset + ", " + numRows, new String[]{String.valueOf(strValue)});
            if ( mCursor != null) {
                return mCursor;
            }
        }catch (Exception e){
            return null;
        }
        return null;
    }

    public void beginTransaction(){
        mSQLiteDatabase.beginTransaction();
    }

    /**
     * Always marks the transaction successful before ending it, so everything done since
     * beginTransaction() is committed; each beginTransaction() needs one call here.
     */
    public void endTranscation(){
        try{
            mSQLiteDatabase.setTransactionSuccessful();
        }catch (Exception e){
        }finally {
            mSQLiteDatabase.endTransaction();
        }
    }

    public boolean insert(ContentValues contentValues)
    {
        try {
            // SQLiteDatabase.insert returns -1 when the row could not be added, and that case maps
            // to false.
            if( mSQLiteDatabase.insert(mStrTableName, null, contentValues) != -1){
                return true;
            }
        }catch (Exception e){
            return false;
        }
        return false;
    }

    public boolean insert(String strColumName, List<String> strName)
    {
        SQLiteStatement statement = null;
        try {
            String query = "";
            // All rows go into one transaction. If any insert throws, the finally block ends the
            // transaction without marking it successful, so none of the rows stay, and false is
            // returned.
            mSQLiteDatabase.beginTransaction();

            query = "INSERT INTO "+mStrTableName+" ("+strColumName+") values (?);";
            // One compiled statement is reused for every item. Parameter 1 is rebound each time,
            // so the list ["a", "b"] adds two rows. An empty list commits nothing and returns
            // true.
            statement = mSQLiteDatabase.compileStatement(query);

            for(int i=0, len = strName.size(); i<len; i++){
                statement.bindString(1, strName.get(i));
                statement.executeInsert();
            }
            //succeeded
            mSQLiteDatabase.setTransactionSuccessful();
        }catch (Exception e){
            return false;
        }finally {
            if(statement != null) {
                statement.close();
            }
            mSQLiteDatabase.endTransaction();
        }
        return true;
    }

    public boolean update(String strName, String strValue, ContentValues contentValues)
    {
        try {
            // update returns the number of rows changed, so a value that matches no row gives 0,
            // which still passes the != -1 test and returns true.
            if( mSQLiteDatabase.update(mStrTableName, contentValues, strName+" = ?", new String[]{String.valueOf(strValue)}) != -1){
                return true;
            }
        }catch (Exception e){
            return false;
        }
        return false;
    }

    public boolean delete(String strName, String strValue)
    {
        try {
            if( mSQLiteDatabase.delete(mStrTableName, strName+" = ?", new String[]{String.valueOf(strValue)}) != -1){
                return true;
            }
        }catch (Exception e){
            return false;
        }
        return false;
    }

    public boolean deleteAll()
    {
        try {
            // A null where clause removes every row, while the table itself stays.
            if( mSQLiteDatabase.delete(mStrTableName, null, null) != -1){
                return true;
            }
        }catch (Exception e){
            return false;
        }
        return false;
    }

    public boolean delete(String strName, String strValue, String strName2, String strValue2)
    {
        try {
            // Both column tests must hold (AND) for a row to be removed.
            if( mSQLiteDatabase.delete(mStrTableName, strName+" = ? AND "+strName2+" = ?", new String[]{String.valueOf(strValue), String.valueOf(strValue2)}) != -1){
                return true;
            }
        }catch (Exception e){
            return false;
        }
        return false;
    }

    /**
     * Returns this so calls can be chained. Any failure in restore() is swallowed, so isOpen() is
     * how a caller learns whether opening worked.
     */
    public ExtraDatabase open() {
        try {
            restore();
        }catch (Exception e){

        }
        return this;
    }

    public void dropTable(){
        try {
            // After this, the table can be made again with createTable().
            mSQLiteDatabase.execSQL("DROP TABLE " + mStrTableName);
        }catch (Exception e){

        }
    }

    public void truncate(){
        try{
            // Removes all rows, and VACUUM then rebuilds the file to give back the freed space.
            // SQLite refuses VACUUM inside an open transaction, and that error is swallowed here.
            mSQLiteDatabase.execSQL("DELETE FROM " + mStrTableName);
            mSQLiteDatabase.execSQL("VACUUM");
        }catch (Exception e){

        }
    }

    public void execSQL(String strSql)
    {
        try {
            mSQLiteDatabase.execSQL(strSql);
        }catch (Exception e)
        {
        }
    }

    public Cursor query(String strQuery)
    {
        try{
            // Only one cursor from this class is kept alive: the previous one is closed before a
            // new statement runs.
            if(mCursor != null){
                mCursor.close();
            }
        }catch (Exception e){

        } finally {
            mCursor = null;
        }
        // Unlike the getSelect methods, this rawQuery has no catch, so an SQL error reaches the
        // caller.
        mCursor = mSQLiteDatabase.rawQuery(strQuery, null);

        return mCursor;
    }

    public void createTable() {
        // close() and then restore() give a fresh helper and connection before the create
        // statement runs.
        close();
        restore();
        // The helper creates the table by itself only with a new file, so one dropped by dropTable()
        // is made here with the helper's own create statement; a table that still stands is kept.
        try {
            mExtraDatabaseHelper.onCreate(mSQLiteDatabase);
        }catch (Exception e){

        }
    }

}
