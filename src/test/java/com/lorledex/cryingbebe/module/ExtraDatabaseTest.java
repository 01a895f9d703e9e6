/*
 * Runs ExtraDatabase against a real SQLite file under Robolectric. open() sets the file name,
 * table name, version 3 and column list, then opens. The test inserts two rows, updates one by
 * wr_id, selects it by bookmark and deletes the other. It then reopens the file to show that the
 * remaining row was stored there.
 */
package com.lorledex.cryingbebe.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExtraDatabaseTest
{
	/**
	 * The setters run before open(), and each call makes a new object on the same database file.
	 */
	private ExtraDatabase open()
	{
		ExtraDatabase db = new ExtraDatabase(RuntimeEnvironment.getApplication());
		db.setDatabaseName("db_infant_information.db");
		db.setTableName("tb_infant_information");
		db.setDatabaseVersion(3);
		db.setCreateQuery("(_id INTEGER PRIMARY KEY AUTOINCREMENT, bo_table TEXT, wr_id TEXT, bookmark TEXT)");
		return db.open();
	}

	private static ContentValues row(String wrId, String bookmark)
	{
		ContentValues values = new ContentValues();
		values.put("bo_table", "advice");
		values.put("wr_id", wrId);
		values.put("bookmark", bookmark);
		return values;
	}

	@Test
	public void insertSelectUpdateDeleteOnTheCreatedTable()
	{
		ExtraDatabase db = open();
		assertTrue(db.isOpen());
		assertTrue(db.insert(row("1", "0")));
		assertTrue(db.insert(row("2", "0")));
		assertEquals(2, db.getCount());

		// Updating the row whose wr_id is "2" sets its bookmark to "1", so selecting bookmark "1"
		// finds that row alone.
		assertTrue(db.update("wr_id", "2", row("2", "1")));
		Cursor cursor = db.getSelect("bookmark", "1", "wr_id");
		assertEquals(1, cursor.getCount());
		cursor.moveToFirst();
		assertEquals("2", cursor.getString(cursor.getColumnIndex("wr_id")));

		assertTrue(db.delete("wr_id", "1"));
		assertEquals(1, db.getCount());
		db.close();

		// the rows live in the database file, not in the object
		assertEquals(1, open().getCount());
	}
}
