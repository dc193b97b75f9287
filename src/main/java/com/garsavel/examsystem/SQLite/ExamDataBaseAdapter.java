/*
 * Keeps a local SQLite database with two tables, favourite questions and wrong questions, behind
 * one adapter. open() builds a DatabaseHelper whose getWritableDatabase call creates both tables
 * on first use. Every query method then runs on the shared mSQLiteDatabase field, so open() must
 * come before them, and close() ends the connection through the helper. isFavorite and favorite
 * open the database themselves when it is closed; favorite also closes it when done, so later
 * calls need a fresh open(). Wrong-question rows come back as WrongQuestionDto objects, and counts
 * use SQL count(*).
 */
package com.garsavel.examsystem.SQLite;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.garsavel.dto.WrongQuestionDto;

import java.util.ArrayList;
import java.util.List;

public class ExamDataBaseAdapter {
	
	private static final String DB_NAME = "examsystem.db";//数据库名称
	private static final int DB_VERSION = 1; //数据库版本号
	
	/**试题收藏表字段*/
	public static final String TABLE_NAME_FAVORITES = "favorites";//收藏表名称
	public static final String FAVORITES_COLUMN_FE_INDEX = "fe_index"; // 序号
	public static final String FAVORITES_COLUMN_FE_TYPE = "fe_type";  //题型
	public static final String FAVORITES_COLUMN_FE_NAMEPATH = "fe_namepath"; //文件路径+文件名称
	public static final String FAVORITES_COLUMN_FE_DATA = "fe_data"; // 题内容
	
	/**错题表字段**/
	public static final String TABLE_NAME_WRONG_QUESTION = "wrongquestion";//错题表名称
	public static final String WRONG_QUESTION_COLUMN_WB_INDEX = "wb_index"; //序号
	public static final String WRONG_QUESTION_COLUMN_WB_TYPE = "wb_type";//题型
	public static final String WRONG_QUESTION_COLUMN_WB_NAMEPATH = "wb_namepath"; //文件路径+文件名称
	public static final String WRONG_QUESTION_COLUMN_WB_DATA = "wb_data"; //题内容
	public static final String WRONG_QUESTION_COLUMN_DIFFCULT = "diffcult";//难度 
	
	
	private static final String TAG = "ExamDataBaseAdapter";
	
	private Context mContext = null;
	
	/**
	 * Null until open() runs; after close() the object remains but reports isOpen() false, which
	 * is what open(), isFavorite and favorite test.
	 */
	private SQLiteDatabase mSQLiteDatabase = null;
	private DatabaseHelper mDatabaseHelper = null; //创建或打开数据库
	
	/**构造一个ExamDataBaseAdapter类*/
	public ExamDataBaseAdapter(Context context) {
		this.mContext = context;
	}
	
	/**
	 * Exposes the live connection; it is null before the first open().
	 */
	public SQLiteDatabase getmSQLiteDatabase(){
		return mSQLiteDatabase;
	}
	
	/**打开数据库，可读写*/
	public void open() throws SQLException {
		// An open connection is kept: a new helper would leave the old one open with nothing to
		// close it.
		if (mSQLiteDatabase != null && mSQLiteDatabase.isOpen()) {
			return;
		}
		// A new helper is built on each real open, and close() closes through this same helper.
		mDatabaseHelper = new DatabaseHelper(mContext);
		mSQLiteDatabase = mDatabaseHelper.getWritableDatabase();
	}
	
	/**插入数据*/
	public boolean insertData(String sql) {
		try {
			mSQLiteDatabase.execSQL(sql);
		} catch (SQLException e) {
			return false;
		}
		return true;
	}
	
	/**查询数据*/
	public Cursor getTableList(String sql) {
		return mSQLiteDatabase.rawQuery(sql, null);
	}
	
