/*
 * Shows wrong-book questions from the wrongquestion table as an exercise list, grades the answers
 * on submit, and runs a help overlay with the back and menu keys. init builds the SQL from the
 * indexParams extra. getDataBase turns each cursor row into a map that holds the question object
 * read from its exam file, optionally filtered by the rowParams extra. The list adapter gets
 * exerciseData and submitData; submit runs automaticGrade over submitData and then replaces the
 * adapter. The database adapter is opened in init and closed when the screen is left.
 */
package com.garsavel.examsystem;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsavel.examsystem.FileList.ExmChoiceData;
import com.garsavel.examsystem.FileList.ExmConnection;
import com.garsavel.examsystem.FileList.ExmDetermine;
import com.garsavel.examsystem.FileList.ExmFile;
import com.garsavel.examsystem.FileList.ExmFillBlank;
import com.garsavel.examsystem.FileList.ExmSubjective;
import com.garsavel.examsystem.SQLite.ExamDataBaseAdapter;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Touches come from the main layout and the help overlay; the gesture callbacks exist to satisfy
 * GestureDetector and handle nothing themselves.
 */
public class WrongBookExercise extends BaseActivity implements
		View.OnTouchListener, GestureDetector.OnGestureListener {
	private ViewGroup m_main;
	private ListView m_listView;
	private TextView m_exeName;
	private Button m_rtnBtn;
	private Button m_helpBtn;
	private Button m_submitBtn;
	private Button m_paperBtn;
	private RelativeLayout m_helpShow;
	private ExerciseAdapter m_exerciseAdapter;
	private GestureDetector mGestureDetector;
	private View.OnClickListener m_onClickListener;
	/**
	 * With the three fields below, keeps the tap history that isClickAllowed uses to drop a quick
	 * second tap on the paper button.
	 */
	private boolean isFirstTime = true;
	private long currentTime1 = 0;
	private long currentTime2 = 0;
	private int timesTouch = 0;
	private ExamDataBaseAdapter mExamDataBaseAdapter;
	/**
	 * One map per loaded question, with keys index, sourse, date, isCheck, path, diffcult, title
	 * and object; the same list is handed to the adapter.
	 */
	private ArrayList<HashMap<String, Object>> exerciseData;
	private Cursor cursor;
	private String runSql;
	private ExmFile exmFile;
	/**
	 * Answers graded by automaticGrade, looked up under the keys "0", "1" and so on up to its
	 * size, so the keys must run consecutively from "0".
	 */
	private HashMap<String, Object> submitData;
	private static final String TABLE_NAME_WB = "wrongquestion";
	/**
	 * Comma-separated wb_index values from the launching intent; null or empty loads the whole
	 * table.
	 */
	private String indexParams;
	/** 要练习的题：序号|文件路径 */
	private ArrayList<String> rowParams;
	private Intent intent;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exerciseview);
		init();
	}

	/**
	 * Runs after setContentView and opens the database before querying; the adapter is built only
	 * after the rows are loaded, because it takes the filled list.
	 */
	public void init() {
		m_exeName = (TextView) findViewById(R.id.exer_name);
		m_rtnBtn = (Button) findViewById(R.id.exer_rtnbtn);
		m_helpBtn = (Button) findViewById(R.id.exer_helpbtn);
		m_submitBtn = (Button) findViewById(R.id.exer_submit);
		m_paperBtn = (Button) findViewById(R.id.exer_paper);
		m_listView = (ListView) findViewById(R.id.m_exerView);
		m_helpShow = (RelativeLayout) findViewById(R.id.exer_helpShow);
		mExamDataBaseAdapter = new ExamDataBaseAdapter(this);
		exerciseData = new ArrayList<HashMap<String, Object>>();
		indexParams = getIntent().getStringExtra("indexParams");
		rowParams = getIntent().getStringArrayListExtra("rowParams");
		mExamDataBaseAdapter.open();
		runSql = "SELECT * FROM " + TABLE_NAME_WB;
		// Example: "3, x,7" becomes "... where wb_index in(3,7)" once the loop below drops the
		// token x.
		if (indexParams != null && indexParams.length() > 0) {
			// only numeric indexes are put into the query
			StringBuilder ids = new StringBuilder();
			for (String token : indexParams.split(",")) {
				try {
					long id = Long.parseLong(token.trim());
					if (ids.length() > 0) {
						ids.append(",");
					}
					ids.append(id);
				} catch (NumberFormatException e) {
					// skip tokens that are not numbers
				}
			}
			runSql = runSql + " where wb_index in(" + ids + ")";
		}
		// getDataBase closes this cursor when it finishes, so the field is not read again
		// afterwards.
		cursor = mExamDataBaseAdapter.getTableList(runSql);
		getDataBase(cursor);

		// The same map object is given to the adapter built on submit, so whatever was stored in
		// it before grading is kept.
		submitData = new HashMap<String, Object>();
		m_exeName.setText(getString(R.string.wbexercise));
		m_exerciseAdapter = new ExerciseAdapter(this, this.exerciseData,
				this.submitData, this.mExamDataBaseAdapter, true, false);
		m_listView.setAdapter(m_exerciseAdapter);
		m_onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				// Same closing steps as the back key in onKeyDown, so both ways out leave
				// ManuscriptPaper and the database in the same state.
				case R.id.exer_rtnbtn:
					mExamDataBaseAdapter.close();
					ManuscriptPaper.setmManuscript02(null);
					ManuscriptPaper.setPenchecked(1);
					finish();
					break;
				case R.id.exer_helpbtn:
					PopMenu();
					break;
				case R.id.exer_paper:
					// Two taps within a second open ManuscriptPaper only once.
					if (isClickAllowed()) {
						intent = new Intent();
						intent.setClass(WrongBookExercise.this,
								ManuscriptPaper.class);
						startActivity(intent);
					}
					break;
				// Grades first, then rebuilds the adapter over the same data with its last
				// argument true; both buttons are hidden, so grading runs once per screen.
				case R.id.exer_submit:
					automaticGrade();
					m_exerciseAdapter = new ExerciseAdapter(
							WrongBookExercise.this, exerciseData, submitData,
							mExamDataBaseAdapter, true, true);
					m_listView.setAdapter(m_exerciseAdapter);
					
					m_submitBtn.setVisibility(View.GONE);
					m_paperBtn.setVisibility(View.GONE);
					break;
				}
			}

		};
		// The detector is fed every touch through onTouch, but all of its callbacks return false
		// or do nothing.
		mGestureDetector = new GestureDetector(this);
		m_main = (ViewGroup) findViewById(R.id.exer_main);
		// Being long-clickable makes the layout take the down event, so it keeps receiving the
		// rest of each gesture.
		m_main.setOnTouchListener(this);
		m_main.setLongClickable(true);
		m_rtnBtn.setOnClickListener(m_onClickListener);
		m_submitBtn.setOnClickListener(m_onClickListener);
		m_helpBtn.setOnClickListener(m_onClickListener);
		m_paperBtn.setOnClickListener(m_onClickListener);
	}

	/**
	 * Every call inflates the help view and puts it in m_helpShow in place of the one before;
	 * hiding the overlay only changes its visibility.
	 */
	private void PopMenu() {
		View v = LayoutInflater.from(this).inflate(R.layout.help, null);
		v.setMinimumHeight(300);
		v.setOnTouchListener(this);
		v.setLongClickable(true);
		m_helpShow.removeAllViews();
		m_helpShow.addView(v);
		m_helpShow.setOnTouchListener(this);
		m_helpShow.setLongClickable(true);
		m_helpShow.setGravity(Gravity.CENTER);
		m_helpShow.setVisibility(View.VISIBLE);
		m_helpShow.bringToFront();
	}

	// ignores a second tap that follows the previous one within a second
	private boolean isClickAllowed() {
		// Taps alternate between two slots: odd taps store their time in currentTime1 and even
		// taps in currentTime2, and each tap is compared with the tap before it. Example: taps at
		// 0 ms, 500 ms and 2000 ms return true, false, true.
		timesTouch++;
		if (1 == timesTouch) {
			currentTime1 = System.currentTimeMillis();
			// The very first tap has no earlier tap to compare with, so it always passes.
			if (isFirstTime) {
				isFirstTime = false;
				return true;
			}
			long a = Math.abs(currentTime2 - currentTime1);
			if (a > 1000) {
				return true;
			}
		} else if (2 == timesTouch) {
			currentTime2 = System.currentTimeMillis();
			timesTouch = 0;
			long a = Math.abs(currentTime2 - currentTime1);
			if (a > 1000) {
				return true;
			}
		}
		return false;
	}

	@SuppressWarnings("rawtypes")
	private void automaticGrade() {
		// Each answer is scored inside its own object; connection and subjective answers are not
		// scored here.
		for (int i = 0; i < submitData.size(); i++) {
			Object o = submitData.get(i + "");
			if (o instanceof ExmChoiceData) {
				ExmChoiceData data = (ExmChoiceData) o;
				// m_state holds one byte per option, with 1 meaning chosen; currentRight holds the
				// 1-based numbers of the right options.
				byte[] currentRight = data.getM_rightText();
				byte[] m_state = data.getM_state();
				int total = 0;
				for (int k = 0; k < m_state.length; k++) {
					if ((m_state[k] & 0xff) == 1) {
						total = total + 1;
					}
				}
				// Full score only when the number chosen equals the number of right options and
				// every right option is among them. Example: right {1,3} with state [1,0,1,0]
				// scores, while [1,1,0,0] has the same count but leaves option 3 unchosen, so it
				// scores 0.
				if (total == currentRight.length) {
					for (int j = 0; j < currentRight.length; j++) {
						if ((m_state[(currentRight[j]&0xff) - 1]&0xff) != 1) {
							data.setM_score(0);
							break;
						} else {
							data.setM_score(data.getM_rightscore());
						}
					}
				} else {
					// answers is not correct
					data.setM_score(0);
				}
			} else if (o instanceof ExmFillBlank) {
				int total = 0;
				ExmFillBlank data = (ExmFillBlank) o;
				ExmFillBlank.Blank[] blank = data.m_blanks;
				// Type 0: each blank must match its own right text byte for byte.
				if (data.getiFillResultType() == 0) {
					for (int j = 0; j < blank.length; j++) {
						if (Arrays.equals(blank[j].m_blankText, blank[j].m_text)) {
							blank[j].m_score = blank[j].m_rightscore;
						} else {
							blank[j].m_score = 0;
						}
						total = total + blank[j].m_score;
					}
				} else if (data.getiFillResultType() == 65536) {
					for (int j = 0; j < blank.length; j++) {
						int fillType = blank[j].MatchType;
						if (fillType != 0) {
							boolean repeated = false;
							// the same answer given twice in one match group scores nothing
							for (int k = 0; k < blank.length; k++) {
								if (Arrays.equals(blank[k].m_text,
										blank[j].m_text)) {
									if (k != j) {
										if (fillType == blank[k].MatchType) {
											blank[j].m_score = 0;
											repeated = true;
											break;
										}
									}
								}
							}
							// the answer may match any blank of the same match group
							for (int k = 0; k < blank.length && !repeated; k++) {
								if (Arrays.equals(blank[k].m_blankText,
										blank[j].m_text)
										&& fillType == blank[k].MatchType) {
									blank[j].m_score = blank[j].m_rightscore;
									break;
								} else {
									blank[j].m_score = 0;
								}
							}
						} else {
							if (Arrays.equals(blank[j].m_blankText,
									blank[j].m_text)) {
								blank[j].m_score = blank[j].m_rightscore;
							} else {
								blank[j].m_score = 0;
							}
						}
						total = total + blank[j].m_score;
					}
				}
				// The question keeps the sum of its blank scores, and each blank keeps its own
				// score as set above.
				data.setM_scoreSum(total);
			} else if (o instanceof ExmDetermine) {
				ExmDetermine data = (ExmDetermine) o;
				// The given answer is the first byte of m_text, read unsigned and compared with
				// the stored right answer.
				if (data.getM_rightAnswer() == (data.getM_text()[0] & 0xff)) {
					data.setM_score(data.getM_rightscore());
				} else
					data.setM_score(0);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with the help overlay open only hides it, and returning here skips super, so the
		// screen stays. Otherwise the screen closes and the event still goes on to super.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if (event.getRepeatCount() == 0) {
				if (m_helpShow.getVisibility() == View.VISIBLE) {
					m_helpShow.setVisibility(View.GONE);
					return false;
				} else {
					mExamDataBaseAdapter.close();
					ManuscriptPaper.setmManuscript02(null);
					ManuscriptPaper.setPenchecked(1);
					finish();
				}
			}
		}
		// Menu toggles the overlay, and the event is then also passed to super.onKeyDown.
		if (KeyEvent.KEYCODE_MENU == keyCode) {
			if (event.getRepeatCount() == 0) {
				if (m_helpShow.getVisibility() == View.VISIBLE) {
					m_helpShow.setVisibility(View.GONE);
				} else {
					PopMenu();
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Closes the database also when the screen goes without the return button or back key.
		mExamDataBaseAdapter.close();
		super.onDestroy();
	}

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

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A touch on the layout, the help view or its holder hides the overlay unless it comes
		// from the R.id.m_help view; returning false lets the touched view handle the event too.
		mGestureDetector.onTouchEvent(event);
		if ((v.getId() != R.id.m_help)) {
			if (m_helpShow.getVisibility() == View.VISIBLE) {
				m_helpShow.setVisibility(View.GONE);
			}
		}
		return false;
	}

	@SuppressWarnings("deprecation")
	public void getDataBase(Cursor cursor) {
		// Rows are added in cursor order; a null cursor sets the list field to null instead of
		// leaving it empty.
		this.exerciseData.clear();
		if (cursor == null) {			
			this.exerciseData = null;
		} else {
			try {
				if (cursor.moveToFirst()) {
					int i = 0;
					do {
						// get index of the columns
						int index = cursor.getColumnIndex("wb_index");
						int wb_type = cursor.getColumnIndex("wb_type");
						int wb_pathIndex = cursor.getColumnIndex("wb_namepath");
						int wb_dateIndex = cursor.getColumnIndex("wb_data");
						int wb_filediffcult = cursor.getColumnIndex("diffcult");

						int id = cursor.getInt(index);
						int type = cursor.getInt(wb_type);
						String wb_path = cursor.getString(wb_pathIndex);
						String wb_date = cursor.getString(wb_dateIndex);
						int diffcult = cursor.getInt(wb_filediffcult);
						// When rowParams is given, a row is kept only if "id|path" is listed;
						// continue in this do-while still advances the cursor through moveToNext.
						if (rowParams != null && !rowParams.contains(id + "|" + wb_path)) {
							continue;
						}
						// The source name is the file name without its extension, so
						// "/exam/math.exm" gives "math"; a path with no '.' after its last '/'
						// throws here and ends the load through the catch.
						String wb_sourse = wb_path.substring(
								wb_path.lastIndexOf("/") + 1,
								wb_path.lastIndexOf("."));
						// get the row data
						HashMap<String, Object> hmap = new HashMap<String, Object>();
						hmap.put("index", id);// the wrong book index in the SQLite
						hmap.put("sourse", wb_sourse);
						hmap.put("date", wb_date);
						hmap.put("isCheck", "0");// item check state
						hmap.put("path", wb_path);
						hmap.put("diffcult", diffcult);
						// The field is used instead of a local so that the catch below can close a
						// file left open by a failure.
						exmFile = new ExmFile(wb_path, -1);
						// Each reader loads the question with this row's id and stores it under
						// key "0" of getExmData; the context bytes are decoded as GBK for the
						// title. An unknown type adds a map without title or object.
						if (type == ExmFile.SYN_CTRL_TYPE_CHOICE) {
							exmFile.readChoiceData(id, 0);
							ExmChoiceData data = (ExmChoiceData) exmFile
									.getExmData().get("0");
							String content = "";
							try {
								content = new String(data.getM_context(),
										"GBK");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							hmap.put("title", content);
							hmap.put("object", data);
						} else if (type == ExmFile.SYN_CTRL_TYPE_FILLBLANK) {
							exmFile.readFillBlankData(id, 0);
							ExmFillBlank data = (ExmFillBlank) exmFile
									.getExmData().get("0");
							String content = "";
							try {
								content = new String(data.getM_context(),
										"GBK");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							hmap.put("title", content);
							hmap.put("object", data);
						} else if (type == ExmFile.SYN_CTRL_TYPE_LINK_EXAM) {
							exmFile.readConnectionData(id, 0);
							ExmConnection data = (ExmConnection) exmFile
									.getExmData().get("0");
							String content = "";
							try {
								content = new String(data.getM_context(),
										"GBK");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							hmap.put("title", content);
							hmap.put("object", data);
						} else if (type == ExmFile.SYN_CTRL_TYPE_SUBJECT_EXAM) {
							exmFile.readSubjectiveData(id, 0);
							ExmSubjective data = (ExmSubjective) exmFile
									.getExmData().get("0");
							String content = "";
							try {
								content = new String(data.getM_context(),
										"GBK");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							hmap.put("title", content);
							hmap.put("object", data);
						} else if (type == ExmFile.SYN_CTRL_TYPE_CHECK_EXAM) {
							exmFile.readDetermineData(id, 0);
							ExmDetermine data = (ExmDetermine) exmFile
									.getExmData().get("0");
							String content = "";
							try {
								content = new String(data.getM_context(),
										"GBK");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							hmap.put("title", content);
							hmap.put("object", data);
						}
						// The file is closed before the row is added, so at most one exam file is
						// open at a time.
						exmFile.closeFileInfo();
						exmFile = null;
						this.exerciseData.add(i, hmap);
						i++;
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
				// Any failure stops loading at that row, and rows already added stay in the list.
				// A row that failed after opening its file still closes it.
				e.printStackTrace();
				if (exmFile != null) {
					exmFile.closeFileInfo();
					exmFile = null;
				}
			} finally {
				// The cursor is closed after success and failure alike.
				if (null != cursor && !cursor.isClosed()) {
					cursor.close();
				}

			}
		}
	}
}
