/*
 * Builds one list row per exam question and chooses the layout by the runtime type of the question
 * object: choice, fill-in-the-blank, subjective, connection or determine. On the first getView
 * call, each exercise's "object" entry is copied into submitData under its position as a string
 * key. After that, every listener reads and writes answer state through that map and finds its
 * item from a view tag that holds the position. Built rows are cached by position and reused,
 * except fill-blank and subjective rows, which are built again on each call. The bSubmit flag adds
 * answer panels and disables input, and starMark adds a favorites button.
 */
package com.garsavel.examsystem;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.garsavel.examsystem.FileList.ExmChoiceData;
import com.garsavel.examsystem.FileList.ExmConnection;
import com.garsavel.examsystem.FileList.ExmDetermine;
import com.garsavel.examsystem.FileList.ExmFile;
import com.garsavel.examsystem.FileList.ExmFillBlank;
import com.garsavel.examsystem.FileList.ExmSubjective;
import com.garsavel.examsystem.Gogshow.FillBlankEditText;
import com.garsavel.examsystem.SQLite.ExamDataBaseAdapter;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * A BaseAdapter, so the hosting list calls getCount and getView. Each row is built from code with
 * no XML inflation and no use of convertView; the only reuse comes from the position cache kept in
 * this class.
 */
public class ExerciseAdapter extends BaseAdapter {
	/**
	 * Calls that pass no unit go through TextView.setTextSize(float), which uses scaled pixels.
	 * That is the same unit as COMPLEX_UNIT_SP, so every label here ends up at 20sp.
	 */
	private static final float FONT_SIZE = 20f;// 字体大小
	private Context m_context;// 上下文
	/**
	 * The root of the row built or fetched by the latest getView call. It is overwritten on every
	 * call, so it only means something inside one call.
	 */
	private LinearLayout layout_main;// 主布局
	/**
	 * Read only during the first build, when each map's "object" value is copied into submitData.
	 * After that the rows are driven by submitData alone.
	 */
	private ArrayList<HashMap<String, Object>> exerciseData;
	/**
	 * These five fields hold the question object for the row being built. The next getView call
	 * replaces them, so listeners never read them and look their item up in submitData by tag
	 * instead.
	 */
	private ExmChoiceData exmChoice;
	private ExmFillBlank exmFill;
	private ExmSubjective exmSubjective;
	private ExmDetermine  exmDetermine;
	private ExmConnection exmConnection;
	/**
	 * Each build sets exactly one of these flags when the object is a known type, or none
	 * otherwise. The flag picks which branch of getView fills the content column.
	 */
	private boolean bChoiceMark = false, bFillMark = false, bSubjective = false,bConnection = false,
			bDetermine = false;
	/**
	 * The caller passes this map in, so answers written here land in the caller's own map object.
	 * Keys are String.valueOf(position), for example "0", "1", and so on.
	 */
	private HashMap<String, Object> submitData;// 保存用户选择的数据
	/**
	 * Cleared after the first build, so the copy from exerciseData into submitData runs once for
	 * the life of the adapter.
	 */
	private boolean firstBuild = true;

	/** 是否显示答案并禁止作答 */
	private boolean bSubmit = false;

	/** 是否有收藏功能 */
	private boolean starMark;

	/**
	 * These fields are reassigned for every option. Each instance captures its own final option
	 * TextView, so the fields themselves only keep the last listener created.
	 */
	private OnClickListener m_OnClickListener_multi, m_onClickListener_sigle;
	private TextWatcher textWatcher;
	/**
	 * Shorthand colors. Blue marks a user's pick, red marks correct answers or wrong blanks, and
	 * transparent clears a mark.
	 */
	private int black = Color.BLACK, red = Color.RED, blue = Color.BLUE,
			white = Color.WHITE, transparent = Color.TRANSPARENT;
	/**  收藏 */
	private ExamDataBaseAdapter mExamDataBaseAdapter;
	/** 数据库查询光标 */
	private Cursor cursor;
	/** 套题名 */
	private String path;
	/** 添加的相邻地址 */
	private int addr;
	/** 类型 */
	private int type;
	/** 时间 */
	private String data;
	/**
	 * This is the divisor in image scaling: drawn size = width * bitmap size / max_line. With a
	 * screen 1080 px wide and a bitmap 360 px wide, the image is drawn 540 px wide. The height is
	 * scaled by the same ratio, so the aspect ratio is kept.
	 */
	private int max_line=720;

	/**
	 * The constructor builds no views. It keeps the references, sets up the empty position cache
	 * and reads the screen width in pixels, which image scaling and ExamTextDisp both depend on.
	 */
	public ExerciseAdapter(Context m_context,
			ArrayList<HashMap<String, Object>> exerciseData,
			HashMap<String, Object> submitData, ExamDataBaseAdapter mExamDataBaseAdapter, boolean starMark, boolean bSubmit) {
		this.m_context = m_context;
		this.exerciseData = exerciseData;
		this.submitData = submitData;
		this.mExamDataBaseAdapter=mExamDataBaseAdapter;
		this.starMark=starMark;
		this.bSubmit=bSubmit;
		// ExamTextDisp lays out question text and images through drawTextView. It is given the
		// screen width before any row is built.
		examTextDisp = new ExamTextDisp();
		lstPosition = new ArrayList<Integer>();
		lstView = new ArrayList<LinearLayout>();
		width = m_context.getResources().getDisplayMetrics().widthPixels;
		examTextDisp.setWidth(width);
	}

	@Override
	public int getCount() {
		// There is one row per exercise entry. An empty list gives zero rows, and getView is then
		// never called.
		return exerciseData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the raw exercise map, not the question object stored in submitData.
		return exerciseData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids stay stable only while exerciseData keeps its order.
		return position;
	}

	/**
	 * A shared text and image renderer. It has held the screen width since construction.
	 */
	private ExamTextDisp examTextDisp;
	private int width;
	/**
	 * lstPosition and lstView are parallel lists: entry k of lstPosition is the position whose row
	 * root sits at entry k of lstView. Lookups use indexOf, which is linear in the number of
	 * cached rows.
	 */
	private List<Integer> lstPosition;
	private List<LinearLayout> lstView;