	/**
	 * 查询所有错题
	 */
	public List<WrongQuestionDto> selectWrongQuestions(){
		List<WrongQuestionDto> result = new ArrayList<WrongQuestionDto>();
		
		final String tableName = TABLE_NAME_WRONG_QUESTION;
		Cursor cursor ;
		// Rows come in the table's stored order; an empty table yields an empty list.
		String sql = "select * from "+tableName;
		cursor = mSQLiteDatabase.rawQuery( sql, null );
		if(cursor!=null){
			while (cursor.moveToNext()){
				// Columns are looked up by name, so the column order of select * does not matter.
				final int index = cursor.getInt(cursor.getColumnIndex(WRONG_QUESTION_COLUMN_WB_INDEX));
				final int type = cursor.getInt(cursor.getColumnIndex(WRONG_QUESTION_COLUMN_WB_TYPE));
				final int difficult = cursor.getInt(cursor.getColumnIndex(WRONG_QUESTION_COLUMN_DIFFCULT));
				
				final String pathname = cursor.getString(cursor.getColumnIndex(WRONG_QUESTION_COLUMN_WB_NAMEPATH));
				final String data = cursor.getString(cursor.getColumnIndex(WRONG_QUESTION_COLUMN_WB_DATA));
				
				// The DTO takes the question data before the path, the reverse of the order the
				// columns are read above.
				result.add(new WrongQuestionDto(index,type,difficult,data,pathname));
			}
			cursor.close();
		}
		return result;
	}
	
	/**
	 * 指定科目的错题数量
	 * @param subject 文件路径中包含的科目
	 * @return 错题数量
	 */
	public int selectWQCountBySubject(String subject){
		int result = 0;
		final String tableName = TABLE_NAME_WRONG_QUESTION;
		Cursor cursor ;
		// count(*) always returns exactly one row, so moveToFirst below always lands on it, even
		// with zero matches.
		String sql = "select count(*) from "+ tableName + " where "+WRONG_QUESTION_COLUMN_WB_NAMEPATH + " like ?" ;
		// The subject is wrapped in % wildcards for a substring match: subject "math" matches a
		// path "/exam/math/q1.txt".
		cursor = mSQLiteDatabase.rawQuery( sql, new String[]{"%" + subject + "%"} );
		cursor.moveToFirst(); //将第一条记录移到游标当前位置
    	result = cursor.getInt(0); 
    	Log.i(TAG, String.format("%1$s错题数目:%2$s", subject,result));
		cursor.close();
		return result;
	}
	
