/*
 * Shows favorited exam questions as list rows, one per map in exerciseData, and lets the user
 * answer them in place. For each row, getView reads the map, picks the question kind from the
 * runtime type of its "object" entry, and builds a new view tree for a choice, fill-blank,
 * subjective, matching or true/false question. Answers typed or tapped are written into the
 * objects held in submitData, which is keyed by the row position as a string. When bSubmit is set,
 * or the row is in bHashSetAnalysis, an answer panel is added and the inputs are disabled. The row
 * buttons delete the question from the favorites table, open the practice screen for all rows, or
 * toggle the analysis panel.
 */
package com.garsavel.examsystem;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.garsavel.examsystem.FileList.ExmChoiceData;
import com.garsavel.examsystem.FileList.ExmConnection;
import com.garsavel.examsystem.FileList.ExmDetermine;
import com.garsavel.examsystem.FileList.ExmFile;
import com.garsavel.examsystem.FileList.ExmFillBlank;
import com.garsavel.examsystem.FileList.ExmSubjective;
import com.garsavel.examsystem.Gogshow.FillBlankEditText;
import com.garsavel.examsystem.SQLite.ExamDataBaseAdapter;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

/**
 *收藏夹中各类题目的列表显示
 */
public class FavoritesFilterAdapter extends BaseAdapter {
	/**
	 * Kind flags for the row being drawn; getView clears all five and then sets at most one from
	 * the object's type, so they only describe the most recent getView call.
	 */
	private boolean bChoiceMark = false, bFillMark = false,
	bSubjective = false, bConnection=false,bDetermine=false; 
	private boolean mark = true;
	private String path;


	/**
	 * Used to inflate rows, build every view, read strings and start activities.
	 */
	private Context m_context;
	/**
	 * The question objects below are overwritten by each getView call and read only while that
	 * call builds its row.
	 */
	private ExmChoiceData exmChoice;

	/**
	 * Answer objects keyed by String.valueOf(row position); the click and text listeners write the
	 * user's input here rather than into exerciseData.
	 */
	private HashMap<String, Object> submitData;
	

	private Cursor cursor;


	private String data;
	/**
	 * Holder of the row most recently bound in getView, shared by the listeners created there.
	 */
	ViewHolder holder;

	private AlertDialog alertDialog;
	@SuppressWarnings("unused")
	private int type = 0;
	/**
	 * Screen width in pixels, used to scale images against a 720-pixel reference width.
	 */
	private int width;


	/**
	 * Row maps read here under the keys "date", "sourse", "object", "index" and "path".
	 */
	private ArrayList<HashMap<String, Object>> exerciseData;

	private ExmFillBlank exmFill;
	private ExmSubjective exmSubjective;
	private ExmConnection exmConnection;
	private ExmDetermine exmDetermine;
	private LinearLayout layout_main;
	private TextWatcher textWatcher;

	private ExamDataBaseAdapter mExamDataBaseAdapter;

	private boolean bSubmit = false;

	/**
	 * Row positions whose answer panel is expanded by the analysis button; bSubmit shows the panel
	 * for every row regardless of this set.
	 */
	private HashSet<Integer> bHashSetAnalysis = new HashSet<Integer>();


	/**
	 * Colours used to mark states: blue for a selected or correct item, red for the right answer
	 * when the score is wrong, transparent to clear a mark.
	 */
	private int grey=0xFFAAAAAA, black = 0xFF000000, red = 0xFFFF0000,
			blue = 0xFF0000FF, white = Color.WHITE, transparent = 0x00000000,
			max_line = 720;
	private static final float FONT_SIZE = 20.0f; 

	private int addr;
	private ExamTextDisp examTextDisp;
	private List<LinearLayout> lstView;
	private List<Integer> lstPosition;
	private boolean starMark;
	
	/**
	 * Swaps in a new row list; this method does not itself redraw the list.
	 */
	public void setExerciseData(ArrayList<HashMap<String, Object>> exerciseData) {
	
		this.exerciseData = exerciseData;
	}

	/**
	 * Stores the shared collections by reference, so deletes made here change the caller's
	 * exerciseData and submitData as well. The screen width is read once and handed to
	 * ExamTextDisp for its own layout.
	 */
	public FavoritesFilterAdapter(Context m_context,
			ArrayList<HashMap<String, Object>> exerciseData,
			HashMap<String, Object> submitData,
			ExamDataBaseAdapter mExamDataBaseAdapter,
			boolean starMark,
			boolean bSubmit) {
		this.m_context = m_context;
		this.exerciseData = exerciseData;
		this.submitData = submitData;
		this.mExamDataBaseAdapter = mExamDataBaseAdapter;
		this.starMark = starMark;
		this.bSubmit = bSubmit;
		examTextDisp = new ExamTextDisp();
		lstPosition = new ArrayList<Integer>();
		lstView = new ArrayList<LinearLayout>();
		width = m_context.getResources().getDisplayMetrics().widthPixels;
		examTextDisp.setWidth(width);
		
	}

	/**
	 * The row count follows exerciseData directly, so removing an entry and calling
	 * notifyDataSetChanged drops the row.
	 */
	@Override
	public int getCount() {
		return exerciseData.size();
	}

	@Override
	public Object getItem(int position) {
		return exerciseData.get(position);
	}

