/*
 * Turns a map of exam questions into list rows, one row per position, where the map key is the
 * position written as a decimal string. getView reads the question at that key and sets one of the
 * type flags and the matching exm field. It then builds the question body into a new vertical
 * layout; in scoring mode (bCount) it adds the marked answer, analysis text, result icon and an
 * image-digit score. Rows for questions other than fill-blank and subjective are cached per
 * position in lstPosition and lstView and returned again on later calls. User answers are written
 * back into the question objects, while favorites and the wrong-question book go through the
 * database adapter as SQL strings, sharing the cursor, addr, type, path and data fields between
 * getView and its click handlers.
 */
package com.garsavel.examsystem;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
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
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsavel.examsystem.FileList.ExmChoiceData;
import com.garsavel.examsystem.FileList.ExmConnection;
import com.garsavel.examsystem.FileList.ExmDetermine;
import com.garsavel.examsystem.FileList.ExmFile;
import com.garsavel.examsystem.FileList.ExmFillBlank;
import com.garsavel.examsystem.FileList.ExmSubjective;
import com.garsavel.examsystem.Gogshow.FillBlankEditText;
import com.garsavel.examsystem.SQLite.ExamDataBaseAdapter;
import com.garsavel.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

/**
 * getItem returns null, so callers and the row handlers work with positions and the keys of
 * examData rather than with items.
 */
public class ExamAdapter extends BaseAdapter {
	/**
	 * Activity used to inflate rows, read resources and strings, show dialogs and clear focus; it
	 * is held for the adapter's lifetime.
	 */
	private Activity m_context;
	/**
	 * Values are question objects keyed by String.valueOf(position). Since getCount is the map
	 * size, a map of n entries is expected to hold keys "0" through "n-1"; a missing key yields
	 * null, which matches none of the type branches.
	 */
	private HashMap<String, Object> examData;
	/**
	 * Draws question text, info and image bytes into TextViews; it is given the screen width once,
	 * in the constructor.
	 */
	private ExamTextDisp examTextDisp;
	/**
	 * When the question matches a known type exactly one of these five flags is set per build, and
	 * all are cleared otherwise; the body-building chain further down tests them in this order.
	 * They are fields, so they only describe the row being built at that moment.
	 */
	private boolean bChoiceMark = false;
	private boolean bFillMark = false;
	private boolean bSubjective = false;
	private boolean bConnection =false;
	private boolean bDetermine = false;
	/**
	 * bCount switches on scoring mode: the analysis button, answers, marks and result icons appear
	 * and answer inputs are locked. bCountSure makes subjective and connection rows draw their
	 * score and hide the grading panel even when the score was never confirmed.
	 */
	private boolean bCount = false;
	private boolean bCountSure = false;
	/**
	 * Screen width in pixels; images are scaled by width/720, so on a 720-pixel-wide screen they
	 * keep their decoded size.
	 */
	private int width;
	/**
	 * ARGB colors: opaque black, red, blue and white, and fully transparent. Blue marks a selected
	 * or correctly scored answer; red marks right answers on a question that was not fully scored,
	 * and wrongly filled blanks.
	 */
	private int black = 0xff000000;
	private int red = 0xffff0000;
	private int blue = 0xff0000ff;
	private int white = 0xffffffff;
	private int transparent =0x00000000;
	/**
	 * Passed to setTextSize; where no unit is given the platform default unit, scaled pixels,
	 * applies, so it matches the SP size set explicitly on option views.
	 */
	private static final float FONT_SIZE = 32;
	/**
	 * pubLp is wrap-content on both axes and is handed to many views; lp is match-parent wide and
	 * wrap-content high, used when adding the answer boxes and each row's content layout.
	 */
	private LinearLayout.LayoutParams pubLp;
	private ViewGroup.LayoutParams lp;

	/**
	 * Positions whose analysis panel is expanded. The set outlives rebuilt row views, so getView
	 * restores the panel and the button label from it.
	 */
	private HashSet<Integer> bHashSetAnalysis = new HashSet<Integer>();
	/**
	 * Question of the row being built, set by the type check in getView and read while building
	 * that row's body. Listeners fetch their question again from examData through the position
	 * stored in a view tag, because these fields are overwritten by the next getView call.
	 */
	private ExmChoiceData exmChoice;
	private ExmFillBlank exmFill;
	private ExmSubjective exmSubjective;
	private ExmConnection exmConnection;
	private ExmDetermine exmDetermine;
	/**
	 * Last dialog built through AlertDialog.Builder; the positive-button handlers read it back to
	 * make the pressed button unclickable.
	 */
	private AlertDialog alertDialog;
	private ExamDataBaseAdapter m_examDataBaseAdapter;
	private int addr;//题目索引
	private int type;//题目类型
	/**
	 * Plus and minus buttons of the most recently built grading panel; each row's buttons keep
	 * their own listener, so these fields only point at the last ones.
	 */
	private Button Addition;
	private Button Subtraction;
	private int iSubMRight_Score;//题目满分
	/**
	 * Hold the last watchers created; each EditText keeps its own watcher through
	 * addTextChangedListener, so overwriting these fields does not detach earlier ones.
	 */
	private TextWatcher textWatcher;
	private TextWatcher pointTextWatcher;
	/**
	 * Scratch objects for turning image bytes into an ImageSpan; each decoded image overwrites
	 * them.
	 */
	private SpannableString spannable;
	/**
	 * path and data are the escaped file path and the yyyy-MM-dd date used by the favorites
	 * queries; getView and the favorite handlers both reset and refill them before use.
	 */
	private String path;
	private String data;
	private ImageSpan span;
	private Drawable drawable;
	private Bitmap bitmap;
	
	/**
	 * Colors of the favorite label: orange while the question is a favorite, grey otherwise.
	 */
	int COLLECT_COLOR = Color.parseColor("#FF9910");
	int COLLECT_NONAL_COLOR = Color.parseColor("#AAAAAA");
	
	/**
	 * bCount and bCountSure stay fixed for the adapter's lifetime. The cache lists start empty
	 * here, and the screen width is read only once, so later changes in display width are not
	 * picked up by this instance.
	 */
	public ExamAdapter(Activity m_context, HashMap<String, Object> examData,
			ExamDataBaseAdapter m_examDataBaseAdapter,boolean bCount,boolean bCountSure) {
		this.m_context = m_context;
		this.examData = examData;
		this.m_examDataBaseAdapter = m_examDataBaseAdapter;
		this.examTextDisp = new ExamTextDisp();
		this.bCount = bCount;
		this.bCountSure = bCountSure;
		pubLp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp = new ViewGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lstPosition = new ArrayList<Integer>();
		lstView = new ArrayList<View>();
		width = this.m_context.getResources().getDisplayMetrics().widthPixels;
		this.examTextDisp.setWidth(width);
	}

	/**
	 * The row count is the number of map entries, whatever their keys are.
	 */
	@Override
	public int getCount() {
		return examData.size();//返回size
	}

