/*
 * Creates and opens the SQLite file record.db with a single table, record, holding text columns
 * for path, type and name; the LastBookHelper constants match those column names.
 */
package com.garsavel.examsystem.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	public static final class LastBookHelper{
		 public final static String PATH = "_path";
		 public final static String TYPE = "_type";
		 public final static String NAME = "_name";
	}
	
	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);

	}

	public DBHelper(Context context)
    {
    	
        // Fixed file name and schema version 2; a version rise calls onUpgrade, which does
        // nothing, so an existing table keeps its old layout.
        super(context, "record.db", null, 2);
    }
	@Override
	public void onCreate(SQLiteDatabase db) {
		// The table has no key or unique constraint, so several rows may share the same type.
		StringBuilder builder = new StringBuilder();
		builder.append("create table record(");
		builder.append("_path  varchar(200),");
		builder.append("_type  varchar(100),");
		builder.append("_name  varchar(100)");
		builder.append(")");
		db.execSQL(builder.toString());
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		 
		
	}

}
