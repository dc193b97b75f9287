/*
 * Shows the list of wrongly answered questions and lets the user sort, select, delete or practise
 * them. init opens the database and queries every wrongquestion row. A background thread behind a
 * spinner then has getDataBase turn each row into a map in wb_temp, reading each question's text
 * from its file. The handler binds wb_temp to a WrongBookAdapter, and every later action works on
 * wb_temp: header taps sort it, the header checkbox and clearCheck set each row's isCheck flag,
 * delete removes checked rows from both table and list, and exercise passes the checked rows'
 * index and path to WrongBookExercise. Each change reaches the screen through the list's adapter,
 * which exists only after loading ends.
 */
package com.garsavel.examsystem;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garsavel.examsystem.FileList.ExmChoiceData;
import com.garsavel.examsystem.FileList.ExmConnection;
import com.garsavel.examsystem.FileList.ExmDetermine;
import com.garsavel.examsystem.FileList.ExmFile;
import com.garsavel.examsystem.FileList.ExmFillBlank;
import com.garsavel.examsystem.FileList.ExmSubjective;
import com.garsavel.examsystem.SQLite.ExamDataBaseAdapter;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 *错题本
 */
public class WrongBookViewOld extends BaseActivity implements View.OnTouchListener,
		GestureDetector.OnGestureListener {
	private static final String TABLE_NAME_WB = "wrongquestion";
	private ListView wb_listView;
	private Button wb_rtnBtn,wb_helpBtn,wb_exercise,wb_delBtn;
	private TextView wb_title,wb_source,wb_date,wb_diffcult,wb_listNum;
	private GestureDetector mGestureDetector;
	private ViewGroup wb_main;
	/**
	 * Created once by the handler after loading; later updates reach it through
	 * wb_listView.getAdapter().
	 */
	private WrongBookAdapter wbAdapter;//自定义的适配器
	private View wb_LayoutCheckBox;//列表上方的全选View
	private CheckBox wb_CheckBox;//列表上方的全选框
	private RelativeLayout wb_helpShow;//帮助菜单
	/**
	 * Reset to 0 each time init runs.
	 */
	public static int timu_position = 0;//试题的position
	private Intent intent;
	private Cursor cursor;/*赋值给游标cursor*/
	private ExmFile exmFile;//试题显示文件
	/**
	 * One map per question with keys index, sourse, date, isCheck ("1" checked, "0" not), path,
	 * diffcult, title and object; filled by getDataBase and read or changed by every action below.
	 */
	private ArrayList<HashMap<String, Object>> wb_temp;
	private ExamDataBaseAdapter mExamDataBaseAdapter;//sqlite操作类
	/**
	 * Holds the last SQL text built; init and both delete paths overwrite it.
	 */
	private String runSql;
	private ArrayList<HashMap<String, Object>> sendData;
	/**
	 * Direction flags passed to DataComparator and flipped after each sort, so a second tap on the
	 * same header passes the opposite value; being static, they keep their state across instances
	 * of this screen.
	 */
	private static boolean TITLE_SORT = true,SOURCE_SORT = true,DATE_SORT = true,DIFFCULT_SORT = true;
	private ProgressDialog progressDialog;
	/**
	 * Matches two to four digits followed by any number of 年 characters; the lazy group adds
	 * nothing, so a match is only that prefix, which getDataBase strips from file names.
	 */
	String reg = "[0-9]{2,4}[年]{0,}(.*?)";
	Pattern pattern;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wrongbook);
		// Compiled before init, because the loading thread that init starts uses it.
		pattern = Pattern.compile(reg);
		this.init();
	}

	/**
	 * Counts rows whose isCheck flag is "1"; e.g. flags 1, 0, 1 give 2.
	 */
	public int getCheckedCount(){
		int count = 0;
		for(int i=0;i<wb_temp.size();i++){
			String flag = wb_temp.get(i).get("isCheck").toString();
			if(flag.equals("1")){
				count++;
			}
		}
		return count;
	}
	/* 
	 * 初始化几个对象以及注册按钮事件和滑动事件
	 */
	public void init() {
		timu_position = 0;
		wb_rtnBtn = (Button) findViewById(R.id.wb_rtnbtn);
		wb_helpBtn = (Button) findViewById(R.id.wb_helpbtn);
		wb_delBtn = (Button) findViewById(R.id.wb_delete);
		wb_exercise = (Button) findViewById(R.id.wb_exercise);
		wb_listView = (ListView) findViewById(R.id.m_wbListView);
		wb_listView.setOnTouchListener(WrongBookViewOld.this);
		wb_listView.setLongClickable(true);
		wb_helpShow = (RelativeLayout) findViewById(R.id.wb_helpShow);
		wb_listNum = (TextView) findViewById(R.id.wb_listnum);
		wb_CheckBox = (CheckBox) findViewById(R.id.wb_Cchecked);
		wb_LayoutCheckBox = findViewById(R.id.layout_Cchecked);
		mExamDataBaseAdapter = new ExamDataBaseAdapter(WrongBookViewOld.this);//调用sqlite数据库
		wb_title = (TextView) findViewById(R.id.wb_Ctitle);
		wb_source = (TextView) findViewById(R.id.wb_Csource);
		wb_date = (TextView) findViewById(R.id.wb_Cdate);
		wb_diffcult = (TextView) findViewById(R.id.wb_Cdiffcult);
		wb_temp = new ArrayList<HashMap<String, Object>>();//初始化wb_temp
		// Opened here and kept open while the screen lives; the return button, the back key and
		// onDestroy close it.
		mExamDataBaseAdapter.open();//打开数据库
		runSql = "SELECT * FROM wrongquestion";
		// Reads every wrong-question row; getDataBase consumes this cursor on the loading thread
		// and closes it.
		cursor = mExamDataBaseAdapter.getTableList("SELECT * FROM wrongquestion");/*赋值给游标cursor*/

		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getResources().getString(R.string.progressContent));
		// Not cancelable, so the user waits until the thread's finally dismisses it, whether
		// loading succeeded or threw.
		progressDialog.setCancelable(false);
		progressDialog.setIndeterminate(false);
		progressDialog.show();
		Thread thread = new Thread(){
			@Override
			public void run() {
				try {
					// Loading reads every question file, so it runs off the main thread. The
					// handler is told also when loading stopped at a bad row, so the list gets
					// its adapter with the rows read before it.
					getDataBase(cursor);
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					progressDialog.dismiss();
				}
				super.run();
			}
		};
		thread.start();
		m_onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.wb_rtnbtn:
					clearCheck();//初始化选择框
					mExamDataBaseAdapter.close();//关闭数据库
					finish();
					break;
				case R.id.wb_helpbtn:
					PopMenu();
					break;
				case R.id.wb_Ctitle:
					// Sorts with the current flag, then flips it; updateAdapter redraws and
					// unchecks the header box, while each row keeps its own flag.
					Collections.sort(wb_temp,new DataComparator("title",TITLE_SORT));//排序
					if(TITLE_SORT){
						TITLE_SORT = false;
					}else{
						TITLE_SORT = true;
					}
					updateAdapter();//更新adapter
					break;
				case R.id.wb_Csource:
					Collections.sort(wb_temp,new DataComparator("sourse",SOURCE_SORT));//排序
					if(SOURCE_SORT){
						SOURCE_SORT = false;
					}else{
						SOURCE_SORT = true;
					}
					updateAdapter();//更新adapter
					break;
				case R.id.wb_Cdate:
					Collections.sort(wb_temp,new DataComparator("date",DATE_SORT));//排序
					if(DATE_SORT){
						DATE_SORT = false;
					}else{
						DATE_SORT = true;
					}
					updateAdapter();//更新adapter
					break;
				case R.id.wb_Cdiffcult:
					Collections.sort(wb_temp,new DataComparator("diffcult",DIFFCULT_SORT));//排序
					if(DIFFCULT_SORT){
						DIFFCULT_SORT = false;
					}else{
						DIFFCULT_SORT = true;
					}
					updateAdapter();//更新adapter
					break;
                case R.id.wb_delete:
                    // Deletion needs at least one checked row; otherwise a toast says nothing is
                    // chosen.
                    if (checkTool()) {
                        new AlertDialog.Builder(WrongBookViewOld.this).setMessage(getString(R.string.deletetheme))
                                .setPositiveButton(getString(R.string.sure),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Walks wb_temp with an iterator so a deleted row
                                                // can be dropped from the list in the same pass
                                                // through it.remove().
                                                for (Iterator<HashMap<String, Object>> it = wb_temp.iterator(); it.hasNext(); ) {
                                                    HashMap<String, Object> temp = it.next();
                                                    String flag = temp.get("isCheck").toString();
                                                    String flagName = temp.get("sourse").toString(); //试题名字，用于显示警告信息
                                                    if (flag.equals("1")) {
                                                        // 路径中的单引号需转义
                                                        runSql = "DELETE FROM wrongquestion where wb_index="
                                                                + temp.get("index") + " and wb_namepath='"
                                                                + String.valueOf(temp.get("path")).replace("'", "''") + "'";
                                                        mExamDataBaseAdapter.open();
                                                        boolean isDeleted = mExamDataBaseAdapter.deleteData(runSql);
                                                        // On the first failed delete a toast names the row's
                                                        // source and the loop stops: rows deleted so far are
                                                        // gone from table and list, later checked rows stay
                                                        // in both and keep their check.
                                                        if (!isDeleted){
                                                            Toast.makeText(WrongBookViewOld.this, getString(R.string.surePath) + flagName,
                                                                    Toast.LENGTH_LONG).show();
                                                            break;
                                                        } else {
                                                            it.remove();
                                                        }
                                                    }
                                                }
                                                // Redraws with the remaining rows and resets the
                                                // count and the header checkbox.
                                                updateAdapter();
                                            }
                                        }).setNegativeButton(getString(R.string.cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).show();
                    } else {
                        Toast.makeText(WrongBookViewOld.this, R.string.not_choosing_test, Toast.LENGTH_LONG).show();
                    }
                    break;
				case R.id.wb_exercise:
					// The exercise starts only with checked rows, because sendArrayData builds its
					// extras from them.
					if (checkTool()) {
						startWrongBookExercise();
					} else {
						Toast.makeText(WrongBookViewOld.this, R.string.not_choosing_test, Toast.LENGTH_LONG).show();
					}
					break;
				default:
					break;
				}
			}
		};
		wb_LayoutCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The header checkbox state before the tap decides the action: unchecked means
				// check all rows, checked means uncheck all.
				Boolean flag = wb_CheckBox.isChecked();
				int count = wb_temp.size();
				if (!flag) {
					// Both branches set isCheck to "1" on every row from 0 to count - 1.
					if (count < 16) {
						for (int i = 0; i < count; i++) {
							wb_temp.get(i).put("isCheck", "1");
						}
					} else {
						int k = 0;
						while (true) {
							if (k >= count || k >= count)
								break;
							wb_temp.get(k).put("isCheck", "1");
							k++;
						}
					}
					// The drawable is swapped together with setChecked so the picture follows the
					// state.
					wb_CheckBox.setButtonDrawable(R.drawable.checkbox02);
					wb_CheckBox.setChecked(true);

					selectedAll();
				} else {
					for (int j = 0; j < wb_temp.size(); j++) {
						wb_temp.get(j).put("isCheck", "0");
					}
					wb_CheckBox.setButtonDrawable(R.drawable.checkbox01);
					wb_CheckBox.setChecked(false);

					canselAll();
				}
			}
		});
		/* 手势 */
		mGestureDetector = new GestureDetector(this);
		wb_main = (ViewGroup) findViewById(R.id.wb_main);
		// Touches on the main layout and the list both reach onTouch, which hides the help panel.
		wb_main.setOnTouchListener(WrongBookViewOld.this);
		wb_main.setLongClickable(true);
		wb_rtnBtn.setOnClickListener(m_onClickListener);
		wb_helpBtn.setOnClickListener(m_onClickListener);
		wb_delBtn.setOnClickListener(m_onClickListener);
		wb_exercise.setOnClickListener(m_onClickListener);
		wb_title.setOnClickListener(m_onClickListener);
		wb_source.setOnClickListener(m_onClickListener);
		wb_date.setOnClickListener(m_onClickListener);
		wb_diffcult.setOnClickListener(m_onClickListener);
	}

	/**
	 * Created with the activity object on the main thread, so it is bound to the main looper and
	 * handleMessage may touch views that the loading thread must not.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1){
				// Shows how many rows survived loading, damaged ones excluded.
				wb_listNum.setText(getString(R.string.total) + wb_temp.size() +getString(R.string.theme));
				if(wbAdapter == null){
					wbAdapter = new WrongBookAdapter(wb_temp, WrongBookViewOld.this,mExamDataBaseAdapter);
					wb_listView.setAdapter(wbAdapter);
				}
				// An empty result still gets an adapter, then a short toast.
				if (wb_temp.size() == 0) {
					Toast.makeText(WrongBookViewOld.this, R.string.no_wrong_test, Toast.LENGTH_SHORT).show();
				}
			}
			super.handleMessage(msg);
		}
	};
	//点击全选后更新adapter
	private void selectedAll() {
		WrongBookAdapter adapter = (WrongBookAdapter) wb_listView.getAdapter();
		adapter.setData(wb_temp);
		adapter.notifyDataSetChanged();
	}
	//点击取消全选后更新adapter
	private void canselAll() {
		WrongBookAdapter adapter = (WrongBookAdapter) wb_listView.getAdapter();
		adapter.setData(wb_temp);
		adapter.notifyDataSetChanged();
	}
	/**
	 * Comma-joined indexes of the checked rows, set by sendArrayData.
	 */
	private String indexParams = "";
	/** 勾选的题：序号|文件路径（序号只在一个文件内唯一） */
	private ArrayList<String> rowParams = new ArrayList<String>();
	private View.OnClickListener m_onClickListener;

	/**
	 * Fills indexParams and rowParams from the checked rows in list order; e.g. checked rows with
	 * index 3 at path p and 7 at path q give "3,7," trimmed to "3,7" and rowParams ["3|p", "7|q"].
	 */
	public void sendArrayData(){
		StringBuffer sb = new StringBuffer();
		rowParams.clear();
		for(int i = 0;i<wb_temp.size();i++){
			String ischeck = wb_temp.get(i).get("isCheck").toString();
			if(ischeck.equals("1")){
				sb.append(wb_temp.get(i).get("index")+",");
				rowParams.add(wb_temp.get(i).get("index") + "|" + wb_temp.get(i).get("path"));
			}
		}
		// Reached only after checkTool found a checked row, so the buffer ends with a comma and
		// that last character is cut; replace changes sb itself, so the unused toString does not
		// matter.
		int index = sb.lastIndexOf(",");
		if(index == sb.length()-1){
			sb.replace(sb.length()-1, sb.length(), "").toString();
		}
		indexParams = sb.toString();
	}
	//更新adapter的方法
	public void  updateAdapter(){
		// Called after sorts and deletes; besides redrawing it refreshes the count text and resets
		// the header checkbox to unchecked.
		WrongBookAdapter adapter = (WrongBookAdapter)wb_listView.getAdapter();
		adapter.setData(wb_temp);
		adapter.notifyDataSetChanged();
		wb_listNum.setText(getString(R.string.total)+wb_temp.size()+getString(R.string.theme));
		wb_CheckBox.setButtonDrawable(R.drawable.checkbox01);
		wb_CheckBox.setChecked(false);
	}

	/**
	 * Rebuilds wb_temp from the cursor and closes it; returns false when a row throws, keeping the
	 * rows added before it, and true otherwise.
	 */
	public boolean getDataBase(Cursor cursor) {
		wb_temp.clear();
		if (cursor != null) {
			try {
				// i counts the rows kept so far, so add(i, map) appends in cursor order.
				int i = 0;
				if (cursor.moveToFirst()) {
					do {
						int question_index = cursor.getColumnIndex("wb_index");
						int question_type = cursor.getColumnIndex("wb_type");
						int question_namepath = cursor
								.getColumnIndex("wb_namepath");
						int question_data = cursor.getColumnIndex("wb_data");
						int question_diffcult = cursor.getColumnIndex("diffcult");/* 取得diffcult的索引值 */

						int indexdata = cursor.getInt(question_index);/* 以整数的方式，取得 wb_index (题目下标)*/
						int typedata = cursor.getInt(question_type);/* 以整数的方式，取得 wb_type (题目类型) */
						String pathdata = cursor.getString(question_namepath);/* 取得试题文件路径 */
						String datadata = cursor.getString(question_data);/* 取得date的数据 */
						int diffcultdata = cursor.getInt(question_diffcult);/* 取得难度的数据 */
						// Takes the file name between the last slash and the last dot; a path with
						// no dot after its last slash makes substring throw, which ends loading in
						// the catch below.
						String source = pathdata.substring(pathdata.lastIndexOf("/")+1,pathdata.lastIndexOf("."));
						// Removes the first digits-and-年 match and every other copy of that text;
						// e.g. "ab123年cd" matches "123年" and gives "abcd".
						Matcher m = pattern.matcher(source);
						if(m.find()){
							source = source.replace(m.group(), "");
						}
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("index", indexdata);
						map.put("sourse", source);
						map.put("date", datadata);
						map.put("isCheck", "0");
						map.put("path", pathdata);
						map.put("diffcult", diffcultdata);
						// A new ExmFile is opened for each row and closed at the end of that row.
						exmFile = new ExmFile(pathdata, -1);
						// Each type branch reads entry indexdata into data slot "0" and decodes
						// its text as GBK for the title; a blank title marks the row as damaged,
						// deletes it from the table and leaves it out of the list.
						if (typedata == ExmFile.SYN_CTRL_TYPE_CHOICE) { // 单选
							exmFile.readChoiceData(indexdata, 0);
							ExmChoiceData choiceData = (ExmChoiceData) exmFile
									.getExmData().get("0");
							String title = "";
							try {
								title = new String(choiceData.getM_context(), "GBK");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							if(title.equals("")){//如果数据被损坏
								deleteWrongBookList(indexdata, pathdata);
							} else {
								map.put("title", title);
								map.put("object", choiceData);
								wb_temp.add(i, map);
								i++;
							}
						} else if (typedata == ExmFile.SYN_CTRL_TYPE_FILLBLANK) { // 填空
							exmFile.readFillBlankData(indexdata, 0);
							ExmFillBlank fillBlank = (ExmFillBlank) exmFile
									.getExmData().get("0");
							String title = "";
							try {
								title = new String(fillBlank.getM_context(), "GBK");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();

							}
							if(title.equals("")){//如果数据被损坏
								deleteWrongBookList(indexdata, pathdata);
							} else {
								map.put("title", title);
								map.put("object", fillBlank);
								wb_temp.add(i, map);
								i++;
							}
						} else if (typedata == ExmFile.SYN_CTRL_TYPE_LINK_EXAM) {/* 取得连线题 */
							exmFile.readConnectionData(indexdata, 0);/* 调用exmFile.readConnectionData()方法 */
							ExmConnection connection = (ExmConnection) exmFile
									.getExmData().get("0");
							String title = "";
							try {
								title = new String(connection.getM_context(),
										"GBK");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();

							}
							if(title.equals("")){/*如果数据被损坏*/
								deleteWrongBookList(indexdata, pathdata);
							} else {
								map.put("title", title);/*调用put()方法*/
								map.put("object", connection);
								wb_temp.add(i, map);
								i++;
							}
						} else if (typedata == ExmFile.SYN_CTRL_TYPE_SUBJECT_EXAM) {/* 取得问答题 */
							exmFile.readSubjectiveData(indexdata, 0);/* 调用exmFile.readSubjectiveData()方法 */
							ExmSubjective subjective = (ExmSubjective) exmFile
									.getExmData().get("0");
							String title = "";
							try {
								title = new String(subjective.getM_context(),
										"GBK");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();

							}
							if(title.equals("")){/* 如果数据被损坏*/
								deleteWrongBookList(indexdata, pathdata);
							} else {
								map.put("title", title);
								map.put("object", subjective);
								wb_temp.add(i, map);
								i++;
							}
						} else if (typedata == ExmFile.SYN_CTRL_TYPE_CHECK_EXAM) {/*取得判断题 */
							exmFile.readDetermineData(indexdata, 0);
							ExmDetermine determine = (ExmDetermine) exmFile
									.getExmData().get("0");
							String title = "";
							try {
								title = new String(determine.getM_context(),
										"GBK");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();

							}
							if(title.equals("")){/* 如果数据被损坏*/
								deleteWrongBookList(indexdata, pathdata);
							} else {
								map.put("title", title);/* 调用put()方法*/
								map.put("object", determine);
								wb_temp.add(i, map);
								i++;
							}
						}
						// A row whose type matches none of the five branches arrives here with its
						// map discarded; it is neither shown nor deleted from the table.
						exmFile.closeFileInfo();/*调用closeFileInfo（）方法*/
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} finally {
				// The cursor is closed whether the loop finished or threw.
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
		}else{
			wb_temp = null;
		}
		return true;
	}
	//检测列表是否选择了条目
	public boolean checkTool(){
		boolean flag = false;
		for(int i = 0;i<wb_temp.size();i++){
			String ischeck = wb_temp.get(i).get("isCheck").toString();
			if(ischeck.equals("1")){
				flag = true;
				break;
			}
		}
		return flag;
	}
	//初始化列表的选择框
	public void clearCheck(){
		for(int i = 0;i<wb_temp.size();i++){
			wb_temp.get(i).put("isCheck","0");
		}
	}
	//显示帮助菜单，解释各按钮的内容
	private void PopMenu() {
		// Each call inflates the help view and puts it in place of the one shown before.
		View v = LayoutInflater.from(this).inflate(R.layout.help, null);
		v.setMinimumHeight(300);
		v.setOnTouchListener(WrongBookViewOld.this);
		v.setLongClickable(true);
		wb_helpShow.removeAllViews();
		wb_helpShow.addView(v);
		wb_helpShow.setOnTouchListener(WrongBookViewOld.this);
		wb_helpShow.setLongClickable(true);
		wb_helpShow.setGravity(Gravity.CENTER);
		wb_helpShow.setVisibility(View.VISIBLE);
		wb_helpShow.bringToFront();
	}
	//处理返回键和菜单键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With help showing, Back only hides it and returns before finishing or calling super.
		if (KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0) {
			if(wb_helpShow.getVisibility() == View.VISIBLE){
				wb_helpShow.setVisibility(View.GONE);
				return false;
			}
			// Otherwise closes the database and finishes; finish only schedules the close, so the
			// flags are still cleared afterwards and the key then goes to super.
			mExamDataBaseAdapter.close();//关闭数据库
			finish();
			clearCheck();//初始化checkbox
		}
		// Menu toggles the help panel.
		if (KeyEvent.KEYCODE_MENU == keyCode
				&& event.getRepeatCount() == 0) {
			if(wb_helpShow.getVisibility()==View.VISIBLE){
				wb_helpShow.setVisibility(View.GONE);
			}else{
				PopMenu();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	//删除数据已损坏的错题记录
	private void deleteWrongBookList(int indexdata, String pathdata){
		// 路径中的单引号需转义
		runSql = "DELETE FROM wrongquestion where wb_index="
				+ indexdata + " and wb_namepath='" + String.valueOf(pathdata).replace("'", "''") + "'";
		// Runs on the loading thread; the delete result is ignored, since the caller leaves the
		// row out of wb_temp either way.
		mExamDataBaseAdapter.open();
		mExamDataBaseAdapter.deleteData(runSql);
	}
	//设置触屏事件，调用手势
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every touch feeds the detector first, and a touch on any view other than m_help hides
		// the help panel.
		mGestureDetector.onTouchEvent(event);
		if(v.getId() != R.id.m_help){
			if(wb_helpShow.getVisibility()==View.VISIBLE){
				wb_helpShow.setVisibility(View.GONE);
			}
		}
		// Returning false lets the touched view still handle the event, so the list keeps
		// scrolling and clicking.
		return false;
	}
	private void startWrongBookExercise(){
		// sendArrayData must run first so the extras carry the current selection.
		sendArrayData();
		intent = new Intent();
		intent.putExtra("indexParams", indexParams);
		intent.putStringArrayListExtra("rowParams", rowParams);
		intent.setClass(WrongBookViewOld.this, WrongBookExercise.class);
		startActivity(intent);
	}
	@Override
	protected void onDestroy() {
		// Closes the database also when the screen goes without the return button or back key.
		mExamDataBaseAdapter.close();
		super.onDestroy();
	}

	/**
	 * The gesture callbacks below return false or do nothing, so no gesture changes the screen.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}
	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}
