/*
 * Shows a list of question rows in a RecyclerView. Each row has a date, a source name, a question
 * body and four actions. On every bind, updateData copies the row's question object into a shared
 * field, then calls the builder for its type (fill-in-blank, choice, true-or-false, subjective or
 * matching), which builds the body into a fresh vertical layout. Answers the user enters are
 * written either into objects in submitData, keyed by row position, or into the row's own question
 * object. The collect action writes the favorites table, and the delete action removes the row
 * from the wrongquestion table, the list and submitData. Answer and analysis panels appear when
 * bSubmit is set or when the row has been expanded.
 */
package com.garsavel.adapter;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garsavel.dto.QuestionDto;
import com.garsavel.examsystem.ConfirmDialog;
import com.garsavel.examsystem.ExamTextDisp;
import com.garsavel.examsystem.FavaritesExerciseView;
import com.garsavel.examsystem.FileList.ExmChoiceData;
import com.garsavel.examsystem.FileList.ExmConnection;
import com.garsavel.examsystem.FileList.ExmDetermine;
import com.garsavel.examsystem.FileList.ExmFile;
import com.garsavel.examsystem.FileList.ExmFillBlank;
import com.garsavel.examsystem.FileList.ExmSubjective;
import com.garsavel.examsystem.Gogshow.FillBlankEditText;
import com.garsavel.examsystem.R;
import com.garsavel.examsystem.SQLite.ExamDataBaseAdapter;
import com.garsavel.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class WrongQuestionAdapter extends RecyclerView.Adapter<WrongQuestionAdapter.Holder> {

	/**
	 * 字体大小
	 */
	private static final float FONT_SIZE = 20.0f;

	/**
	 * 已经收藏按钮字体颜色
	 */
	private static final int COLLECTED_TEXT_COLOR = Color.parseColor("#FF9910");

	/**
	 * 收藏本题按钮字体颜色
	 */
	private static final int COLLECT_TEXT_COLOR = Color.parseColor("#AAAAAA");

	/**
	 * 上下文对象
	 */
	private Context m_context;

	/**
	 * Answer objects keyed by row position as a decimal string, "0", "1" and so on. Listeners cast
	 * the value at a row's key to that row's question class, so each entry must match the type of
	 * the row with the same index in mDatas.
	 */
	private HashMap<String, Object> submitData;

	/**
	 * Holds the watcher most recently built by a matching or subjective row; each watcher is also
	 * attached to its own EditText, so this field only keeps the last one.
	 */
	private TextWatcher textWatcher;

	/**
	 * Rows shown by the adapter. Indices in this list are the keys used in submitData and the
	 * values stored in view tags, so removals must keep both in step, as the delete handler does.
	 */
	public List<QuestionDto> mDatas = new ArrayList<>();

	/**
	 * 主要用来将文字转换成图片
	 */
	private ExamTextDisp examTextDisp;

	/**
	 * Set by updateData just before the matching process method runs; these question fields are
	 * read only during that call and are overwritten by the next bind.
	 */
	private ExmFillBlank exmFill;

	private ExmConnection exmConnection;

	private ExmSubjective exmSubjective;

	private ExmDetermine exmDetermine;

	private ExmChoiceData exmChoice;

	/**
	 * 针对多选题题的处理
	 */
	private View.OnClickListener m_OnClickListener_multi;

	/**
	 * 针对单选题的处理
	 */
	private View.OnClickListener m_onClickListener_sigle;

	/**
	 * ARGB colour ints. Blue marks a chosen option or a correctly filled blank, red marks a missed
	 * right answer or a wrong blank, and transparent clears a highlight.
	 */
	private int grey = 0xffaaaaaa;
	private int black = 0xff000000;
	private int red = 0xffff0000;
	private int blue = Color.BLUE;
	private int white = Color.WHITE;
	private int transparent = 0x00000000;
	private int max_line = 720;

	/**
	 * 根据屏幕适配，横向或者纵向，用来指定宽度
	 */
	private int width;

	private AlertDialog alertDialog;

	/**
	 * Opened and closed around each database write in the click handlers rather than held open for
	 * the adapter's life.
	 */
	private ExamDataBaseAdapter mExamDataBaseAdapter;

	/**
	 * Checked and closed in the favorites handler's finally block when it is non-null and still
	 * open.
	 */
	private Cursor cursor;
	/**
	 * Scratch values for the favorites write: the date string, plus the question index, type and
	 * source path of the clicked row.
	 */
	private String data;
	private int addr;
	private int type;
	private String path;
	private LinearLayout layout_main;
	private List<Integer> lstPosition;
	private List<LinearLayout> lstView;
	/**
	 * 是否显示答案
	 */
	private boolean bSubmit = false;

	/**
	 * The database adapter is only created here and is opened later, inside the click handlers.
	 * The screen width in pixels goes to examTextDisp so drawn text fits the display, and it also
	 * scales image options by width/720. bSubmit stays fixed for the adapter's lifetime.
	 */
	public WrongQuestionAdapter(Context context, HashMap<String, Object> submitData, boolean bSubmit) {
		this.m_context = context;
		this.submitData = submitData;
		mExamDataBaseAdapter = new ExamDataBaseAdapter(m_context);
		this.bSubmit = bSubmit;
		examTextDisp = new ExamTextDisp();
		lstPosition = new ArrayList<Integer>();
		lstView = new ArrayList<LinearLayout>();
		width = m_context.getResources().getDisplayMetrics().widthPixels; // 获得屏幕分辨率宽度
		examTextDisp.setWidth(width);
	}

	/**
	 * 转义SQL字符串中的单引号
	 */
	private static String escapeSql(String value) {
		// Doubles every single quote so the value can sit inside a '...' SQL literal; for example
		// O'Neil becomes O''Neil. A null value passes through as null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Caches the row's views. updateData rebuilds the question body on every bind and reattaches
	 * listeners that read the position from view tags.
	 */
	public class Holder extends RecyclerView.ViewHolder {

		TextView tv_date, tv_filename;

		LinearLayout ll_container;

		LinearLayout ll_delete;

		Button b_exersise;

		/**
		 * 解析
		 */
		Button b_analysis;

		LinearLayout ll_collect;

		ImageView iv_collect;

		TextView tv_collect;

		public Holder(View view) {
			super(view);
			tv_date = (TextView) view.findViewById(R.id.tv_date);
			tv_filename = (TextView) view.findViewById(R.id.tv_filename);
			ll_container = (LinearLayout) view.findViewById(R.id.ll_container);
			ll_delete = (LinearLayout) view.findViewById(R.id.ll_delete);
			b_exersise = (Button) view.findViewById(R.id.b_exersise);
			b_analysis = (Button) view.findViewById(R.id.b_analysis);
			ll_collect = (LinearLayout) view.findViewById(R.id.ll_collect);
			iv_collect = (ImageView) view.findViewById(R.id.iv_collect);
			tv_collect = (TextView) view.findViewById(R.id.tv_collect);
		}

		/**
		 * Fills a row: header texts, question body, collect state and the four button handlers.
		 * Each handler reads its position from its view's tag at click time, so a recycled holder
		 * acts on the row it currently shows.
		 */
		public void updateData(final int position, final QuestionDto dto) {
			String date = dto.getDate();
			String fileName = dto.getSourse();
			// Keeps only the text before the first underscore, so "algebra_part" is shown as
			// "algebra"; a name without an underscore is shown whole. A null source name would
			// fail here.
			if (fileName.contains("_"))
				fileName = fileName.substring(0, fileName.indexOf("_"));
			tv_date.setText(date);
			tv_filename.setText("（" + fileName + "）");

			// A new container is built on each bind so no views from the recycled row's previous
			// question carry over; it replaces the container's content below. This local hides the
			// field of the same name.
			LinearLayout layout_main = new LinearLayout(m_context);
			layout_main.setOrientation(LinearLayout.VERTICAL);
			layout_main.setPadding(0, 0, 10, 0);

			int questionType = dto.getType();
			// A type outside these five cases builds no body and leaves the container empty.
			switch (questionType) {
				case ExmFile.SYN_CTRL_TYPE_FILLBLANK:// 填空题
					// The shared field must be assigned before the process call, because the
					// process method reads the field instead of taking the question as a
					// parameter.
					exmFill = dto.getExmFillBlank();
					processFillBlank(position, layout_main);
					break;
				case ExmFile.SYN_CTRL_TYPE_CHOICE:// 选择题
					exmChoice = dto.getExmChoiceData();
					processChoose(position, layout_main);
					break;
				case ExmFile.SYN_CTRL_TYPE_CHECK_EXAM:// 判断题
					exmDetermine = dto.getExmDetermine();
					processDetermine(position, layout_main);
					break;
				case ExmFile.SYN_CTRL_TYPE_SUBJECT_EXAM:// 主观题
					exmSubjective = dto.getExmSubjective();
					processSubjective(position, layout_main);
					break;
				case ExmFile.SYN_CTRL_TYPE_LINK_EXAM:// 连线题
					exmConnection = dto.getExmConnection();
					processConnection(position, layout_main);
					break;
			}

			// Clearing first matters because holders are recycled; without it, a reused row would
			// show the old question stacked above the new one.
			ll_container.removeAllViews();
			ll_container.addView(layout_main);


			// The icon and text colour default to the not-yet-collected look and switch to the
			// collected look when the dto is flagged.
			int iconRes = R.drawable.icon_mnkc_sc;
			int textColor = COLLECT_TEXT_COLOR;
			if (dto.isCollect()) {
				iconRes = R.drawable.icon_mnkc_sced;
				textColor = COLLECTED_TEXT_COLOR;
				tv_collect.setText("已收藏");
			} else {
				tv_collect.setText("收藏本题");
			}
			iv_collect.setImageResource(iconRes);
			tv_collect.setTextColor(textColor);
			ll_collect.setTag(position);
			ll_collect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position comes from the tag set at bind time, so the handler acts on the
					// row this holder was last bound to.
					int position = (int) v.getTag();
					QuestionDto dto = mDatas.get(position);
					addr = dto.getIndex();
					type = dto.getType();
					path = dto.getPath();
					// The date is formatted as a four-digit year, two-digit month and two-digit
					// day joined by hyphens; it is stored with the favorite.
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
					data = dateFormat.format(new Date());
					try {
						mExamDataBaseAdapter.open();
						// Already collected: only refresh the stored date on the favorites row
						// whose index and path match, then report that the question already
						// exists.
						if (dto.isCollect()) {
							ContentValues values = new ContentValues();
							values.put("fe_data", data);
							mExamDataBaseAdapter.getmSQLiteDatabase().update("favorites", values, "fe_index = " + addr + " and fe_namepath = '" + escapeSql(path) + "'", null);
							ToastUtil.showMessage(m_context, m_context.getString(R.string.themeExits));
						} else {
							// Not yet collected: insert a new favorites row with numeric index and
							// type unquoted and path and date quoted. The dto is flagged
							// afterwards, so the full refresh redraws the icon as collected. If
							// the insert throws, the flag stays unset.
							String sql = "INSERT INTO favorites (fe_index, fe_type, fe_namepath, fe_data) VALUES (" + addr + "," + type + ",'" + escapeSql(path) + "','" + data + "')";
							mExamDataBaseAdapter.insertData(sql);
							dto.setCollect(true);
							ToastUtil.showMessage(m_context, m_context.getString(R.string.addsuccess));
							notifyDataSetChanged();
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (cursor != null && !cursor.isClosed()) {
							cursor.close();
						}
						// Closing in finally shuts the database after both branches and after any
						// exception.
						mExamDataBaseAdapter.close();
					}
				}
			});

			ll_delete.setTag(position);
			ll_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position and item are captured when the delete button is pressed; the
					// dialog callback works on these values.
					final int pos = (int) v.getTag();
					final QuestionDto item = mDatas.get(pos);
					new ConfirmDialog(m_context, "确认要将该题目移出错题本吗？", new ConfirmDialog.CallBack() {
						@Override
						public void CallBack_Sure() {
							mExamDataBaseAdapter.open();
							// Removes the wrongquestion row that matches both the question index
							// and the source path, then closes the database before the list is
							// touched.
							String sql = "DELETE FROM wrongquestion where wb_index=" + item.getIndex() + " and wb_namepath='" + escapeSql(item.getPath()) + "'";
							mExamDataBaseAdapter.deleteData(sql);
							mExamDataBaseAdapter.close();

							mDatas.remove(pos);
							// 答案表跟随题目前移，仍按新的行号存放
							for (int i = pos; i < mDatas.size(); i++) {
								submitData.put(String.valueOf(i), submitData.get(String.valueOf(i + 1)));
							}
							// Removing the key equal to the new size drops the stale last entry.
							// For example, when deleting row 1 of 4, keys 1 and 2 take the values
							// of keys 2 and 3, then key 3 is removed.
							submitData.remove(String.valueOf(mDatas.size()));
							// A full refresh rebinds every row, so tags pick up the shifted
							// positions.
							notifyDataSetChanged();
						}

						@Override
						public void CallBack_Cancel() {

						}
					});
				}
			});

			b_exersise.setTag(position);
			b_exersise.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = (int) v.getTag();
					Intent intent = new Intent();
					intent.setClass(m_context, FavaritesExerciseView.class);
					intent.putExtra("position", position);
					intent.putExtra("fromWrongBook", true);
					// For every row in display order, this collects the index into a comma list
					// and builds an "index|path" entry. The activity receives both, together with
					// the clicked position and a flag marking the wrong-question book.
					StringBuffer sb = new StringBuffer();
					ArrayList<String> rowParams = new ArrayList<String>();
					for (int i = 0; i < mDatas.size(); i++) {
						sb.append(mDatas.get(i).getIndex() + ",");
						rowParams.add(mDatas.get(i).getIndex() + "|" + mDatas.get(i).getPath());
					}
					intent.putStringArrayListExtra("rowParams", rowParams);
					// Drops the trailing comma, so "5,9," becomes "5,9".
					if (sb.lastIndexOf(",") == sb.length() - 1) {
						sb.replace(sb.length() - 1, sb.length(), "");
					}
					intent.putExtra("indexParams", sb.toString());
					m_context.startActivity(intent);
				}
			});

			b_analysis.setTag(position);
			b_analysis.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = (int) v.getTag();
					QuestionDto item = getItem(position);
					// Flips the row's expand flag. The full refresh rebuilds the body with or
					// without the answer panel, and the label check at the end of updateData sets
					// the text again.
					item.setExpand(!item.isExpand());
					if (item.isExpand()) {
						b_analysis.setText("收起");
					} else {
						b_analysis.setText("解析");
					}
					notifyDataSetChanged();
				}
			});

			// Sets the label from the stored flag on every bind, because the holder may last have
			// shown a row in the other state.
			if (dto.isExpand()) {
				b_analysis.setText("收起");
			} else {
				b_analysis.setText("解析");
			}
		}

		/**
		 * 填空题函数处理
		 */
		private void processFillBlank(int position, LinearLayout layout_main) {
			// Builds the fill-in-blank body. The question is drawn into a FillBlankEditText,
			// previously entered blank texts are inserted at their blank offsets, and when answers
			// are shown each blank gets a blue background if its score equals its right score or
			// red otherwise, with the expected texts listed below.
			FillBlankEditText fillBank_tv = new FillBlankEditText(m_context);
			final int iFillNum = exmFill.m_blanks.length;
			fillBank_tv.setTextColor(black);
			fillBank_tv.setiFillNum(iFillNum);
			fillBank_tv.setTextSize(FONT_SIZE);
			// 将文字并存为图片，并纪录文字，坐标，宽度，大小等参数
			examTextDisp.drawTextView(exmFill.getM_context(), exmFill.getM_info(), exmFill.getM_contextImg(), fillBank_tv, 0);
			fillBank_tv.initsBlank();

			// 重要属性，用于刷新数据时候调用
			fillBank_tv.setExmFillBlankBak(exmFill);
			// 获取填空点位置坐标
			fillBank_tv.getXY();

			// Decoded text per blank, handed to the view only if at least one blank already has
			// text.
			String[] temp1 = new String[iFillNum];
			// 获取填空点位置坐标
			int[] iRect = fillBank_tv.getiRect();
			byte[][] temp;
			temp = new byte[iFillNum][];
			boolean bstate = false;// 先设置设为false，默认无填入文本
			for (int j = 0; j < iFillNum; j++) {
				temp[j] = exmFill.m_blanks[j].m_text;// 暂存填空点纪录的文本数据

				// An empty or missing blank inserts nothing; its entry becomes "" below.
				if (temp[j] == null || temp[j].length == 0) {
					// 这里可以不处理
				} else {
					try {
						// Blank texts are stored as GBK bytes.
						temp1[j] = new String(temp[j], "GBK");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// 主要设置填入文字，并更新所有填空点位置坐标
					int iLenght = temp1[j].length();// 记录填入点的文字长度
					bstate = true;
					CharSequence s = temp1[j].subSequence(0, iLenght);// 记录填入文字的内容
					Editable a1 = fillBank_tv.getText();// 获取输入框的内容
					// iRect holds pairs of offsets: iRect[2j] is where blank j starts and
					// iRect[2j+1] is where it ends.
					a1.insert(iRect[2 * j], s);
					// 当添加了内容之后需要重新更新填空点的坐标
					for (int m = 2 * j + 1; m < iRect.length; m++) {
						// For example, say blank 0 spans 4..4 and blank 1 spans 10..10. Inserting
						// "ab" into blank 0 moves its end and every later offset by 2, giving 4..6
						// and 12..12. The start of the current blank does not move.
						iRect[m] += iLenght;
					}
				}
				// Null entries become "" so setsBlank never receives a null element.
				if (temp1[j] == null) {
					temp1[j] = "";
				}
			}

			// 判断是否填入新的内容了，如果填入新的内容需要刷新一下值
			if (bstate == true) {
				// The view's blank texts and offsets are replaced only when text was inserted;
				// otherwise the values set up by initsBlank stay.
				fillBank_tv.setsBlank(temp1);// 重新更新填空点的值
				fillBank_tv.setiRect(iRect);
			}

			layout_main.addView(fillBank_tv);

			// The answer panel appears in submit mode or when the row is expanded; the edit text
			// is then locked so answers can't change.
			if (bSubmit || getItem(position).isExpand()) {
				// 设置解析和答案部分
				LinearLayout mLinearLayout = new LinearLayout(m_context);
				mLinearLayout.setOrientation(LinearLayout.VERTICAL);
				mLinearLayout.setPadding(10, 10, 10, 10);
				mLinearLayout.setBackgroundResource(R.drawable.shape_parse_answer_bg);
				TextView text_answer = new TextView(m_context);
				text_answer.setTextSize(FONT_SIZE);
				text_answer.setTextColor(black);
				text_answer.setText(Html.fromHtml("<font color=\"red\">" + m_context.getString(R.string.da_an) + "</font>"));

				// 判断是否正确
				for (int i = 0; i < iFillNum; i++) {
					int fillblange_score = exmFill.m_blanks[i].m_score;
					int fillblange_rightscore = exmFill.m_blanks[i].m_rightscore;
					Spannable span = fillBank_tv.getText();
					// The highlight covers the blank's current start and end offsets, which
					// already include any inserted text.
					if (fillblange_score != fillblange_rightscore) {
						span.setSpan(new BackgroundColorSpan(red), iRect[2 * i], iRect[2 * i + 1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 填空处，红色背景
					} else {
						span.setSpan(new BackgroundColorSpan(blue), iRect[2 * i], iRect[2 * i + 1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 填空处，蓝色背景
					}
					try {
						// Each blank's expected answer is decoded from GBK and appended, separated
						// by tabs.
						text_answer.append(new String(exmFill.m_blanks[i].m_blankText, "GBK"));
						text_answer.append("\t");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				mLinearLayout.addView(text_answer);

				// 加载解析部分
				if (exmFill.getiAnalysis() != 0) {
					TextView text_analysis = new TextView(m_context);
					text_analysis.setTextSize(FONT_SIZE);
					text_analysis.setTextColor(black);
					text_analysis.setText(Html.fromHtml("<font color=\"red\">" + m_context.getString(R.string.jixi) + "</font>"));
					examTextDisp.drawTextView(exmFill.getM_Analysis(), exmFill.getM_AnalysisInfo(), exmFill.getM_AnalysisImg(), text_analysis, 1);
					mLinearLayout.addView(text_analysis);
				}
				layout_main.addView(mLinearLayout);
				fillBank_tv.setEnabled(false);
				fillBank_tv.setFocusable(false);
				fillBank_tv.setClickable(false);
			}

		}

		/**
		 * 判断题函数处理
		 */
		private void processDetermine(int position, LinearLayout layout_main) {
			// Captured per row so the listener writes into this row's question, not into whatever
			// the shared exmDetermine field holds when the user taps later.
			final ExmDetermine rowDetermine = exmDetermine;//本行的判断题，监听器写入它
			TextView text = new TextView(m_context);
			text.setTextColor(black);
			text.setTextSize(FONT_SIZE);
			LinearLayout.LayoutParams m_LayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			text.setLayoutParams(m_LayoutParams);
			examTextDisp.drawTextView(exmDetermine.getM_context(), exmDetermine.getM_info(),
					exmDetermine.getM_contextImg(), text, 1);
			layout_main.addView(text);

			// One radio button per option. Each button's id equals its option index, and the
			// listener and the restore step below rely on that.
			RadioGroup group = new RadioGroup(m_context);
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,
					RadioGroup.LayoutParams.WRAP_CONTENT);
			byte[][] answerText = exmDetermine.getM_ansText();
			for (int i = 0; i < answerText.length; i++) {
				RadioButton button = new RadioButton(m_context);
				button.setId(i);

				button.setButtonDrawable(R.drawable.choicebg);
				button.setPadding(0, 0, 0, 0);
				button.setTextSize(FONT_SIZE);
				button.setTextColor(black);
				button.setBackgroundColor(transparent);
				String uncodingString = "";
				try {
					uncodingString = new String(answerText[i], "GBK");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				button.setText(uncodingString);
				group.addView(button, i, params);
			}

			group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					ExmDetermine exmDetermine = rowDetermine;
					// 先删除预选情况
					for (int i = 0; i < exmDetermine.getM_ansText().length; i++) {
						// Clears every option's highlight before marking the new choice, so only
						// one option is blue at a time.
						group.getChildAt(i).setBackgroundColor(transparent);
					}
					// 选项的id与其序号相同
					if (checkedId == group.getChildAt(checkedId).getId()) {// 选中的选项
						group.getChildAt(checkedId).setBackgroundColor(blue); // 选中项背景颜色
						byte[] m_text = new byte[1];
						// Stores the choice as a 1-based number, so the second option (id 1) is
						// saved as byte 2.
						m_text[0] = (byte) (checkedId + 1);
						exmDetermine.setM_text(m_text);
					}
				}
			});
			layout_main.addView(group);

			// Each nonzero byte in the stored answer is a 1-based option number, and its button
			// gets a blue background; for example, byte 1 marks option 0. A zero byte means
			// nothing was chosen and is skipped.
			byte[] m_text = exmDetermine.getM_text();
			for (int j = 0; j < m_text.length; j++) {
				int num = layout_main.getChildCount();
				for (int i = 0; i < num; i++) {
					View view = layout_main.getChildAt(i);
					if (view instanceof RadioGroup && m_text[j] != 0) {
						RadioGroup temp_Group = (RadioGroup) view;
						int temp_int = m_text[j];
						temp_Group.getChildAt((temp_int & 0xff) - 1).setBackgroundColor(blue);
					}
				}
			}

			// True-or-false rows show their answer in submit mode and when expanded.
			if (bSubmit || getItem(position).isExpand()) // 显示解析
			{
				LinearLayout mLinearLayout = new LinearLayout(m_context);
				mLinearLayout.setOrientation(LinearLayout.VERTICAL);
				mLinearLayout.setPadding(10, 10, 10, 10);
				mLinearLayout.setBackgroundResource(R.drawable.shape_parse_answer_bg);
				TextView tv_answer = new TextView(m_context);
				tv_answer.setTextSize(FONT_SIZE);
				tv_answer.setTextColor(black);
				tv_answer.setText(Html.fromHtml("<font color=\"red\">" + m_context.getString(R.string.da_an) + "</font>"));

				int rightscore = exmDetermine.getM_rightscore();
				int score = exmDetermine.getM_score();
				int answer = exmDetermine.getM_rightAnswer(); // 正确答案
				// When the score differs from the right score, the button for the 1-based right
				// answer is painted red.
				if (rightscore != score) {
					for (int i = 0; i < exmDetermine.getM_ansNum(); i++) {
						int num = layout_main.getChildCount();
						for (int j = 0; j < num; j++) {
							View view = layout_main.getChildAt(j);
							if (view instanceof RadioGroup) {
								RadioGroup temp_Group = (RadioGroup) view;
								temp_Group.getChildAt(answer - 1).setBackgroundColor(red);
							}
						}
					}
				}
				// Turns the 1-based answer into a letter: 1 + 64 = 65 is 'A' and 2 is 'B'.
				tv_answer.append(String.valueOf((char) (answer + 64)));
				mLinearLayout.addView(tv_answer);
				layout_main.addView(mLinearLayout);
				// Disables and unclicks each direct child of the row body once the answer is
				// shown.
				int num = layout_main.getChildCount(); // 设置子视图不可点击
				for (int i = 0; i < num; i++) {
					View view_temp = layout_main.getChildAt(i);
					view_temp.setEnabled(false);
					view_temp.setClickable(false);
				}
			}
		}

		/**
		 * 连线题函数分解处理
		 */
		private void processConnection(int position, LinearLayout layout_main) {
			// Builds a matching question: a prompt, a left column of items in stored order, a
			// right column of right-answer items in random order, a free-text answer box, and,
			// when answers are shown, the correct pairs.
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

			TextView tv_index = new TextView(m_context);
			tv_index.setTextColor(black);
			tv_index.setWidth(750);
			tv_index.setTextSize(FONT_SIZE);
			String uncodingString = "";
			try {
				// The prompt is stored as GBK bytes; decoding failure leaves it empty.
				uncodingString = new String(exmConnection.getM_context(), "GBK");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			tv_index.setText(uncodingString);
			layout_main.addView(tv_index);

			LinearLayout layout_content = new LinearLayout(m_context);
			layout_content.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout layout_left = new LinearLayout(m_context);
			layout_left.setOrientation(LinearLayout.VERTICAL);
			LinearLayout layout_right = new LinearLayout(m_context);
			layout_right.setOrientation(LinearLayout.VERTICAL);
			layout_content.addView(layout_left);
			layout_content.addView(layout_right);

			int type = exmConnection.getChoice_type();
			int ContentNum = exmConnection.getM_ansNum();
			byte[][] m_ansText = exmConnection.getM_ansText();
			byte[][] m_rightAnsText = exmConnection.getM_rightAnsText();

			//随机打乱UI展示顺序
			List<Integer> list = new ArrayList<>();
			Random r = new Random();
			// Draws random indices until all values from 0 to ContentNum-1 are present, which
			// gives a permutation; with 3 items it might be [2, 0, 1]. A new order is drawn on
			// every bind, so a refresh reshuffles the column. With zero items the loop is skipped.
			while (list.size() < ContentNum) {
				int m = r.nextInt(ContentNum);
				if (!list.contains(m)) {
					list.add(m);
				}
			}

			byte[][] newArray = new byte[ContentNum][];
			for (int i = 0; i < newArray.length; i++) {
				int index = list.get(i);
				// Right-column slot i shows the right-answer item at the shuffled index list[i].
				newArray[i] = m_rightAnsText[index];
			}

			if (type == ExmFile.ANSWER_TYPE_TEXT) {// 文本 左侧 右侧
				for (int i = 0; i < ContentNum; i++) {
					TextView tv_left = new TextView(m_context);
					tv_left.setWidth(300);
					tv_left.setTextColor(black);
					tv_left.setTextSize(FONT_SIZE);
					try {
						uncodingString = new String(m_ansText[i], "GBK");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						uncodingString = "";
					}
					tv_left.setText(uncodingString);
					layout_left.addView(tv_left,LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);

					TextView tv_right = new TextView(m_context);
					tv_right.setWidth(300);
					tv_right.setTextColor(black);
					tv_right.setTextSize(FONT_SIZE);
					try {
						uncodingString = new String(newArray[i], "GBK");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						uncodingString = "";
					}
					tv_right.setText(uncodingString);
					layout_right.addView(tv_right,LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				}
			} else if (type == ExmFile.ANSWER_TYPE_IMAGE) {// 左侧 图片 右侧
				for (int i = 0; i < ContentNum; i++) {

					TextView tv_left = new TextView(m_context);
					LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					tv_left.setLayoutParams(params1);
					byte[] groupChar = m_ansText[i];
					Bitmap bitmap = BitmapFactory.decodeByteArray(groupChar, 0, groupChar.length);
					Drawable d = new BitmapDrawable(bitmap);
					d.setBounds(0, 0, bitmap.getWidth() * width / 720, bitmap.getHeight() * width / 720);
					SpannableString spannableString = new SpannableString("[smile]");
					ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
					spannableString.setSpan(span, 0, 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					tv_left.setText(spannableString);
					layout_left.addView(tv_left,LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);

					TextView tv_right = new TextView(m_context);
					params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					tv_right.setLayoutParams(params1);
					byte[] groupChar_right = newArray[i];
					Bitmap bitmap_right = BitmapFactory.decodeByteArray(groupChar_right, 0, groupChar_right.length);
					Drawable d_right = new BitmapDrawable(bitmap_right);
					d_right.setBounds(0, 0, d_right.getIntrinsicWidth(), d_right.getIntrinsicHeight());
					SpannableString spannableString_right = new SpannableString("[smile]");
					ImageSpan span_right = new ImageSpan(d_right, ImageSpan.ALIGN_BASELINE);
					spannableString_right.setSpan(span_right, 0, 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					tv_right.setText(spannableString_right);
					layout_right.addView(tv_right,LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				}
			}

			layout_main.addView(layout_content);

			LinearLayout layout_answer = new LinearLayout(m_context);
			layout_answer.setPadding(2, 2, 2, 2);
			// The 2-pixel padding on a black background forms a border around the white answer
			// box.
			layout_answer.setBackgroundColor(black);
			final EditText ansText = new EditText(m_context);
			ansText.setGravity(Gravity.TOP);
			ansText.setTextColor(black);
			ansText.setBackgroundColor(white);
			layout_answer.addView(ansText, params);
			ansText.setTag(position);
			layout_main.addView(layout_answer);
			// Writes the typed text as bytes in the platform default charset into the
			// ExmConnection stored under this row's key. The cast needs that entry to be a
			// matching question.
			textWatcher = new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					int position = (int) ansText.getTag();
					ExmConnection connection = (ExmConnection) submitData.get(String.valueOf(position));
					connection.setM_Text(s.toString().getBytes());
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			};
			ansText.addTextChangedListener(textWatcher);
			// The saved answer is decoded with the default charset, matching the encoding used by
			// the watcher. The watcher is already attached, so restoring the text also writes it
			// back into submitData.
			byte[] ansDatas = exmConnection.getM_Text();
			if (ansDatas != null && ansDatas.length != 0) {
				String data = new String(ansDatas);
				ansText.setText(data);
			}

			if (bSubmit || getItem(position).isExpand()) { // 正确答案
				TextView right_answer = new TextView(m_context);
				right_answer.setBackgroundResource(R.color.exercise_ansbg);
				right_answer.setTextColor(blue);
				right_answer.setTextSize(FONT_SIZE);
				right_answer.setText(m_context.getString(R.string.answerRight));
				right_answer.setWidth(800);
				right_answer.setHeight(35);
				right_answer.setGravity(Gravity.CENTER);
				LinearLayout.LayoutParams m_params1 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				m_params1.setMargins(0, 2, 0, 0);

				LinearLayout mLinearLayout = new LinearLayout(m_context);
				mLinearLayout.setOrientation(LinearLayout.VERTICAL);
				mLinearLayout.setPadding(10, 10, 10, 10);
				mLinearLayout.setBackgroundResource(R.drawable.shape_parse_answer_bg);
				TextView text_answer = new TextView(m_context);
				text_answer.setTextSize(FONT_SIZE);
				text_answer.setTextColor(black);
				text_answer.setText(Html.fromHtml("<font color=\"red\">" + m_context.getString(R.string.da_an) + "</font><br/>"));

				// Lists pairs in original order, one per line: the left item, "--->", then the
				// right answer at the same index.
				if (type == ExmFile.ANSWER_TYPE_TEXT) {// 文本 左侧 右侧
					for (int i = 0; i < ContentNum; i++) {
						String uncodingString_1 = "";
						try {
							uncodingString_1 = new String(m_ansText[i], "GBK");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						text_answer.append(uncodingString_1 + "--->");
						String uncodingString_2 = "";
						try {
							uncodingString_2 = new String(exmConnection.getM_rightAnsText()[i], "GBK");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						text_answer.append(uncodingString_2);
						text_answer.append(Html.fromHtml("<br/>"));
					}
				} else if (type == ExmFile.ANSWER_TYPE_IMAGE) {// 左侧 图片 右侧
					for (int i = 0; i < ContentNum; i++) {
						byte[] groupChar = m_ansText[i];
						Bitmap bitmap = BitmapFactory.decodeByteArray(groupChar, 0, groupChar.length);
						Drawable d = new BitmapDrawable(bitmap);
						d.setBounds(0, 0, bitmap.getWidth() * width / 720, bitmap.getHeight() * width / 720);
						SpannableString spannableString = new SpannableString("[smile]");
						ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
						spannableString.setSpan(span, 0, 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						text_answer.append(spannableString);
						text_answer.append("--->");

						byte[] groupChar_right = exmConnection.getM_rightAnsText()[i];
						Bitmap bitmap_right = BitmapFactory.decodeByteArray(groupChar_right, 0, groupChar_right.length);
						Drawable d_right = new BitmapDrawable(bitmap_right);
						d_right.setBounds(0, 0, d_right.getIntrinsicWidth(), d_right.getIntrinsicHeight());
						SpannableString spannableString_right = new SpannableString("[smile]");
						ImageSpan span_right = new ImageSpan(d_right, ImageSpan.ALIGN_BASELINE);
						spannableString_right.setSpan(span_right, 0, 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						text_answer.append(spannableString_right);
						text_answer.append(Html.fromHtml("<br/>"));
					}
				}
				mLinearLayout.addView(text_answer);
				layout_main.addView(mLinearLayout, m_params1);

				// The answer box is locked while the correct pairs are shown.
				ansText.setEnabled(false);
				ansText.setClickable(false);
			}
		}


		/**
		 * 主观题函数分解处理
		 */
		private void processSubjective(int position, LinearLayout layout_main) {
			// Builds a subjective question: the drawn prompt, a bordered free-text answer box tied
			// to submitData, and, when answers are shown, the drawn reference answer.
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			TextView tv_index = new TextView(m_context);
			tv_index.setTextColor(black);
			tv_index.setWidth(750);
			tv_index.setTextSize(FONT_SIZE);
			examTextDisp.drawTextView(exmSubjective.getM_context(), exmSubjective.getM_info(),
					exmSubjective.getM_contextImg(), tv_index, 1);
			layout_main.addView(tv_index);

			LinearLayout layout_answer = new LinearLayout(m_context);
			layout_answer.setPadding(2, 2, 2, 2);
			layout_answer.setBackgroundColor(black);
			final EditText ansText = new EditText(m_context);
			ansText.setGravity(Gravity.TOP);
			ansText.setTextColor(black);
			ansText.setBackgroundColor(white);
			layout_answer.addView(ansText, params);
			ansText.setTag(position);
			layout_main.addView(layout_answer);
			// Stores the typed text as default-charset bytes into the ExmSubjective under this
			// row's key; that entry must be a subjective question.
			textWatcher = new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					int position = (int) ansText.getTag();
					ExmSubjective subjective = (ExmSubjective) submitData.get(String.valueOf(position));
					subjective.setM_ansText(s.toString().getBytes());
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			};
			ansText.addTextChangedListener(textWatcher);

			// Restores an earlier answer. Because the watcher is attached first, this also writes
			// the text back into submitData.
			byte[] ansDatas = exmSubjective.getM_ansText();
			if (ansDatas != null && ansDatas.length != 0) {
				String data = new String(ansDatas);
				ansText.setText(data);
			}

			if (bSubmit || getItem(position).isExpand()) { // 正确答案
				TextView rightanswer = new TextView(m_context);
				rightanswer.setBackgroundResource(R.color.exercise_ansbg);
				rightanswer.setTextColor(blue);
				rightanswer.setTextSize(FONT_SIZE);
				rightanswer.setText(m_context.getString(R.string.answerRight));
				rightanswer.setWidth(800);
				rightanswer.setHeight(35);
				rightanswer.setGravity(Gravity.CENTER);

				LinearLayout.LayoutParams m_params1 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				m_params1.setMargins(0, 2, 0, 0);

				LinearLayout mLinearLayout = new LinearLayout(m_context);
				mLinearLayout.setOrientation(LinearLayout.VERTICAL);
				mLinearLayout.setPadding(10, 10, 10, 10);
				mLinearLayout.setBackgroundResource(R.drawable.shape_parse_answer_bg);

				TextView tv_answer = new TextView(m_context);
				tv_answer.setTextSize(FONT_SIZE);
				tv_answer.setTextColor(black);
				tv_answer.setText(Html.fromHtml("<font color=\"red\">" + m_context.getString(R.string.da_an) + "</font>"));
				// 将文本转化成为图片
				examTextDisp.drawTextView(exmSubjective.getM_rightText(), exmSubjective.getM_rightInfo(),
						exmSubjective.getM_rightImg(), tv_answer, 1);

				mLinearLayout.addView(tv_answer);
				layout_main.addView(mLinearLayout, m_params1);

				// The answer box is locked once the reference answer is visible.
				ansText.setEnabled(false);
				ansText.setClickable(false);
			}
		}

		/**
		 * 单选题多选题函数分解处理
		 */
		private void processChoose(int position, LinearLayout layout_main) {
			// Builds a choice question: the stem, one TextView per option whose id is the option
			// index, click handlers chosen by the number of right answers, a blue restore of
			// stored selections, and the answer panel with red marks and letters.
			TextView textView = new TextView(m_context);
			textView.setTextColor(black);
			textView.setTextSize(FONT_SIZE);
			LinearLayout.LayoutParams m_LayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			textView.setLayoutParams(m_LayoutParams);
			// 将文本转化成为图片
			examTextDisp.drawTextView(exmChoice.getM_context(), exmChoice.getM_info(),
					exmChoice.getM_contextImg(), textView, 1);

			layout_main.addView(textView);
			byte[][] answerText = exmChoice.getM_ansText();
			int type = exmChoice.getChoice_type();
			if (type == ExmFile.ANSWER_TYPE_TEXT) {// 文本类型
				for (int i = 0; i < exmChoice.getM_ansText().length; i++) {
					final TextView ansResult_TextView = new TextView(m_context);
					// The id equals the option index; the restore loop and the right-answer loop
					// match children on it.
					ansResult_TextView.setId(i); // 选项值
					ansResult_TextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, FONT_SIZE);
					ansResult_TextView.setTextColor(black);
					ansResult_TextView.setTag(position);
					m_LayoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					ansResult_TextView.setLayoutParams(m_LayoutParams);
					// 将文本转化成为图片
					examTextDisp.drawTextView(width, exmChoice.getM_ansText()[i], ansResult_TextView, 1);
					// Multi-select: toggles this option's slot in m_state between 0 and 1 on the
					// choice object stored under the row's key, and switches its background to
					// match.
					m_OnClickListener_multi = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							int position = (int) ansResult_TextView.getTag();
							ExmChoiceData choiceData = (ExmChoiceData) submitData.get(String.valueOf(position));
							byte[] m_state = choiceData.getM_state();
							int position2 = ansResult_TextView.getId();
							// 如果不为0说明已经选择了，再点击时需要将其选项变为未选状态
							if (m_state[position2] == 0) {
								ansResult_TextView.setBackgroundColor(blue);
								m_state[position2] = 1; // 赋值为已选状态
							} else {
								ansResult_TextView.setBackgroundColor(transparent);
								m_state[position2] = 0; // 赋值为未选状态
							}
							choiceData.setM_state(m_state);
						}
					};

					// Single select: clears the background of every child of the parent, which
					// includes the stem, and zeroes m_state for j up to childCount - 2. With a
					// stem and four options there are five children, so slots 0 to 3 are cleared
					// before the tapped option is set to 1.
					m_onClickListener_sigle = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							int position = (int) ansResult_TextView.getTag();
							ExmChoiceData choiceData = (ExmChoiceData) submitData.get(String.valueOf(position));
							byte[] m_state = choiceData.getM_state();
							ViewGroup view = (ViewGroup) v.getParent();
							for (int j = 0; j < view.getChildCount(); j++) {
								TextView b = (TextView) view.getChildAt(j);
								b.setBackgroundColor(transparent);
								if (j < view.getChildCount() - 1) {
									m_state[j] = 0; // 将未选
								}
							}
							ansResult_TextView.setBackgroundColor(blue);
							m_state[ansResult_TextView.getId()] = 1; // 将选中的按钮置为1
							choiceData.setM_state(m_state);
						}
					};

					// More than one right answer selects toggling; otherwise a tap replaces the
					// previous choice.
					ansResult_TextView.setOnClickListener(exmChoice.getM_rightAnsNum() > 1 ? m_OnClickListener_multi : m_onClickListener_sigle);
					layout_main.addView(ansResult_TextView);
				}
			} else if (type == ExmFile.ANSWER_TYPE_IMAGE) {/** 图片类型 */
				// 显示每个选项答案，用来显示选项值
				for (int i = 0; i < exmChoice.getM_ansText().length; i++) {
					final TextView ansResult_TextView = new TextView(m_context);
					ansResult_TextView.setTextSize(FONT_SIZE);
					ansResult_TextView.setTextColor(black);
					LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					ansResult_TextView.setLayoutParams(params1);
					ansResult_TextView.setId(i);
					ansResult_TextView.setTag(position);// setTag用于设置View相关的标签，这样就可以通过getTag得到这个标签。setTag(Object
					// mTagObject)里面传递的参数可以是任何信息
					ansResult_TextView.setPadding(5, 5, 5, 2);
					byte[] groupChar = answerText[i];
					Bitmap bitmap = BitmapFactory.decodeByteArray(groupChar, 0, groupChar.length);
					Drawable d = new BitmapDrawable(bitmap);
					// Scaled by width/720, so a 200-pixel-wide option image on a 1080-pixel screen
					// is drawn 300 wide.
					d.setBounds(0, 0, bitmap.getWidth() * width / 720, bitmap.getHeight() * width / 720);
					SpannableString spannableString = new SpannableString(ansResult_TextView.getText() + "[smile]");
					ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
					spannableString.setSpan(span, ansResult_TextView.getText().length(), 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					ansResult_TextView.setText(spannableString);

					m_OnClickListener_multi = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							int position = (int) ansResult_TextView.getTag();
							ExmChoiceData choiceData = (ExmChoiceData) submitData.get(String.valueOf(position));
							byte[] m_state = choiceData.getM_state();
							int position2 = ansResult_TextView.getId();
							// 如果不为0说明已经选择了，再点击时需要将其选项变为未选状态
							if (m_state[position2] == 0) {
								ansResult_TextView.setBackgroundColor(blue);
								m_state[position2] = 1; // 赋值为已选状态
							} else {
								ansResult_TextView.setBackgroundColor(transparent);
								m_state[position2] = 0; // 赋值为未选状态
							}
							choiceData.setM_state(m_state);
						}
					};

					m_onClickListener_sigle = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							int position = (int) ansResult_TextView.getTag();
							ExmChoiceData choiceData = (ExmChoiceData) submitData.get(String.valueOf(position));
							byte[] m_state = choiceData.getM_state();
							ViewGroup view = (ViewGroup) v.getParent();
							for (int j = 0; j < view.getChildCount(); j++) {
								TextView b = (TextView) view.getChildAt(j);
								b.setBackgroundColor(transparent);
								if (j < view.getChildCount() - 1) {
									m_state[j] = 0; // 将未选
								}
							}
							ansResult_TextView.setBackgroundColor(blue);
							m_state[ansResult_TextView.getId()] = 1; // 将选中的按钮置为1
							choiceData.setM_state(m_state);
						}
					};

					ansResult_TextView.setOnClickListener(exmChoice.getM_rightAnsNum() > 1 ? m_OnClickListener_multi : m_onClickListener_sigle);
					layout_main.addView(ansResult_TextView);
				}
			}

			// 判断本地记录中哪些项被选中
			byte[] m_state = exmChoice.getM_state();
			// A slot equal to 1 marks option j as chosen, and the child whose id is j turns blue.
			// The stem has no id set, so it never matches. Every child is a TextView at this
			// point, so the cast holds.
			for (int j = 0; j < m_state.length; j++) {
				// 需要遍历一下子控件
				if ((m_state[j] & 0xff) == 1) // 本地记录中有选项
				{
					int num = layout_main.getChildCount();
					for (int k = 0; k < num; k++) {
						TextView ansResult_TextView = (TextView) layout_main.getChildAt(k);
						if (ansResult_TextView.getId() == j) {
							ansResult_TextView.setBackgroundColor(blue);
							break;
						}
					}
				}
			}

			if (bSubmit || getItem(position).isExpand()) { // 显示解析
				LinearLayout mLinearLayout = new LinearLayout(m_context);
				mLinearLayout.setOrientation(LinearLayout.VERTICAL);
				mLinearLayout.setPadding(10, 10, 10, 10);
				mLinearLayout.setBackgroundResource(R.drawable.shape_parse_answer_bg);
				TextView text_answer = new TextView(m_context);
				text_answer.setTextSize(FONT_SIZE);
				text_answer.setTextColor(black);
				text_answer.setText(Html.fromHtml("<font color=\"red\">" + m_context.getString(R.string.da_an) + "</font>"));

				// 设置点击后的对应颜色表示，是点对了还是错了
				int rightscore = exmChoice.getM_rightscore();
				int score = exmChoice.getM_score();
				byte[] answer_rightText = exmChoice.getM_rightText();
				// When the score differs from the right score, each right answer (stored 1-based)
				// marks the option with id value - 1 red; for example, byte 3 marks option id 2.
				if (rightscore != score) {
					for (int m = 0; m < answer_rightText.length; m++) {
						int temp_int = answer_rightText[m] & 0xff;
						int cnt_view = layout_main.getChildCount();
						for (int k = 0; k < cnt_view; k++) {
							TextView ansResult_TextView = (TextView) layout_main.getChildAt(k);
							if (ansResult_TextView.getId() == temp_int - 1) {
								ansResult_TextView.setBackgroundColor(red);
								break;
							}
						}
					}
				}

				for (int i = 0; i < answer_rightText.length; i++) {
					byte b = answer_rightText[i];
					// Each 1-based right answer becomes a letter, so stored answers 1 and 3 print
					// "AC".
					text_answer.append(String.valueOf((char) ((b & 0xff) + 64)));
				}
				mLinearLayout.addView(text_answer);
				// 加载解析部分
				if (exmChoice.getiAnalysis() != 0) {
					TextView text_analysis = new TextView(m_context);
					text_analysis.setTextSize(FONT_SIZE);
					text_analysis.setTextColor(black);
					text_analysis.setText(Html.fromHtml("<font color=\"red\">" + m_context.getString(R.string.jixi) + "</font>"));
					examTextDisp.drawTextView(exmChoice.getM_Analysis(), exmChoice.getM_AnalysisInfo(),
							exmChoice.getM_AnalysisImg(), text_analysis, 1);
					mLinearLayout.addView(text_analysis);
				}
				layout_main.addView(mLinearLayout);

				// Disables each direct child, including the options and the panel, so selections
				// can't change once answers are shown.
				int num = layout_main.getChildCount();
				for (int i = 0; i < num; i++) {
					View view = layout_main.getChildAt(i);
					view.setEnabled(false);
					view.setClickable(false);
				}

			}

		}

	}

	/**
	 * Returns the row at the given index; a position outside mDatas throws from the list.
	 */
	public QuestionDto getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflates against the parent for layout params without attaching, since RecyclerView adds
		// the row itself.
		View view = LayoutInflater.from(m_context).inflate(R.layout.item_wrong_question, parent, false);
		return new Holder(view);
	}

	@Override
	public void onBindViewHolder(Holder holder, int position) {
		// Every bind rebuilds the whole question body, so row state must live in the dto or in
		// submitData, not in the views.
		holder.updateData(position, mDatas.get(position));
	}

	@Override
	public int getItemCount() {
		return mDatas.size();
	}
}
