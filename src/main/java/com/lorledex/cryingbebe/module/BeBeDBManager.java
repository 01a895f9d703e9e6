/*
 * Backs up and restores an app SQLite database to and from a folder on external storage, in three
 * ways. exportDB copies the live database file out byte for byte, restoreDB copies a backup file
 * back over it, and importDB reads rows from a backup and inserts them through ExtraDatabase. The
 * setters hold the shared configuration and must run first: the package and database names build
 * the live file path, and the table name and column keys drive checkDbIsValid, which gates
 * importDB and restoreDB. Each operation needs mRioFileIO.isExternalStorage() to report true, and
 * returns false otherwise or after a caught failure.
 */
package com.lorledex.cryingbebe.module;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.belvevel.module.RioFileIO;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * DB 백업 내부용/외부용 Module
 */
public class BeBeDBManager {
    public final String TAG = "BeBeDBManager";
    public final boolean DEBUG = false;
    private final Context hContext;
    private RioFileIO mRioFileIO = null;
    private String mStrPackageName = "";                    // 패키지명
    private String mStrDatabaseName = "";                   // 데이터베이스 파일명
    private String mStrTableName = "";                      // 테이블명
    /**
     * Each field keeps its default until its setter runs. While mStrColumnKey is still null,
     * checkDbIsValid returns false, so importDB and restoreDB do nothing until setColumnKey is
     * called.
     */
    private String[] mStrColumnKey = null;                  // 컬럼키

    /**
     * 생성자
     */
    public BeBeDBManager(Context context) {
        this.hContext = context;
        // initialize runs inside the constructor, so mRioFileIO is set before any public method
        // can use it.
        initialize();
    }

    /**
     * @return Context
     */
    private Context getContext() {
        return hContext;
    }

    /**
     * 내외부 저장 클래스 선언
     */
    private void initialize() {
        mRioFileIO = new RioFileIO(getContext());
    }

    /**
     * @param strPackageName 패키지명
     */
    public void setPackageName(String strPackageName) {
        mStrPackageName = strPackageName;
    }

    /**
     * @param strDatabaseName DB 파일명
     */
    public void setDatabaseName(String strDatabaseName) {
        mStrDatabaseName = strDatabaseName;
    }

    /**
     * @param strTableName DB 테이블명
     */
    public void setTableName(String strTableName) {
        mStrTableName = strTableName;
    }

    /**
     * @param strColumnKey DB 키값
     */
    public void setColumnKey(String[] strColumnKey) {
        mStrColumnKey = strColumnKey;
    }

