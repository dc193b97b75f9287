/*
 * Reads and writes the record table through the content resolver at the provider URI, not by
 * opening the database directly. hasLastRecocrd lets a caller choose between inserting a row and
 * updating the rows keyed by type. Each call reaches the app context through MyApp.getInstance and
 * swallows any exception, so a failure shows up only as no change, false or null.
 */
package com.garsavel.examsystem.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.garsavel.examsystem.MyApp;

public class DBUtil {

	public final static String PATH = "_path";
	public final static String TYPE = "_type";
	public final static String NAME = "_name";
	public static final Uri LAST_RECORDR_URI = Uri
			.parse("content://com.garsavel.examsystem.recordProvider/record");

	/**
	 * Null arguments are left out of the values, so those columns stay NULL in the new row.
	 */
	public static void insertLastRecord(String type, String bookName,
			String path) {

		ContentValues values = new ContentValues();
		if (type != null) {
			values.put(TYPE, type);
		}

		if (bookName != null) {
			values.put(NAME, bookName);
		}

		if (path != null) {
			values.put(PATH, path);
		}
		try {
			Log.e("lyx", "---5261656546-8-" + values.toString());
			MyApp.getInstance().getContentResolver()
					.insert(LAST_RECORDR_URI, values);

		} catch (Exception e) {

		}
	}

	/**
	 * Only non-null arguments are written, and rows are matched on the type column, so every row
	 * with that type gets the same values.
	 */
	public static void updateLastRecord(String type, String bookName,
			String path) {
		ContentValues values = new ContentValues();
		if (type != null) {
			values.put(TYPE, type);
		}

		if (bookName != null) {
			values.put(NAME, bookName);
		}

		if (path != null) {
			values.put(PATH, path);
		}
		try {
			Log.e("lyx", "---5261656546-8-" + values.toString());
			MyApp.getInstance()
					.getContentResolver()
					.update(LAST_RECORDR_URI, values, TYPE + " = ?",
							new String[] { type });
		} catch (Exception e) {

		}
	}

	/**
	 * Becomes true when the query returns at least one row whose type equals the argument; a null
	 * cursor or any exception leaves it false.
	 */
	public static boolean hasLastRecocrd(String type) {

		boolean result = false;
		try {
			Cursor cursor = MyApp
					.getInstance()
					.getContentResolver()
					.query(LAST_RECORDR_URI, new String[] { TYPE },
							TYPE + " = ?", new String[] { type }, null, null);
			if (cursor != null) {
				if (cursor.getCount() >= 1) {
					result = true;
				}
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {

		}
		return result;
	}

	/**
	 * Returns null when the table is empty. Otherwise the loop visits every row whatever its type
	 * and overwrites the fields, so the last row returned wins; the type is not copied into the
	 * result.
	 */
	public static LastOpenInfo getLastRecocrd() {
		LastOpenInfo info = null;
		try {
			Cursor cursor = MyApp
					.getInstance()
					.getContentResolver()
					.query(LAST_RECORDR_URI, null, null, null, null);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					info = new LastOpenInfo();
				}
				while (cursor.moveToNext()) {
					String _name = cursor.getString(cursor
							.getColumnIndex(NAME));
					String _path = cursor.getString(cursor
							.getColumnIndex(PATH));
					info.setBookName(_name);
					info.setPath(_path);
				}
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {

		}
		return info;
	}
}
