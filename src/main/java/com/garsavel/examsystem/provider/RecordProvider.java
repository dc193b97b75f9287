/*
 * Exposes the record table of record.db to the content resolver under one authority. A static
 * UriMatcher recognises only the record path, and each operation opens the database through
 * DBHelper and rejects any other URI with an exception. Selection and arguments go straight to
 * SQLite. Insert and delete close the database after use, while query and update leave it open,
 * and the cursor from query belongs to the caller.
 */
package com.garsavel.examsystem.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class RecordProvider extends ContentProvider {

	public static final String AUTHORITIES = "com.garsavel.examsystem.recordProvider";
	private DBHelper dbHelper;
	public static final Uri TABLE_EN = Uri.parse("content://" + AUTHORITIES
			+ "/record");
	public static final String TABLE_NAME_EN = "record";
	public static final int CODE_EN = 2;
	/**
	 * Filled once in the static block; match gives CODE_EN only for the record path under
	 * AUTHORITIES and NO_MATCH otherwise.
	 */
	public static UriMatcher uriMatcher;
	
	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(AUTHORITIES, TABLE_NAME_EN, CODE_EN);
		
	}
	
	@Override
	public boolean onCreate() {
		// Only builds the helper; the database file is created on the first getReadableDatabase
		// call, which runs DBHelper.onCreate when the file is new.
		dbHelper = new DBHelper(getContext());
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		int code = uriMatcher.match(uri);
		if (code != CODE_EN) {
			throw new RuntimeException("unknow uri " + uri);
		}
		return db.query(TABLE_NAME_EN, projection, selection,
				selectionArgs, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	/**
	 * Returns null instead of a URI for the new row, so callers cannot learn the inserted row id.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		int code = uriMatcher.match(uri);
		if (code != CODE_EN) {
			throw new RuntimeException("unknow uri " + uri);
		}
		db.insert(TABLE_NAME_EN, null, values);
		db.close();
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		int code = uriMatcher.match(uri);
		if (code != CODE_EN) {
			throw new RuntimeException("unknow uri " + uri);
		}
		// The count of rows SQLite removed is passed back to the caller.
		int result = db.delete(TABLE_NAME_EN, selection, selectionArgs);
		db.close();
		return result;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		int code = uriMatcher.match(uri);
		if (code != CODE_EN) {
			throw new IllegalArgumentException("Unkwon Uri:" + uri.toString());
		}
		// Returns the number of rows changed; a null selection would update every row.
		return db.update(TABLE_NAME_EN, values, selection, selectionArgs);
	}

}
