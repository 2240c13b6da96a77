/*
 * Stores events that could not be sent in a local SQLite table and hands them back in one batch.
 * Callers open the connection, save or pop events, then close it. The helper creates the single
 * events table on first open. Every column is text, and a timestamp missing on save is filled with
 * the current UTC time.
 */
package com.galnolix.laundry;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class Database {

	static final String DATABASE_NAME = "laundry";
	static final int DATABASE_VERSION = 1;

	private static final String TABLE_EVENTS = "events";
	static final String COLUMN_EVENT = "event";
	static final String COLUMN_LATITUDE = "latitude";
	static final String COLUMN_LONGITUDE = "longitude";
	static final String COLUMN_CREATEDAT = "created_at";
	/**
	 * Each statement runs in order when the database file is first created. The one table has no
	 * key, so duplicate rows are kept.
	 */
	private static final String[] DATABASE_CREATE = {
		"create table " + TABLE_EVENTS + " ("
		+ COLUMN_EVENT + " text, "
		+ COLUMN_LATITUDE + " text, "
		+ COLUMN_LONGITUDE + " text, "
		+ COLUMN_CREATEDAT + " text);"
	};
	/**
	 * The quoted Z is a literal character, so the formatter's zone must stay UTC, as set in the
	 * constructor, for that suffix to be true.
	 */
	private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";

	private SQLiteDatabase mDb;
	private final Context mCtx;
	private SimpleDateFormat mDateConverter;

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			int l = DATABASE_CREATE.length;
			for (int i=0; i < l; i++)
				db.execSQL(Database.DATABASE_CREATE[i]);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Only one schema version exists, nothing to migrate.
		}
	}

	private DatabaseHelper mDbHelper;

	public Database(Context ctx) {
		mCtx = ctx;
		mDateConverter = new SimpleDateFormat(DATE_FORMAT);
		mDateConverter.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	/**
	 * Reuses the current handle; a new helper and writable database are made only when none exists
	 * or the last one was closed.
	 */
	public synchronized Database open() {
		if (isClose()) {
			mDbHelper = new DatabaseHelper(mCtx);
			mDb = mDbHelper.getWritableDatabase();
		}
		return this;
	}

	public synchronized void close() {
		// Closing the helper closes its database, so isClose reports true afterwards and the next
		// open builds a fresh helper.
		mDbHelper.close();
	}
	
	public boolean isClose() {
		return mDb == null || !mDb.isOpen();
	}

	public void saveEvent(String event, String latitude, String longitude, String createdAt) {
		ContentValues initialValues = new ContentValues(4);
		initialValues.put(COLUMN_EVENT, event);
		initialValues.put(COLUMN_LATITUDE, latitude);
		initialValues.put(COLUMN_LONGITUDE, longitude);
		// A null timestamp means the event is new, so it is stamped with the save time; events
		// being re-saved from the archive keep their original time.
		initialValues.put(COLUMN_CREATEDAT, createdAt != null ? createdAt : getNowString());

		mDb.insert(TABLE_EVENTS, null, initialValues);
	}

	private String getNowString() {
		return mDateConverter.format(new Date());
	}

	/**
	 * Reads every row, then deletes the whole table while the connection is still open. With no
	 * rows it returns null rather than an empty list, and the delete is skipped.
	 */
	public List<Event> popAllEvents() {
		Cursor c = mDb.query(TABLE_EVENTS, null, null, null, null, null, null);
		List<Event> events = null;
		try {
			if (c.moveToFirst()) {
				events = new ArrayList<Event>(c.getCount());
				final int eventIndex = c.getColumnIndex(COLUMN_EVENT);
				final int latitudeIndex = c.getColumnIndex(COLUMN_LATITUDE);
				final int longitudeIndex = c.getColumnIndex(COLUMN_LONGITUDE);
				final int createdAt = c.getColumnIndex(COLUMN_CREATEDAT);
				do {
					Event e = new Event(c.getString(eventIndex),
							c.getString(latitudeIndex),
							c.getString(longitudeIndex),
							c.getString(createdAt));
					events.add(e);
				} while(c.moveToNext());
				mDb.delete(TABLE_EVENTS, null, null);
			}
		} finally {
			c.close();
		}
		return events;
	}

}