	/**
	 * Returns null for every position; rows read their questions from examData directly.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Parallel lists: the view at index k of lstView was built for the position at index k of
	 * lstPosition. Entries are only added, once per position, so built rows stay referenced for
	 * the adapter's lifetime.
	 */
	private List<Integer> lstPosition;
	private List<View> lstView;
	/**
	 * The convertView argument is never reused as given; it is replaced either by the cached view
	 * for this position or by a freshly inflated row, so the list's own view recycling does not
	 * apply here.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Whatever view holds focus in the activity loses it before a row is handed out.
		View currentFocus = m_context.getCurrentFocus();
		if (currentFocus != null)
			currentFocus.clearFocus();
		// A cached row is reused only when the question is neither fill-blank nor subjective.
		// Those two kinds are rebuilt on every call, which re-reads their stored answers and
		// grading state, even though their first views are also recorded in the cache lists below.
		if (lstPosition.contains(position)&&!(examData.get(String.valueOf(position)) instanceof ExmFillBlank)
				&&!(examData.get(String.valueOf(position)) instanceof ExmSubjective)) {
			convertView = lstView.get(lstPosition.indexOf(position));
			Log.d("dz", "get position ="+position);
		} else {
			// Inflated with a null parent, so layout parameters of the XML root are not applied to
			// the row.
			convertView = LayoutInflater.from(m_context).inflate(
					R.layout.examitem, null);
			// 动态加载一个主布局和一个次布局
			LinearLayout layout = (LinearLayout) convertView
					.findViewById(R.id.layout_main);
			// resultIcon shows the right, wrong or partly right mark, and only in scoring mode;
			// layout_result receives the answer and analysis views and is hidden unless this
			// position is in bHashSetAnalysis.
			final ImageView resultIcon = (ImageView) convertView.findViewById(R.id.iv_result);
	       //响应解析 result_layout  
			final LinearLayout layout_result = (LinearLayout) convertView.findViewById(R.id.layout_result);
			final Button b_analysis = (Button) convertView
					.findViewById(R.id.b_analysis);
			// The analysis button is shown only in scoring mode.
			if (bCount) {//计分
				b_analysis.setVisibility(View.VISIBLE);
			} else {
				b_analysis.setVisibility(View.GONE);
			}
			// Toggles this position in bHashSetAnalysis and flips the label and panel visibility
			// together, so a rebuilt row comes back in the same state.
			b_analysis.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!bHashSetAnalysis.contains(position)) {
						bHashSetAnalysis.add(position);
						b_analysis.setText("收起");
						layout_result.setVisibility(View.VISIBLE);
					} else {
						bHashSetAnalysis.remove(position);
						b_analysis.setText("解析");
						layout_result.setVisibility(View.GONE);
					}
				}
			});
			if (bHashSetAnalysis.contains(position)) {
				b_analysis.setText("收起");
				layout_result.setVisibility(View.VISIBLE);
			} else {
				b_analysis.setText("解析");
				layout_result.setVisibility(View.GONE);
			}
//			判断当前数据类型       
			Object oDataType = examData.get(String.valueOf(position));
			Log.e("zzj", "oDataType="+oDataType);
			// The kind of question is decided by instanceof; a map value of any other class leaves
			// every flag false, and the row then carries only the favorite controls.
			if (oDataType instanceof ExmChoiceData) {//当题目为选择题
				exmChoice = (ExmChoiceData) oDataType;
				bChoiceMark = true;//选择题为真
				bFillMark = false;
				bSubjective = false;
				bConnection = false;
				bDetermine = false;
				// Logging only: the stem bytes are decoded as GBK, the encoding used for all
				// question text in this adapter.
				try {
					Log.e("zzj", "title="+new String(exmChoice.getM_context(), "gbk"));
					Log.e("zzj", "title over");
				} catch (UnsupportedEncodingException e2) {
					e2.printStackTrace();
				}
			} else if (oDataType instanceof ExmFillBlank) {//当题目为填空题
				exmFill = (ExmFillBlank) oDataType;
				bFillMark = true;//填空题为真
				bChoiceMark = false;
				bSubjective = false;
				bConnection = false;
				bDetermine = false;
			} else if (oDataType instanceof ExmSubjective) {//当题目为主观题
				exmSubjective = (ExmSubjective) oDataType;
				bSubjective = true;//主观题为真
				bChoiceMark = false;
				bFillMark = false;
				bConnection = false;
				bDetermine = false; 
			} else if (oDataType instanceof ExmConnection) {
				exmConnection = (ExmConnection) oDataType;
				bConnection = true;
				bSubjective = false;
				bChoiceMark = false;
				bFillMark = false;
				bDetermine = false;
			} 
			else if (oDataType instanceof ExmDetermine) {
				exmDetermine = (ExmDetermine) oDataType;
				bDetermine = true;
				bChoiceMark = false;
				bFillMark = false;
				bSubjective = false;
				bConnection = false;
			} 
			else {
				bDetermine = false;
				bChoiceMark = false;
				bFillMark = false;
				bSubjective = false;
				bConnection = false;
			}
			// Holds the question body; the 10-pixel right padding keeps text off the row edge. It
			// is added to the inflated layout_main at the end of the build.
			final LinearLayout contentLayout = new LinearLayout(m_context);
			contentLayout.setOrientation(LinearLayout.VERTICAL);
			contentLayout.setPadding(0, 0, 10, 0);
			//星形按钮
			final Button starBtn = new Button(m_context);
			// The star button carries its row position as a tag. Its handler asks for
			// confirmation, then either refreshes the favorite date of an already stored question
			// or inserts a new favorites row.
			starBtn.setBackgroundResource(R.drawable.star);
			starBtn.setWidth(20);
			starBtn.setHeight(20);
			starBtn.setTag(position);
			//星形按钮监听事件
			starBtn.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					//弹出收藏确认对话框
					alertDialog = new AlertDialog.Builder(m_context)
							.setMessage(m_context.getString(R.string.favoritestheme))
							.setPositiveButton(m_context.getString(R.string.sure), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0,
										int arg1) {
									int tag = (Integer) starBtn.getTag();
									Object obj = examData.get(String.valueOf(tag));
									// The shared fields are reset before the lookup, so a question
									// whose type matches none of the branches below is used with
									// index 0, type 0 and an empty path.
									addr = 0;
									type = 0;
									path = "";
									data = "";
									//取出题目索引、类型和文件路径
									if (obj instanceof ExmChoiceData) {
										ExmChoiceData exmChoice = (ExmChoiceData) obj;
										addr = exmChoice.getM_addIdx();
										type = exmChoice.getType();
										path = exmChoice.getM_filePath();
									} else if (obj instanceof ExmFillBlank) {
										ExmFillBlank exmFill = (ExmFillBlank) obj;
										addr = exmFill.getM_addIdx();
										type = exmFill.getType();
										path = exmFill.getM_filePath();
									} else if (obj instanceof ExmSubjective) {
										ExmSubjective exmSubjective = (ExmSubjective) obj;
										addr = exmSubjective.getM_addIdx();
										type = exmSubjective.getType();
										path = exmSubjective.getM_filePath();
									} else if (obj instanceof ExmConnection){
										ExmConnection exmConnection = (ExmConnection) obj;
										addr = exmConnection.getM_addIdx();
										type = exmConnection.getType();
										path = exmConnection.getM_filePath();
									}
									//日期格式
									SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd"); 
									// Favorites store the day only, in yyyy-MM-dd form, taken from
									// the current time with the device's default time zone.
									Date d = new Date(); 
									data = sdf.format(d);  
									// Doubles each single quote so the path can sit inside a
									// quoted SQL literal; for example a path a'b is written as
									// a''b.
									path = escapeSql(path);
									// Favorites are looked up by the pair of question index and
									// file path; fe_type and fe_data are extra columns. A
									// non-empty result means the question is already a favorite,
									// so only its fe_data date is updated and an already-exists
									// message is shown.
									try {
										//查询该题是否已收藏
										cursor = m_examDataBaseAdapter.getTableList("SELECT * FROM favorites WHERE fe_index="+addr+" and fe_namepath='"+path+"'");
										if (cursor.getCount() != 0) {//已收藏则更新收藏日期
											ContentValues cv = new ContentValues();  
								      		cv.put("fe_data", data);
								      		m_examDataBaseAdapter.getmSQLiteDatabase().update("favorites", cv,
								    	  			"fe_index = "+ addr+" and fe_namepath = '"+path+"'", null);
											ToastUtil.showMessage(m_context, m_context.getString(R.string.themeExits));
										}else {
											String sql="INSERT INTO favorites (fe_index, fe_type, fe_namepath, fe_data) VALUES ("+addr+","+type+",'"+path+"','"+data+"')";
											m_examDataBaseAdapter.insertData(sql);
											//插入数据，收藏成功
											ToastUtil.showMessage(m_context, m_context.getString(R.string.addsuccess));
										} 
									} catch (Exception e) {
										e.printStackTrace();
										}finally {
						                    // Closes the cursor whether the update or insert
						                    // succeeded or threw.
						                    if (!cursor.isClosed()) {
						                    	cursor.close();
						                    }
					                     }
									//确定按钮不可再点击
									alertDialog.getButton(arg1).setClickable(false);
								}
							}).setNegativeButton(m_context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0,
										int arg1) {
								}
							}).show();
				}
			});
			// The first row gives the star button a 75-pixel top margin.
			if(position == 0){
				LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lp.setMargins(0, 75, 0, 0);
				starBtn.setLayoutParams(lp);
			}
			
			
			// Final copy of the row view so the collect handler can find its icon and label.
			final View finalConvertView = convertView;
			// Tapping the collect area toggles the favorite: an existing favorites row is deleted,
			// otherwise one is inserted with today's date. The icon, label and color are changed
			// directly on this row view, which matters because cached rows are handed back as they
			// are.
			final RelativeLayout collect = (RelativeLayout) convertView.findViewById(R.id.rl_collect);
			collect.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					//收藏或取消收藏本题
					Object obj = examData.get(String.valueOf(position));
					addr = 0;
					type = 0;
					path = "";
					data = "";
					//取出题目索引、类型和文件路径
					if (obj instanceof ExmChoiceData) {
						ExmChoiceData exmChoice = (ExmChoiceData) obj;
						addr = exmChoice.getM_addIdx();
						type = exmChoice.getType();
						path = exmChoice.getM_filePath();
					} else if (obj instanceof ExmFillBlank) {
						ExmFillBlank exmFill = (ExmFillBlank) obj;
						addr = exmFill.getM_addIdx();
						type = exmFill.getType();
						path = exmFill.getM_filePath();
					} else if (obj instanceof ExmSubjective) {
						ExmSubjective exmSubjective = (ExmSubjective) obj;
						addr = exmSubjective.getM_addIdx();
						type = exmSubjective.getType();
						path = exmSubjective.getM_filePath();
					} else if (obj instanceof ExmConnection){
						ExmConnection exmConnection = (ExmConnection) obj;
						addr = exmConnection.getM_addIdx();
						type = exmConnection.getType();
						path = exmConnection.getM_filePath();
					} else if (obj instanceof ExmDetermine) {
						ExmDetermine exmDetermine = (ExmDetermine) obj;
						addr = exmDetermine.getM_addIdx();
						type = exmDetermine.getType();
						path = exmDetermine.getM_filePath();
					} 
					//日期格式
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd"); 
					Date d = new Date(); 
					data = sdf.format(d);  
					path = escapeSql(path);
					ImageView icon = (ImageView) finalConvertView.findViewById(R.id.iv_collect);
					TextView text = (TextView) finalConvertView.findViewById(R.id.tv_collect);
					//查询该题是否已收藏
					try {
						cursor = m_examDataBaseAdapter.getTableList("SELECT * FROM favorites WHERE fe_index="+addr+" and fe_namepath='"+path+"'");
						if (cursor.getCount() != 0) {//已收藏则取消收藏
							ToastUtil.showMessage(m_context, m_context.getString(R.string.cancel_collect));
							m_examDataBaseAdapter.deleteData("delete FROM favorites WHERE fe_index="+addr+" and fe_namepath='"+path+"'");
							//重置icon状态
							icon.setBackgroundResource(R.drawable.icon_mnkc_sc);
							text.setText("收藏本题");
							text.setTextColor(COLLECT_NONAL_COLOR);
							// notifyDataSetChanged makes the list ask for its rows again; cached
							// rows come back with the icon already changed here, and rebuilt rows
							// re-read the favorites table.
							notifyDataSetChanged();
						}else {
							String sql="INSERT INTO favorites (fe_index, fe_type, fe_namepath, fe_data) VALUES ("
									+addr+","+type+",'"+path+"','"+data+"')";
							m_examDataBaseAdapter.insertData(sql);
							//插入数据，收藏成功
							ToastUtil.showMessage(m_context, m_context.getString(R.string.sure_collect));
							//改变图标和状态
							icon.setBackgroundResource(R.drawable.icon_mnkc_sced);
							text.setText("已收藏");
							text.setTextColor(COLLECT_COLOR);
							notifyDataSetChanged();
						} 
					} catch (Exception e) {
						e.printStackTrace();
					}finally {
	                    if (!cursor.isClosed()) {
	                    	cursor.close();
	                    }
                     }
				}
			});
			// Same lookup as in the handlers, run while building the row, so the favorite icon
			// reflects the database at the time the row is built.
			Object oTag = examData.get(String.valueOf(position));
			// These shared fields are reset for every row because the click handlers also write to
			// them.
			addr = 0;
			type = 0;
			path = "";
			data = "";
			//取出题目索引、类型和文件路径
			if (oTag instanceof ExmChoiceData) {
				ExmChoiceData exmChoice = (ExmChoiceData) oTag;
				addr = exmChoice.getM_addIdx();
				type = exmChoice.getType();
				path = exmChoice.getM_filePath();
			} else if (oTag instanceof ExmFillBlank) {
				ExmFillBlank exmFill = (ExmFillBlank) oTag;
				addr = exmFill.getM_addIdx();
				type = exmFill.getType();
				path = exmFill.getM_filePath();
			} else if (oTag instanceof ExmSubjective) {
				ExmSubjective exmSubjective = (ExmSubjective) oTag;
				addr = exmSubjective.getM_addIdx();
				type = exmSubjective.getType();
				path = exmSubjective.getM_filePath();
			} else if (oTag instanceof ExmConnection){
				ExmConnection exmConnection = (ExmConnection) oTag;
				addr = exmConnection.getM_addIdx();
				type = exmConnection.getType();
				path = exmConnection.getM_filePath();
			} else if (oTag instanceof ExmDetermine) {
				ExmDetermine exmDetermine = (ExmDetermine) oTag;
				addr = exmDetermine.getM_addIdx();
				type = exmDetermine.getType();
				path = exmDetermine.getM_filePath();
			} 
			// Escaped the same way as when favorites are written, so a path containing a quote
			// compares equal to the stored one.
			path = escapeSql(path);
			//查询该题是否已收藏
			cursor = m_examDataBaseAdapter.getTableList("SELECT * FROM favorites WHERE fe_index="+addr+" and fe_namepath='"+path+"'");
			ImageView icon = (ImageView) convertView.findViewById(R.id.iv_collect);
			TextView text = (TextView) convertView.findViewById(R.id.tv_collect);
			if (cursor.getCount() != 0) {// 已经收藏
				//改变图标和状态
				icon.setBackgroundResource(R.drawable.icon_mnkc_sced);
				text.setText("已收藏");
				text.setTextColor(COLLECT_COLOR);
			}else {
				//重置icon状态
				icon.setBackgroundResource(R.drawable.icon_mnkc_sc);
				text.setText("收藏本题");
				text.setTextColor(COLLECT_NONAL_COLOR);
			}
			// Closed right after the count check, before any body views are built.
			cursor.close();
			
			//题目类型为选择题的状态
			if (bChoiceMark) { //选择题
				// 每条题目显示的控件
		        // --- 题目   
				TextView mTitle = new TextView(m_context);
				// Choice questions: the stem, then one TextView per option in contentLayout, then
				// the saved selection is highlighted, and in scoring mode the right answers, marks
				// and analysis are added.
				mTitle.setTextColor(black);
				mTitle.setTextSize(FONT_SIZE);
				mTitle.setLayoutParams(pubLp);
				examTextDisp.drawTextView(exmChoice.getM_context(), exmChoice.getM_info(),
						exmChoice.getM_contextImg(), mTitle, 1);
				contentLayout.addView(mTitle);
				// --- 选项
				byte[][] m_ansText = exmChoice.getM_ansText();
				int choice_type = exmChoice.getChoice_type();//0为文字选项，1为图片选项
				// For text options each entry of m_ansText holds option text bytes; for image
				// options each entry holds encoded image bytes that BitmapFactory decodes.
				if (choice_type == ExmFile.ANSWER_TYPE_TEXT) {
					// Each option view gets its option index as id and the row position as tag;
					// the listeners use the tag to fetch the question from examData and the id as
					// the option's slot in m_state.
					for (int i = 0; i < exmChoice.getM_ansText().length; i++) {
						//每个选项显示的控件
						final TextView mChoice = new TextView(m_context);
						mChoice.setId(i);
						mChoice.setTextSize(TypedValue.COMPLEX_UNIT_SP, FONT_SIZE);
						mChoice.setTextColor(black);
						mChoice.setTag(position);//position 属性存储在TextView属性上,
						mChoice.setLayoutParams(pubLp);
						examTextDisp.drawTextView(width, exmChoice.getM_ansText()[i], mChoice, 1);
						//多选监听
						m_OnClickListener_multi = new OnClickListener() {
							// Multi-answer toggle: flips the option's m_state slot between 0 and 1
							// and its background between blue and transparent. Example: state
							// {0,1,0} and a tap on the option with id 2 gives {0,1,1}.
							public void onClick(View v) {
								Log.e("zzj", "0m_OnClickListener_multi=0");
								int tag = (Integer) mChoice.getTag();
								ExmChoiceData exmChoiceData = (ExmChoiceData) examData
										.get(String.valueOf(tag));
								byte[] m_state = exmChoiceData.getM_state();//得到选项选中状态
								int j = mChoice.getId();//得到TextView的id
								if (m_state[j] == 0) {//根据选项对应的二进制状态判定主控件的状态
									mChoice.setBackgroundColor(blue);
									m_state[j] = 1;
								} else {
									mChoice.setBackgroundColor(transparent);
									m_state[j] = 0;
								}
								//将状态设置回去
								exmChoiceData.setM_state(m_state);
							}
						};
						//单选点击监听
						m_onClickListener_sigle = new OnClickListener() {
							public void onClick(View v) {
								Log.e("zzj", "0m_onClickListener_sigle=0");
								int tag = (Integer) mChoice.getTag();
								ExmChoiceData exmChoiceData = (ExmChoiceData) examData
										.get(String.valueOf(tag));
								byte[] m_state = exmChoiceData.getM_state();
								ViewGroup contentLayout = (ViewGroup) v.getParent();
								for (int i = 0; i < contentLayout.getChildCount(); i++) {
									TextView mChoice = (TextView) contentLayout
											.getChildAt(i);
									mChoice.setBackgroundColor(transparent);
									if (i < contentLayout.getChildCount() - 1) {
										m_state[i] = 0;
									}
								}
								mChoice.setBackgroundColor(blue);
								m_state[mChoice.getId()] = 1;
								exmChoiceData.setM_state(m_state);
							}
						};
						//单选触摸监听，抬起时选中
						m_onTouchListener_sigle = new OnTouchListener() {

							@Override
							public boolean onTouch(View v, MotionEvent event) {
								// Single-answer selection reacts to action 1,
								// MotionEvent.ACTION_UP. It clears the background of every child
								// of the option's parent, zeroes m_state for the first
								// childCount-1 slots, then paints this option blue and sets its
								// slot to 1. Example: a stem plus four options gives five
								// children, so slots 0 to 3 are zeroed. Returning true consumes
								// the whole gesture.
								int action = event.getAction();
								Log.e("zzj", "m_onTouchListener_sigle="+action);
								if (action == 1) {
									int tag = (Integer) mChoice.getTag();
									ExmChoiceData exmChoiceData = (ExmChoiceData) examData
											.get(String.valueOf(tag));
									byte[] m_state = exmChoiceData.getM_state();
									ViewGroup contentLayout = (ViewGroup) v.getParent();
									Log.e("zzj", "getChildCount="+contentLayout.getChildCount());
									for (int i = 0; i < contentLayout.getChildCount(); i++) {
										TextView mChoice = (TextView) contentLayout
												.getChildAt(i);
										mChoice.setBackgroundColor(transparent);
										if (i < contentLayout.getChildCount() - 1) {
											m_state[i] = 0;
										}
									}
									v.setBackgroundColor(blue);
									m_state[mChoice.getId()] = 1;
									exmChoiceData.setM_state(m_state);
								}
								return true;
							}
						};
						//正确答案多于一个时为多选
						if (exmChoice.getM_rightAnsNum() > 1) {
							// More than one right answer selects the toggle behaviour; otherwise
							// choosing an option replaces the previous choice.
							mChoice.setOnClickListener(m_OnClickListener_multi);
						} else {
							mChoice.setClickable(true);
							mChoice.setOnTouchListener(m_onTouchListener_sigle);
						}
						contentLayout.addView(mChoice);
					}
				} else if (choice_type == ExmFile.ANSWER_TYPE_IMAGE) {
					// Image options put the decoded bitmap into an ImageSpan over the
					// seven-character placeholder "[smile]"; the new TextView is empty, so the
					// span runs from index 0 to 7.
					for (int i = 0; i < exmChoice.getM_ansText().length; i++) {
						final TextView mChoice = new TextView(m_context);
						mChoice.setTextSize(TypedValue.COMPLEX_UNIT_SP, FONT_SIZE);
						mChoice.setTextColor(black);
						mChoice.setLayoutParams(pubLp);
						mChoice.setId(i);
						mChoice.setTag(position);
						mChoice.setPadding(1, 5, 5, 1);
						byte[] bytes = m_ansText[i];
						bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
						drawable = new BitmapDrawable(bitmap);
						// The bounds scale the bitmap by width/720. Example: a 360x120 bitmap on a
						// 1080-pixel screen gets right and bottom edges at 540 and 180, with a
						// 5-pixel top-left inset.
						drawable.setBounds(5,5,bitmap.getWidth()*width/720,bitmap.getHeight()*width/720);
						spannable = new SpannableString(mChoice.getText()+"[smile]");
						span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
						spannable.setSpan(span,mChoice.getText().length(),7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						mChoice.setText(spannable);

						m_OnClickListener_multi = new OnClickListener() {

							@Override
							public void onClick(View v) {
								int tag = (Integer) mChoice.getTag();
								Log.e("zzj", "1m_OnClickListener_multi=1");
								ExmChoiceData exmChoiceData = (ExmChoiceData) examData
										.get(String.valueOf(tag));
								byte[] m_state = exmChoiceData.getM_state();
								int j = mChoice.getId();
								if (m_state[j] == 0) {
									mChoice.setBackgroundColor(blue);
									m_state[j] = 1;
								} else {
									mChoice.setBackgroundColor(transparent);
									m_state[j] = 0;
								}
								exmChoiceData.setM_state(m_state);
							}
						};
						m_onClickListener_sigle = new OnClickListener() {
							public void onClick(View v) {
								int tag = (Integer) mChoice.getTag();
								Log.e("zzj", "1m_onClickListener_sigle=1");
								ExmChoiceData exmChoiceData = (ExmChoiceData) examData
										.get(String.valueOf(tag));
								byte[] m_state = exmChoiceData.getM_state();
								ViewGroup contentLayout = (ViewGroup) v
										.getParent();
								for (int i = 0; i < contentLayout
										.getChildCount(); i++) {
									TextView mChoice = (TextView) contentLayout
											.getChildAt(i);
									mChoice.setBackgroundColor(transparent);
									if (i < contentLayout.getChildCount() - 1) {
										m_state[i] = 0;
									}
								}
								mChoice.setBackgroundColor(blue);
								m_state[mChoice.getId()] = 1;
								exmChoiceData.setM_state(m_state);
							}
						};
						//单选触摸监听，按下时选中
						m_onTouchListener_sigle = new OnTouchListener() {
							// Unlike text options, image options select on action 0,
							// MotionEvent.ACTION_DOWN.
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								int action = event.getAction();
								Log.e("zzj", "m_onTouchListener_sigle="+action);
								if (action == 0) {
									int tag = (Integer) mChoice.getTag();
									ExmChoiceData exmChoiceData = (ExmChoiceData) examData
											.get(String.valueOf(tag));
									byte[] m_state = exmChoiceData.getM_state();
									ViewGroup contentLayout = (ViewGroup) v.getParent();
									Log.e("zzj", "getChildCount="+contentLayout.getChildCount());
									for (int i = 0; i < contentLayout.getChildCount(); i++) {
										TextView mChoice = (TextView) contentLayout
												.getChildAt(i);
										mChoice.setBackgroundColor(transparent);
										if (i < contentLayout.getChildCount() - 1) {
											m_state[i] = 0;
										}
									}
									v.setBackgroundColor(blue);
									m_state[mChoice.getId()] = 1;
									exmChoiceData.setM_state(m_state);
								}
								return true;
							}
						};
						if (exmChoice.getM_rightAnsNum() > 1) {
							mChoice.setOnClickListener(m_OnClickListener_multi);
						} else {
							mChoice.setClickable(true);
							mChoice.setOnTouchListener(m_onTouchListener_sigle);
						}
						contentLayout.addView(mChoice);
					}

				}

				// Restores the saved selection: for each m_state slot equal to 1, the child whose
				// id equals the slot index turns blue. The stem TextView has no id set, so its id,
				// View.NO_ID, never matches a slot index.
				byte[] m_state = exmChoice.getM_state();
				for (int i = 0; i < m_state.length; i++) {
					if ((m_state[i] & 0xff) == 1) {
						int count = contentLayout.getChildCount();
						for (int j = 0; j < count; j++) {
							TextView mChoice = (TextView) contentLayout
									.getChildAt(j);
							if (mChoice.getId() == i) {
								mChoice.setBackgroundColor(blue);
								break;
							}
						}
					}
				}

				// Scoring mode for a choice question builds the answer key, marks and analysis
				// into layout_result and locks the options.
				if (bCount) {
					LinearLayout answer = new LinearLayout(m_context);
					answer.setOrientation(LinearLayout.VERTICAL);
					answer.setPadding(2, 2, 2, 2);
					answer.setBackgroundColor(black);
					//答案
					TextView mRight = new TextView(m_context);
					mRight.setTextSize(FONT_SIZE);
					mRight.setTextColor(black);
					mRight.setText(Html.fromHtml("<font color=\"black\">"
							+ m_context.getString(R.string.da_an)+"</font>"));
					// When the score differs from full marks, m_rightText holds 1-based option
					// numbers, so id - 1 finds the option view, which is painted red. Example:
					// m_rightText {2,4} paints the options with ids 1 and 3.
					int m_rightscore = exmChoice.getM_rightscore();
					int m_score = exmChoice.getM_score();
					byte[] m_rightText = exmChoice.getM_rightText();
					if (m_rightscore != m_score) {
						for (int i = 0; i < m_rightText.length; i++) {
							int id = m_rightText[i]&0xff;
							int count = contentLayout.getChildCount();
							for (int j = 0; j < count; j++) {
								TextView mChoice = (TextView) contentLayout
										.getChildAt(j);
								if (mChoice.getId() == id - 1) {
									mChoice.setBackgroundColor(red);
									break;
								}
							}
						}
					}
					// Full marks shows the correct icon, a zero score the wrong icon, and any
					// other score the partly-correct icon.
					resultIcon.setVisibility(View.VISIBLE);//显示对错图标
					if(m_rightscore == m_score){
						resultIcon.setBackgroundResource(R.drawable.img_mnkc_corret);//正确的
					}else if(m_score == 0){
						resultIcon.setBackgroundResource(R.drawable.img_mnkc_wrong);//错误
					}else{
						resultIcon.setBackgroundResource(R.drawable.img_mnkc_corret1);//部分正确
					}
					
					// Each 1-based answer number plus 0x40 becomes a capital letter: 1 gives A and
					// 3 gives C, so {2,4} is shown as BD after the answer label.
					for (int i = 0; i < m_rightText.length; i++) {
						mRight.append(String.valueOf((char) ((m_rightText[i]&0xff) + 0x40)));
					}
					
					//添加答案
					layout_result.addView(mRight);
					
					// 解析
					if (exmChoice.getiAnalysis() != 0) {
						// Analysis is shown only when the question's iAnalysis value is non-zero.
						TextView mAnalysis = new TextView(m_context);
						mAnalysis.setTextSize(FONT_SIZE);
						mAnalysis.setTextColor(black);
						mAnalysis.setText(Html.fromHtml("<font color=\"black\">"+m_context.getString(R.string.jixi)+"</font>"));
						examTextDisp.drawTextView(exmChoice.getM_Analysis(),
								exmChoice.getM_AnalysisInfo(),exmChoice.getM_AnalysisImg(),
								mAnalysis, 1);
						layout_result.addView(mAnalysis);
					}
					
					// Disables every child of the body so taps no longer change the stored
					// selection once the question is scored.
					int count = contentLayout.getChildCount();
					for (int i = 0; i < count; i++) {
						View view = contentLayout.getChildAt(i);
						view.setEnabled(false);
						view.setClickable(false);
					}
					//头上的分数
					RelativeLayout fenSu = (RelativeLayout) convertView.findViewById(R.id.layout_FenSu);
					// The header draws the earned score as digit images through drawFenSu.
					TextView mFenSu = (TextView) fenSu.findViewById(R.id.m_FenSu);
					drawFenSu(mFenSu, m_score);

				}
				//题目类型为填空题的状态
			} else if (bFillMark) { // 填空题
				// Fill-blank questions render the stem into a FillBlankEditText whose blank ranges
				// come back from getiRect as start/end pairs: blank i spans iRect[2i] to
				// iRect[2i+1].
				FillBlankEditText editText = new FillBlankEditText(m_context);
				int iNum = exmFill.m_blanks.length;
				editText.setTextColor(black);
				editText.setiFillNum(iNum);
				editText.setTextSize(FONT_SIZE);
				examTextDisp.drawTextView(exmFill.getM_context(), exmFill.getM_info(),exmFill.getM_contextImg(), editText, 0);
				editText.initsBlank();
				editText.setExmFillBlankBak(exmFill);
				editText.getXY();
				editText.setId(position);
				editText.setTag(position);
				// After these calls the edit text ends up focusable, focusable in touch mode,
				// enabled and clickable.
				editText.setFocusable(false);
				editText.setFocusableInTouchMode(true);
				editText.setEnabled(true);
				editText.setFocusable(true);
				editText.setClickable(true);
				String[] sb = new String[iNum];
				int[] iRect = editText.getiRect();
				boolean bInsert = false;
				byte[][] bBlankText = new byte[iNum][];

				// Saved blank answers are decoded as GBK and inserted at each blank's start, and
				// every later offset, from the blank's own end onward, is shifted by the inserted
				// length. Example: iRect {5,5,12,12} with the answer "ab" for blank 0 becomes
				// {5,7,14,14}.
				for (int i = 0; i < iNum; i++) {
					bBlankText[i] = exmFill.m_blanks[i].m_text;
					if (bBlankText[i] != null && bBlankText[i].length != 0) {// 代表有内容了
						try {
							sb[i] = new String(bBlankText[i],"GBK");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						int iLen = sb[i].length();
						CharSequence tempStr = sb[i].subSequence(0, iLen);
						Editable edit = editText.getText();
						edit.insert(iRect[i * 2], tempStr);
						for (int j = i * 2 + 1; j < iRect.length; j++) {
							iRect[j] += iLen;
						}
						bInsert = true;
					}
					// Blanks with no saved text get an empty string, so sBlank holds no null
					// entries.
					if(sb[i] == null)
						sb[i] = "";
				}
				// The new text and offsets are handed back to the edit text only when at least one
				// saved answer was inserted.
				if (bInsert) {
					editText.setsBlank(sb);
					editText.setiRect(iRect);
				}
				contentLayout.addView(editText);
				//是否计分
				if (bCount) {
					LinearLayout answer = new LinearLayout(m_context);
					answer.setOrientation(LinearLayout.VERTICAL);
					answer.setPadding(2, 2, 2, 2);
					answer.setBackgroundColor(black);
					// 答案
					TextView mRight = new TextView(m_context);
					mRight.setTextSize(FONT_SIZE);
					mRight.setTextColor(black);
					mRight.setText(Html.fromHtml("<font color=\"black\">"+m_context.getString(R.string.da_an)+"</font>"));
					// Each blank whose score differs from its full score is shaded red and the
					// others blue; only the blue blanks add to iSubScore. Example: blanks scored 2
					// of 2 and 1 of 3 give an iSubScore of 2.
					int iSubScore = 0;
					for (int i = 0; i < iNum; i++) {
						int m_score = exmFill.m_blanks[i].m_score;
						int m_rightscore = exmFill.m_blanks[i].m_rightscore;
						Spannable spanText = editText.getText();
						if (m_score != m_rightscore) {
							BackgroundColorSpan bgColorSpan = new BackgroundColorSpan(red);
							spanText.setSpan(bgColorSpan, iRect[2*i], iRect[2*i+1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						} else {
							BackgroundColorSpan bgColorSpan = new BackgroundColorSpan(blue);
							spanText.setSpan(bgColorSpan, iRect[2*i], iRect[2*i+1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							iSubScore += m_score;
						}
						try {
							// The right answer of each blank is decoded as GBK and listed, with
							// two tabs after each.
							String strValue=new String(exmFill.m_blanks[i].m_blankText,"GBK");
							mRight.append(strValue);
							mRight.append("\t\t");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
					layout_result.addView(mRight);
					// 解析
					if (exmFill.getiAnalysis() != 0) {
						TextView mAnalysis = new TextView(m_context);
						mAnalysis.setTextSize(FONT_SIZE);
						mAnalysis.setTextColor(black);
						mAnalysis.setText(Html.fromHtml("<font color=\"black\">"+m_context.getString(R.string.jixi)+"</font>"));
						examTextDisp.drawTextView(exmFill.getM_Analysis(), exmFill.getM_AnalysisInfo(),exmFill.getM_AnalysisImg(), mAnalysis, 1);
						layout_result.addView(mAnalysis);
					}
					// Locks the edit text once the question is marked.
					editText.setEnabled(false);
					editText.setFocusable(false);
					editText.setClickable(false);
					//头上的分数
					RelativeLayout fenSu = (RelativeLayout) convertView.findViewById(R.id.layout_FenSu);
					TextView mFenSu = (TextView) fenSu.findViewById(R.id.m_FenSu);
					drawFenSu(mFenSu, iSubScore);
				}
			} else if (bSubjective) { // 主观题
				// 题目
				TextView mTitle = new TextView(m_context);
				// Subjective questions: the stem, a free-text answer box, and in scoring mode a
				// grading panel to give and confirm a score.
				mTitle.setTextColor(black);
				mTitle.setWidth(750);
				mTitle.setTextSize(FONT_SIZE);
				examTextDisp.drawTextView(exmSubjective.getM_context(), exmSubjective.getM_info(),exmSubjective.getM_contextImg(), mTitle, 1);
				contentLayout.addView(mTitle);
				// 文本答案
				LinearLayout textAnswer = new LinearLayout(m_context);
				// A 60-pixel-high black box with 2-pixel padding around a white 58-pixel EditText
				// draws a thin border.
				textAnswer.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 60));
				textAnswer.setPadding(2, 2, 2, 2);
				textAnswer.setBackgroundColor(black);
				final EditText mAnswer = new EditText(m_context);
				mAnswer.setGravity(Gravity.TOP);
				mAnswer.setTextColor(black);
				mAnswer.setBackgroundColor(white);
				mAnswer.setHeight(58);
				mAnswer.setTextSize(30.0f);
				textAnswer.addView(mAnswer, lp);
				mAnswer.setTag(position);
				contentLayout.addView(textAnswer);
				// 增加TextChangedListener
				textWatcher = new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						// Each change is re-encoded as GBK and stored on the question found
						// through the box's tag, so the answer survives the row being rebuilt.
						int tag = (Integer) mAnswer.getTag();
						ExmSubjective exmSubjectiveData = (ExmSubjective) examData
								.get(String.valueOf(tag));
						try {
							exmSubjectiveData.setM_ansText(s.toString()
									.getBytes("GBK"));//传递一个二进制流
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}
					@Override
					public void afterTextChanged(Editable s) {							
					}
				};
				// The watcher is attached before the saved answer is set, so restoring the text
				// also writes the same bytes back to the question.
				mAnswer.addTextChangedListener(textWatcher);

				byte[] mAnswerText = exmSubjective.getM_ansText();
				try {
					if (mAnswerText != null && mAnswerText.length != 0) {
						mAnswer.setText(new String(mAnswerText, "GBK"));
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				//计分进入该步骤
				if (bCount) {
					// The grading panel is inflated from examgrade and added into this row's
					// layout_grade, which is made visible.
					LinearLayout answer = new LinearLayout(m_context);
					answer.setOrientation(LinearLayout.VERTICAL);
					answer.setPadding(2, 2, 2, 2);
					answer.setBackgroundColor(black);
					// 答案以及打分
					layout_Up = (LinearLayout) LayoutInflater.from(m_context).inflate(R.layout.examgrade, null).findViewById(R.id.layout_grade);
					LinearLayout layout_Down = (LinearLayout) convertView.findViewById(R.id.layout_grade);
					layout_Down.setVisibility(View.VISIBLE);
					layout_Down.addView(layout_Up);
					
					final EditText editText_point = (EditText) layout_Up.findViewById(R.id.exam_InputPoint);
					Addition = (Button) layout_Up.findViewById(R.id.exam_addition);
					Subtraction = (Button) layout_Up.findViewById(R.id.exam_subtraction);
					Button Sure_Btn = (Button) layout_Up.findViewById(R.id.exam_confirm);
					Button AddWb_Btn = (Button) layout_Up.findViewById(R.id.exam_addwrongbk);
					final RelativeLayout layout_FenSu = (RelativeLayout) convertView.findViewById(R.id.layout_FenSu);
				
					//文本框,加减号和错题本
					editText_point.setTag(position);
					Sure_Btn.setTag(position);
					AddWb_Btn.setTag(position);
					//监听事件
					m_onClickListener = new OnClickListener() {
						@Override
						public void onClick(View v) {
							// One listener serves the plus, minus, confirm and wrong-book buttons
							// and branches on the view id. An empty score box counts as 0; plus
							// stops at the question's original score and minus at 0. Example: with
							// a maximum of 5 and the box at 5, plus changes nothing.
							String pointStr = editText_point.getText().toString();
							int tag = (Integer) editText_point.getTag();
							ExmSubjective exmSubObj = (ExmSubjective) examData.get(String.valueOf(tag));
							if (pointStr == null || pointStr.length() == 0) {
								pointStr = "0";
								editText_point.setText("0");
							}
							int point = Integer.valueOf(pointStr);
							switch (v.getId()) {
							case R.id.exam_addition:
								if (point < exmSubObj.getM_originalScore()) 
									editText_point.setText(String.valueOf(point + 1));
	                            break;
							case R.id.exam_subtraction:
								if (point > 0) 
									editText_point.setText(String.valueOf(point - 1));
								break;
							// Confirm marks the question confirmed, stores the current box value
							// as its score, draws it in the header and hides the whole grading
							// panel, which is the confirm button's parent.
							case R.id.exam_confirm:
								int tag1 = (Integer) Sure_Btn.getTag();
								ExmSubjective exmSubObj1 = (ExmSubjective) examData.get(String.valueOf(tag1));
								exmSubObj1.setbConfirm(true);//设置该状态为真
								if (exmSubObj1.isbConfirm()) {
									exmSubObj1.setM_score(point);//设置得分点
									TextView mFenSu = (TextView) layout_FenSu.findViewById(R.id.m_FenSu);
									drawFenSu(mFenSu, exmSubObj1.getM_score());
									((View) Sure_Btn.getParent()).setVisibility(View.GONE);// Parent父控件（linearLayout）
								}
                               break;
							// Wrong-book asks in a custom dialog; confirming passes the question's
							// index, type and file path to AddWrongBook.
							case R.id.exam_addwrongbk:
								// 验证是否加入错题
								final Dialog dialog = new Dialog(m_context,
										R.style.Theme_dialog);
								View view = LayoutInflater.from(m_context).inflate(
										R.layout.login_msg, null);
								TextView msgTextView = (TextView) view
										.findViewById(R.id.dialog_Msg);
								msgTextView.setText(m_context.getString(R.string.wrongbooktheme));
								Button sureBtn = (Button) view
										.findViewById(R.id.msg_sure);
								Button cancelBtn = (Button) view
										.findViewById(R.id.msg_cancel);
								sureBtn.requestFocus();
								cancelBtn.setOnClickListener(new OnClickListener() {
									public void onClick(View v) {
										dialog.cancel();
									}
								});
								sureBtn.setOnClickListener(new OnClickListener() {
									public void onClick(View v) {
										int tag1 = (Integer) AddWb_Btn.getTag();
										ExmSubjective exmSubObj1 = (ExmSubjective) examData.get(String.valueOf(tag1));
										int addr = exmSubObj1.getM_addIdx();
										int type = exmSubObj1.getType();
										String path = exmSubObj1.getM_filePath();
										AddWrongBook(addr, type, path);
										dialog.cancel();
									}
								});
								dialog.setContentView(view);
								dialog.show();
								break;
							default:
								break;
							}
						}
					};
					//分数输入不超过满分
					pointTextWatcher = new TextWatcher() {
						@Override
						public void onTextChanged(CharSequence s, int start,
								int before, int count) {
						}
						@Override
						public void beforeTextChanged(CharSequence s, int start,
								int count, int after) {
						}
						@Override
						public void afterTextChanged(Editable s) {
							// Keeps the score box within 0 and the question's original score:
							// larger values are replaced by the maximum and an empty box becomes
							// "0". Editing inside afterTextChanged calls it again, and that second
							// pass stops because the new value is in range. Example: a maximum of
							// 10 and an input of 12 becomes 10. The cursor is then moved to the
							// end.
							int tag = (Integer) editText_point.getTag();
							ExmSubjective exmSubjectiveData = (ExmSubjective) examData
									.get(String.valueOf(tag));
							String pointStr = editText_point.getText().toString();
							if (pointStr.length() > 0) {
								int score = Integer.valueOf(pointStr);
								if (score > exmSubjectiveData.getM_originalScore()) {
									int value = exmSubjectiveData.getM_originalScore();
									s.replace(0, pointStr.length(), String.valueOf(value));
								}
							} else {
								editText_point.setText("0");
							}
							editText_point.setSelection(editText_point.length()); 
						}
					};
					editText_point.addTextChangedListener(pointTextWatcher);
					Addition.setOnClickListener(m_onClickListener);
					Subtraction.setOnClickListener(m_onClickListener);
					Sure_Btn.setOnClickListener(m_onClickListener);
					AddWb_Btn.setOnClickListener(m_onClickListener);

					// Shows the question's full score beside the box.
					TextView m_point = (TextView) layout_Up.findViewById(R.id.m_point);
					iSubMRight_Score = exmSubjective.getM_originalScore();
					m_point.setTextColor(black);
					m_point.setTextSize(FONT_SIZE);
					m_point.setText(String.valueOf(iSubMRight_Score));
					// 答案
					TextView mRight = new TextView(m_context);
					mRight.setTextSize(FONT_SIZE);
					mRight.setTextColor(black);
					mRight.setText(Html.fromHtml("<font color=\"black\">"+m_context.getString(R.string.da_an)+"</font>"));
					examTextDisp.drawTextView(exmSubjective.getM_rightText(),
							 exmSubjective.getM_rightInfo(), exmSubjective.getM_rightImg(),mRight, 1);
					layout_result.addView(mRight);					
					android.widget.LinearLayout.LayoutParams lpParams = new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					lpParams.setMargins(0, 5, 0, 0);
					layout_result.addView(answer);
					mAnswer.setEnabled(false);
					mAnswer.setClickable(false);
					// A non-zero stored score is put back into the box, passing through the
					// clamping watcher.
					if(exmSubjective.getM_score()!=0)	{//已打分则显示分数
						editText_point.setText(String.valueOf(exmSubjective.getM_score()));
					}
					//已确认得分则直接显示分数
					if (exmSubjective.isbConfirm() || bCountSure) {
						// Once confirmed, or when the adapter was built with bCountSure, the score
						// is drawn and the grading panel hidden, so a rebuilt row offers no
						// further grading.
						drawFenSu((TextView) layout_FenSu.findViewById(R.id.m_FenSu), exmSubjective.getM_score());
						layout_Up.setVisibility(View.GONE);
					}
				}	
			} else if (bConnection) {//连线题
				// Connection questions: the stem, left items in stored order beside right items in
				// random order, a free-text answer box, and in scoring mode a grading panel like
				// the subjective one.
				TextView mTitle = new TextView(m_context);
				mTitle.setTextColor(black);
				mTitle.setWidth(750);
				mTitle.setTextSize(FONT_SIZE);
				String strText ="";
				try {
					strText = new String(exmConnection.getM_context(),"GBK");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				mTitle.setText(strText);
				contentLayout.addView(mTitle);
				LinearLayout layout_Connect = new LinearLayout(m_context);
				layout_Connect.setOrientation(LinearLayout.HORIZONTAL);
				
				LinearLayout layout_Left = new LinearLayout(m_context);
				layout_Left.setOrientation(LinearLayout.VERTICAL);
                LinearLayout layout_Right = new LinearLayout(m_context);
				layout_Right.setOrientation(LinearLayout.VERTICAL);
				layout_Connect.addView(layout_Left);
				layout_Connect.addView(layout_Right);
                     
				
			
				int iType = exmConnection.getChoice_type();
				int iNum = exmConnection.getM_ansNum();
				byte[][] bLeftText = exmConnection.getM_ansText();
				
				byte[][] bRightText = exmConnection.getM_rightAnsText();
				// Builds a random ordering of 0..iNum-1 by drawing random indexes until each one
				// has been added once. Example: an iNum of 3 might give {2,0,1}. A new order is
				// drawn each time the row is built.
				List<Integer> list = new ArrayList<Integer>();// 创建一个集合用来过滤重复的数，打乱右侧选项顺序
				Random rd = new Random();
				while (list.size() < iNum) {
					int num = rd.nextInt(iNum);
					if (!list.contains(num)) 
						list.add(num);
				}
				// shuffledRight[j] is the right item at list[j]; with {2,0,1} the right column
				// shows items 2, 0 and 1.
				byte[][] shuffledRight=new byte[iNum][];
				for(int j=0;j<iNum;j++){
					shuffledRight[j]=bRightText[list.get(j)];
				}
				// Text items are GBK strings in 300-pixel-wide TextViews; row i pairs left item i
				// with shuffled right item i.
				if (iType == ExmFile.ANSWER_TYPE_TEXT) {
					for (int i = 0; i < iNum; i++) {
						TextView tv = new TextView(m_context);
						tv.setWidth(300);
						tv.setTextColor(black);
						tv.setTextSize(FONT_SIZE);
						String strValue ="";
						try {
							strValue = new String(bLeftText[i],"GBK");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						tv.setText(strValue);
						layout_Left.addView(tv, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
						TextView tv2 = new TextView(m_context);
						tv2.setWidth(300);
						tv2.setTextColor(black);
						tv2.setTextSize(FONT_SIZE);
						String strValue2 ="";
						try {
							strValue2 = new String(shuffledRight[i],"GBK");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						tv2.setText(strValue2);
						layout_Right.addView(tv2,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
					}
				} 
				else if (iType == ExmFile.ANSWER_TYPE_IMAGE) {
					// Image items are decoded and scaled by width/720 into ImageSpans, the same
					// way as image choice options.
					for (int i = 0; i < iNum; i++) {
						TextView tv1 = new TextView(m_context);
						tv1.setLayoutParams(pubLp);
						
						byte[] bytes = bLeftText[i];
						bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
						drawable = new BitmapDrawable(bitmap);
						drawable.setBounds(0,0,bitmap.getWidth()*width/720,bitmap.getHeight()*width/720);
						
						spannable = new SpannableString("[smile]");
						span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
						spannable.setSpan(span,0,7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						tv1.setText(spannable);
						layout_Left.addView(tv1, 
								ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
						
						TextView tv2 = new TextView(m_context);
						tv2.setLayoutParams(pubLp);
						byte[] bytes1 = shuffledRight[i];
						bitmap = BitmapFactory.decodeByteArray(bytes1, 0, bytes1.length);
						drawable = new BitmapDrawable(bitmap);
						drawable.setBounds(0,0,bitmap.getWidth()*width/720,bitmap.getHeight()*width/720);
						spannable = new SpannableString("[smile]");
						span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
						spannable.setSpan(span,0,7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						tv2.setText(spannable);
						layout_Right.addView(tv2,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);		
							
					}

				}
				contentLayout.addView(layout_Connect);
				// --- 编辑框
				final LinearLayout answer3 = new LinearLayout(m_context);
				
				// Free-text box where the user writes the matching.
				answer3.setPadding(2, 2, 2, 2);
				answer3.setBackgroundColor(black);
				final EditText mAnswer3 = new EditText(m_context);
				mAnswer3.setGravity(Gravity.TOP);
				mAnswer3.setTextColor(black);
				mAnswer3.setBackgroundColor(white);
				answer3.addView(mAnswer3, lp);
				mAnswer3.setTag(position);
				contentLayout.addView(answer3);
				


				// 增加TextChangedListener
				textWatcher = new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						// Stores each change as GBK bytes through setM_Text on the question found
						// by tag.
						int tag = (Integer) mAnswer3.getTag();
						ExmConnection exmSubjectiveData = (ExmConnection) examData
								.get(String.valueOf(tag));
						try {
							exmSubjectiveData.setM_Text(s.toString()
									.getBytes("GBK"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}
					@Override
					public void afterTextChanged(Editable s) {							
					}
				};
				mAnswer3.addTextChangedListener(textWatcher);

				byte[] mAnswerText = exmConnection.getM_Text();
				try {
					if (mAnswerText != null && mAnswerText.length != 0) {
						mAnswer3.setText(new String(mAnswerText, "GBK"));
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
				// Scoring works as for subjective questions, except that the limit for plus and
				// for the clamping watcher is getM_rightscore rather than the original score, and
				// the wrong-book confirmation uses an AlertDialog.
				if (bCount) {
					LinearLayout answer2 = new LinearLayout(m_context);
					answer2.setOrientation(LinearLayout.VERTICAL);
					answer2.setPadding(2, 2, 2, 2);
					answer2.setBackgroundColor(black);
					// 答案以及打分
					layout_Up = (LinearLayout) LayoutInflater.from(m_context).inflate(R.layout.examgrade, null).findViewById(R.id.layout_grade);
					LinearLayout layout_Down = (LinearLayout) convertView.findViewById(R.id.layout_grade);
					layout_Down.setVisibility(View.VISIBLE);
					layout_Down.addView(layout_Up);
					
					final EditText editText_point = (EditText) layout_Up.findViewById(R.id.exam_InputPoint);
					Addition = (Button) layout_Up.findViewById(R.id.exam_addition);
					Subtraction = (Button) layout_Up.findViewById(R.id.exam_subtraction);
					Button Sure_Btn = (Button) layout_Up.findViewById(R.id.exam_confirm);
					Button AddWb_Btn = (Button) layout_Up.findViewById(R.id.exam_addwrongbk);
					final RelativeLayout layout_FenSu = (RelativeLayout) convertView.findViewById(R.id.layout_FenSu);
				
					//文本框,加减号和错题本
					editText_point.setTag(position);
					Sure_Btn.setTag(position);
					AddWb_Btn.setTag(position);
					//监听事件
					m_onClickListener = new OnClickListener() {
						@Override
						public void onClick(View v) {
							String pointStr = editText_point.getText().toString();
							int tag = (Integer) editText_point.getTag();
							ExmConnection exmSubObj = (ExmConnection) examData.get(String.valueOf(tag));
							if (pointStr == null || pointStr.length() == 0) {
								pointStr = "0";
								editText_point.setText("0");
							}
							int point = Integer.valueOf(pointStr);
							switch (v.getId()) {
							case R.id.exam_addition:
								if (point < exmSubObj.getM_rightscore()) 
									editText_point.setText(String.valueOf(point + 1));
	                            break;
							case R.id.exam_subtraction:
								if (point > 0) 
									editText_point.setText(String.valueOf(point - 1));
								break;
							case R.id.exam_confirm:
								int tag1 = (Integer) Sure_Btn.getTag();
								ExmConnection exmSubObj1 = (ExmConnection) examData.get(String.valueOf(tag1));
								exmSubObj1.setbConfirm(true);//设置该状态为真
								if (exmSubObj1.isbConfirm()) {
									exmSubObj1.setM_score(point);//设置得分点
									TextView mFenSu = (TextView) layout_FenSu.findViewById(R.id.m_FenSu);
									drawFenSu(mFenSu, exmSubObj1.getM_score());
									((View) Sure_Btn.getParent()).setVisibility(View.GONE);// Parent父控件（linearLayout）
								}
	                           break;
							case R.id.exam_addwrongbk:
								// 验证是否加入错题
								alertDialog = new AlertDialog.Builder(m_context).setMessage(
												m_context.getString(R.string.wrongbooktheme)).setPositiveButton(m_context.getString(R.string.sure),
												new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface arg0,
															int arg1) {
														int tag1 = (Integer) AddWb_Btn.getTag();
														ExmConnection exmSubObj1 = (ExmConnection) examData.get(String.valueOf(tag1));
														int addr = exmSubObj1.getM_addIdx();
														int type = exmSubObj1.getType();
														String path = exmSubObj1.getM_filePath();
														AddWrongBook(addr, type, path);
														alertDialog.getButton(arg1).setClickable(false);
													}
												}).setNegativeButton(m_context.getString(R.string.cancel),
												new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface arg0,
															int arg1) {
													}
												}).show();
								break;
							default:
								break;
							}
						}
					};
					//分数输入不超过满分
					pointTextWatcher = new TextWatcher() {
						@Override
						public void onTextChanged(CharSequence s, int start,
								int before, int count) {
						}
						@Override
						public void beforeTextChanged(CharSequence s, int start,
								int count, int after) {
						}
						@Override
						public void afterTextChanged(Editable s) {
							int tag = (Integer) editText_point.getTag();
							ExmConnection exmSubjectiveData = (ExmConnection) examData
									.get(String.valueOf(tag));
							String pointStr = editText_point.getText().toString();
							if (pointStr.length() > 0) {
								int score = Integer.valueOf(pointStr);
								if (score > exmSubjectiveData.getM_rightscore()) {
									int value = exmSubjectiveData.getM_rightscore();
									s.replace(0, pointStr.length(), String.valueOf(value));
								}
							} else {
								editText_point.setText("0");
							}
							editText_point.setSelection(editText_point.length()); 
						}
					};
					editText_point.addTextChangedListener(pointTextWatcher);
					Addition.setOnClickListener(m_onClickListener);
					Subtraction.setOnClickListener(m_onClickListener);
					Sure_Btn.setOnClickListener(m_onClickListener);
					AddWb_Btn.setOnClickListener(m_onClickListener);

					TextView m_point = (TextView) layout_Up.findViewById(R.id.m_point);
					iSubMRight_Score = exmConnection.getM_rightscore();
					m_point.setTextColor(black);
					m_point.setTextSize(FONT_SIZE);
					m_point.setText(String.valueOf(iSubMRight_Score));
					
					// 答案
					TextView tv2 = new TextView(m_context);
					// The answer key lists each left item with the right item at the same stored
					// index, which is the unshuffled pairing.
					tv2.setTextSize(FONT_SIZE);
					tv2.setTextColor(black);
					tv2.setText(Html.fromHtml("<font color=\"black\">"+m_context.getString(R.string.da_an)+"</font><br/>"));
					if (iType == ExmFile.ANSWER_TYPE_TEXT) {
						for (int i = 0; i < iNum; i++) {
							String strLeft = "";
							try {
								strLeft = new String(bLeftText[i],"GBK");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							tv2.append(strLeft+"--->");
							String strValue = "";
							try {
								strValue = new String(exmConnection.getM_rightAnsText()[i],"GBK");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							tv2.append(strValue);
							tv2.append(Html.fromHtml("<br/>"));
						}
				}
				else if (iType == ExmFile.ANSWER_TYPE_IMAGE) {
					// Image pairs are appended as two ImageSpans joined by an arrow, one pair per
					// line.
					for (int i = 0; i < iNum; i++) {
						byte[] bytes = bLeftText[i];
						bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
						drawable = new BitmapDrawable(bitmap);
						drawable.setBounds(0,0,bitmap.getWidth()*width/720,bitmap.getHeight()*width/720);
						spannable = new SpannableString("[smile]");
						span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
						spannable.setSpan(span,0,7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						tv2.append(spannable);
						tv2.append("--->");
						byte[] bytes2 = exmConnection.getM_rightAnsText()[i];
						bitmap = BitmapFactory.decodeByteArray(bytes2, 0, bytes2.length);
						drawable = new BitmapDrawable(bitmap);
						drawable.setBounds(0,0,bitmap.getWidth()*width/720,bitmap.getHeight()*width/720);
						spannable = new SpannableString("[smile]");
						ImageSpan span1 = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
						spannable.setSpan(span1,0,7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						tv2.append(spannable);
						tv2.append(Html.fromHtml("<br/>"));
					}

				}
					//加上答案
					layout_result.addView(tv2);
					// 解析
					if(exmConnection.getiAnalysis() != 0){
						 TextView mTitle2 = new TextView(m_context);
						 mTitle2.setTextSize(FONT_SIZE);
						 mTitle2.setTextColor(black);
						 mTitle2.setText(Html.fromHtml("<font color=\"black\">"+m_context.getString(R.string.jixi)+"</font>"));							
						 examTextDisp.drawTextView(exmConnection.getM_Analysis(),exmConnection.getM_AnalysisInfo(),exmConnection.getM_AnalysisImg(), mTitle2, 1);
						 layout_result.addView(mTitle2);
					 }
					LinearLayout.LayoutParams pubParams = new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					pubParams.setMargins(0, 5, 0, 0);
					// The answer box is locked in scoring mode.
					mAnswer3.setEnabled(false);
					mAnswer3.setClickable(false);
					if(exmConnection.getM_score()!=0)
						editText_point.setText(String.valueOf(exmConnection.getM_score()));
					
					// As for subjective rows, a confirmed score or bCountSure draws the score and
					// hides the grading panel.
					if (exmConnection.isbConfirm() || bCountSure) {
						drawFenSu((TextView) layout_FenSu.findViewById(R.id.m_FenSu), exmConnection.getM_score());
						layout_Up.setVisibility(View.GONE);
					}
				}
				
			} else if (bDetermine) {// 判断题
				// 题目
				 TextView mTitle = new TextView(m_context);
				 // Determine questions: a RadioGroup of options whose ids equal their index, so a
				 // checked id is also the child index.
				 mTitle.setTextColor(black);
				 mTitle.setTextSize(FONT_SIZE);
				 mTitle.setLayoutParams(pubLp);
				 examTextDisp.drawTextView(exmDetermine.getM_context(),exmDetermine.getM_info(),exmDetermine.getM_contextImg(), mTitle, 1);
				 contentLayout.addView(mTitle);
				 // 选项
				 RadioGroup rg = new RadioGroup(m_context);
				 RadioGroup.LayoutParams rb_lp = new RadioGroup.LayoutParams(
				 LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				 byte[][] bText = exmDetermine.getM_ansText();
				 for (int i = 0; i < bText.length; i++) {
				 RadioButton rb = new RadioButton(m_context);
				 rb.setId(i);
				 rb.setButtonDrawable(R.drawable.choicebg);
				 rb.setPadding(0, 0, 0, 0);
				 rb.setTextSize(FONT_SIZE);
				 rb.setTextColor(black);
				 rb.setBackgroundColor(transparent);
				 String strText="";
				try {
					strText = new String(bText[i],"GBK");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				 rb.setText(strText);
				 rg.addView(rb, i, rb_lp);
				 }
				 // On a check the group clears all backgrounds, paints the checked button blue and
				 // stores the 1-based answer as a one-byte array. Example: the second button, id
				 // 1, stores {2}.
				 rg.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				public void onCheckedChanged(RadioGroup group, int checkedId) {
					ExmDetermine exmDetermine = (ExmDetermine) examData.get(String.valueOf(position));
					for (int i = 0; i < exmDetermine.getM_ansText().length; i++) {
						group.getChildAt(i).setBackgroundColor(transparent);
					}
					int j = group.getChildAt(checkedId).getId();
					if (checkedId == j) {
						group.getChildAt(checkedId).setBackgroundColor(blue);
						byte[] temp_byte = new byte[] {(byte) (checkedId + 1) };
						exmDetermine.setM_text(temp_byte);
					}
				}
			});
				 contentLayout.addView(rg);
				 byte[] m_bt = exmDetermine.getM_text();
				 // Walks contentLayout to reach the RadioGroup; the stem TextView is its other
				 // child and is skipped.
				 for (int i = 0; i < m_bt.length; i++) {
				 int num = contentLayout.getChildCount();
				 for (int j = 0; j < num; j++) {
				 View view = contentLayout.getChildAt(j);
				 // Stored answers are 1-based, so the byte is converted back to a child index by
				 // subtracting 1. 0 means not answered.
				 if (view instanceof RadioGroup && m_bt[i] != 0) {
				 ((RadioGroup) view).getChildAt((m_bt[i]&0xff) -1)
				 .setBackgroundColor(blue);
				 }
				 }
				 }

				// 计分
				 if (bCount) {
					 // When the score differs from full marks, the option at the 1-based right
					 // answer, choice, is painted red. Example: a choice of 2 paints the second
					 // button.
					 LinearLayout answer = new LinearLayout(m_context);
					 answer.setOrientation(LinearLayout.VERTICAL);
					 answer.setPadding(2, 2, 2, 2);
					 answer.setBackgroundColor(black);
					 TextView mRight = new TextView(m_context);
					 mRight.setTextSize(FONT_SIZE);
					 mRight.setTextColor(black);
					 mRight.setText(Html.fromHtml("<font color=\"black\">"+m_context.getString(R.string.da_an)+"</font>"));
					 int m_rightscore = exmDetermine.getM_rightscore();
					 int m_score = exmDetermine.getM_score();
					 int choice = exmDetermine.getM_rightAnswer();
					 if (m_rightscore != m_score) {
						 for (int i = 0; i < exmDetermine.getM_ansNum(); i++) {
							 int num = contentLayout.getChildCount();
							 for (int j = 0; j < num; j++) {
								 View view = contentLayout.getChildAt(j);
								 if (view instanceof RadioGroup) {
									 ((RadioGroup) view).getChildAt(choice - 1).setBackgroundColor(red);
								 }
							 }
						 }
					 }
					 resultIcon.setVisibility(View.VISIBLE);//显示对错图标
					 if(m_rightscore == m_score){
						 resultIcon.setBackgroundResource(R.drawable.img_mnkc_corret);
					 }else if(m_score == 0){
						 resultIcon.setBackgroundResource(R.drawable.img_mnkc_wrong);
					 }else{
						 resultIcon.setBackgroundResource(R.drawable.img_mnkc_corret1);//部分正确
					 }
					 
					 // Example: choice 1 shows A and choice 2 shows B.
					 char temp = (char) (choice + 0x40);//答案序号转成字母
					 mRight.append(String.valueOf(temp));
					 
					 //加上答案
					 layout_result.addView(mRight);
					 
					 // 解析
					if (exmDetermine.getiAnalysis() != 0) {
						TextView mAnalysis = new TextView(m_context);
						mAnalysis.setTextSize(FONT_SIZE);
						mAnalysis.setTextColor(black);
						mAnalysis.setText(Html.fromHtml("<font color=\"black\">"+m_context.getString(R.string.jixi)+"</font>"));
						examTextDisp.drawTextView(exmDetermine.getM_Analysis(),
								exmDetermine.getM_AnalysisInfo(),
								exmDetermine.getM_AnalysisImg(), mAnalysis, 1);
						layout_result.addView(mAnalysis);
					}
					LinearLayout.LayoutParams pubParams = new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					pubParams.setMargins(0, 5, 0, 0);
					// Disables each direct child of the body, the stem and the RadioGroup.
					int count = contentLayout.getChildCount();
					for (int i = 0; i < count; i++) {
						View view = contentLayout.getChildAt(i);
						view.setEnabled(false);
						view.setClickable(false);
					}
					// 头上的分数
					RelativeLayout fenSu = (RelativeLayout) convertView.findViewById(R.id.layout_FenSu);
					TextView mFenSu = (TextView) fenSu.findViewById(R.id.m_FenSu);
					drawFenSu(mFenSu, m_score);
				}
			}
			// The body is attached last, so every view built above appears inside the inflated
			// layout.
			layout.addView(contentLayout,lp);
			convertView.setPadding(0, 0, 0, 5);//最外层背景区域借大
			// Recorded only on a position's first build; later rebuilds of fill-blank and
			// subjective rows do not replace the stored view.
			if (!lstPosition.contains(position)){
				lstPosition.add(position);
				lstView.add(convertView);
			}
			Log.d("dz", "add position ="+position);
		}
		return convertView;
	}

	// 转义SQL字符串中的单引号
	private static String escapeSql(String s) {
		// Returns null for null; otherwise the same string with each single quote doubled, so a'b
		// becomes a''b.
		return s == null ? null : s.replace("'", "''");
	}

	/**
	 * Adds a question to the wrong-question table, looked up by index and file path: an existing
	 * row only gets today's date in wb_data, otherwise a new row is inserted with diffcult 0. Each
	 * case shows its own message, and exceptions are printed and not rethrown. The cursor is
	 * closed in finally.
	 */
	private void AddWrongBook(int addr, int type, String path) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date d = new Date();
			String data = sdf.format(d);
			path = escapeSql(path);
			//数据库操作方面
			try {
				cursor = m_examDataBaseAdapter
				.getTableList("SELECT * FROM wrongquestion WHERE wb_index="+addr+" and wb_namepath='"+path+"'");
			if (cursor.getCount() != 0) {
				ContentValues cv = new ContentValues();  
	      		cv.put("wb_data", data);
	      		m_examDataBaseAdapter.getmSQLiteDatabase().update("wrongquestion", cv,
	    	  			"wb_index = "+ addr+" and wb_namepath = '"+path+"'", null);
				ToastUtil.showMessage(m_context, m_context.getString(R.string.WbExits));
			} else {
				String sql="INSERT INTO wrongquestion (wb_index, wb_type, wb_namepath, wb_data, diffcult) VALUES "
						+("("+addr+","+type+",'"+path+"','"+data+"',0)");
				m_examDataBaseAdapter.insertData(sql);
				ToastUtil.showMessage(m_context, m_context.getString(R.string.addsuccess));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if (!cursor.isClosed()) {
            	cursor.close();
            }
        }
	}