	/**
	 * Returns a cached row when it may be reused. Otherwise it builds a new row: a horizontal root
	 * with an optional star button on the left and a vertical content column on the right, filled
	 * by the branch that matches the question type. The position is captured as final so listeners
	 * can read submitData for their own item.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Cached rows are reused only when the stored object is neither fill-blank nor subjective.
		// Those two types are rebuilt every time, and each rebuild restores the view from the
		// answer saved in the question object.
		if (lstPosition.contains(position)
				&& !(submitData.get(String.valueOf(position)) instanceof ExmFillBlank)
				&& !(submitData.get(String.valueOf(position)) instanceof ExmSubjective)) {
			this.layout_main = lstView.get(lstPosition.indexOf(position));
		} else {// 不包含直接填入位置
			// Only the two answer EditTexts use these params, so the boxes fill the column width
			// and grow with their text.
			ViewGroup.LayoutParams params_width_fill_hight_auto = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// This step must run before the lookup of the current object further down. That lookup
			// reads submitData, which is empty until this copy is made.
			if (firstBuild) {
				for (int i = 0; i < exerciseData.size(); i++) {
					HashMap<String, Object> exercise = exerciseData.get(i);
					submitData.put(String.valueOf(i), exercise.get("object"));
				}
				firstBuild = false;
			}
			// The horizontal orientation places the star button and the content column side by
			// side. The bottom padding of 10 px separates rows.
			this.layout_main = new LinearLayout(m_context);
			this.layout_main.setOrientation(LinearLayout.HORIZONTAL);
			this.layout_main.setPadding(0, 0, 0, 10);
			if(starMark){
				final Button starBtn=new Button(m_context);
				starBtn.setBackgroundResource(R.drawable.star);
				starBtn.setWidth(20);
				starBtn.setHeight(20);
				// The tag carries this row's position so the click handler reads the matching item
				// from submitData.
				starBtn.setTag(position);
				starBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						int index=(Integer) starBtn.getTag();
						Object obj=submitData.get(String.valueOf(index));
						// These fields are reset before the type checks, so an object of an
						// unknown type is looked up with index 0, type 0 and an empty path.
						addr=0;
						type=0;
						path="";
						data="";
						if(obj instanceof ExmChoiceData){
							ExmChoiceData exmChoice=(ExmChoiceData) obj;
							addr=exmChoice.getM_addIdx();
							type=exmChoice.getType();
							path=exmChoice.getM_filePath();
						} 
						else if(obj instanceof ExmFillBlank){
							ExmFillBlank exmFill=(ExmFillBlank) obj;
							addr=exmFill.getM_addIdx();
							type=exmFill.getType();
							path=exmFill.getM_filePath();
						}else if(obj instanceof ExmSubjective){
							ExmSubjective exmSubjective=(ExmSubjective) obj;
							addr=exmSubjective.getM_addIdx();
							type=exmSubjective.getType();
							path=exmSubjective.getM_filePath();
						}
						else if(obj instanceof ExmConnection){
							ExmConnection exmConnection = (ExmConnection) obj;
							addr=exmConnection.getM_addIdx();
							type=exmConnection.getType();
							path=exmConnection.getM_filePath();
						}
						else if(obj instanceof ExmDetermine){
							ExmDetermine exmDetermine = (ExmDetermine) obj;
							addr=exmDetermine.getM_addIdx();
							type=exmDetermine.getType();
							path=exmDetermine.getM_filePath();
						}
						// 获取当前操作日期
						SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
						data = formatter.format(new Date());	
						// 转义单引号，防止路径破坏SQL语句
						String escapedPath = String.valueOf(path).replace("'", "''");
						try {
							mExamDataBaseAdapter.open();
							// A favorite is identified by the pair of fe_index and fe_namepath.
							// The type is not part of the match.
							cursor = mExamDataBaseAdapter.getTableList("SELECT * FROM favorites WHERE fe_index="
									+addr+" and fe_namepath='"+escapedPath+"'");
							int rcount = cursor.getCount();
							// When at least one matching row exists, only fe_data is rewritten, so
							// a question appears once in the favorites table however often it is
							// starred.
							if (rcount != 0) {
								// 已经存在，就更新为收藏日期
								ContentValues values = new ContentValues();
								values.put("fe_data",data);
								mExamDataBaseAdapter.getmSQLiteDatabase().update(
										"favorites",
										values, 
										"fe_index = "+addr+" and fe_namepath = '"+escapedPath+"'",
										null);	
								Toast.makeText(m_context, m_context.getString(R.string.themeExits), Toast.LENGTH_LONG).show();
							}else {
								// The new row stores index, type, path and day. The path is quoted
								// with the same escaping used in the lookup above.
								String sql="INSERT INTO favorites (fe_index, fe_type, fe_namepath, fe_data) VALUES ("+addr+","+type+",'"+escapedPath+"','"+data+"')";
								mExamDataBaseAdapter.insertData(sql);  // 插入数据
								Toast.makeText(m_context, m_context.getString(R.string.addsuccess), Toast.LENGTH_LONG).show();
							}
						} catch(Exception e) {
							e.printStackTrace();
						}finally {
							if(!cursor.isClosed()) {
								cursor.close(); // 关闭游标
							}
							mExamDataBaseAdapter.close();
						}
					}
				});
				layout_main.addView(starBtn);
			}
			// The object was stored under the string form of the position, so it is read back the
			// same way.
			Object obj = submitData.get(String.valueOf(position));
			if (obj instanceof ExmChoiceData) {
				exmChoice = (ExmChoiceData) obj;
				bChoiceMark = true;
				bFillMark = false;
				bSubjective = false;
				bConnection = false;
				bDetermine = false;
			}
			else if (obj instanceof ExmFillBlank) {
				exmFill = (ExmFillBlank) obj;
				bFillMark = true;
				bChoiceMark = false;
				bSubjective = false;
				bConnection = false;
				bDetermine = false;
			}
			else if (obj instanceof ExmSubjective) {
				exmSubjective = (ExmSubjective) obj;
				bSubjective = true;
				bChoiceMark = false;
				bFillMark = false;
				bConnection = false;
				bDetermine = false;
			}
			else if(obj instanceof ExmConnection){
				exmConnection = (ExmConnection) obj;
				bConnection = true;
				bSubjective = false;
				bChoiceMark = false;
				bFillMark = false;
				bDetermine = false;
			}
			else if(obj instanceof ExmDetermine){
				exmDetermine = (ExmDetermine) obj;
				bDetermine = true;
				bConnection = false;
				bSubjective = false;
				bChoiceMark = false;
				bFillMark = false;
			}
			else{
				bChoiceMark = false;
				bFillMark = false;
				bSubjective = false;
				bConnection = false;
				bDetermine = false;
			}
			// The content column holds the title, the options or inputs, and the answer panel when
			// bSubmit is set. Its right padding keeps text away from the edge.
			LinearLayout linearLayoutMid = new LinearLayout(m_context);
			linearLayoutMid.setOrientation(LinearLayout.VERTICAL);
			linearLayoutMid.setPadding(0, 0, 10, 0);
			if (bChoiceMark) {
				// 选择题
				TextView tv_title = new TextView(m_context);
				tv_title.setTextColor(black);
				tv_title.setTextSize(FONT_SIZE);
				tv_title.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));  			
				// The title is rendered from the question's text, info and image bytes. It is
				// added first, so in the choice branch the options sit at child indices 1 to n.
				examTextDisp.drawTextView(exmChoice.getM_context(), exmChoice.getM_info(),exmChoice.getM_contextImg(),tv_title, 1);			
				linearLayoutMid.addView(tv_title);

				// In image mode each entry is an encoded image that BitmapFactory decodes. In text
				// mode each entry is passed to drawTextView as text bytes.
				byte[][] imgContent = exmChoice.getM_ansText();
				if(exmChoice.getChoice_type()==ExmFile.ANSWER_TYPE_TEXT){
					for (int i = 0; i < exmChoice.getM_ansText().length; i++) {
						final TextView textView = new TextView(m_context);
						// The view id equals the option index, and both the click handlers and the
						// restore loop use it as the index into m_state. The title keeps the
						// default View.NO_ID, so it never matches an option index.
						textView.setId(i);
						textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,FONT_SIZE);
						textView.setTextColor(black);
						// The tag is the row position. Handlers use it to fetch the live
						// ExmChoiceData, not the exmChoice field that later rows overwrite.
						textView.setTag(position);
						textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
						examTextDisp.drawTextView(width, exmChoice.getM_ansText()[i], textView, 1);

						// Multi-select toggles one option: state 0 becomes 1 with a blue
						// background, and 1 becomes 0 with a transparent background. Other options
						// are left unchanged.
						m_OnClickListener_multi = new OnClickListener() {							
							@Override
							public void onClick(View v) {								
								int p = (Integer) textView.getTag();
								ExmChoiceData exmChoiceData = (ExmChoiceData) submitData.get(String.valueOf(p));
								byte[] m_state = exmChoiceData.getM_state();
								int i = textView.getId();
								if (m_state[i] == 0) {
									textView.setBackgroundColor(blue);
									m_state[i] = 1;
								} else {
									textView.setBackgroundColor(transparent);
									m_state[i] = 0;
								} 
								exmChoiceData.setM_state(m_state);
							}
						};

						// Single-select clears the whole column, then marks the tapped option.
						// With a title and three options, childCount is 4, so j runs 0 to 2 and
						// clears m_state[0..2]. The title's background is also set to transparent.
						m_onClickListener_sigle = new OnClickListener() {
							@Override
							public void onClick(View v) {
								int p = (Integer) textView.getTag();
								ExmChoiceData exmChoiceData = (ExmChoiceData) submitData.get(String.valueOf(p));
								byte[] m_state = exmChoiceData.getM_state();
								ViewGroup viewGroup = (ViewGroup) v.getParent();
								for (int j = 0; j < viewGroup.getChildCount(); j++) {
									TextView tv = (TextView) viewGroup.getChildAt(j);
									tv.setBackgroundColor(transparent);
									if (j < viewGroup.getChildCount() - 1) {
										m_state[j] = 0;
									}
								}
								textView.setBackgroundColor(blue);
								int i = textView.getId();
								m_state[i] = 1;
								exmChoiceData.setM_state(m_state);
							}
						};
						// The listener is chosen by the number of correct answers: more than one
						// allows toggling several options, and otherwise picking one replaces the
						// previous pick.
						if (exmChoice.getM_rightAnsNum() > 1) {
							textView.setOnClickListener(m_OnClickListener_multi);// 注册一个监听器
						} else {
							textView.setOnClickListener(m_onClickListener_sigle);// 注册一个监听器
						}
						linearLayoutMid.addView(textView);
					}
				}else if(exmChoice.getChoice_type()==ExmFile.ANSWER_TYPE_IMAGE){
					for (int i = 0; i < exmChoice.getM_ansText().length; i++) {
						final TextView textView = new TextView(m_context);
						textView.setTextSize(FONT_SIZE);
						textView.setTextColor(black);
						textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
						textView.setId(i);	
						textView.setTag(position);
						textView.setPadding(5, 5, 5,2);			
		                // The option image is decoded from its bytes and scaled by width/max_line,
		                // the same ratio used for the left column of connection questions.
		                byte[] temp = imgContent[i];
		                Bitmap bm = BitmapFactory.decodeByteArray(temp, 0, temp.length);
		                Drawable db = new BitmapDrawable(bm); 
		                db.setBounds(0, 0, width*bm.getWidth()/max_line, width*bm.getHeight()/max_line);
		                // The view's text is still empty here, so the span runs from 0 to 7 and
		                // covers all seven characters of "[smile]". The ImageSpan draws the
		                // picture in place of those characters.
		                SpannableString ss = new SpannableString(textView.getText()+"[smile]");
		                ImageSpan imgSpan = new ImageSpan(db,ImageSpan.ALIGN_BASELINE);  
		                ss.setSpan(imgSpan, textView.getText().length(), 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);    
		                textView.setText(ss);
		                
						m_OnClickListener_multi = new OnClickListener() {							
							@Override
							public void onClick(View v) {
								int p = (Integer) textView.getTag();
								ExmChoiceData exmChoiceData = (ExmChoiceData) submitData.get(String.valueOf(p));
								byte[] m_state = exmChoiceData.getM_state();
								int i = textView.getId();
								if (m_state[i] == 0) {
									textView.setBackgroundColor(blue);
									m_state[i] = 1;
								} else {
									textView.setBackgroundColor(transparent);
									m_state[i] = 0;
								} 
								exmChoiceData.setM_state(m_state);
							}
						};

						m_onClickListener_sigle = new OnClickListener() {
							@Override
							public void onClick(View v) {
								int p = (Integer) textView.getTag();
								ExmChoiceData exmChoiceData = (ExmChoiceData) submitData.get(String.valueOf(p));
								byte[] m_state = exmChoiceData.getM_state();
								ViewGroup viewGroup = (ViewGroup) v.getParent();
								for (int j = 0; j < viewGroup.getChildCount(); j++) {
									TextView tv = (TextView) viewGroup.getChildAt(j);
									tv.setBackgroundColor(transparent);
									if (j < viewGroup.getChildCount() - 1) {
										m_state[j] = 0;
									}
								}
								textView.setBackgroundColor(blue);
								int i = textView.getId();
								m_state[i] = 1;
								exmChoiceData.setM_state(m_state);
							}
						};
						if (exmChoice.getM_rightAnsNum() > 1) {
							textView.setOnClickListener(m_OnClickListener_multi);// 注册一个监听器
						} else {
							textView.setOnClickListener(m_onClickListener_sigle);// 注册一个监听器
						}
						linearLayoutMid.addView(textView);
					}
				}
				// This restores earlier picks after a rebuild by painting blue every option whose
				// state byte is 1. The & 0xFF reads the byte as unsigned before the comparison.
				byte[] m_state = exmChoice.getM_state();
				for (int i = 0; i < m_state.length; i++) {
					if ((m_state[i] & 0xFF) == 1) {
						final int len = linearLayoutMid.getChildCount();
						for (int j = 0; j < len; j++) {
							TextView tempTV = (TextView) linearLayoutMid.getChildAt(j);
							if (tempTV.getId() == i) {
								tempTV.setBackgroundColor(blue);
								break;
							}
						}
					}
				}
				// In submit mode an answer panel is appended: a black wrapper with 2 px padding,
				// which shows as a border around the tinted text views.
				if (bSubmit) {
					LinearLayout linearLayout_choice_answer_wrapper = new LinearLayout(m_context);
					linearLayout_choice_answer_wrapper.setOrientation(LinearLayout.VERTICAL);
					linearLayout_choice_answer_wrapper.setPadding(2, 2, 2, 2);
					linearLayout_choice_answer_wrapper.setBackgroundColor(black);
					TextView textView = new TextView(m_context);
					textView.setTextSize(FONT_SIZE);
					textView.setTextColor(black);
					textView.setBackgroundColor(0xFFFFFEDF);

					textView.setText(Html.fromHtml("<font color=\"red\">"
							+ m_context.getString(R.string.da_an) + "</font>"));
					// When the two score values differ, every correct option is painted red and
					// overrides any blue pick on it. When they are equal, no red is shown and
					// picks stay blue.
					int score = exmChoice.getM_rightscore();
					int totelScore = exmChoice.getM_score();
					byte[] ansNum = exmChoice.getM_rightText();
					if (score != totelScore) {
						for (int i = 0; i < ansNum.length; i++) {
							int answer = ansNum[i] & 0xFF;
							final int len = linearLayoutMid.getChildCount();
							for (int j = 0; j < len; j++) {
								TextView tempTV = (TextView) linearLayoutMid.getChildAt(j);
								// Right answers are stored as 1-based option numbers, so answer 1
								// matches the option whose id is 0.
								if (tempTV.getId() == answer - 1) {
									tempTV.setBackgroundColor(red);
									break;
								}
							}
						}
					}
					for (int i = 0; i < ansNum.length; i++) {
						// Adding 64 turns an option number into a capital letter: 1 becomes 'A'
						// (65) and 3 becomes 'C'. For example, answers {1,3} are shown as AC.
						char ansTemp = (char) ((ansNum[i] & 0xFF) + 64);
						textView.append(String.valueOf(ansTemp));
					}
					linearLayout_choice_answer_wrapper.addView(textView);
					// The analysis block is added only when iAnalysis is nonzero. Its text, info
					// and images are rendered the same way as the title.
					if (exmChoice.getiAnalysis() != 0) {
						TextView textViewAnalysis = new TextView(m_context);
						textViewAnalysis.setTextSize(FONT_SIZE);
						textViewAnalysis.setTextColor(black);
						textViewAnalysis.setBackgroundColor(0xFFFFFEDF);

						textViewAnalysis.setText(Html.fromHtml("<font color=\"red\">"
								+ m_context.getString(R.string.jixi) + "</font>"));						
						examTextDisp.drawTextView(exmChoice.getM_Analysis(),exmChoice.getM_AnalysisInfo(),exmChoice.getM_AnalysisImg(),textViewAnalysis,1);						
						linearLayout_choice_answer_wrapper.addView(textViewAnalysis);
					}
					linearLayoutMid.addView(linearLayout_choice_answer_wrapper);

					// This runs after setOnClickListener, which had made each option clickable.
					// Clearing enabled and clickable here stops taps from changing m_state once
					// answers are shown.
					final int len = linearLayoutMid.getChildCount();
					for (int i = 0; i < len; i++) {
						View view = linearLayoutMid.getChildAt(i);
						view.setEnabled(false);
						view.setClickable(false);
					}
				}

			} else if (bFillMark) {
				// The calls below run in a fixed order: render the text, init the blanks, attach
				// the question object, then getXY. Only after these is iRect read, and it holds a
				// start and an end text offset per blank, at 2*i and 2*i+1.
				final FillBlankEditText fillBlankEditText = new FillBlankEditText(
						m_context);
				final int blankLen = exmFill.m_blanks.length;
				fillBlankEditText.setTextColor(black);
				fillBlankEditText.setiFillNum(blankLen);
				fillBlankEditText.setTextSize(FONT_SIZE);
				examTextDisp.drawTextView(exmFill.getM_context(), exmFill.getM_info(),exmFill.getM_contextImg(), fillBlankEditText,0);	
				fillBlankEditText.initsBlank(); 
				fillBlankEditText.setExmFillBlankBak(exmFill);
				fillBlankEditText.getXY();
				String[] sBlank = new String[blankLen];
				int[] iRect = fillBlankEditText.getiRect();
				byte[][] sTempBlank = new byte[blankLen][];
				boolean bBlankMark = false;
				// Saved blank text is decoded from GBK and inserted at the blank's start offset.
				// Every later offset, from this blank's end onward, is then shifted by the
				// inserted length. For example, with iRect {5,5,12,12}, inserting "ab" into blank
				// 0 gives {5,7,14,14}.
				for (int i = 0; i < blankLen; i++) {
					sTempBlank[i] = exmFill.m_blanks[i].m_text;
					if (sTempBlank[i] != null && sTempBlank[i].length != 0) {
						try {
							sBlank[i] = new String(
									sTempBlank[i], "gbk");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						int len = sBlank[i].length();
						CharSequence charsequence = sBlank[i].subSequence(0, len);
						fillBlankEditText.getText().insert(iRect[2 * i],
								charsequence);
						for (int j = 2 * i + 1; j < iRect.length; j++) {
							iRect[j] += len;
						}
						bBlankMark = true;
					}
					// Blanks with no saved text, or whose decoding failed, get an empty string, so
					// sBlank never holds null.
					if (sBlank[i] == null) {
						sBlank[i] = "";
					}
				}
				// sBlank and the shifted offsets are pushed back to the edit text only when at
				// least one blank had saved text. Otherwise the offsets from getXY stay as they
				// are.
				if (bBlankMark) {
					fillBlankEditText.setsBlank(sBlank);
					fillBlankEditText.setiRect(iRect);
				}

				linearLayoutMid.addView(fillBlankEditText);

				if (bSubmit) {
					LinearLayout linearLayout_choice_answer_wrapper = new LinearLayout(m_context);
					linearLayout_choice_answer_wrapper.setOrientation(LinearLayout.VERTICAL);
					linearLayout_choice_answer_wrapper.setPadding(2, 2, 2, 2);
					linearLayout_choice_answer_wrapper.setBackgroundColor(black);
					TextView textView = new TextView(m_context);
					textView.setTextSize(FONT_SIZE);
					textView.setTextColor(black);
					textView.setBackgroundColor(0xFFFFFEDF);

					textView.setText(Html.fromHtml("<font color=\"red\">"
							+ m_context.getString(R.string.da_an) + "</font>"));
					// Each blank's range from iRect is painted red when m_score differs from
					// m_rightscore and blue when they match. The right text of each blank is then
					// appended to the answer line.
					for (int i = 0; i < blankLen; i++) {
						int score = exmFill.m_blanks[i].m_score;
						int totelScore = exmFill.m_blanks[i].m_rightscore;
						final Spannable m_spannable = fillBlankEditText
								.getText();
						if (score != totelScore) {
							BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(
									red);
							m_spannable.setSpan(backgroundColorSpan,
									iRect[2 * i], iRect[2 * i + 1],
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						} else {
							BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(
									blue);
							m_spannable.setSpan(backgroundColorSpan,
									iRect[2 * i], iRect[2 * i + 1],
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						}

						// Right answers are GBK bytes and are joined with tabs. A blank whose
						// decoding fails is skipped without a separator.
						try {
							textView.append(new String(
									exmFill.m_blanks[i].m_blankText, "gbk"));
							textView.append("\t");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

					}

					linearLayout_choice_answer_wrapper.addView(textView);

					if (exmFill.getiAnalysis() != 0) {
						TextView textViewAnalysis = new TextView(m_context);
						textViewAnalysis.setTextSize(FONT_SIZE);
						textViewAnalysis.setTextColor(black);
						textViewAnalysis.setBackgroundColor(0xFFFFFEDF);

						textViewAnalysis.setText(Html.fromHtml("<font color=\"red\">"
								+ m_context.getString(R.string.jixi) + "</font>"));
						examTextDisp.drawTextView(exmFill.getM_Analysis(),exmFill.getM_AnalysisInfo(),exmFill.getM_AnalysisImg(),textViewAnalysis,1);						

						linearLayout_choice_answer_wrapper
						.addView(textViewAnalysis);
					}

					linearLayoutMid.addView(linearLayout_choice_answer_wrapper);

					// Disabling focus as well as clicks keeps the soft keyboard from opening on a
					// submitted fill-blank row.
					fillBlankEditText.setEnabled(false);
					fillBlankEditText.setFocusable(false);// 通过设置此参数来实现禁止焦点获得（也就是禁止编辑）
					fillBlankEditText.setClickable(false);// 顾名思义，不可点
				}
			} else if (bSubjective) {
				final TextView textView = new TextView(m_context);
				textView.setTextColor(black);
				// The width is a fixed 750 px, independent of the screen width used elsewhere.
				textView.setWidth(750);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,FONT_SIZE);
				examTextDisp.drawTextView(exmSubjective.getM_context(), exmSubjective.getM_info(),exmSubjective.getM_contextImg(), textView, 1);

				linearLayoutMid.addView(textView);

				// The 2 px black padding around a white EditText draws a thin border around the
				// answer box.
				LinearLayout etWrapper = new LinearLayout(m_context);
				etWrapper.setPadding(2, 2, 2, 2);
				etWrapper.setBackgroundColor(black);
				final EditText ansText = new EditText(m_context);
				ansText.setGravity(Gravity.TOP);
				ansText.setTextColor(black);
				ansText.setBackgroundColor(white);
				etWrapper.addView(ansText,
						params_width_fill_hight_auto);

				// The tag holds the row position, so the watcher writes to this row's item even
				// though subjective rows are rebuilt on each getView call.
				ansText.setTag(position);
				linearLayoutMid.addView(etWrapper);
				// Every keystroke stores the full current text into the item as bytes in the
				// platform default charset. The text is saved live, with no separate save step.
				textWatcher = new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						int index = (Integer) ansText.getTag();
						ExmSubjective subjective = (ExmSubjective) submitData
								.get(String.valueOf(index));

						subjective.setM_ansText(s.toString().getBytes());
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {

					}
				};
				// The watcher is attached before the saved text is restored, so setText below
				// fires onTextChanged and writes the same text straight back.
				ansText.addTextChangedListener(textWatcher);
				// Decoding uses the default charset, which matches the getBytes call in the
				// watcher. Empty or missing text leaves the box blank.
				byte[] subText = exmSubjective.getM_ansText();
				if (subText != null && subText.length != 0) {
					ansText.setText(new String(subText));
				}

				if (bSubmit) {
					TextView textView_tips = new TextView(m_context);
					textView_tips.setBackgroundResource(R.color.exercise_ansbg);
					textView_tips.setTextColor(Color.BLUE);
					textView_tips.setTextSize(FONT_SIZE);
					textView_tips.setText(m_context.getString(R.string.answerRight));
					textView_tips.setWidth(800);
					textView_tips.setHeight(35);
					textView_tips.setGravity(Gravity.CENTER);

					LinearLayout.LayoutParams params_layout_top = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					params_layout_top.setMargins(0, 2, 0, 0);

					LinearLayout linearLayout_Subjective_wrapper = new LinearLayout(
							m_context);
					linearLayout_Subjective_wrapper.setOrientation(LinearLayout.VERTICAL);
					linearLayout_Subjective_wrapper.setPadding(2, 2, 2, 2);
					linearLayout_Subjective_wrapper.setBackgroundColor(black);
					TextView textViewAnswer = new TextView(m_context);
					textViewAnswer.setTextSize(FONT_SIZE);
					textViewAnswer.setTextColor(black);
					textViewAnswer.setBackgroundColor(0xFFFFFEDF);

					textViewAnswer.setText(Html.fromHtml("<font color=\"red\">"
							+ m_context.getString(R.string.da_an) + "</font>"));	
					// The reference answer is rendered from the right text, info and images below
					// the red label.
					examTextDisp.drawTextView(exmSubjective.getM_rightText(),exmSubjective.getM_rightInfo(),exmSubjective.getM_rightImg(),textViewAnswer,1);

					linearLayout_Subjective_wrapper.addView(textViewAnswer);
					linearLayoutMid.addView(linearLayout_Subjective_wrapper, params_layout_top);

					// Disabling the box stops further edits, so the saved answer stays as it was
					// at submit time.
					ansText.setEnabled(false);
					ansText.setClickable(false);// 顾名思义，不可点
				}

			} else if(bConnection){
				TextView tv_title = new TextView(m_context);	
				tv_title.setTextColor(black);
				tv_title.setWidth(750);
				tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP,FONT_SIZE);
				// The title bytes are GBK. If decoding fails, the title is shown as an empty
				// string.
				String str = "";
				try {
					str = new String(exmConnection.getM_context(), "GBK");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				tv_title.setText(str);	
				linearLayoutMid.addView(tv_title);
				
				// The row has two columns: the left lists items in stored order, and the right
				// lists the right-hand answers in shuffled order.
				LinearLayout linearLayout_choice_answer_wrapper = new LinearLayout(m_context);
				linearLayout_choice_answer_wrapper.setOrientation(LinearLayout.HORIZONTAL);

				LinearLayout linearLayoutLeft = new LinearLayout(m_context);
				linearLayoutLeft.setOrientation(LinearLayout.VERTICAL);				
				LinearLayout linearLayoutRight = new LinearLayout(m_context);
				linearLayoutRight.setOrientation(LinearLayout.VERTICAL);
				
				linearLayout_choice_answer_wrapper.addView(linearLayoutLeft);
				linearLayout_choice_answer_wrapper.addView(linearLayoutRight);
	
				int choice_type = exmConnection.getChoice_type();
				int count = exmConnection.getM_ansNum();
				byte[][] ansLeft = exmConnection.getM_ansText();
				byte[][] ansEncode = exmConnection.getM_rightAnsText();
															
				// 生成随机右边的
				List<Integer> idx = new ArrayList<Integer>();  
				Random random = new Random();  		  	 
				while (idx.size() < count){  
					int t = random.nextInt(count);  
			        if (!idx.contains(t)){  
			        	idx.add(t);  
			        }  
				}
				// Entry i of the right column is right answer idx[i]. Because connection rows are
				// cached, the shuffle stays fixed for as long as that row is reused.
				byte[][] ansMatch = new byte[count][];
				for(int i=0; i<count; i++)
					ansMatch[i] = ansEncode[idx.get(i)];
								

				if(choice_type==ExmFile.ANSWER_TYPE_TEXT)
				{
					// In text mode both columns are 300 px wide, and row i shows left item i next
					// to shuffled right item i.
					for(int i=0; i<count; i++)
					{
						TextView text = new TextView(m_context);
						text.setWidth(300);
						text.setTextColor(black);
						text.setTextSize(TypedValue.COMPLEX_UNIT_SP,FONT_SIZE);
						
						String str1 = "";
						try {
							str1 = new String(ansLeft[i], "GBK");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						text.setText(str1);	
						linearLayoutLeft.addView(text,android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);// 对应标题内容
						
						TextView textMatch = new TextView(m_context);
						textMatch.setWidth(300);
						textMatch.setTextColor(black);
						textMatch.setTextSize(TypedValue.COMPLEX_UNIT_SP,FONT_SIZE);
						
						String str2 = "";
						try {
							str2 = new String(ansMatch[i], "GBK");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						textMatch.setText(str2);	
						linearLayoutRight.addView(textMatch,android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);// 对应标题内容
					}
				}
				else if(choice_type==ExmFile.ANSWER_TYPE_IMAGE){
					
					for(int i=0; i<count; i++)
					{
						TextView text = new TextView(m_context);
						text.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				          
		                byte[] temp = ansLeft[i];
		                Bitmap bm = BitmapFactory.decodeByteArray(temp, 0, temp.length);
		                Drawable db = new BitmapDrawable(bm); 
		                // Left images are scaled by width/max_line, while right images are drawn
		                // at their intrinsic size.
		                db.setBounds(0, 0, width*bm.getWidth()/max_line, width*bm.getHeight()/max_line);
		                SpannableString ss = new SpannableString("[smile]");
		                ImageSpan imgSpan = new ImageSpan(db,ImageSpan.ALIGN_BASELINE);  
		                ss.setSpan(imgSpan, 0, 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);   
		                text.setText(ss);
		                linearLayoutLeft.addView(text,android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);// 对应标题内容		                
						
		                TextView textMatch = new TextView(m_context);
			            textMatch.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
			          
		                temp = ansMatch[i];
		                bm = BitmapFactory.decodeByteArray(temp, 0, temp.length);
		                db = new BitmapDrawable(bm); 		                
		                db.setBounds(0, 0, db.getIntrinsicWidth(), db.getIntrinsicHeight());
		              		                
						ss = new SpannableString("[smile]");
		                imgSpan = new ImageSpan(db,ImageSpan.ALIGN_BASELINE);  
		                ss.setSpan(imgSpan, 0, 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);   
			            textMatch.setText(ss);
			            linearLayoutRight.addView(textMatch,android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT); // 对应标题内容
					}
				}
				linearLayoutMid.addView(linearLayout_choice_answer_wrapper);

				
				
				// The free-text box for the user's matching. Its text is stored through setM_Text,
				// the same way as subjective answers.
				LinearLayout etWrapper = new LinearLayout(m_context);
				etWrapper.setPadding(2, 2, 2, 2);
				etWrapper.setBackgroundColor(black);
				final EditText ansText = new EditText(m_context);
				ansText.setGravity(Gravity.TOP);
				ansText.setTextColor(black);
				ansText.setBackgroundColor(white);
				etWrapper.addView(ansText,
						params_width_fill_hight_auto);

				ansText.setTag(position);
				linearLayoutMid.addView(etWrapper);
				textWatcher = new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						// The position tag points the watcher at this row's ExmConnection in
						// submitData. A cached row keeps the same watcher.
						int index = (Integer) ansText.getTag();
						ExmConnection connection = (ExmConnection) submitData
								.get(String.valueOf(index));


						connection.setM_Text(s.toString().getBytes());
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {

					}
				};
				ansText.addTextChangedListener(textWatcher);
				// A saved matching is restored after the watcher is attached, so it is written
				// back unchanged.
				byte[] subText = exmConnection.getM_Text();
				if (subText != null && subText.length != 0) {
					ansText.setText(new String(subText));
				}

				// In submit mode the full key is listed: left item i ---> right answer i, in
				// stored order and not in the shuffled order.
				if (bSubmit) {
					TextView textView_tips = new TextView(m_context);
					textView_tips.setBackgroundResource(R.color.exercise_ansbg);
					textView_tips.setTextColor(Color.BLUE);
					textView_tips.setTextSize(FONT_SIZE);
					textView_tips.setText(m_context.getString(R.string.answerRight));
					textView_tips.setWidth(800);
					textView_tips.setHeight(35);
					textView_tips.setGravity(Gravity.CENTER);

					LinearLayout.LayoutParams params_layout_top = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					params_layout_top.setMargins(0, 2, 0, 0);

					LinearLayout linearLayout_Subjective_wrapper = new LinearLayout(
							m_context);
					linearLayout_Subjective_wrapper.setOrientation(LinearLayout.VERTICAL);
					linearLayout_Subjective_wrapper.setPadding(2, 2, 2, 2);
					linearLayout_Subjective_wrapper.setBackgroundColor(black);
					TextView textViewAnswer = new TextView(m_context);
					textViewAnswer.setTextSize(FONT_SIZE);
					textViewAnswer.setTextColor(black);
					textViewAnswer.setBackgroundColor(0xFFFFFEDF);
					textViewAnswer.setText(Html.fromHtml("<font color=\"red\">"
							+ m_context.getString(R.string.da_an) + "</font>"+"<br/>"));
					
					if(choice_type==ExmFile.ANSWER_TYPE_TEXT){
						for(int i=0; i<count; i++)
						{
							String str1 = "";
							try {
								str1 = new String(ansLeft[i], "GBK");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							textViewAnswer.append(str1);
							textViewAnswer.append("--->");	
							String str2 = "";
							try {
								str2 = new String(exmConnection.getM_rightAnsText()[i], "GBK");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							textViewAnswer.append(str2);	
							// Html.fromHtml("<br/>") yields a line break, so each pair sits on its
							// own line.
							textViewAnswer.append(Html.fromHtml("<br/>"));
						}
					}
					else if(choice_type==ExmFile.ANSWER_TYPE_IMAGE){
						// As in the columns above, left images are scaled to the screen and right
						// images keep their intrinsic size.
						for(int i=0; i<count; i++){
							byte[] temp = ansLeft[i];
			                Bitmap bm = BitmapFactory.decodeByteArray(temp, 0, temp.length);
			                Drawable db = new BitmapDrawable(bm); 
			                db.setBounds(0, 0, width*bm.getWidth()/max_line, width*bm.getHeight()/max_line);
			                SpannableString ss = new SpannableString("[smile]");
			                ImageSpan imgSpan = new ImageSpan(db,ImageSpan.ALIGN_BASELINE);  
			                ss.setSpan(imgSpan, 0, 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			                textViewAnswer.append(ss);
			                textViewAnswer.append("--->");	
			                				
							temp = exmConnection.getM_rightAnsText()[i];
			                bm = BitmapFactory.decodeByteArray(temp, 0, temp.length);
			                db = new BitmapDrawable(bm); 	                           
			                db.setBounds(0, 0, db.getIntrinsicWidth(), db.getIntrinsicHeight());
			                ss = new SpannableString("[smile]");
			                imgSpan = new ImageSpan(db,ImageSpan.ALIGN_BASELINE);  
			                ss.setSpan(imgSpan, 0, 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			                textViewAnswer.append(ss);		
						    textViewAnswer.append(Html.fromHtml("<br/>"));	
						}
					}
										
					linearLayout_Subjective_wrapper.addView(textViewAnswer);
					linearLayoutMid.addView(linearLayout_Subjective_wrapper, params_layout_top);

					// Only the answer box is disabled. The two columns are plain text views with
					// no click handlers.
					ansText.setEnabled(false);
					ansText.setClickable(false);// 顾名思义，不可点
				}
			} else if(bDetermine){
				// The determine title is rendered like a choice title and added first, at child
				// index 0.
				final TextView textViewTitle = new TextView(m_context);
				textViewTitle.setTextColor(black);
				textViewTitle.setTextSize(FONT_SIZE);
				textViewTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				examTextDisp.drawTextView(exmDetermine.getM_context(), exmDetermine.getM_info(),exmDetermine.getM_contextImg(), textViewTitle, 1);
				linearLayoutMid.addView(textViewTitle);

				// The RadioButtons get ids equal to their index, 0, 1 and so on. This lets
				// checkedId serve as both the button id and the child index in the listener.
				RadioGroup radioGroup = new RadioGroup(m_context);
				RadioGroup.LayoutParams rprms = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);

				byte[][] num = exmDetermine.getM_ansText();
				for(int j=0; j<num.length; j++)
				{
					RadioButton rb = new RadioButton(m_context);
					rb.setId(j);
					// The custom button drawable replaces the default radio circle. Padding is
					// zeroed so the text sits against it.
					rb.setButtonDrawable(R.drawable.choicebg);
					rb.setPadding(0, 0, 0, 0);
					rb.setTextSize(FONT_SIZE);
					rb.setTextColor(black);
					rb.setBackgroundColor(transparent);
					String str1 = "";
					try {
						str1 = new String(num[j], "GBK");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					rb.setText(str1);	
					radioGroup.addView(rb, j, rprms);
				}
				
				// On each check, every option's background is cleared, the checked one is painted
				// blue, and checkedId+1 is stored as a single byte. For example, checking the
				// second option stores 2.
				radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// The item is read from submitData by the captured position, not from the
						// exmDetermine field.
						ExmDetermine exmDetermine = (ExmDetermine) submitData.get(String.valueOf(position));
						for(int i=0; i<exmDetermine.getM_ansText().length; i++)
							group.getChildAt(i).setBackgroundColor(transparent);
						
						if(checkedId==group.getChildAt(checkedId).getId())
						{
							group.getChildAt(checkedId).setBackgroundColor(blue);
							byte[] resNum = new byte[1];
							resNum[0] = (byte) (checkedId+1);
							exmDetermine.setM_text(resNum);
						}
					}
				});
				linearLayoutMid.addView(radioGroup);
				
				byte[] savedAnswer = exmDetermine.getM_text();
				// Each stored byte is a 1-based option number, so a value v highlights child v -
				// 1. Valid values run from 1 to the option count; 0 means not answered and
				// highlights nothing.
				for (int i = 0; i < savedAnswer.length; i++) {
					// Scans the content column for the RadioGroup, which is the only child of that
					// type in this branch.
					final int len = linearLayoutMid.getChildCount();
					for (int j = 0; j < len; j++) {
						View view = linearLayoutMid.getChildAt(j);
					    if(view instanceof RadioGroup && savedAnswer[i] != 0){
					    	RadioGroup tempRG = (RadioGroup) view;
					    	tempRG.getChildAt((savedAnswer[i]&0xFF)-1).setBackgroundColor(blue);
					    }
					}
				}
		
				
				// In submit mode an answer panel with the correct letter is appended, and all
				// children of the column are disabled.
				if (bSubmit) {
					LinearLayout linearLayout_choice_answer_wrapper = new LinearLayout(m_context);
					linearLayout_choice_answer_wrapper.setOrientation(LinearLayout.VERTICAL);
					linearLayout_choice_answer_wrapper.setPadding(2, 2, 2, 2);
					linearLayout_choice_answer_wrapper.setBackgroundColor(black);
					TextView textView = new TextView(m_context);
					textView.setTextSize(FONT_SIZE);
					textView.setTextColor(black);
					textView.setBackgroundColor(0xFFFFFEDF);

					textView.setText(Html.fromHtml("<font color=\"red\">"
							+ m_context.getString(R.string.da_an) + "</font>"));
					// When the two score values differ, the correct option, stored 1-based in
					// ansNum, is painted red.
					int score = exmDetermine.getM_rightscore();
					int totelScore = exmDetermine.getM_score();
					int ansNum = exmDetermine.getM_rightAnswer();
					if (score != totelScore) {
						for (int i = 0; i < exmDetermine.getM_ansNum(); i++) {
							final int len = linearLayoutMid.getChildCount();
							for (int j = 0; j < len; j++) {
								View view = linearLayoutMid.getChildAt(j);
								if(view instanceof RadioGroup){
									RadioGroup tempRG = (RadioGroup) view;
									tempRG.getChildAt(ansNum - 1).setBackgroundColor(red);
								}
							}

						}
					}

					// The same letter mapping as for choice answers: right answer 1 shows as 'A'
					// and 2 as 'B'.
					char ansTemp = (char) (ansNum+64);
					textView.append(String.valueOf(ansTemp));
					linearLayout_choice_answer_wrapper.addView(textView);

					linearLayoutMid.addView(linearLayout_choice_answer_wrapper);

					// Each direct child of the column, including the RadioGroup and the answer
					// panel, is disabled and made non-clickable.
					final int len = linearLayoutMid.getChildCount();
					for (int i = 0; i < len; i++) {
						View view = linearLayoutMid.getChildAt(i);
						view.setEnabled(false);
						view.setClickable(false);// 顾名思义，不可点
					}
				}
			}
			// The content column is added last, so when the star button exists it sits to the left
			// of the question.
			layout_main.addView(linearLayoutMid);
			// Only the first build of a position is cached. A rebuilt fill-blank or subjective row
			// is returned, but lstView keeps the layout from its first build.
			if (!lstPosition.contains(position)) {
				lstPosition.add(position);
				lstView.add(layout_main);
			}
		}
		// The returned view is either the cached root or the root just built in this call.
		return layout_main;
	}

}
