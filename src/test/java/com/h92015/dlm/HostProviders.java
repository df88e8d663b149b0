/*
 * Supplies the call-log and contacts content providers for Robolectric tests. install() clears the
 * list of served cursors and registers one provider per authority, and each TableProvider subclass
 * differs only in its column list. Every query, insert, update and delete maps straight onto a
 * single in-memory SQLite table named t and ignores the Uri path, so the app's own selection and
 * sort strings run as SQL.
 */
package com.h92015.dlm;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's part: the call log and contacts providers, which a phone has and Robolectric
 * lacks. Each keeps one table in memory and runs the app's own selections and orders on it.
 */
public class HostProviders {

	/** Registers both providers for the running test, empty. */
	public static void install() {
		// Cleared first so that a test sees only the cursors from its own run; registration builds
		// fresh providers, each with a new empty database.
		served.clear();
		Robolectric.setupContentProvider(CallLogProvider.class, "call_log");
		Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
	}

	public static class CallLogProvider extends TableProvider {
		public CallLogProvider() {
			super("_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, date INTEGER, type INTEGER, name TEXT");
		}
	}

	public static class ContactsProvider extends TableProvider {
		public ContactsProvider() {
			super("_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT, data1 TEXT, photo_id INTEGER DEFAULT 0, "
					+ "contact_id INTEGER DEFAULT 0, sort_key TEXT, lookup TEXT");
		}
	}

	/** Every cursor the providers have handed out. */
	static final List<Cursor> served = new ArrayList<>();

	public static class TableProvider extends ContentProvider {
		/**
		 * create(null) opens an in-memory database, so rows last only as long as this provider
		 * instance.
		 */
		final SQLiteDatabase db = SQLiteDatabase.create(null);

		TableProvider(String columns) {
			db.execSQL("CREATE TABLE t (" + columns + ")");
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Projection, selection, arguments and order pass through unchanged, so a column the
			// table lacks makes SQLite throw instead of returning an empty cursor.
			Cursor c = db.query("t", projection, selection, args, null, null, order);
			// Kept so that tests can inspect what the app received; the list keeps growing until
			// the next install().
			served.add(c);
			return c;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Appends the new row id to the caller's Uri; SQLite's insert returns -1 on failure,
			// which would give a path ending in -1.
			return Uri.withAppendedPath(uri, String.valueOf(db.insert("t", null, values)));
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return db.delete("t", selection, args);
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return db.update("t", values, selection, args);
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}
	}
}