	/**
	 * Rows have no stable id, so the position is used; after a delete, the ids of all later rows
	 * move down by one.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses only the row frame through ViewHolder; the question area is rebuilt on every call and
	 * swapped into holder.layout near the end, so no question state survives in recycled views.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TextView textView;
		ViewGroup.LayoutParams layoutParams= new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A new row inflates the layout and caches its child views in the tag; a recycled row
		// reads the same holder back.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(m_context).inflate(
					R.layout.item_list_favorite_filter, null);
			holder.tv_date = (TextView)convertView.findViewById(R.id.tv_date);
			holder.tv_filename = (TextView)convertView.findViewById(R.id.tv_filename);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
			holder.ll_delete = (LinearLayout) convertView.findViewById(R.id.ll_delete);
			holder.b_exersise= (Button)convertView.findViewById(R.id.b_exersise);
			holder.b_analysis= (Button)convertView.findViewById(R.id.b_analysis);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		
		HashMap<String, Object> listMap = exerciseData.get(position);
		String date = (String)listMap.get("date");
		String fileName = (String)listMap.get("sourse");
		// Only the part before the first underscore is shown, so "math_2" is shown as "math"; a
		// name with no underscore is shown whole.
		if(fileName.contains("_")){
			fileName = fileName.substring(0,fileName.indexOf("_"));
		}
		holder.tv_date.setText(date);
		holder.tv_filename.setText("（"+fileName+"）");
		
		
		Object obj= listMap.get("object");
		bChoiceMark  = false;
		bFillMark = false;
		bSubjective = false;
		bConnection = false;
		bDetermine = false;
	    // Chooses the branch from the object's class; if the object matches none of the five
	    // types, no flag is set and the row shows only the date, source and buttons.
	    if(obj instanceof ExmChoiceData){
  			bChoiceMark  = true;
  			exmChoice = (ExmChoiceData)obj;
  		}else if(obj instanceof ExmFillBlank){
  			bFillMark = true;
  			exmFill = (ExmFillBlank)obj;
  		}else if(obj instanceof ExmSubjective){
  			bSubjective = true;
  			exmSubjective = (ExmSubjective)obj;
  		}else if(obj instanceof ExmConnection){
  			bConnection = true;
  			exmConnection = (ExmConnection)obj;
  		}else if(obj instanceof ExmDetermine){
  			bDetermine = true;
  			exmDetermine = (ExmDetermine)obj;
  		}
		
	    
		// Holds the question and its inputs for this call only; padding on the right keeps the
		// content off the row edge.
		LinearLayout layout = new LinearLayout(m_context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(0,0,10,0);
		if (bChoiceMark) {
			textView = new TextView(m_context);
			textView.setTextColor(black);
			textView.setTextSize(FONT_SIZE);
			textView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			
			
			examTextDisp.drawTextView(exmChoice.getM_context(),
					exmChoice.getM_info(),
					exmChoice.getM_contextImg(), 
					textView, 1);
			
			// 添加题目
			layout.addView(textView);
			// 添加数据并显示
			byte[][] m_ansText = exmChoice.getM_ansText();
			int choice_type = exmChoice.getChoice_type();

			// Text options are drawn by ExamTextDisp. Each option view gets its option index as
			// its id and the row position as its tag, which the listeners use to find the state
			// bytes.
			if (choice_type == ExmFile.ANSWER_TYPE_TEXT) {
				for (int iNum = 0; iNum < exmChoice.getM_ansText().length; iNum++) {
					final TextView textView_ans = new TextView(m_context);
					textView_ans.setId(iNum);
					textView_ans.setTextSize(TypedValue.COMPLEX_UNIT_SP, FONT_SIZE);
					textView_ans.setTextColor(black);
					textView_ans.setTag(position);
					textView_ans.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
					
					examTextDisp.drawTextView(width, exmChoice.getM_ansText()[iNum], 
							textView_ans, 
							1);
							
					// Multiple choice: a tap flips this option between 0 and 1 in the state bytes
					// of the submitData entry for this row and turns its blue highlight on or off
					// to match.
					m_OnClickListener_multi = new OnClickListener() {

						@Override
						public void onClick(View v) {

							int key = (Integer)textView_ans.getTag();
							ExmChoiceData exmChoice = (ExmChoiceData)submitData.get(String.valueOf(key));

							byte tempByte[] = exmChoice.getM_state();
							int index = textView_ans.getId();

							if (tempByte[index] == (byte) 0) {
								textView_ans.setBackgroundColor(blue);
								tempByte[index] = (byte) 1;
							} else {
								textView_ans.setBackgroundColor(transparent);
								tempByte[index] = (byte) 0;
							}

							exmChoice.setM_state(tempByte);
						}
					};
					// Single choice: a tap clears the highlight of every view in the parent
					// layout, sets the state bytes to 0, then marks only the tapped option with
					// blue and a 1.
					m_onClickListener_sigle = new OnClickListener() {

						@Override
						public void onClick(View v) {

							int key = (Integer)textView_ans.getTag();
							ExmChoiceData exmChoice = (ExmChoiceData)submitData.get(String.valueOf(key));

							byte tempByte[] = exmChoice.getM_state();
							ViewGroup layout = (ViewGroup) v.getParent();

							for (int k = 0; k < layout.getChildCount(); k++) {
								TextView tv = (TextView) layout.getChildAt(k);
								tv.setBackgroundColor(transparent);

								if (k < layout.getChildCount() - 1)
									tempByte[k] = (byte) 0;

							}

							textView_ans.setBackgroundColor(blue);
							tempByte[textView_ans.getId()] = (byte) 1;

							exmChoice.setM_state(tempByte);
						}
					};
					// More than one right answer selects the toggle listener, otherwise the
					// exclusive one. The two fields are rebuilt on every pass, but each option
					// keeps the listener that was passed to it here.
					textView_ans.setOnClickListener(exmChoice.getM_rightAnsNum() > 1 ? m_OnClickListener_multi : m_onClickListener_sigle);
					layout.addView(textView_ans);
				}

			} else if (choice_type == ExmFile.ANSWER_TYPE_IMAGE) {
				for (int iNum = 0; iNum < exmChoice.getM_ansText().length; iNum++) {
					final TextView textView_ans = new TextView(m_context);
					textView_ans.setTextSize(FONT_SIZE);
					textView_ans.setTextColor(black);
					textView_ans.setLayoutParams(new LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT));
					textView_ans.setId(iNum);
					textView_ans.setTag(position);
					textView_ans.setPadding(5, 5, 5, 2);

					byte[] mAns = m_ansText[iNum];
					Bitmap bm = BitmapFactory.decodeByteArray(mAns, 0,
							mAns.length);
					Drawable dr = new BitmapDrawable(bm);

					int originWidth = bm.getWidth();
					int originHeight = bm.getHeight();
					
					// Scales by screen width over 720 and multiplies before dividing so integer
					// math keeps precision; a 200x100 image on a 1080-pixel screen is drawn as
					// 300x150.
					dr.setBounds(0, 0, width * originWidth / 720, width * originHeight / 720);
					SpannableString ss = new SpannableString(
							textView_ans.getText() + "[smile]");

					ImageSpan isp = new ImageSpan(dr, ImageSpan.ALIGN_BASELINE);
					// The view's text is still empty here, so the span runs from 0 to 7 and covers
					// the whole seven-character "[smile]" placeholder.
					ss.setSpan(isp, textView_ans.getText().length(), 7,
							Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					textView_ans.setText(ss);
					m_OnClickListener_multi = new OnClickListener() {

						@Override
						public void onClick(View v) {

							int key = (Integer)textView_ans.getTag();
							ExmChoiceData exmChoice = (ExmChoiceData)submitData.get(String.valueOf(key));

							byte tempByte[] = exmChoice.getM_state();
							int index = textView_ans.getId();

							if (tempByte[index] == (byte) 0) {
								textView_ans.setBackgroundColor(blue);
								tempByte[index] = (byte) 1;
							} else {
								textView_ans.setBackgroundColor(transparent);
								tempByte[index] = (byte) 0;
							}

							exmChoice.setM_state(tempByte);
						}
					};
					m_onClickListener_sigle = new OnClickListener() {

						@Override
						public void onClick(View v) {

							int key = (Integer)textView_ans.getTag();
							ExmChoiceData exmChoice = (ExmChoiceData)submitData.get(String.valueOf(key));

							byte tempByte[] = exmChoice.getM_state();
							ViewGroup layout = (ViewGroup) v.getParent();

							for (int k = 0; k < layout.getChildCount(); k++) {
								TextView tv = (TextView) layout.getChildAt(k);
								tv.setBackgroundColor(transparent);

								if (k < layout.getChildCount() - 1)
									tempByte[k] = (byte) 0;

							}
							textView_ans.setBackgroundColor(blue);
							tempByte[textView_ans.getId()] = (byte) 1;
							exmChoice.setM_state(tempByte);
						}
					};

					textView_ans.setOnClickListener(exmChoice.getM_rightAnsNum() > 1 ? m_OnClickListener_multi : m_onClickListener_sigle);
					layout.addView(textView_ans);
				}
			}

			// 设置做题后选择题选中状态
			byte resultByte[] = exmChoice.getM_state();
			for (int i = 0; i < resultByte.length; i++) {
				if ((resultByte[i] & 0xFF) == 1) {
					int count = layout.getChildCount();

					for (int m = 0; m < count; m++) {

						TextView view = (TextView) layout.getChildAt(m);
						if (view.getId() == i) {
							view.setBackgroundColor(blue);
							break;
						}
					}

				}
			}

			// If Mark
			if (bSubmit || bHashSetAnalysis.contains(position)) {
				LinearLayout llResult = new LinearLayout(m_context);
				llResult.setOrientation(LinearLayout.VERTICAL);
				llResult.setPadding(10, 10, 10, 10);
				llResult.setBackgroundResource(R.drawable.shape_parse_answer_bg);
				TextView textView_answer = new TextView(m_context);
				textView_answer.setTextSize(FONT_SIZE);
				textView_answer.setTextColor(black);
				textView_answer.setText(Html.fromHtml("<font color=\"red\">" + m_context.getString(R.string.da_an) + "</font>"));
				String tempstring_answer = "";
				int rightscore = exmChoice.getM_rightscore();
				int score = exmChoice.getM_score();
				byte resultByte_right[] = exmChoice.getM_rightText();

				// The right options are marked red only when the earned score differs from the
				// full score. Right-answer bytes are 1-based option numbers, so option n is the
				// child with id n-1.
				if (rightscore != score) {
					for (int c = 0; c < resultByte_right.length; c++) {

						int option = resultByte_right[c] & 0xFF;
						int count = layout.getChildCount();
						for (int k = 0; k < count; k++) {
							TextView view = (TextView) layout.getChildAt(k);
							if (view.getId() == option - 1) {
								view.setBackgroundColor(red);
								break;
							}
						}
					}
				}

				// Turns each 1-based option number into a letter by adding 64; right bytes {1,3}
				// give "AC".
				for (int w = 0; w < resultByte_right.length; w++) {
					int option = resultByte_right[w] & 0xFF;
					tempstring_answer += (char) (option + 64);
				}

				textView_answer.append(tempstring_answer);
				llResult.addView(textView_answer);

				// 如果解析不为0
				if (exmChoice.getiAnalysis() != 0) {
					TextView textView_Analysis = new TextView(m_context);
					textView_Analysis.setTextSize(FONT_SIZE);
					textView_Analysis.setTextColor(black);
					textView_Analysis.setText(Html.fromHtml("<font color=\"red\">" + m_context.getString(R.string.jixi) + "</font>"));
					
					examTextDisp.drawTextView(exmChoice.getM_Analysis(), 
								exmChoice.getM_AnalysisInfo(), 
								exmChoice.getM_AnalysisImg(), 
								textView_Analysis, 1);
					
					llResult.addView(textView_Analysis);
				}

				layout.addView(llResult);
				
				// Every child is disabled after the panel is added, so the options can no longer
				// change the stored answer.
				int count = layout.getChildCount();
				for (int k = 0; k < count; k++) {
					View v = layout.getChildAt(k);
					v.setEnabled(false);
					v.setClickable(false);
				}
			}

		} else if (bFillMark) {
			// Fill-blank questions are drawn into a FillBlankEditText, which tracks the place of
			// each blank; the draw and init calls come before getiRect so the offsets exist before
			// they are read.
			FillBlankEditText edText = new FillBlankEditText(m_context);

			int maxSize = exmFill.m_blanks.length;
			edText.setTextColor(black);
			edText.setiFillNum(maxSize);
			edText.setTextSize(FONT_SIZE);
			
			examTextDisp.drawTextView(exmFill.getM_context(),
					exmFill.getM_info(),
					exmFill.getM_contextImg(), 
					edText, 0);
			
			edText.initsBlank();
			edText.setExmFillBlankBak(exmFill);
			edText.getXY();
			String[] blankStrings = new String[maxSize];
			// iRects holds a start and an end offset for each blank, so blank i uses iRects[2i]
			// and iRects[2i+1].
			int[] iRects = edText.getiRect();
			byte m_blanks[][] = new byte[maxSize][];
			// A local flag that shadows the field mark; it records whether any saved blank text
			// was inserted.
			boolean mark = false;
			for (int i = 0; i < maxSize; i++) {
				// Saved blank text is GBK-encoded bytes; an empty or null entry leaves the blank
				// as it is.
				m_blanks[i] = exmFill.m_blanks[i].m_text;
				if (! (m_blanks[i] == null || m_blanks[i].length == 0)) {
					try {
						blankStrings[i] = new String(m_blanks[i], "GBK");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					int length = blankStrings[i].length();
					CharSequence charSequence = blankStrings[i].subSequence(0,
							length);
					Editable editable = edText.getText();
					// Inserting L characters at the start of blank i moves its end and every later
					// offset by L but leaves its start. With offsets [5,5,10,10] and "abc" in
					// blank 0, they become [5,8,13,13].
					editable.insert(iRects[2 * i], charSequence);
					for (int n = 2 * i + 1; n < iRects.length; n++) {
						iRects[n] = iRects[n] + length;
					}
					mark = true;
				}

				// Blanks with no saved text get an empty string, so the array handed to setsBlank
				// contains no nulls.
				if (blankStrings[i] == null)
					blankStrings[i] = "";

			}
			// 设置填空题选项内容并显示
			if(mark){
				edText.setsBlank(blankStrings);
				edText.setiRect(iRects);
			}

			// 设置填空题选项布局
			layout.addView(edText);
			if (bSubmit || bHashSetAnalysis.contains(position)) {
				LinearLayout llResult = new LinearLayout(m_context);
				llResult.setOrientation(LinearLayout.VERTICAL);
				llResult.setPadding(10, 10, 10, 10);
				llResult.setBackgroundResource(R.drawable.shape_parse_answer_bg);
				TextView textView_answer = new TextView(m_context);
				textView_answer.setTextSize(FONT_SIZE);
				textView_answer.setTextColor(black);
				textView_answer.setText(Html.fromHtml("<font color=\"red\">" + m_context.getString(R.string.da_an) + "</font>"));
				String blankString = "";
				// Each blank gets a red background when its score is short of full marks and blue
				// otherwise, over its start-to-end range; the correct texts are listed after the
				// label, separated by tabs.
				for (int i = 0; i < maxSize; i++) {
					int score = exmFill.m_blanks[i].m_score;
					int rightScore = exmFill.m_blanks[i].m_rightscore;
					BackgroundColorSpan cSpanFillBlank;
					Spannable spannable = edText.getText();
					if (score != rightScore) {
						cSpanFillBlank = new BackgroundColorSpan(red);
						spannable.setSpan(cSpanFillBlank, iRects[2 * i],
								iRects[2 * i + 1],
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					} else {
						cSpanFillBlank = new BackgroundColorSpan(blue);
						spannable.setSpan(cSpanFillBlank, iRects[2 * i],
								iRects[2 * i + 1],
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					}

					try {
						blankString = new String(exmFill.m_blanks[i].m_blankText, "GBK");
						textView_answer.append(blankString);
						textView_answer.append("\t");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				
				llResult.addView(textView_answer);
				
				// 如果解析不为0
				if (exmFill.getiAnalysis() != 0) {
					TextView textView_Analysis = new TextView(m_context);
					textView_Analysis.setTextSize(FONT_SIZE);
					textView_Analysis.setTextColor(black);
					textView_Analysis.setText(Html.fromHtml("<font color=\"red\">" + m_context.getString(R.string.jixi) + "</font>"));
					
					examTextDisp.drawTextView(exmFill.getM_Analysis(), 
								exmFill.getM_AnalysisInfo(), 
								exmFill.getM_AnalysisImg(), 
								textView_Analysis, 1);
					
					llResult.addView(textView_Analysis);
				}
				
				
				layout.addView(llResult);
				
				// Disabling and unfocusing the editor stops changes to the blanks once the answer
				// is shown.
				edText.setEnabled(false);
				edText.setFocusable(false);
				edText.setClickable(false);
			}
		} else if (bSubjective) {
			textView = new TextView(m_context);
			textView.setTextColor(black);
			// Subjective answers are free text typed into a bordered EditText; the black padding
			// of the outer layout draws the border.
			textView.setWidth(750);
			textView.setTextSize(FONT_SIZE);
			
			
			examTextDisp.drawTextView(
					exmSubjective.getM_context(), 
					exmSubjective.getM_info(), 
					exmSubjective.getM_contextImg(), 
					textView, 
					1);
			
			
			layout.addView(textView);

			LinearLayout layoutEdit = new LinearLayout(m_context);
			layoutEdit.setPadding(2, 2, 2, 2);
			layoutEdit.setBackgroundColor(black);

			final EditText editText = new EditText(m_context);

			editText.setGravity(Gravity.TOP);
			editText.setTextColor(black);
			editText.setBackgroundColor(white);
			layoutEdit.addView(editText, layoutParams);

			editText.setTag(position);
			layout.addView(layoutEdit);
			// Each change writes the full text, encoded with the platform default charset, into
			// the subjective entry in submitData for this row.
			editText.addTextChangedListener(textWatcher = new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					int key = (Integer)editText.getTag();
					ExmSubjective localActivityType = 
							(ExmSubjective)submitData.get(String.valueOf(key));
					localActivityType.setM_ansText(s.toString().getBytes());
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			// A saved answer is restored after the watcher is added, so setText fires the watcher
			// and writes the same text back to submitData.
			byte[] m_ansText = exmSubjective.getM_ansText();
			if (!(m_ansText == null || m_ansText.length == 0)) {
				editText.setText(new String(m_ansText));
			}
			// The answer panel shows the model answer through ExamTextDisp and then disables the
			// editor.
			if (bSubmit || bHashSetAnalysis.contains(position)) {
				TextView textView_title;
				textView_title = new TextView(m_context);
				textView_title.setBackgroundResource(R.color.exercise_ansbg);
				textView_title.setTextColor(0xff0000ff);
				textView_title.setTextSize(FONT_SIZE);
				textView_title.setText(m_context.getString(R.string.answerRight));
				textView_title.setWidth(800);
				textView_title.setHeight(35);
				textView_title.setGravity(Gravity.CENTER);
				LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT);
				lParams.setMargins(0, 2, 0, 0);
				
				LinearLayout llResult = new LinearLayout(m_context);
				llResult.setOrientation(LinearLayout.VERTICAL);
				llResult.setPadding(10, 10, 10, 10);
				llResult.setBackgroundResource(R.drawable.shape_parse_answer_bg);
				
				
				TextView textView_answer = new TextView(m_context);
				textView_answer.setTextSize(FONT_SIZE);
				textView_answer.setTextColor(black);
				textView_answer.setText(Html.fromHtml("<font color=\"red\">" + m_context.getString(R.string.da_an) + "</font>"));
				
				examTextDisp.drawTextView(
						exmSubjective.getM_rightText(), 
						exmSubjective.getM_rightInfo(), 
						exmSubjective.getM_rightImg(), 
						textView_answer, 
						1);
					
				
				llResult.addView(textView_answer);
				layout.addView(llResult,lParams);
				editText.setEnabled(false);
				editText.setClickable(false);
			}
		}else if(bConnection) {
			// 顶部题目
			textView = new TextView(m_context);
			textView.setTextColor(black);
			textView.setWidth(750);
			textView.setTextSize(FONT_SIZE);
			String strContext ="";
			try {
				 strContext= new String(exmConnection.getM_context(), "GBK");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			textView.setText(strContext);
			
			layout.addView(textView);

			
			// 题目
			LinearLayout	horizontalLayout = new LinearLayout(m_context);
			horizontalLayout.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout layoutTop = new LinearLayout(m_context);
			layoutTop.setOrientation(LinearLayout.VERTICAL);
			LinearLayout layoutBottom = new LinearLayout(m_context);
			layoutBottom.setOrientation(LinearLayout.VERTICAL);
			
			horizontalLayout.addView(layoutTop);
			horizontalLayout.addView(layoutBottom);
		
			int choice_type = exmConnection.getChoice_type();
			int mAnsNum = exmConnection.getM_ansNum();
			byte[][] mAnsText = exmConnection.getM_ansText();
			byte[][] byRightAnsString 	= exmConnection.getM_rightAnsText();
		
			//产生题目的随机序号
			List<Integer> lsRandom = new ArrayList<Integer>();
			Random rn = new Random();  
			while(lsRandom.size()<mAnsNum){
				int i = rn.nextInt(mAnsNum);  
				if(!lsRandom.contains(i))
					lsRandom.add(i);
			}
			
			//根据上面的随机序号生成乱序的后半部分答案
			byte[][] byFakeRightString = new byte[mAnsNum][];
			for(int i = 0;i<mAnsNum;i++){
				byFakeRightString[i] = byRightAnsString[lsRandom.get(i)];
			}
			
			
			if(choice_type==ExmFile.ANSWER_TYPE_TEXT ){
				for(int i = 0;i<mAnsNum;i++){
					TextView textFront = new TextView(m_context);
					textFront.setWidth(300);
					textFront.setTextColor(black);
					textFront.setTextSize(FONT_SIZE);
					String str ="";
					try {
						str = new String(mAnsText[i], "GBK");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					textFront.setText(str);
					layoutTop.addView(textFront,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
					TextView textBehind = new TextView(m_context);
					textBehind.setWidth(300);
					textBehind.setTextColor(black);
					textBehind.setTextSize(FONT_SIZE);
					str ="";
					try {
						str = new String(byFakeRightString[i],"GBK");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					textBehind.setText(str);
					layoutBottom.addView(textBehind,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				}
			}else if(choice_type== ExmFile.ANSWER_TYPE_IMAGE){
				for(int i = 0;i<mAnsNum;i++){
					TextView textFront = new TextView(m_context);
					textFront.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
					
					byte[] fAns = mAnsText[i];
					
					Bitmap bm = BitmapFactory.decodeByteArray(fAns, 0, fAns.length);
					
					Drawable dr = new BitmapDrawable(bm);
					
					int originWidth = bm.getWidth();
					int originHeight = bm.getHeight();
					
					dr.setBounds(0, 0, width*originWidth/720, width*originHeight/720);
					
					SpannableString ss = new SpannableString("[smile]");
					
					ImageSpan isp = new ImageSpan(dr, ImageSpan.ALIGN_BASELINE);
					
					ss.setSpan(isp, 0, 7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					
					textFront.setText(ss);
					layoutTop.addView(textFront,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
					
					TextView textBehind = new TextView(m_context);
					
					textBehind.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
					
					byte[] bAns = byFakeRightString[i];
					
					bm = BitmapFactory.decodeByteArray(bAns, 0, bAns.length);
					
					dr = new BitmapDrawable(bm);
					
					dr.setBounds(0, 0, dr.getIntrinsicWidth(), dr.getIntrinsicHeight());
					
					ss = new SpannableString("[smile]");
					
					isp = new ImageSpan(dr, ImageSpan.ALIGN_BASELINE);
					
					ss.setSpan(isp, 0, 7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					
					textBehind.setText(ss);
				
					layoutBottom.addView(textBehind,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				}
			}
			
			layout.addView(horizontalLayout);
			
		
			//添加答案区
			LinearLayout layoutEdit = new LinearLayout(m_context);
			layoutEdit.setPadding(2, 2, 2, 2);
			layoutEdit.setBackgroundColor(black);

			final EditText editText = new EditText(m_context);

			editText.setGravity(Gravity.TOP);
			editText.setTextColor(black);
			editText.setBackgroundColor(white);
			layoutEdit.addView(editText, layoutParams);

			editText.setTag(position);
			layout.addView(layoutEdit);
			
			editText.addTextChangedListener(textWatcher = new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					int key = (Integer)editText.getTag();
					ExmConnection localActivityType = 
							(ExmConnection)submitData.get(String.valueOf(key));
					localActivityType.setM_Text(s.toString().getBytes());
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			// Restoring saved text after the watcher is attached also writes it back to
			// submitData.
			byte[] m_ansText = exmConnection.getM_Text();
			if (!(m_ansText == null || m_ansText.length == 0)) {
				editText.setText(new String (m_ansText));
			}
			if (bSubmit || bHashSetAnalysis.contains(position)) {
				TextView textView_title;
				textView_title = new TextView(m_context);
				textView_title.setBackgroundResource(R.color.exercise_ansbg);
				textView_title.setTextColor(0xff0000ff);
				textView_title.setTextSize(FONT_SIZE);
				textView_title.setText(m_context.getString(R.string.answerRight));
				textView_title.setWidth(800);
				textView_title.setHeight(35);
				textView_title.setGravity(Gravity.CENTER);
				LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT);
				lParams.setMargins(0, 2, 0, 0);
				
				LinearLayout llResult = new LinearLayout(m_context);
				llResult.setOrientation(LinearLayout.VERTICAL);
				llResult.setPadding(10, 10, 10, 10);
				llResult.setBackgroundResource(R.drawable.shape_parse_answer_bg);
				
				TextView textView_answer = new TextView(m_context);
				textView_answer.setTextSize(FONT_SIZE);
				textView_answer.setTextColor(black);
				textView_answer.setText(Html.fromHtml("<font color=\"red\">" + m_context.getString(R.string.da_an) + "</font><br/>"));
				// The answer panel lists the pairs in their stored order, not the shuffled order,
				// as "left--->right" lines, each joined by "--->" and ended by a line break.
				if(choice_type==ExmFile.ANSWER_TYPE_TEXT ){
					for(int i = 0;i<mAnsNum;i++){
						String str ="";
						try {
							str = new String(mAnsText[i], "GBK");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						textView_answer.append(str+"--->");
						str ="";
						try {
							str = new String(exmConnection.getM_rightAnsText()[i], "GBK");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						textView_answer.append(str);
						textView_answer.append(Html.fromHtml("<br/>"));
					}
					
				}else if(choice_type==ExmFile.ANSWER_TYPE_IMAGE){
					for(int i = 0;i<mAnsNum;i++){
					
						byte[] fAns = mAnsText[i];
						
						Bitmap bm = BitmapFactory.decodeByteArray(fAns, 0, fAns.length);
						
						Drawable dr = new BitmapDrawable(bm);
						
						dr.setBounds(0, 0, bm.getWidth()*width/720, bm.getHeight()*width/720);
					
						SpannableString ss = new SpannableString("[smile]");
						
						ImageSpan isp = new ImageSpan(dr, ImageSpan.ALIGN_BASELINE);
						
						ss.setSpan(isp, 0, 7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						
						textView_answer.append(ss);
						textView_answer.append("--->");
						
						byte[] bAns = exmConnection.getM_rightAnsText()[i];
						
						bm = BitmapFactory.decodeByteArray(bAns, 0, bAns.length);
						
						dr = new BitmapDrawable(bm);
						
						dr.setBounds(0, 0, dr.getIntrinsicWidth(), dr.getIntrinsicHeight());
						
						ss = new SpannableString("[smile]");
						
						isp = new ImageSpan(dr, ImageSpan.ALIGN_BASELINE);
						
						ss.setSpan(isp, 0, 7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						
						textView_answer.append(ss);
						textView_answer.append(Html.fromHtml("<br/>"));
					}
			
				}
				llResult.addView(textView_answer);

				layout.addView(llResult,lParams);
				editText.setEnabled(false);
				editText.setClickable(false);
			}
		} else if(bDetermine){
			// True/false is drawn as a RadioGroup, one button per option; button i gets id i so
			// that the ids match the child indexes.
			textView = new TextView(m_context);
			textView.setTextColor(black);
			textView.setTextSize(FONT_SIZE);
			textView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			
			
			examTextDisp.drawTextView(exmDetermine.getM_context(),
					exmDetermine.getM_info(),
					exmDetermine.getM_contextImg(), 
					textView, 1);
			
			// 添加题目
			layout.addView(textView);
			final RadioGroup optionGroup = new RadioGroup(m_context);
			
			LayoutParams lp_rb = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,RadioGroup.LayoutParams.WRAP_CONTENT);
			byte m_ansText [][]= exmDetermine.getM_ansText();
			for(int i = 0 ; i < m_ansText.length ; i++)
			{
				RadioButton rb = new RadioButton(m_context);
				rb.setId(i);
				rb.setButtonDrawable(R.drawable.choicebg);	
				rb.setPadding(0,0,0,0) ;
				rb.setTextSize(FONT_SIZE);
				rb.setTextColor(black);
				rb.setBackgroundColor(transparent);
				String str = "";
				try {
					str = new String(m_ansText[i], "GBK");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				rb.setText(str);
	
				optionGroup.addView(rb,i,lp_rb);
			}
			
			
			
			// On a check, every button's highlight is cleared and the checked one turns blue. The
			// choice is saved 1-based, so id 0 is stored as 1, in the object held in exerciseData
			// rather than submitData.
			optionGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					ExmDetermine exmDetermine = (ExmDetermine) exerciseData.get(position).get("object");
					for(int i=0;i<exmDetermine.getM_ansText().length;i++){
						group.getChildAt(i).setBackgroundColor(transparent);
						
					}
					// Because ids equal indexes, the child at checkedId is the checked button
					// itself.
					if(checkedId == group.getChildAt(checkedId).getId()){
						group.getChildAt(checkedId).setBackgroundColor(blue);
						byte[] result =new byte[1];
						result[0] = (byte)(checkedId+1);
						exmDetermine.setM_text(result);
						
					}
				}
			});
			layout.addView(optionGroup);
		
			//显示做题结果
			byte[] m_text = exmDetermine.getM_text();
			for(int i=0;i<m_text.length;i++){
				
		
				int count = layout.getChildCount();
				
				for(int k =0;k<count;k++){
					
					View view = layout.getChildAt(k);
					
					if(view instanceof RadioGroup && m_text[i] != 0)
					((RadioGroup)view).getChildAt((m_text[i]&0xff) - 1).setBackgroundColor(blue);
				}
			}
			//显示解析
			if(bSubmit || bHashSetAnalysis.contains(position)){
				LinearLayout llResult = new LinearLayout(m_context);
				llResult.setOrientation(LinearLayout.VERTICAL);
				llResult.setPadding(10, 10, 10, 10);
				llResult.setBackgroundResource(R.drawable.shape_parse_answer_bg);
				TextView textView_answer = new TextView(m_context);
				textView_answer.setTextSize(FONT_SIZE);
				textView_answer.setTextColor(black);
				textView_answer.setText(Html.fromHtml("<font color=\"red\">" + m_context.getString(R.string.da_an) + "</font>"));
				String tempstring_answer = "";
				int rightscore =exmDetermine.getM_rightscore();
				int score=exmDetermine.getM_score();
				int resultByte_right=exmDetermine.getM_rightAnswer();
				
				// On a wrong score, the right option (1-based) is marked red in the RadioGroup;
				// the loop over ansNum sets the same mark each time.
				if (rightscore != score){
					for (int c = 0; c < exmDetermine.getM_ansNum(); c++) {

						int count = layout.getChildCount();
						for (int k = 0; k < count; k++) {
							View view = layout.getChildAt(k);
							if(view instanceof RadioGroup)
							{
								((RadioGroup)view).getChildAt(resultByte_right-1).setBackgroundColor(red);
								break;
							}
						}
					}
					
				}
				// Converts the 1-based right answer to a letter, 2 becoming 'B', as in the choice
				// branch.
				resultByte_right +=64 ;
				tempstring_answer = String.valueOf((char)resultByte_right);
				
				textView_answer.append(tempstring_answer);
				llResult.addView(textView_answer);
				layout.addView(llResult);
				// All children, the RadioGroup included, are disabled so the choice cannot change
				// after the answer is shown.
				int count = layout.getChildCount();
				for (int k = 0; k < count; k++) {
					View v = layout.getChildAt(k);
					v.setEnabled(false);
					v.setClickable(false);
				}
			}
		}

		// Clears the previous question tree from the recycled row before adding the new one.
		holder.layout.removeAllViews();
		holder.layout.addView(layout);
		// Captures this row's map so the delete callback uses its index and path even after the
		// shared fields change.
		final HashMap<String, Object> itemMap =listMap;//每一条item中的map
		holder.ll_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new ConfirmDialog(m_context, "确认要将该题目移出收藏夹吗？", new ConfirmDialog.CallBack() {
					
					@Override
					public void CallBack_Sure() {
						// On confirm, the favorites row is deleted by its index and source path,
						// with single quotes in the path doubled for the SQL literal. The row is
						// then removed from the list.
						mExamDataBaseAdapter.open();
						//根据itemid以及试卷名称删除收藏夹多余数据
						String sql= "DELETE FROM favorites where fe_index="+itemMap.get("index")+" and fe_namepath='"+String.valueOf(itemMap.get("path")).replace("'", "''")+"'";
						mExamDataBaseAdapter.deleteData(sql);
						mExamDataBaseAdapter.close();
						exerciseData.remove(position);
						// 答案表跟随题目前移，仍按新的行号存放
						for (int i = position; i < exerciseData.size(); i++) {
							submitData.put(String.valueOf(i), submitData.get(String.valueOf(i + 1)));
						}
						submitData.remove(String.valueOf(exerciseData.size()));
						notifyDataSetChanged();
					}
					
					@Override
					public void CallBack_Cancel() {
						
					}
				});
				
			}
		});
		
		// Opens the practice screen at this row's position and passes every row's identity along.
		holder.b_exersise.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(m_context, FavaritesExerciseView.class);
				intent.putExtra("position", position);
				StringBuffer indexParams=new StringBuffer();
				ArrayList<String> rowParams = new ArrayList<String>();
				// Builds both a comma-separated list of row indexes and a list of "index|path"
				// strings, in list order.
				for(int i=0;i<exerciseData.size();i++){
					indexParams.append(exerciseData.get(i).get("index")+",");
					rowParams.add(exerciseData.get(i).get("index") + "|" + exerciseData.get(i).get("path"));
				}
				intent.putStringArrayListExtra("rowParams", rowParams);
				// Removes the trailing comma in place, so indexes 3 and 7 become "3,7"; the
				// replace call changes the buffer itself, and its returned string is not used.
				if(indexParams.lastIndexOf(",") == indexParams.length()-1){
					indexParams.replace(indexParams.length()-1, indexParams.length(),"").toString();
				}
				intent.putExtra("indexParams", indexParams.toString());
				m_context.startActivity(intent);

			}
		});
		holder.b_analysis.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggles this position in the expanded set and redraws; the labels are set again
				// for each row as it is redrawn.
				if (!bHashSetAnalysis.contains(position)){
					bHashSetAnalysis.add(position);
					holder.b_analysis.setText("收起");
				}
				else{
					bHashSetAnalysis.remove(position);
					holder.b_analysis.setText("解析");
				}
				notifyDataSetChanged();
			}
		});
		// Keeps a recycled button's label in step with this row's expanded state.
		if(bHashSetAnalysis.contains(position)){
			holder.b_analysis.setText("收起");
		}else{
			holder.b_analysis.setText("解析");
		}
		
		return convertView;
	}

	private View.OnClickListener m_OnClickListener_multi;
	private View.OnClickListener m_onClickListener_sigle;

	/**
	 * Caches the fixed child views of an inflated row so they are found once and reused when the
	 * row view is recycled.
	 */
	private class ViewHolder {

		TextView tv_date = null;
		TextView tv_filename = null;
		LinearLayout layout = null;
		LinearLayout ll_delete = null;
		Button b_exersise= null;
		Button b_analysis= null;

	}
}