    /**
     * @param strFolderName 폴더명
     * @param strFileName   DB 파일명
     * @param isOverwrite   행 처리 오류 시 계속 진행 여부
     * @return 완료여부
     */
    public boolean importDB(String strFolderName, String strFileName, boolean isOverwrite) {
        if (mRioFileIO.isExternalStorage()) {
            File sfolder = new File(mRioFileIO.getExternalStorageDirectory(), strFolderName);
            File sfile = new File(sfolder, strFileName);
            // The backup is checked before anything is opened for writing. A file that cannot be
            // opened, lacks mStrTableName or lacks any configured key column makes the method
            // return false.
            boolean isDbIsValid = checkDbIsValid(sfile);
            if (isDbIsValid) {
                SQLiteDatabase sldb = null;
                Cursor cursor = null;
                ContentValues cv = null;
                ExtraDatabase mExtraDatabase = null;
                try {
                    // The backup is opened read-only, and the query asks for distinct rows with
                    // every column of mStrTableName.
                    sldb = SQLiteDatabase.openDatabase(sfile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
                    cursor = sldb.query(true, mStrTableName, null, null, null, null, null, null, null);
                    mExtraDatabase = new ExtraDatabase(getContext());
                    mExtraDatabase.setDatabaseName(mStrDatabaseName);
                    mExtraDatabase.setTableName(mStrTableName);
                    // This schema fixes the column names that the row copy below fills: sub_01 to
                    // sub_05 are TEXT, sub_06 to sub_10 are BLOB, and image is BLOB.
                    mExtraDatabase.setCreateQuery("(_id INTEGER PRIMARY KEY AUTOINCREMENT, div TEXT, kind TEXT, date TEXT, time TEXT, virus TEXT, week TEXT, menu TEXT, position TEXT, state TEXT, amount TEXT, alarm_msg TEXT, image BLOB, sub_01 TEXT, sub_02 TEXT, sub_03 TEXT, sub_04 TEXT, sub_05 TEXT, sub_06 BLOB, sub_07 BLOB, sub_08 BLOB, sub_09 BLOB, sub_10 BLOB, memo TEXT)");
                    mExtraDatabase.open();
                    // dropTable and then createTable run before any row is inserted, and only
                    // after the backup has passed validation.
                    mExtraDatabase.dropTable();
                    mExtraDatabase.createTable();
                    // Position -1 is before the first row, so the first moveToNext lands on row 0.
                    // An empty table skips the loop and still returns true.
                    cursor.moveToPosition(-1);
                    while (cursor.moveToNext()) {
                        try {
                            cv = new ContentValues();
                            // _id is copied as well, so the backup's id values go into each insert
                            // along with the other columns.
                            cv.put("_id", cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
                            cv.put("div", cursor.getString(cursor.getColumnIndexOrThrow("div")));
                            cv.put("kind", cursor.getString(cursor.getColumnIndexOrThrow("kind")));
                            cv.put("date", cursor.getString(cursor.getColumnIndexOrThrow("date")));
                            cv.put("time", cursor.getString(cursor.getColumnIndexOrThrow("time")));
                            cv.put("virus", cursor.getString(cursor.getColumnIndexOrThrow("virus")));
                            cv.put("week", cursor.getString(cursor.getColumnIndexOrThrow("week")));
                            cv.put("menu", cursor.getString(cursor.getColumnIndexOrThrow("menu")));
                            cv.put("position", cursor.getString(cursor.getColumnIndexOrThrow("position")));
                            cv.put("state", cursor.getString(cursor.getColumnIndexOrThrow("state")));
                            cv.put("amount", cursor.getString(cursor.getColumnIndexOrThrow("amount")));
                            cv.put("alarm_msg", cursor.getString(cursor.getColumnIndexOrThrow("alarm_msg")));
                            cv.put("image", cursor.getBlob(cursor.getColumnIndexOrThrow("image")));
                            cv.put("memo", cursor.getString(cursor.getColumnIndexOrThrow("memo")));
                            // sub_01~sub_05 는 TEXT, sub_06~sub_10 은 BLOB
                            int i = 1;
                            // Ten passes fill sub_01 to sub_10, because %02d pads the number to
                            // two digits. For example, i = 3 reads "sub_03" as a string, i = 7
                            // reads "sub_07" as a blob, and i = 11 breaks out.
                            while (true) {
                                if (i > 10) {
                                    break;
                                } else if (i > 5) {
                                    cv.put("sub_" + String.format("%02d", i), cursor.getBlob(cursor.getColumnIndexOrThrow("sub_" + String.format("%02d", i))));
                                } else {
                                    cv.put("sub_" + String.format("%02d", i), cursor.getString(cursor.getColumnIndexOrThrow("sub_" + String.format("%02d", i))));
                                }
                                i++;
                            }
                            mExtraDatabase.insert(cv);
                        } catch (Exception e2) {
                            // With isOverwrite true, a row that throws is skipped and the loop
                            // goes on. Otherwise the loop stops at that row, and either way the
                            // method still returns true with the rows inserted so far.
                            if (!isOverwrite) {
                                break;
                            }
                        }
                    }
                    // The closes run in the finally block, whether or not an exception escapes.
                    return true;
                } catch (Exception e3) {
                    // Failures outside a single row, such as opening either database or creating
                    // the table, end up here, and the method falls through to return false after
                    // the finally block.
                    e3.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (sldb != null) {
                        sldb.close();
                    }
                    if (mExtraDatabase != null) {
                        // ExtraDatabase's close has its own catch so that an exception there
                        // cannot escape the finally block and replace the method's result.
                        try {
                            mExtraDatabase.close();
                        } catch (Exception e4) {
                            e4.printStackTrace();
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * @param strFolderName 폴더명
     * @param strFileName   DB 파일명
     * @return 완료여부
     */
    public boolean exportDB(String strFolderName, String strFileName) {
        if (mRioFileIO.isExternalStorage()) {
            // The live path joins the data directory, the package name and the database name. With
            // package "p" and database "d.db", it is the data directory followed by
            // /data/p/databases/d.db.
            File dfile = new File(mRioFileIO.getDataDirectory() + "/data/" + mStrPackageName + "/databases/" + mStrDatabaseName);
            File dfolder = new File(mRioFileIO.getExternalStorageDirectory(), strFolderName);
            File dFile = new File(dfolder, strFileName);
            // The backup folder and any missing parent folders are created before the copy.
            if (!dfolder.exists()) {
                dfolder.mkdirs();
            }

            try {
                // createNewFile only creates the file if it is absent. copyFile's FileOutputStream
                // then writes from the start, replacing an older backup of the same name.
                dFile.createNewFile();
                copyFile(dfile, dFile);
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * @param strFolderName 폴더명
     * @param strFileName   DB 파일명
     * @return 완료여부
     */
    public boolean restoreDB(String strFolderName, String strFileName) {
        if (mRioFileIO.isExternalStorage()) {
            File dfile = new File(mRioFileIO.getDataDirectory() + "/data/" + mStrPackageName + "/databases/" + mStrDatabaseName);
            File dfolder = new File(mRioFileIO.getExternalStorageDirectory(), strFolderName);
            File sfile = new File(dfolder, strFileName);
            // The backup must pass checkDbIsValid before anything is copied, so a file without the
            // configured table or key columns never overwrites the live database.
            boolean isDbIsValid = checkDbIsValid(sfile);
            if (isDbIsValid) {
                if (!sfile.exists()) {
                    return false;
                }
                try {
                    dfile.createNewFile();
                    // The live database file is overwritten with the backup's bytes, and an
                    // IOException here makes the method return false.
                    copyFile(sfile, dfile);
                    return true;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }


    /**
     * @param sfile 타겟 파일 path
     * @return 유효 여부
     */
    private boolean checkDbIsValid(File sfile) {
        SQLiteDatabase sldb = null;
        Cursor cursor = null;
        try {
            // Read-only mode keeps validation from changing the file being checked.
            sldb = SQLiteDatabase.openDatabase(sfile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
            cursor = sldb.query(true, mStrTableName, null, null, null, null, null, null, null);
            // getColumnIndexOrThrow throws IllegalArgumentException for a key the table lacks, so
            // a single missing key column is enough to return false.
            for (String strColumnKey : mStrColumnKey) {
                cursor.getColumnIndexOrThrow(strColumnKey);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        } catch (SQLiteException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Both handles are closed on every path, so the file is released before the caller
            // copies or reopens it.
            if (cursor != null) {
                cursor.close();
            }
            if (sldb != null) {
                sldb.close();
            }
        }
        // True only when the open, the query and every key lookup have succeeded.
        return true;
    }

    /**
     * @param sFile 타겟 path
     * @param dFile 대상 path
     * @throws IOException 파일 읽기 에러
     */
    private void copyFile(File sFile, File dFile) throws IOException {
        // The input channel is opened before the try, so a missing source throws
        // FileNotFoundException, an IOException, to the caller with nothing yet to close.
        FileChannel in = new FileInputStream(sFile).getChannel();
        FileChannel out = null;
        try {
            out = new FileOutputStream(dFile).getChannel();
            // The copy starts at position 0 and covers in.size() bytes, which is the source's
            // length at this moment.
            in.transferTo(0, in.size(), out);
        } finally {
            // Both channels are closed in finally, so an IOException during the transfer still
            // releases the files before it propagates.
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        }
    }
}
