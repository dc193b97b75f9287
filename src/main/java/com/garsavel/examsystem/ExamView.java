/*
 * Runs one timed exam session on a single exam file: it loads the questions, lets the user answer
 * them, grades them and keeps the result in SQLite. At start a worker thread does one of two
 * things: it rebuilds a finished attempt from its saved answer table and sends message 1, or it
 * reads the file fresh through ExmFile and sends message 2. The handler then installs an
 * ExamAdapter over sendExamData, the map keyed "0", "1", … that every later step reads and writes.
 * Submitting cancels the timer and runs automaticGrade (message 3); counting then runs
 * StoreCardAndScore and putSubAndConToWb (message 4) and shows the total, and redo drops the saved
 * table and reloads the file (message 5). Items graded wrong are written to the wrongquestion
 * table by updateWrongBook along the way.
 */
package com.garsavel.examsystem;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.garsavel.utils.FileUtils;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;

import solnovik.engine.syndecode.SynDecodeFile;

/**
 * The activity is its own touch listener and gesture listener; only onTouch does any work, and the
 * gesture callbacks all return false or do nothing.
 */
public class ExamView extends BaseActivity implements OnTouchListener,
		OnGestureListener {
	private ListView examListView;
	private LinearLayout examPaper, ll_mark;
	private Button examRework, examRtnBtn, examSubmit, examHelpBtn, countScore;
	private Intent intent;
	private String examPath;
	private RelativeLayout layout_Sum;
	private String bookName;
	private String PATH_FILE;
	private ViewGroup examMain;
	private View fl_content;
	private CountDownTimer examCountDownTimer;
	private TextView time;
	private long timeCountDown;
	private TextView paperName;
	private RelativeLayout m_helpShow;
	private GestureDetector mGestureDetector;
	private ProgressDialog progressDialog;
	private Cursor cursor;
	private TextView examShow, FenSu_Sum;
	private int iFileType, iAddr;
	private int iSynFile;
	/**
	 * Rebuilt from zero each time, either by DataBaseToExamData from stored rows or by
	 * StoreCardAndScore from the graded items; messages 1 and 4 show it as the total.
	 */
	private int iScoreSum;
	private String sFileName;
	/**
	 * Questions of the current attempt, keyed by their position as a decimal string. The grading
	 * and storing loops walk keys 0 to size()-1, so keys must stay contiguous. Values are
	 * ExmChoiceData, ExmFillBlank, ExmConnection, ExmSubjective or ExmDetermine, and the map is
	 * passed to each ExamAdapter built by the handler.
	 */
	private HashMap<String, Object> sendExamData;
	private ExamDataBaseAdapter mExamDataBaseAdapter;
	private ExmFile exmFile;
	/**
	 * One Message reused by every worker thread only to hold its code; the handler receives just
	 * the what value through sendEmptyMessage.
	 */
	private Message msg;
	private Context mContext;
	private static final Point FENSHU_POINT = new Point(552, 0);
	private AlertDialog alertDialog;
	private OnClickListener m_onClickListener;
	private Timer timer;
	private String reg = "[\\（\\）\\(\\)\\《\\》\\_\\s\\-]*"; // 匹配括号、书名号、下划线、空白和连字符

	private ExamAdapter mExamAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.examview);
		mContext = this;
		init();
	}

	public void init() {
		
		iScoreSum = 0;
		timeCountDown = 60 * 60 * 2;
		examMain = (ViewGroup) this.findViewById(R.id.exam_main);
		paperName = (TextView) this.findViewById(R.id.exam_paperName);
		time = (TextView) this.findViewById(R.id.time_txt);
		examShow = (TextView) this.findViewById(R.id.exam_show);
		examRtnBtn = (Button) this.findViewById(R.id.exam_rtnBtn);
		examSubmit = (Button) this.findViewById(R.id.exam_submit);
		examPaper = (LinearLayout) this.findViewById(R.id.exam_paper);
		ll_mark = (LinearLayout) this.findViewById(R.id.ll_mark);
		countScore = (Button) this.findViewById(R.id.exam_count);
		examRework = (Button) this.findViewById(R.id.exam_rework);
		examHelpBtn = (Button) this.findViewById(R.id.exam_helpBtn);
		examListView = (ListView) this.findViewById(R.id.exam_view);
		fl_content = findViewById(R.id.fl_content);
		m_helpShow = (RelativeLayout) this.findViewById(R.id.exam_helpShow);

		FenSu_Sum = (TextView) this.findViewById(R.id.FenSu_Sum);

		layout_Sum = (RelativeLayout) this.findViewById(R.id.layout_Sum);

		// Builds the countdown timer now; it is started only when the handler receives message 2
		// or 5.
		time();

		mExamDataBaseAdapter = new ExamDataBaseAdapter(this);
		// The database stays open for the whole session and is closed only when the user confirms
		// leaving, through the return button or the back-key dialog.
		mExamDataBaseAdapter.open();

		mGestureDetector = new GestureDetector(this);

		examMain.setOnTouchListener(this);
		examMain.setLongClickable(true);

		intent = getIntent();
		examListView.setOnTouchListener(this);
		examListView.setLongClickable(true);
		// Scroll state changes enable or disable the mark button; see MyScrollListener.
		examListView.setOnScrollListener(new MyScrollListener());
		
		sendExamData = new HashMap<String, Object>();

		examPath = intent.getStringExtra("examPath");
		// bookName and iAddr are optional extras. examPath must be present and contain both '/'
		// and '.', since the positions of its last ones are used right away.
		bookName = intent.getStringExtra("bookName");
		iAddr = intent.getIntExtra("iAddr", 0);
		// PATH_FILE is the folder part. sFileName is the bare name between the last '/' and the
		// last '.'.
		PATH_FILE = examPath.substring(0, examPath.lastIndexOf("/"));
		sFileName = examPath.substring(examPath.lastIndexOf("/") + 1,
				examPath.lastIndexOf("."));
		// Stripping with reg keeps the table name built from this free of brackets, underscores,
		// spaces and hyphens: for /sdcard/exam/Math (1).syn it yields Math1.
		sFileName = sFileName.replaceAll(reg, "");
		// Without a bookName extra the title falls back to the file name, here Math (1). The title
		// keeps its punctuation because bookName is stripped only after setText.
		if (bookName == null || bookName.equals("")){
			int end = examPath.lastIndexOf(".");
			int start = examPath.lastIndexOf("/");
			bookName = examPath.substring(start+1, end);
		}
		paperName.setText(bookName);

		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog
				.setMessage(getResources().getString(R.string.progressContent));
		// The user cannot cancel the spinner. Each worker thread dismisses it in finally, whether
		// loading worked or not.
		progressDialog.setCancelable(false);
		progressDialog.setIndeterminate(false);
		progressDialog.show();

		msg = new Message();
		bookName = bookName.replaceAll(reg, "");
		// The answer table is named "H" + sFileName + bookName, so in the example above tabIsExist
		// looks for HMath1Math1. If the table exists, the paper was already counted and its stored
		// answers are shown in place of a fresh exam.
		if (tabIsExist(bookName)) {
			Thread thread = new Thread() {
				@Override
				public void run() {
					try {
						// Message 1 is sent only when every row was rebuilt. On failure the
						// spinner closes and the list stays empty.
						if (DataBaseToExamData(bookName)) {
							msg.what = 1;
							handler.sendEmptyMessage(msg.what);
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						progressDialog.dismiss();
					}
					super.run();
				}
			};
			thread.start();
		} else {
			Thread thread = new Thread() {
				@Override
				public void run() {
					try {
						if (examPath != null) {
							// Message 2 is sent only when the file yielded at least one question,
							// so an empty or unreadable file leaves the timer stopped.
							exmFile = new ExmFile(examPath, iAddr);
							sendExamData = exmFile.getSynFileContext();
							if(sendExamData.size()>0){
								msg.what = 2;
								handler.sendEmptyMessage(msg.what);
							}
							if (iSynFile != 0) {
								SynDecodeFile.CloseSynFileInfo(iSynFile);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						progressDialog.dismiss();
					}
					super.run();
				}
			};
			thread.start();
		}
		// One listener serves all seven buttons and dispatches on the clicked view's id.
		m_onClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.exam_rtnBtn: { // 返回按钮
					final Dialog dlg = new Dialog(mContext,
							R.style.Theme_dialog);
					LayoutInflater inflater = LayoutInflater.from(mContext);
					View loginMsg = inflater.inflate(R.layout.login_msg, null);
					TextView text = (TextView) loginMsg
							.findViewById(R.id.dialog_Msg);
					text.setText(mContext.getString(R.string.exitExam));
					Button sureBtn = (Button) loginMsg.findViewById(R.id.msg_sure);
					Button cancelBtn = (Button) loginMsg.findViewById(R.id.msg_cancel);
					sureBtn.requestFocus();
					cancelBtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dlg.cancel();
						}
					});
					sureBtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Cancelling the timer keeps onFinish from popping its dialog after
							// the activity has finished. The scratch-paper state is reset through
							// ManuscriptPaper's static setters, so a later exam starts without it.
							examCountDownTimer.cancel();
							finish();
							// 关闭数据库
							mExamDataBaseAdapter.close();
							ManuscriptPaper.setmManuscript02(null);
							ManuscriptPaper.setPenchecked(1);
							dlg.cancel();
						}
					});
					dlg.setContentView(loginMsg);
					dlg.show();
				}
					break;
				case R.id.exam_submit: { // 提交按钮
					// isClickAllowed gates the submit, scratch paper, mark, count and redo buttons
					// together, so a tap on one within a second of a tap on another is ignored.
					if (isClickAllowed()) {
						final Dialog dlg = new Dialog(mContext,
								R.style.Theme_dialog);
						LayoutInflater inflater = LayoutInflater.from(mContext);
						View loginMsg = inflater.inflate(R.layout.login_msg, null);
						TextView text = (TextView) loginMsg
								.findViewById(R.id.dialog_Msg);
						text.setText(mContext.getString(R.string.examSubmitTip1));
						Button sureBtn = (Button) loginMsg.findViewById(R.id.msg_sure);
						Button cancelBtn = (Button) loginMsg.findViewById(R.id.msg_cancel);
						sureBtn.requestFocus();
						cancelBtn.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dlg.cancel();
							}
						});
						sureBtn.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// 防止重复点击
								if (isConfirmAllowed()) {
									// The timer is stopped before grading, so onFinish cannot
									// start a second grading run.
									examCountDownTimer.cancel();
									handlerAutomaticGrade();
								}
								dlg.cancel();
							}
						});
						dlg.setContentView(loginMsg);
						dlg.show();
					}
				}
					break;
				case R.id.exam_paper: { // 草稿纸
					if (isClickAllowed()) {
						intent = new Intent();
						intent.setClass(ExamView.this, ManuscriptPaper.class);
						startActivity(intent);
					}
				}
					break;
				case R.id.ll_mark:{
					if(isClickAllowed()){
						// The mark button takes the path that FileUtils.generateImageToSave
						// returns for fl_content, under a file name made of the current time in
						// milliseconds plus .png. It opens ManuscriptPaper with that path as the
						// path extra.
						String imagePath = FileUtils.generateImageToSave(fl_content,System.currentTimeMillis()+".png");
						intent = new Intent();
						intent.putExtra("path", imagePath);
						intent.setClass(ExamView.this, ManuscriptPaper.class);
						startActivity(intent);
					}
				}
					break;
				case R.id.exam_count: { // 统计分数按钮
					if (isClickAllowed()) {
						// Counting is confirmed through ConfirmDialog. Only the sure callback
						// acts, and it goes through isConfirmAllowed, the same one-second gate the
						// submit dialog uses.
						new ConfirmDialog(mContext, getString(R.string.examSubmitTip2),
								new ConfirmDialog.CallBack() {
									@Override
									public void CallBack_Sure() {
										// 防止重复点击
										if (isConfirmAllowed()){
											handlerExamCount();
										}
									}
									@Override
									public void CallBack_Cancel() {
										
									}
								});
					}
				}
					break;
				case R.id.exam_rework: { // 重新考试
					if (isClickAllowed()) {
						// Redo rereads the question file instead of clearing answers in place.
						// sendExamData is replaced with the freshly read map before message 5 is
						// sent.
						progressDialog.setMessage(getResources().getString(R.string.progressContent));
						progressDialog.show();
						Thread thread = new Thread() {
							@Override
							public void run() {
								try {
									if (examPath != null) {
										exmFile = new ExmFile(examPath, iAddr);
										sendExamData = exmFile.getSynFileContext();
										if(sendExamData.size()>0){
											msg.what = 5;
											handler.sendEmptyMessage(msg.what);
										}
										if (iSynFile != 0) {
											SynDecodeFile.CloseSynFileInfo(iSynFile);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								} finally {
									progressDialog.dismiss();
								}
								super.run();
							}
						};
						thread.start();
					}
				}
					break;
				case R.id.exam_helpBtn: { // 帮助按钮
					PopMenu();
				}
					break;
				default:
					break;
				}
			}
		};
		examRtnBtn.setOnClickListener(m_onClickListener); // 返回按钮
		examSubmit.setOnClickListener(m_onClickListener); // 提交按钮
		examPaper.setOnClickListener(m_onClickListener); // 草稿纸
		ll_mark.setOnClickListener(m_onClickListener);
		countScore.setOnClickListener(m_onClickListener); // 统计分数按钮
		examRework.setOnClickListener(m_onClickListener); // 重新考试
		examHelpBtn.setOnClickListener(m_onClickListener); // 帮助按钮
	}

	//自动评卷
	private void handlerAutomaticGrade(){
		// Grades on a worker thread behind the spinner. automaticGrade always returns true, so
		// message 3 is skipped only when it throws.
		progressDialog.setMessage(getResources().getString(R.string.examGrade));
		progressDialog.show();
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					if (automaticGrade()) {
						msg.what = 3;
						handler.sendEmptyMessage(msg.what);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					progressDialog.dismiss();
				}
				super.run();
			}
		};
		thread.start();
	}
	
	//统计成绩
	private void handlerExamCount(){
		// Message 4 needs both steps to succeed, and putSubAndConToWb does not run at all when the
		// first step fails. StoreCardAndScore returns false when the answer table cannot be
		// created, for example because it already exists, and a failed insert throws out of it; in
		// either case no total is shown.
		progressDialog.setMessage(getResources().getString(R.string.examCount));
		progressDialog.show();
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					if(StoreCardAndScore() && putSubAndConToWb()){
						msg.what = 4;
						handler.sendEmptyMessage(msg.what);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					progressDialog.dismiss();
				}
				super.run();
			}
		};
		thread.start();
	}
	
	/**
	 * Tells whether the paper's answer table exists by counting sqlite_master rows of type table
	 * with that exact name, bound as a parameter. The "H" + sFileName prefix must match the one
	 * StoreCardAndScore and DataBaseToExamData use. A null name gives false, and so does a query
	 * error, which is printed.
	 */
	private boolean tabIsExist(String tabName) {
		boolean result = false;
		if (tabName == null) {
			return false;
		}
		tabName = "H" + sFileName + tabName;
		String sql = null;
		try {
			sql = "select count(*) as c from sqlite_master where type ='table' and name = ?";
			cursor = mExamDataBaseAdapter.getmSQLiteDatabase().rawQuery(sql,
					new String[] { tabName.trim() });
			if (cursor.moveToNext()) {
				if (cursor.getInt(0) > 0) {
					result = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (!cursor.isClosed()) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Rebuilds a finished attempt from its answer table, reversing the encoding StoreCardAndScore
	 * writes. Each row becomes a question again by reading item addr from the file in namepath,
	 * with the stored answer and score laid over it. Items are keyed by row order from 0, and
	 * iScoreSum becomes the sum of the score column. Any exception makes it return false.
	 */
	private boolean DataBaseToExamData(String testName) {
		try {
			int i = 0;
			int addr;
			int type;
			String nameAndPath;
			String answer;
			int score;
			iScoreSum = 0;
			testName = "H" + sFileName + testName;
			String sql = "SELECT * FROM " + quoteName(testName);
			cursor = mExamDataBaseAdapter.getTableList(sql);
			if (cursor.moveToFirst()) {
				do {
					int addrIndex = cursor.getColumnIndex("addr");
					int typeIndex = cursor.getColumnIndex("type");
					int nameAndPathIndex = cursor.getColumnIndex("namepath");
					int answerIndex = cursor.getColumnIndex("answer");
					int scoreIndex = cursor.getColumnIndex("score");

					addr = cursor.getInt(addrIndex);
					type = cursor.getInt(typeIndex);
					nameAndPath = cursor.getString(nameAndPathIndex);
					answer = cursor.getString(answerIndex);
					score = cursor.getInt(scoreIndex);
					iScoreSum += score;

					// A new ExmFile is opened for each row because each row names its own file. It
					// is closed at the end of the row, after the item has been put into
					// sendExamData.
					exmFile = new ExmFile(nameAndPath, iAddr);
					if (type == ExmFile.SYN_CTRL_TYPE_CHOICE) {
						exmFile.readChoiceData(addr, 0);
						ExmChoiceData exmChoice = (ExmChoiceData) exmFile
								.getExmData().get("0");
						// Choice answers are comma-separated flags, one per option: "0,1,0,0"
						// becomes state {0,1,0,0}. Any entry other than "0" is read as selected.
						String[] b = answer.split(",");
						byte[] newC = new byte[b.length];
						for (int n = 0; n < b.length; n++) {
							if (b[n].equals("0")) {
								newC[n] = 0;
							} else
								newC[n] = 1;
						}
						exmChoice.setM_state(newC);
						exmChoice.setM_score(score);
						sendExamData.put(String.valueOf(i), exmChoice);
					} else if (type == ExmFile.SYN_CTRL_TYPE_FILLBLANK) {
						exmFile.readFillBlankData(addr, 0);
						ExmFillBlank exmFillBlank = (ExmFillBlank) exmFile
								.getExmData().get("0");
						// Fill-blank answers alternate blank text and blank score, split on ●. For
						// example, "abc●2●def●0" gives blank 0 the text abc with score 2 and blank
						// 1 the text def with score 0. Text goes back to GBK bytes, the encoding
						// it was written from.
						String b[] = answer.split("●");
						for (int n = 0; n < b.length; n += 2) {
							exmFillBlank.m_blanks[n / 2].m_text = b[n]
									.getBytes("GBK");
							exmFillBlank.m_blanks[n / 2].m_score = Integer
									.valueOf(b[n + 1]);
						}
						exmFillBlank.setM_scoreSum(score);
						sendExamData.put(String.valueOf(i), exmFillBlank);
					} else if (type == ExmFile.SYN_CTRL_TYPE_LINK_EXAM) {
						exmFile.readConnectionData(addr, 0);
						ExmConnection exmConnection = (ExmConnection) exmFile
								.getExmData().get("0");
						// Connection and subjective answers are their stored text turned back into
						// GBK bytes, with the saved score set on the item.
						exmConnection.setM_Text(answer.getBytes("GBK"));
						exmConnection.setM_score(score);
						sendExamData.put(String.valueOf(i), exmConnection);
					} else if (type == ExmFile.SYN_CTRL_TYPE_SUBJECT_EXAM) {
						exmFile.readSubjectiveData(addr, 0);
						ExmSubjective exmSubjective = (ExmSubjective) exmFile.getExmData().get("0");
						exmSubjective.setM_ansText(answer.getBytes("GBK"));
						exmSubjective.setM_score(score);
						sendExamData.put(String.valueOf(i), exmSubjective);
					} else if (type == ExmFile.SYN_CTRL_TYPE_CHECK_EXAM) {
						exmFile.readDetermineData(addr, 0);
						ExmDetermine exmDetermine = (ExmDetermine) exmFile.getExmData().get("0");
						byte[] newCode = new byte[1];
						// A judgement answer is one decimal number, parsed straight into the
						// single answer byte.
						newCode[0] = Byte.parseByte(answer);
						exmDetermine.setM_text(newCode);
						exmDetermine.setM_score(score);
						sendExamData.put(String.valueOf(i), exmDetermine);
					}
					exmFile.closeFileInfo();
					i++;
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (!cursor.isClosed()) {
				cursor.close();
			}
		}
		return true;
	}

	/**
	 * Writes the graded attempt to a new answer table, one row per item in key order, and
	 * recomputes iScoreSum from the scores it writes. The table must not exist yet: if this paper
	 * was already stored, creating it fails and the method returns false, which is why redo drops
	 * it first.
	 */
	private boolean StoreCardAndScore() throws Exception {
		String addr;
		String type;
		String namePath;
		String answer = "";
		String score;
		iScoreSum = 0;
		// Stripping is idempotent, so repeating it here keeps the name equal to the one tabIsExist
		// and redo use.
		bookName = bookName.replaceAll(reg, "");
		String tabName = quoteName("H" + sFileName + bookName);
		String creat_tab = "CREATE TABLE " + tabName
				+ " (addr INTEGER,type INTEGER, namepath TEXT, answer TEXT, score INTEGER)";
		// 创建表类型为INTEGER INT NUMERIC 的字段 内容自动转为int型
		try {
			mExamDataBaseAdapter.createTable(creat_tab);
		} catch (Exception e) {
			return false;
		}
		for (int i = 0; i < sendExamData.size(); i++) {
			Object obj = sendExamData.get(String.valueOf(i));
			if (obj instanceof ExmChoiceData) {
				ExmChoiceData exmChoiceData = (ExmChoiceData) obj;
				addr = String.valueOf(exmChoiceData.getM_addIdx());
				type = String.valueOf(exmChoiceData.getType());
				namePath = exmChoiceData.getM_filePath();
				score = String.valueOf(exmChoiceData.getM_score());
				byte[] state = exmChoiceData.getM_state();
				// Each option flag is written unsigned and comma-separated: state {0,1,0,0} gives
				// "0,1,0,0".
				for (int j = 0; j < state.length; j++) {
					int num = 0xff & state[j];
					answer += String.valueOf(num);
					if (j != state.length - 1) {
						answer += ",";
					}
				}
				insertAnswer(tabName, addr, type, namePath, answer, score);
				iScoreSum += Integer.valueOf(score);
			} else if (obj instanceof ExmFillBlank) {
				ExmFillBlank exmFillBlank = (ExmFillBlank) obj;
				ExmFillBlank.Blank[] blanks = exmFillBlank.m_blanks;
				addr = String.valueOf(exmFillBlank.getM_addIdx());
				type = String.valueOf(exmFillBlank.getType());
				namePath = exmFillBlank.getM_filePath();
				score = String.valueOf(exmFillBlank.getM_scoreSum());

				int blankSize = exmFillBlank.m_blanks.length;
				// Blanks are written as text●score pairs joined by ●. Two blanks, one with text
				// abc scoring 2 and one with no text scoring 0, give "abc●2●●0". The empty field
				// splits back as an empty string.
				for (int n = 0; n < blankSize; n++) {
					if (blanks[n].m_text == null) {
						answer += "";
					} else {
						answer += new String(blanks[n].m_text, "GBK");
					}
					answer = answer + "●";
					answer = answer + blanks[n].m_score;
					if (n != blankSize - 1) {
						answer = answer + "●";
					}
				}
				insertAnswer(tabName, addr, type, namePath, answer, score);
				iScoreSum += Integer.valueOf(score);
			} else if (obj instanceof ExmSubjective) {
				ExmSubjective exmSubjective = (ExmSubjective) obj;
				addr = String.valueOf(exmSubjective.getM_addIdx());
				type = String.valueOf(exmSubjective.getType());
				namePath = exmSubjective.getM_filePath();
				score = String.valueOf(exmSubjective.getM_score());
				if (exmSubjective.getM_ansText() == null) {
					answer = "";
				} else {
					answer = new String(exmSubjective.getM_ansText(), "GBK");
				}
				insertAnswer(tabName, addr, type, namePath, answer, score);
				iScoreSum += Integer.valueOf(score);
			} else if (obj instanceof ExmConnection) {
				ExmConnection exmConnection = (ExmConnection) obj;
				addr = String.valueOf(exmConnection.getM_addIdx());
				type = String.valueOf(exmConnection.getType());
				namePath = exmConnection.getM_filePath();
				score = String.valueOf(exmConnection.getM_score());
				if (exmConnection.getM_Text() == null) {
					answer = "";
				} else {
					answer = new String(exmConnection.getM_Text(), "GBK");
				}
				insertAnswer(tabName, addr, type, namePath, answer, score);
				iScoreSum += Integer.valueOf(score);
			} else if (obj instanceof ExmDetermine) {
				ExmDetermine exmDetermine = (ExmDetermine) obj;
				addr = String.valueOf(exmDetermine.getM_addIdx());
				type = String.valueOf(exmDetermine.getType());
				namePath = exmDetermine.getM_filePath();
				score = String.valueOf(exmDetermine.getM_score());
				if (exmDetermine.getM_text() == null) {
					answer = "";
				} else {
					// This is stored as one number, the 1-based option or 0 when not answered, and
					// DataBaseToExamData reads it back as it is.
					answer = String.valueOf(0xff & exmDetermine.getM_text()[0]);
				}
				insertAnswer(tabName, addr, type, namePath, answer, score);
				iScoreSum += Integer.valueOf(score);
			}
			// answer is cleared after every item because the choice and fill-blank branches append
			// to it instead of assigning it.
			answer = "";
		}
		return true;
	}

	/**
	 * The answer table's name as a quoted SQL identifier. File and section names may hold dots,
	 * plus signs or quotes, which an unquoted name would break on.
	 */
	private static String quoteName(String tabName) {
		// Every double quote inside the name is doubled and the whole name is wrapped in double
		// quotes, so H"x becomes "H""x".
		return "\"" + tabName.replace("\"", "\"\"") + "\"";
	}

	// 以参数绑定方式插入一条答题记录
	private void insertAnswer(String tabName, String addr, String type,
			String namePath, String answer, String score) {
		// The numeric columns receive strings and rely on the INTEGER column affinity noted where
		// the table is created. String.valueOf turns a null path into the text null. insertOrThrow
		// raises SQLException on failure, which ends StoreCardAndScore.
		ContentValues values = new ContentValues();
		values.put("addr", addr);
		values.put("type", type);
		values.put("namepath", String.valueOf(namePath));
		values.put("answer", answer);
		values.put("score", score);
		mExamDataBaseAdapter.getmSQLiteDatabase().insertOrThrow(tabName, null, values);
	}

	/**
	 * Scores the automatically gradable items in place: choice, fill-blank and judgement.
	 * Connection and subjective items are left for the user to score in the graded list, and
	 * putSubAndConToWb checks them later. Each item graded wrong is passed to updateWrongBook.
	 */
	private boolean automaticGrade() {
		int onceScoreSum;
		for (int i = 0; i < sendExamData.size(); i++) {
			Object obj = sendExamData.get(String.valueOf(i));
			if (obj instanceof ExmChoiceData) {
				ExmChoiceData exmChoiceData = (ExmChoiceData) obj;
				byte[] answer = exmChoiceData.getM_rightText();
				byte[] state = exmChoiceData.getM_state();
				// A choice is right only when exactly as many options are selected as there are
				// right answers, and each right answer, stored as a 1-based option number, is
				// among them. With right answers {2,4}, state {0,1,0,1} counts 2 and has both
				// state[1] and state[3] set, so it gets full marks. State {1,1,0,1} counts 3 and
				// scores 0.
				int number = 0;
				for (int j = 0; j < state.length; j++) {
					if ((state[j] & 0xff) == 1) {
						number += 1;
					}
				}
				if (number == answer.length) {
					for (int x = 0; x < answer.length; x++) {
						int n = answer[x];
						n = (n & 0xff) - 1;
						if ((state[n] & 0xff) == 1) {
							exmChoiceData.setM_score(exmChoiceData.getM_rightscore());
						} else {
							exmChoiceData.setM_score(0);
							updateWrongBook(exmChoiceData);
							break;
						}
					}
				} else {
					exmChoiceData.setM_score(0);
					updateWrongBook(exmChoiceData);
				}
			} else if (obj instanceof ExmFillBlank) {
				ExmFillBlank exmFillBlank = (ExmFillBlank) obj;
				ExmFillBlank.Blank exmBlank[] = exmFillBlank.m_blanks;
				onceScoreSum = 0;
				// Result type 0 grades each blank on its own by a byte-for-byte comparison of
				// expected and given text; two null texts compare equal. The question's sum is the
				// total of its blank scores.
				if (exmFillBlank.getiFillResultType() == 0) {
					for (int j = 0; j < exmBlank.length; j++) {
						Log.e("zzj", "==" + exmBlank[j].m_blankText == null ? null
								: new String(exmBlank[j].m_blankText) + "==="
										+ (exmBlank[j].m_text == null ? null
												: new String(exmBlank[j].m_text)));
						if (Arrays.equals(exmBlank[j].m_blankText, exmBlank[j].m_text)) {
							exmBlank[j].m_score = exmBlank[j].m_rightscore;
						} else {
							exmBlank[j].m_score = 0;
							updateWrongBook(exmFillBlank);
						}
						onceScoreSum += exmBlank[j].m_score;
					}
				} else if (exmFillBlank.getiFillResultType() == 65536) {
					for (int j = 0; j < exmBlank.length; j++) {
						int m = exmBlank[j].MatchType;
						Log.e("zzj", m + "==" + (exmBlank[j].m_blankText) == null ? null
								: new String(exmBlank[j].m_blankText) + "==="
										+ (exmBlank[j].m_text == null ? null
												: new String(exmBlank[j].m_text)));
						if (m != 0) {
							boolean repeated = false;
							//判断是否出现错误选择的结果
							for (int n = 0; n < exmBlank.length; n++) {
								if (Arrays.equals(exmBlank[n].m_text, exmBlank[j].m_text) && n != j && m == exmBlank[n].MatchType) {
									exmBlank[j].m_score = 0;
									repeated = true;
									break;
								}
							}
							//判断是否出现正确选择的结果
							for (int n = 0; n < exmBlank.length && !repeated; n++) {
								if (Arrays.equals(exmBlank[n].m_blankText,exmBlank[j].m_text) && m == exmBlank[n].MatchType) {
									exmBlank[j].m_score = exmBlank[j].m_rightscore;
									break;
								}
								// Reached only for a non-matching blank, so the score stays 0
								// unless a later blank of the group matches.
								exmBlank[j].m_score = 0;
							}
							if(exmBlank[j].m_score == 0){
								updateWrongBook(exmFillBlank);
							}
						} else {
							if (Arrays.equals(exmBlank[j].m_blankText,
									exmBlank[j].m_text)) {
								exmBlank[j].m_score = exmBlank[j].m_rightscore;
							} else {
								exmBlank[j].m_score = 0;
								updateWrongBook(exmFillBlank);
							}
						}
						onceScoreSum += exmBlank[j].m_score;
					}
				}
				// For any other result type no blank is graded, and the sum written is 0.
				exmFillBlank.setM_scoreSum(onceScoreSum);
			} else if (obj instanceof ExmDetermine) {
				ExmDetermine exmDetermine = (ExmDetermine) obj;
				int answerNum = exmDetermine.getM_rightAnswer();
				// The given answer is read unsigned from the first byte and must equal the right
				// answer number exactly.
				int stuAnswer = 0xff & exmDetermine.getM_text()[0];
				if (answerNum == stuAnswer) {
					exmDetermine.setM_score(exmDetermine.getM_rightscore());
				} else {
					exmDetermine.setM_score(0);
					updateWrongBook(exmDetermine);
				}
			}
		}
		return true;
	}

	/**
	 * Runs at counting time, after the user has scored subjective and connection items by hand,
	 * and adds those items to the wrong-question book. It always returns true.
	 */
	private boolean putSubAndConToWb() {
		// 主观题得分与原始分不同、连线题得分低于满分的放入错题本
		Object obj;
		for (int i = 0; i < sendExamData.size(); i++) {
			obj = sendExamData.get(String.valueOf(i));
			if (obj instanceof ExmSubjective) {
				ExmSubjective exmSubjective = (ExmSubjective) obj;
				if (exmSubjective.getM_originalScore() != exmSubjective
						.getM_score()) {
					updateWrongBook(exmSubjective);
				}
			} else if (obj instanceof ExmConnection) {
				ExmConnection exmConnection = (ExmConnection) obj;
				if (exmConnection.getM_score() < exmConnection.getM_rightscore()) {
					updateWrongBook(exmConnection);
				}
			}
		}
		return true;
	}

	/**
	 * Records or refreshes one item in wrongquestion, keyed by its index in the file (wb_index)
	 * and its file path. An existing row only gets today's date in wb_data; a new row also gets
	 * its type and a diffcult of 0. The same item can be passed several times in one grading, once
	 * per wrong blank, and each repeat just rewrites the date. Database errors are printed and
	 * dropped, so grading continues.
	 */
	private void updateWrongBook(Object obj) {
		int addr = 0;
		int type = 0;
		String path = "";
		// 存放当前日期
		Date date = new Date();
		// 设置要获取到什么样的时间
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// 获取String类型的时间
		String createdate = sdf.format(date);
		if (obj instanceof ExmChoiceData) {
			ExmChoiceData exmChoiceData = (ExmChoiceData) obj;
			addr = exmChoiceData.getM_addIdx();
			type = exmChoiceData.getType();
			path = exmChoiceData.getM_filePath();
		} else if (obj instanceof ExmFillBlank) {
			ExmFillBlank exmFillBlank = (ExmFillBlank) obj;
			addr = exmFillBlank.getM_addIdx();
			type = exmFillBlank.getType();
			path = exmFillBlank.getM_filePath();
		} else if (obj instanceof ExmDetermine) {
			ExmDetermine exmDetermine = (ExmDetermine) obj;
			addr = exmDetermine.getM_addIdx();
			type = exmDetermine.getType();
			path = exmDetermine.getM_filePath();
		} else if (obj instanceof ExmSubjective) {
			ExmSubjective exmSubjective = (ExmSubjective) obj;
			addr = exmSubjective.getM_addIdx();
			type = exmSubjective.getType();
			path = exmSubjective.getM_filePath();
		} else if (obj instanceof ExmConnection) {
			ExmConnection exmConnection = (ExmConnection) obj;
			addr = exmConnection.getM_addIdx();
			type = exmConnection.getType();
			path = exmConnection.getM_filePath();
		}
		try {
			// addr is an int and goes into the SQL text directly, while the path is bound as a
			// parameter.
			String wb_sql = "SELECT * FROM wrongquestion WHERE wb_index="
					+ addr + " and wb_namepath=?";
			cursor = mExamDataBaseAdapter.getmSQLiteDatabase().rawQuery(wb_sql,
					new String[] { String.valueOf(path) });
			int count = cursor.getCount();

			if (count != 0) {
				ContentValues values = new ContentValues();
				values.put("wb_data", createdate);
				mExamDataBaseAdapter.getmSQLiteDatabase().update("wrongquestion",
						values, "wb_index = " + addr + " and wb_namepath = ?",
						new String[] { String.valueOf(path) });
			} else {
				ContentValues insertValues = new ContentValues();
				insertValues.put("wb_index", addr);
				insertValues.put("wb_type", type);
				insertValues.put("wb_namepath", String.valueOf(path));
				insertValues.put("wb_data", createdate);
				insertValues.put("diffcult", 0);
				mExamDataBaseAdapter.getmSQLiteDatabase().insertOrThrow("wrongquestion",
						null, insertValues);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (!cursor.isClosed()) {
				cursor.close();
			}
		}
	}

	private int examMinutes = 120;

	private void time() {
		// Counts down examMinutes, 120 minutes or 7,200,000 ms, ticking once a second. The display
		// shows total minutes, not hours: 7,199,000 ms left shows as 119:59.
		examCountDownTimer = new CountDownTimer(examMinutes * 60 * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {

				time.setText("倒计时："
						+ String.format(
								"%1$02d:%2$02d",
								millisUntilFinished / 1000 / 60,
								millisUntilFinished / 1000 % 60));
			}

			@Override
			public void onFinish() {
				// When time runs out, touching outside cannot close the dialog, and both of its
				// buttons run automatic grading, so either choice leads to the scoring stage.
				final Dialog dlg = new Dialog(mContext,
						R.style.Theme_dialog);
				dlg.setCanceledOnTouchOutside(false);
				LayoutInflater inflater = LayoutInflater.from(mContext);
				View loginMsg = inflater.inflate(R.layout.login_msg, null);
				TextView text = (TextView) loginMsg
						.findViewById(R.id.dialog_Msg);
				text.setText("考试时间到！请先对主观题评分，完成后点击\n统计分数，系统将自动统计分数。");
				Button sureBtn = (Button) loginMsg.findViewById(R.id.msg_sure);
				Button cancelBtn = (Button) loginMsg
						.findViewById(R.id.msg_cancel);
				sureBtn.requestFocus();
				cancelBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						handlerAutomaticGrade();
						dlg.cancel();
					}
				});
				sureBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dlg.cancel();
						handlerAutomaticGrade();
					}
				});
				dlg.setContentView(loginMsg);
				dlg.show();
			}
		};
	}

	/**
	 * Shows the help layout in the m_helpShow overlay, replacing whatever was there. Both the
	 * overlay and the layout report touches to this activity's onTouch, so a touch outside m_help
	 * hides the overlay again.
	 */
	private void PopMenu() {
		View contentView = LayoutInflater.from(this).inflate(R.layout.help,
				null);
		// 设置最小高度
		contentView.setMinimumHeight(300);
		contentView.setOnTouchListener(this);
		contentView.setLongClickable(true);
		m_helpShow.removeAllViews();
		m_helpShow.addView(contentView);
		m_helpShow.setOnTouchListener(this);
		m_helpShow.setLongClickable(true);
		m_helpShow.setGravity(Gravity.CENTER);
		m_helpShow.setVisibility(View.VISIBLE);
		m_helpShow.bringToFront();

	}

	/**
	 * While the help overlay is open, Back only hides it. Otherwise Back asks before leaving and
	 * does the same clean-up as the return button.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0) {
			if (m_helpShow.getVisibility() == View.VISIBLE) {
				m_helpShow.setVisibility(View.GONE);
				return false;
			} else {
				final Dialog dlg = new Dialog(mContext,
						R.style.Theme_dialog);
				LayoutInflater inflater = LayoutInflater.from(mContext);
				View loginMsg = inflater.inflate(R.layout.login_msg, null);
				TextView text = (TextView) loginMsg
						.findViewById(R.id.dialog_Msg);
				text.setText(mContext.getString(R.string.exitExam));
				Button sureBtn = (Button) loginMsg.findViewById(R.id.msg_sure);
				Button cancelBtn = (Button) loginMsg
						.findViewById(R.id.msg_cancel);
				sureBtn.requestFocus();
				cancelBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dlg.cancel();
					}
				});
				sureBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						examCountDownTimer.cancel();
						finish();
						mExamDataBaseAdapter.close();
						ManuscriptPaper.setmManuscript02(null);
						ManuscriptPaper.setPenchecked(1);
						dlg.cancel();
					}
				});
				dlg.setContentView(loginMsg);
				// 首先要判断Activity 的状态是不是isFinishing，是的话就不执行了
				if (!this.isFinishing()) {
					dlg.show();
				}
				// The key is consumed: only 确定 in the dialog leaves the exam.
				return true;
			}
		}
		// The menu key toggles the help overlay and then still passes the event to the superclass.
		if (KeyEvent.KEYCODE_MENU == keyCode && event.getRepeatCount() == 0) {
			if (m_helpShow.getVisibility() == View.VISIBLE) {
				m_helpShow.setVisibility(View.GONE);
			} else {
				PopMenu();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Appends a score as digit images, one ImageSpan per digit over the placeholder text, and
	 * leaves out leading zeros. 85 has k 0, j 8, i 5 and shows 8 then 5; 7 shows only 7; 100 shows
	 * 1, 0, 0. A score of 1000 or more gives a first digit above 9, for which getFenSuRes returns
	 * -1.
	 */
	private void drawFenSu(TextView txt, int score) {
		// txt为显示控件，score为分数
		int k = 0;
		k = score / 100; // 第一位数字
		int j = 0;
		j = score % 100 / 10; // 第二位数字
		int i = 0;
		i = score % 10; // 第三位数字
		if (k != 0) {
			// 放入第一位数字
			SpannableString spannable = new SpannableString("[smile]");
			Drawable drawable = getResources().getDrawable(getFenSuRes(k));
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			ImageSpan imgSpan = new ImageSpan(drawable,
					ImageSpan.ALIGN_BASELINE);
			spannable.setSpan(imgSpan, 0, 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			txt.append(spannable);
			// 放入第二位数字
			Drawable drawable1 = getResources().getDrawable(getFenSuRes(j));
			drawable1.setBounds(0, 0, drawable1.getIntrinsicWidth(),
					drawable1.getIntrinsicHeight());
			spannable.setSpan(new ImageSpan(drawable1, ImageSpan.ALIGN_BASELINE),
					0, 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			txt.append(spannable);

			// 放入第三位数字
			Drawable drawable2 = getResources().getDrawable(getFenSuRes(i));
			drawable2.setBounds(0, 0, drawable2.getIntrinsicWidth(),
					drawable2.getIntrinsicHeight());
			spannable.setSpan(new ImageSpan(drawable2, ImageSpan.ALIGN_BASELINE),
					0, 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			txt.append(spannable);

		} else if (j != 0) {
			// 放入第二位数字
			SpannableString spannable = new SpannableString("[smile]");
			Drawable drawable = getResources().getDrawable(getFenSuRes(j));
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			ImageSpan imgSpan = new ImageSpan(drawable,
					ImageSpan.ALIGN_BASELINE);
			spannable.setSpan(imgSpan, 0, 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			txt.append(spannable);
			// 放入第三位数字
			Drawable drawable1 = getResources().getDrawable(getFenSuRes(i));
			drawable1.setBounds(0, 0, drawable1.getIntrinsicWidth(),
					drawable1.getIntrinsicHeight());
			spannable.setSpan(new ImageSpan(drawable1, ImageSpan.ALIGN_BASELINE),
					0, 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			txt.append(spannable);

		} else {
			Drawable drawable = getResources().getDrawable(getFenSuRes(i));
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			SpannableString spannable = new SpannableString("[smile]");
			spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE),
					0, 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			txt.append(spannable);
		}
	}

	/**
	 * State for isClickAllowed: timesTouch alternates between 1 and 2, and the time of each call
	 * lands alternately in currentTime1 and currentTime2.
	 */
	private long currentTime1 = 0;
	private long currentTime2 = 0;
	private boolean isFirstTime = true;
	private int timesTouch = 0;

	/**
	 * Lets a tap through only if more than 1000 ms have passed since the previous call, whichever
	 * guarded button that call came from; the very first call always passes. Calls at 0, 500 and
	 * 2000 ms give true, false (500 ms after 0) and true (1500 ms after 500). Each call's time is
	 * stored even when the tap is refused, so taps kept under a second apart stay blocked.
	 */
	private boolean isClickAllowed() {
		boolean flag = false;
		timesTouch++;
		if (1 == timesTouch) {
			currentTime1 = System.currentTimeMillis();
			if (isFirstTime) {
				flag = true;
				isFirstTime = false;
				return flag;
			}
			if (Math.abs(currentTime2 - currentTime1) > 1000) {
				// 1秒内不重复响应点击
				flag = true;
			}
		} else if (2 == timesTouch) {
			currentTime2 = System.currentTimeMillis();
			timesTouch = 0;
			if (Math.abs(currentTime2 - currentTime1) > 1000) {
				// 1秒内不重复响应点击
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * Separate state, so the sure buttons inside the dialogs are gated apart from the taps that
	 * opened those dialogs.
	 */
	private long currentTime3 = 0;
	private long currentTime4 = 0;
	private boolean isFirstTime1 = true;
	private int timesTouch1 = 0;

	/**
	 * Same one-second rule as isClickAllowed, applied to the sure buttons of the submit and count
	 * dialogs, so a double tap cannot start grading or counting twice.
	 */
	private boolean isConfirmAllowed() {
		boolean flag = false;
		timesTouch1++;
		if (1 == timesTouch1) {
			currentTime3 = System.currentTimeMillis();
			if (isFirstTime1) {
				flag = true;
				isFirstTime1 = false;
				return flag;
			}
			if (Math.abs(currentTime4 - currentTime3) > 1000) {
				// 1秒内不重复响应点击
				flag = true;
			}
		} else if (2 == timesTouch1) {
			currentTime4 = System.currentTimeMillis();
			timesTouch1 = 0;
			if (Math.abs(currentTime4 - currentTime3) > 1000) {
				// 1秒内不重复响应点击
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * Created with the activity, so it runs on the main thread and applies each worker's result: 1
	 * restored attempt, 2 fresh paper, 3 auto-graded, 4 counted, 5 redo. Each case builds a new
	 * ExamAdapter over the current sendExamData with the flag pair (false,false) while answering,
	 * (true,false) after automatic grading and (true,true) once the total is shown.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				examSubmit.setVisibility(View.GONE);
				examPaper.setVisibility(View.GONE);
				ll_mark.setVisibility(View.GONE);
				time.setVisibility(View.GONE);
				examCountDownTimer.cancel();
				countScore.setVisibility(View.GONE);
				// The red span starts at index 3, so it covers the full-width colon and the
				// number.
				SpannableString s = new SpannableString("总得分："
						+ String.valueOf(iScoreSum));
				s.setSpan(new ForegroundColorSpan(Color.parseColor("#FE4040")),
						3, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				examShow.setText(s);
				examShow.setVisibility(View.VISIBLE);
				examRework.setVisibility(View.VISIBLE);
				mExamAdapter = new ExamAdapter(ExamView.this, sendExamData,
						mExamDataBaseAdapter, true, true);
				examListView.setAdapter(mExamAdapter);
				break;
			case 2:
				mExamAdapter = new ExamAdapter(ExamView.this, sendExamData,
						mExamDataBaseAdapter, false, false);
				examListView.setAdapter(mExamAdapter);
				// The timer starts only once a fresh paper is on screen.
				examCountDownTimer.start();
				break;
			case 3:
				examSubmit.setVisibility(View.GONE);
				examPaper.setVisibility(View.GONE);
				ll_mark.setVisibility(View.GONE);
				time.setVisibility(View.GONE);
				examShow.setVisibility(View.GONE);
				countScore.setVisibility(View.VISIBLE);
				mExamAdapter = new ExamAdapter(ExamView.this, sendExamData,
						mExamDataBaseAdapter, true, false);
				examListView.setAdapter(mExamAdapter);
				//关闭草稿纸
				ManuscriptPaper.setmManuscript02(null);
				ManuscriptPaper.setPenchecked(1);
				if(ManuscriptPaper.instance != null){
					ManuscriptPaper.instance.finish();
				}
				break;
			case 4:
				examSubmit.setVisibility(View.GONE);
				examPaper.setVisibility(View.GONE);
				ll_mark.setVisibility(View.GONE);
				time.setVisibility(View.GONE);
				examCountDownTimer.cancel();
				countScore.setVisibility(View.GONE);
				SpannableString s1 = new SpannableString("总得分："
						+ String.valueOf(iScoreSum));
				s1.setSpan(new ForegroundColorSpan(Color.parseColor("#FE4040")),
						3, s1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				examShow.setText(s1);
				examShow.setVisibility(View.VISIBLE);
				examRework.setVisibility(View.VISIBLE);
				mExamAdapter = new ExamAdapter(ExamView.this, sendExamData,
						mExamDataBaseAdapter, true, true);
				examListView.setAdapter(mExamAdapter);
				//关闭草稿纸
				ManuscriptPaper.setmManuscript02(null);
				ManuscriptPaper.setPenchecked(1);
				break;
			case 5:
				examSubmit.setVisibility(View.VISIBLE);
				examPaper.setVisibility(View.VISIBLE);
				ll_mark.setVisibility(View.VISIBLE);
				time.setVisibility(View.VISIBLE);
				examShow.setVisibility(View.GONE);
				countScore.setVisibility(View.GONE);
				examRework.setVisibility(View.GONE);
				// A new timer is built and started for the full 120 minutes. The stored answer
				// table is then dropped, so StoreCardAndScore can create it again at the next
				// count; redo is visible only after message 1 or 4, when that table exists.
				timeCountDown = 60 * 60 * 2;
				time();
				examCountDownTimer.start();
				FenSu_Sum.setText("");
				bookName = bookName.replaceAll(reg, "");
				String tabName = "H" + sFileName + bookName;
				mExamDataBaseAdapter.deleteTable(quoteName(tabName));
				mExamAdapter = new ExamAdapter(ExamView.this, sendExamData,
						mExamDataBaseAdapter, false, false);
				examListView.setAdapter(mExamAdapter);
				break;
			}
			super.handleMessage(msg);
		}
	};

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

	/**
	 * Every touch goes through the gesture detector, whose callbacks do nothing. While help is
	 * showing, any touch on a view other than m_help hides it and is consumed.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		mGestureDetector.onTouchEvent(event);
		if (v.getId() != R.id.m_help && m_helpShow.getVisibility() == View.VISIBLE) {
			m_helpShow.setVisibility(View.GONE);
			return true;
		}
		return false;
	}

	/**
	 * Disables the mark button and clears the focused view when the user starts dragging the list,
	 * and enables the button again once scrolling is idle. A fling changes nothing, so the button
	 * stays disabled until the list is idle.
	 */
	protected class MyScrollListener implements OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			Log.e("zzj", "scrollState =" + scrollState);
			// SCROLL_STATE_IDLE 停滞状态，SCROLL_STATE_TOUCH_SCROLL 触屏滑动状态
			if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
				findViewById(R.id.ll_mark).setEnabled(false);
				View currentFocus = getCurrentFocus();
				if (currentFocus != null) {
					Log.e("zzj", "currentFocus =" + currentFocus);
					currentFocus.clearFocus();
				}
			}
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				findViewById(R.id.ll_mark).setEnabled(true);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}
	}

	/**
	 * Maps a digit from 0 to 9 to its score image; any other value returns -1.
	 */
	private int getFenSuRes(int num) {
		int FenSuRes = -1;
		switch (num) {
		case 0:
			FenSuRes = R.drawable.score0;
			break;
		case 1:
			FenSuRes = R.drawable.score1;
			break;
		case 2:
			FenSuRes = R.drawable.score2;
			break;
		case 3:
			FenSuRes = R.drawable.score3;
			break;
		case 4:
			FenSuRes = R.drawable.score4;
			break;
		case 5:
			FenSuRes = R.drawable.score5;
			break;
		case 6:
			FenSuRes = R.drawable.score6;
			break;
		case 7:
			FenSuRes = R.drawable.score7;
			break;
		case 8:
			FenSuRes = R.drawable.score8;
			break;
		case 9:
			FenSuRes = R.drawable.score9;
			break;
		}
		return FenSuRes;

	}

}