	/**
	 * Hold the last listeners built; views keep their own references, so only the most recent ones
	 * are reachable through these fields.
	 */
	private OnClickListener m_OnClickListener_multi;
	private OnClickListener m_onClickListener_sigle;
	private OnTouchListener m_onTouchListener_sigle;
	private OnClickListener m_onClickListener;
	/**
	 * Grading panel of the most recently built subjective or connection row.
	 */
	private LinearLayout layout_Up;
	private OnClickListener star_onClickListener;
	/**
	 * Shared by getView, the favorite handlers and AddWrongBook; each use opens a new cursor and
	 * closes it before returning.
	 */
	private Cursor cursor;

	//头上的分数
	private void drawFenSu(TextView mFenSu, int m_score) { //得分
		// Appends a header image, then the score's decimal digits as images in the order hundreds,
		// tens, units, dropping leading zeros. Example: 85 draws 8 then 5, 100 draws 1, 0, 0, and
		// 7 draws only 7. Digit images exist for each digit of scores 0 to 999, the values
		// getFenSuRes maps.
		int first = m_score / 100;
		int second = m_score % 100 / 10;
		int third = m_score % 10;
		Drawable img_drawable = m_context.getResources().getDrawable(R.drawable.add_fs);
		// The header image is drawn 10 pixels taller than its intrinsic height.
		img_drawable.setBounds(0, 0, img_drawable.getIntrinsicWidth(), img_drawable.getIntrinsicHeight()+10);  
		// The span covers the seven placeholder characters that follow the label's current text,
		// so only the placeholder is replaced by the image.
		SpannableString spannableString = new SpannableString(mFenSu.getText()+"[smile]");  
		spannableString.setSpan(new ImageSpan(img_drawable, ImageSpan.ALIGN_BASELINE), mFenSu.getText().length(), mFenSu.getText().length()+7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		mFenSu.append(spannableString);
		if (first != 0) {
			// One placeholder string is reused for each digit, with a new ImageSpan set on it
			// before each append.
			SpannableString spannableString1 = new SpannableString("[smile]");  
			Drawable fs_drawable100 = m_context.getResources().getDrawable(getFenSuRes(first));
			fs_drawable100.setBounds(0, 0, fs_drawable100.getIntrinsicWidth(), fs_drawable100.getIntrinsicHeight());
			spannableString1.setSpan(new ImageSpan(
					fs_drawable100, ImageSpan.ALIGN_BASELINE), 0, 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			mFenSu.append(spannableString1);
			Drawable fs_drawable10 = m_context.getResources().getDrawable(getFenSuRes(second));
			fs_drawable10.setBounds(0, 0, fs_drawable10.getIntrinsicWidth(), fs_drawable10.getIntrinsicHeight());
			spannableString1.setSpan(new ImageSpan(
					fs_drawable10, ImageSpan.ALIGN_BASELINE), 0, 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			mFenSu.append(spannableString1);
			Drawable  fs_drawable = m_context.getResources().getDrawable(getFenSuRes(third));
			fs_drawable.setBounds(0, 0, fs_drawable.getIntrinsicWidth(), fs_drawable.getIntrinsicHeight());
			spannableString1.setSpan(new ImageSpan(
					fs_drawable, ImageSpan.ALIGN_BASELINE), 0, 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			mFenSu.append(spannableString1);
		} else if (second != 0) {
			SpannableString spannableString1 = new SpannableString("[smile]");
			Drawable fs_drawable10 = m_context.getResources().getDrawable(getFenSuRes(second));
			fs_drawable10.setBounds(0, 0, fs_drawable10.getIntrinsicWidth(), fs_drawable10.getIntrinsicHeight());
			spannableString1.setSpan(new ImageSpan(
					fs_drawable10, ImageSpan.ALIGN_BASELINE), 0, 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			mFenSu.append(spannableString1);
			Drawable fs_drawable= m_context.getResources().getDrawable(getFenSuRes(third));
			fs_drawable.setBounds(0, 0, fs_drawable.getIntrinsicWidth(), fs_drawable.getIntrinsicHeight());
			spannableString1.setSpan(new ImageSpan(
					fs_drawable, ImageSpan.ALIGN_BASELINE), 0, 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			mFenSu.append(spannableString1);
		} else {
			Drawable fs_drawable = m_context.getResources().getDrawable(getFenSuRes(third));
			fs_drawable.setBounds(0, 0, fs_drawable.getIntrinsicWidth(), fs_drawable.getIntrinsicHeight());
			SpannableString spannableString1 = new SpannableString("[smile]");
			spannableString1.setSpan(new ImageSpan(
					fs_drawable, ImageSpan.ALIGN_BASELINE), 0, 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			mFenSu.append(spannableString1);
		}
	}

	/**
	 * Absolute-layout parameters, wrap-content on both axes, placed at x 0 and y 80.
	 */
	AbsoluteLayout.LayoutParams getLap_pa() {
		return new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.WRAP_CONTENT,
				AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, 80);
	}

	/**
	 * Wrap-content on both axes.
	 */
	RelativeLayout.LayoutParams getLap_ch() {
		return new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Maps a digit 0 to 9 to its score image resource; any other value returns -1.
	 */
	private int getFenSuRes(int i) {
		int iRet = -1;
		switch (i) {
		case 0:
			iRet = R.drawable.score0;
			break;
		case 1:
			iRet = R.drawable.score1;
			break;
		case 2:
			iRet = R.drawable.score2;
			break;
		case 3:
			iRet = R.drawable.score3;
			break;
		case 4:
			iRet = R.drawable.score4;
			break;
		case 5:
			iRet = R.drawable.score5;
			break;
		case 6:
			iRet = R.drawable.score6;
			break;
		case 7:
			iRet = R.drawable.score7;
			break;
		case 8:
			iRet = R.drawable.score8;
			break;
		case 9:
			iRet = R.drawable.score9;
			break;
		default:
			break;
		}
		return iRet;
	}
}