	/**
	 * 删除指定的错题
	 * @param namepath 文件路径+文件名称
	 */
	public void delWrongQuestion(String namepath){
		
		// Deletes every row with exactly this path; zero matching rows is not an error.
		String sql = "delete from "+TABLE_NAME_WRONG_QUESTION+" where "+WRONG_QUESTION_COLUMN_WB_NAMEPATH + "=?";
		Log.i(TAG, "删除："+namepath);
		try {
			// A failure is printed and swallowed, and the method returns normally either way.
			mSQLiteDatabase.execSQL(sql, new Object[]{String.valueOf(namepath)});
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 指定的试题是否存在收藏
	 * @param index 序号
	 * @param namepath 文件路径+文件名称
	 * @return　true已存在收藏，false则未
	 */
	public boolean isFavorite(int index ,String namepath){
		
		// This opens the database only if needed and then closes what it opened, so an adapter
		// that was open before stays open on the same connection.
		boolean opened = mSQLiteDatabase == null || !mSQLiteDatabase.isOpen();
		if (opened) {
			open();
		}
		
		Cursor cursor ;
		boolean result = false;
		String tableName = TABLE_NAME_FAVORITES;
		// The index is an int, so it is written straight into the SQL text, while the path goes
		// through a bound argument.
		String sql = "select count(*) from " + tableName + " where " + FAVORITES_COLUMN_FE_INDEX + "="+index+" and " + FAVORITES_COLUMN_FE_NAMEPATH +"=?";
		
		// String.valueOf turns a null path into the text "null".
		cursor = mSQLiteDatabase.rawQuery( sql, new String[]{String.valueOf(namepath)} );
		cursor.moveToFirst(); //将第一条记录移到游标当前位置
    	int count = cursor.getInt(0); 
    	// Any count above zero, duplicates included, means the question is favourited.
    	if(count > 0){
    		result = true;
    	}
		cursor.close();
		
		if (opened) {
			close();
		}
		
		return result;
	}
	
	/**
	  * 收藏指定的试题
	  * @param index 序号
	  * @param type 题型
	  * @param namepath 文件路径+文件名称
	  * @param data 题内容
	  */
	public void favorite(String index,Integer type,String namepath,String data){
		if(mSQLiteDatabase==null || !mSQLiteDatabase.isOpen()){
			open();
		}
		// Nothing checks for an existing row, so calling twice stores two rows, which isFavorite
		// still reports as one favourite.
		String sql = "INSERT INTO " + ExamDataBaseAdapter.TABLE_NAME_FAVORITES + " (fe_index, fe_type, fe_namepath, fe_data) "
				+ "VALUES (?,?,?,?)";
		mSQLiteDatabase.execSQL( sql, new Object[]{index, type, String.valueOf(namepath), String.valueOf(data)} );
		
		// Closes even when the adapter was already open before the call.
		close();
	}
	/**删除数据*/
	public boolean deleteData(String sql) {
		try {
			mSQLiteDatabase.execSQL(sql);
		} catch (SQLException e) {
			return false;
		}
		return true;
	}
	
	/**创建表*/
	public void createTable(String sql){
		// A null statement is ignored, and a failing one is printed and thrown on to the caller.
		if(sql == null){
			return;
		}
		try{
			mSQLiteDatabase.execSQL(sql);
		}catch(SQLException e){
			System.out.println("create false");
			throw e;
		}
	}
	
	/**删除表*/
	public void deleteTable(String tableName){
		if(tableName == null){
			return ;
		}
		try{
			// IF EXISTS turns an unknown table name into a no-op instead of an error.
			mSQLiteDatabase.execSQL("DROP TABLE IF EXISTS " + tableName);
		}catch(SQLException e){
			System.out.println("drop table false!");
		}
	}
	
	/**关闭*/
	public void close() {
		// Requires a prior open(), since the helper is null until then; closing the helper closes
		// mSQLiteDatabase too.
		mDatabaseHelper.close();
	}
	
	/**数据库帮助类*/
	private static class DatabaseHelper extends SQLiteOpenHelper{

		DatabaseHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}
		
		/**
		 * IF NOT EXISTS lets onUpgrade rerun this without failing on tables that are already
		 * there.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			
			/**创建试题收藏表*/
			db.execSQL("CREATE TABLE IF NOT EXISTS " 
					+ TABLE_NAME_FAVORITES 
					+ " (" + FAVORITES_COLUMN_FE_INDEX + " INTEGER,"
					+ FAVORITES_COLUMN_FE_TYPE + " INTEGER, "
					+ FAVORITES_COLUMN_FE_NAMEPATH + " TEXT, " 
					+ FAVORITES_COLUMN_FE_DATA + " TEXT)");
			/**创建错题表*/
			db.execSQL("CREATE TABLE IF NOT EXISTS " 
					+ TABLE_NAME_WRONG_QUESTION
					+ " (" + WRONG_QUESTION_COLUMN_WB_INDEX + " INTEGER,"
					+ WRONG_QUESTION_COLUMN_WB_TYPE + " INTEGER, "
					+ WRONG_QUESTION_COLUMN_WB_NAMEPATH + " TEXT, " 
					+ WRONG_QUESTION_COLUMN_WB_DATA + " TEXT, " 
					+ WRONG_QUESTION_COLUMN_DIFFCULT + " INTEGER)");
		}

		/**
		 * Drops a table named notes and reruns onCreate, whose IF NOT EXISTS leaves the existing
		 * favorites and wrongquestion tables and their rows untouched.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			/**删除notes表，重新创建*/
			db.execSQL("DROP TABLE IF EXISTS notes");
			onCreate(db);
		}
		
	}
}
