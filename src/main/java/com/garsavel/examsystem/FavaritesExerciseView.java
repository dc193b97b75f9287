/*
 * Shows saved practice questions one at a time, taken from either the favorites table or the
 * wrong-question table, and lets the user answer, submit and see the right answer. onCreate builds
 * the query, and getDataBase turns each row into a map in exerciseData. For each row it reads the
 * question object from its exam file and stores that object under the string of its list index in
 * submitData. showQuestion rebuilds the whole screen for the current position from
 * submitData[position]. The answer listeners write into those same objects, so answers survive
 * moving between questions. onClick moves position or submits, automaticGrade scores every loaded
 * question, and showQuestion is called again to redraw.
 */
package com.garsavel.examsystem;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

public class FavaritesExerciseView extends BaseActivity {
	private static final String TAG = FavaritesExerciseView.class.getSimpleName();
	private static final float FONT_SIZE = 30;
	private static final String TABLE_NAME_FE = "favorites";
	private LinearLayout layout_main;
	private Button b_pre,b_next,b_submit;
	/**
	 * One map per kept row, in cursor order, with keys index, sourse, date, isCheck, path, title
	 * and object; position indexes this list.
	 */
	private ArrayList<HashMap<String,Object>> exerciseData= new ArrayList<HashMap<String,Object>>();
    /**
     * Index of the shown question in exerciseData; its decimal string is also the key into
     * submitData.
     */
    private int position = 0; // make sure it starts from 0
    /**
     * Keys "0" to "n-1" map to the same question objects stored under "object" in exerciseData.
     * Listeners write answers here, and automaticGrade reads them.
     */
    private HashMap<String, Object> submitData = new  HashMap<String, Object>();
    // 判断是 choice ， blank 类型
    private boolean bChoiceMark = false;
    private boolean bFillMark = false;
    private boolean bSubjective = false;
    private boolean bConnection = false;
    private boolean bDetermine = false;
    
    private boolean mark = true;
    /**
     * Rebuilt for every option view. Each view keeps the instance it was given, so these fields
     * only hold the last one built.
     */
    private OnClickListener m_OnClickListener_multi,m_onClickListener_sigle;
    private TextWatcher textWatcher;
    /**
     * Turned on by the first submit and never turned off; together with hashsetSubmit it decides
     * whether a question shows its answer panel.
     */
    private boolean bSubmit = false;
    private  int  black = Color.BLACK;
	private int blue  = Color.BLUE;
	private int   white  = Color.WHITE;
	private int   transparent  =  0x00000000;
	private int   red  =  Color.RED;
	
	/**
	 * Positions the user has submitted. Only these show the answer, analysis and result icon, and
	 * submitting the same position twice adds nothing new.
	 */
	private HashSet<Integer> hashsetSubmit = new HashSet<Integer>();
	
	/* 题目解析 (答案及解析最后再看)
	 * 1:如果正确完全一样，则填写正确的背景色为蓝色，否则错误为红色 
	 * 2:如果完全正确，则显示对号，部分对则显示单号，如果全错则显示错号
	 * */
	
	private int width;

	ImageView iv_result;
	private ExamDataBaseAdapter mExamDataBaseAdapter;
	/**
	 * Closed in the finally block of getDataBase once all rows are read.
	 */
	private Cursor cursor;
	private String runSql,subjectName;
    private TextView tv_title,tv_filename;
    /**
     * Selects the wrongquestion table and its wb_ columns instead of favorites and its fe_
     * columns, both in the query and when reading the cursor.
     */
    private boolean fromWrongBook;
    /**
     * Comma-separated list of row indexes sent by the calling screen, used to narrow the query.
     */
    private String indexParams;
    /** 要练习的题：序号|文件路径 */
    private ArrayList<String> rowParams;
    //控件的显示样式
    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
    		ViewGroup.LayoutParams.MATCH_PARENT,
    		ViewGroup.LayoutParams.WRAP_CONTENT);
    /**
     * Renders question bytes, info and images into text views; its width is set in onCreate before
     * any drawing.
     */
    private ExamTextDisp examTextDisp ;   
    private Context m_context ;  
    /**
     * Reader for the row being loaded, replaced for every row and closed after each one.
     */
    private ExmFile exmFile;
    /**
     * These hold the object of the currently shown question; showQuestion sets whichever one
     * matches the type, and the true/false listener uses exmDetermine directly.
     */
    private ExmChoiceData exmChoice;
    private ExmFillBlank exmFill;
    private ExmDetermine exmDetermine;
    private ExmSubjective exmSubjective;
    private ExmConnection exmConnection;
    private boolean starMark;
	/**
	 * Reads the start position and the filters from the intent, opens the database, and loads and
	 * shows the questions; getDataBase ends by calling showQuestion, so the first question is
	 * drawn before onCreate returns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorite_exerciseview);
		m_context = this;
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_filename = (TextView) findViewById(R.id.tv_filename);
		layout_main = (LinearLayout) findViewById(R.id.layout_main);
		b_pre = (Button) findViewById(R.id.b_pre);
		b_next = (Button) findViewById(R.id.b_next);
		b_submit = (Button) findViewById(R.id.b_submit);
		examTextDisp = new ExamTextDisp();
		// The width is needed by examTextDisp and by the image scaling in showQuestion, so it is
		// read before any question is drawn.
		width = m_context.getResources().getDisplayMetrics().widthPixels;
		examTextDisp.setWidth(width);
		iv_result = (ImageView) findViewById(R.id.iv_result);
		//得到上级界面传过来的position，确定从哪道题开始答题
		position = getIntent().getIntExtra("position", 0); 
		indexParams = getIntent().getStringExtra("indexParams");
		rowParams = getIntent().getStringArrayListExtra("rowParams");
		
		fromWrongBook = getIntent().getBooleanExtra("fromWrongBook", false);
		if(fromWrongBook){
			runSql = "SELECT * FROM wrongquestion";
		} else {
			runSql = "SELECT * FROM favorites";
		}
		// 只接受数字列表，防止SQL注入
		if(indexParams!=null && indexParams.length()>0 && indexParams.matches("[0-9,\\s]+")){
			if(fromWrongBook){
				runSql += " where wb_index in(" + indexParams + ")";
			} else {
				runSql += " where fe_index in(" + indexParams + ")";
			}
		}
		if(subjectName!=null){
			if(fromWrongBook){
				runSql += " where wb_namepath like '%" + subjectName + "%'";
			} else {
				runSql += " where fe_namepath like '%" + subjectName + "%'";
			}
		}
		
		mExamDataBaseAdapter = new ExamDataBaseAdapter(m_context);
		// Opened here and closed in onDestroy, so the adapter stays open for the life of the
		// screen.
		mExamDataBaseAdapter.open();
		cursor = mExamDataBaseAdapter.getTableList(runSql);
		getDataBase(cursor);
		
        //如果只有一道题（或没有），上一题和下一题按钮设为不可用
		if (exerciseData!=null && exerciseData.size() <= 1 )
        {
			b_pre.setEnabled(false);
			b_next.setEnabled(false);
         }
	}
    
	/**
	 * Walks the cursor and keeps rows that have a path and, when rowParams is given, appear in it.
	 * For each kept row it reads the question of that index from its file and adds a map to
	 * exerciseData. Any exception is printed and stops the loop, keeping the rows read so far. The
	 * cursor is then closed, submitData is rebuilt from the kept rows, and the current question is
	 * drawn.
	 */
	public void getDataBase(Cursor cursor) {
		exerciseData.clear();
		if(cursor == null){
			exerciseData = null;
		} else {
			try{
				if (cursor.moveToFirst()) {
					do {
						// The fe_ column indexes are looked up first and replaced by the wb_ ones
						// when reading the wrong-question table, so the code below is the same for
						// both tables.
						int index_fe =cursor.getColumnIndex("fe_index");
						int index_fe_type = cursor.getColumnIndex("fe_type");
						int index_fe_path = cursor.getColumnIndex("fe_namepath");
						int index_fe_data = cursor.getColumnIndex("fe_data");
						
						if(fromWrongBook){
							index_fe = cursor.getColumnIndex("wb_index");
							index_fe_type = cursor.getColumnIndex("wb_type");
							index_fe_path = cursor.getColumnIndex("wb_namepath");
							index_fe_data = cursor.getColumnIndex("wb_data");
						}
						int fe_index = cursor.getInt(index_fe);
						int fe_type = cursor.getInt(index_fe_type);
						String fe_namepath = cursor.getString(index_fe_path);
						String date = cursor.getString(index_fe_data);
						
						// Because && binds tighter than ||, a row is skipped when its path is
						// empty, or when rowParams exists and lacks "index|path". For example,
						// index 5 with path "/sd/a/b.exm" must appear as "5|/sd/a/b.exm"; with no
						// rowParams, every row that has a path is kept.
						if(TextUtils.isEmpty(fe_namepath) || rowParams != null && !rowParams.contains(fe_index + "|" + fe_namepath)){
							continue;
						}
						// The file name without its folder and extension, so "/sd/exam/math.exm"
						// gives "math"; setTitle shows it as the question source.
						String source = fe_namepath.substring(fe_namepath.lastIndexOf("/") + 1, fe_namepath.lastIndexOf("."));
						HashMap<String,Object> tempMap=new HashMap<String, Object>();
						tempMap.put("index", fe_index);
						// The key is spelled "sourse", and setTitle reads it with the same
						// spelling.
						tempMap.put("sourse", source);
						tempMap.put("date", date);
						tempMap.put("isCheck", "0");
						tempMap.put("path", fe_namepath);
						exmFile = new ExmFile(fe_namepath, -1);
						String  str = "";
						// Each branch reads the question with this row's index into slot "0" of
						// the file's data and decodes its stem as GBK for the title. A row whose
						// type matches no branch gets no "object", so its submitData entry is null
						// and showQuestion draws an empty container for it.
						if (fe_type == ExmFile.SYN_CTRL_TYPE_CHOICE)//选择题
						{
							exmFile.readChoiceData(fe_index, 0);
							ExmChoiceData exmChoiceData = (ExmChoiceData)exmFile.getExmData().get("0");
							try {
								str = new String(exmChoiceData.getM_context(), "GBK");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							tempMap.put("title", str);
							tempMap.put("object", exmChoiceData);
						}
						else if (fe_type == ExmFile.SYN_CTRL_TYPE_FILLBLANK)//填空题
						{
							exmFile.readFillBlankData(fe_index, 0);
							ExmFillBlank exmFillBlank =(ExmFillBlank)exmFile.getExmData().get("0");
							try {
								str = new String(exmFillBlank.getM_context(), "GBK");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							tempMap.put("title", str);
							tempMap.put("object", exmFillBlank);

                        }else if (fe_type == ExmFile.SYN_CTRL_TYPE_LINK_EXAM)//连线题
                        {
                            exmFile.readConnectionData(fe_index, 0);
                            ExmConnection  exmConnection=(ExmConnection)exmFile.getExmData().get("0");

							try {
								str = new String(exmConnection.getM_context(), "GBK");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							tempMap.put("title", str);
							tempMap.put("object", exmConnection);
                        }else if (fe_type == ExmFile.SYN_CTRL_TYPE_SUBJECT_EXAM)//论述题
                        {
                            exmFile.readSubjectiveData(fe_index, 0);
                            ExmSubjective exmSubjective=(ExmSubjective) exmFile.getExmData().get("0");

							try {
								str = new String(exmSubjective.getM_context(), "GBK");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							tempMap.put("title", str);
							tempMap.put("object", exmSubjective);
                        }else if (fe_type == ExmFile.SYN_CTRL_TYPE_CHECK_EXAM)//判断题
                        {
                        	exmFile.readDetermineData(fe_index, 0);
                        	ExmDetermine exmDetermine=(ExmDetermine) exmFile.getExmData().get("0");

							try {
								str = new String(exmDetermine.getM_context(), "GBK");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							tempMap.put("title", str);
							tempMap.put("object", exmDetermine);
                        }
						// Closed after every row, because the next row opens its own ExmFile.
						exmFile.closeFileInfo();
						exerciseData.add(tempMap);
						
					}while (cursor.moveToNext());
				}
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				if(!cursor.isClosed()){
					cursor.close();
				}
			}
		}
		
		// Keys follow list positions after filtering, so "0" is the first kept row, not the row's
		// database index.
		for(int i=0;i<exerciseData.size();i++){
			HashMap<String, Object> map = exerciseData.get(i);
			submitData.put(String.valueOf(i), map.get("object"));
		}
		
		// showQuestion是显示问题的方法，每次点击上一题，下一题都要做的
		showQuestion();
	}
	
	/**
	 * Clears the screen and builds the view for the current position according to the type of its
	 * object. It restores earlier answers from that object, and for submitted positions adds the
	 * answer panel and, for choice and fill-blank questions, the result icon. Nothing is drawn
	 * when position is not below the list size, for example when no rows were loaded.
	 */
	void showQuestion(){
		// Hidden first so the icon of an earlier question does not stay visible; only the graded
		// branches below show it again.
		iv_result.setVisibility(View.INVISIBLE);
		if(position < exerciseData.size()){
			setTitle();
			layout_main.removeAllViews();
			// The same object the listeners change, so selections made earlier are still present
			// when the user comes back.
			Object obj = submitData.get(String.valueOf(position));
			// 判断是 choice ， blank 类型
			if (obj instanceof ExmChoiceData) {
				exmChoice = (ExmChoiceData)obj;
				bChoiceMark = true;
				bFillMark = false;
				bSubjective = false;
				bConnection = false;
				bDetermine = false; 	
			} else if (obj instanceof ExmFillBlank) {
				exmFill =  (ExmFillBlank)obj;
				bFillMark = true;
				bChoiceMark = false;
				bSubjective = false;
				bConnection = false;
				bDetermine = false;
			}
			else if (obj instanceof ExmSubjective) {
				exmSubjective =  (ExmSubjective)obj;
				bSubjective = true;
				bChoiceMark = false;
				bFillMark = false;
				bConnection = false;
				bDetermine = false;
			}
			else if (obj instanceof ExmConnection) {
				exmConnection =  (ExmConnection)obj;
				bConnection = true;
				bSubjective = false;
				bChoiceMark = false;
				bFillMark = false;
				bDetermine = false;
			}
			else if (obj instanceof ExmDetermine) {
				exmDetermine =  (ExmDetermine)obj;
				bDetermine = true;
				bConnection = false;
				bSubjective = false;
				bChoiceMark = false;
				bFillMark = false;
			} else {
				bChoiceMark = false;
				bFillMark = false;
				bSubjective = false;
				bConnection = false;
				bDetermine = false;
			} 
			LinearLayout m_layoutView = new LinearLayout(m_context);
			m_layoutView.setOrientation(LinearLayout.VERTICAL);
			m_layoutView.setPadding(0, 0, 10, 0);
			
			//进行类型判断
			if (bChoiceMark ) {
				
				TextView textView_context = new TextView(m_context);
				textView_context.setTextColor(black);// 黑色  ,设置显示字体
				textView_context.setTextSize(FONT_SIZE);
				textView_context.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));

				examTextDisp.drawTextView(exmChoice.getM_context(),
						exmChoice.getM_info(), exmChoice.getM_contextImg(),
						textView_context, 1);
			
				m_layoutView.addView(textView_context);


				final byte[][] ansText = exmChoice.getM_ansText();
				int choiceType = exmChoice.getChoice_type();
				
				if (choiceType == ExmFile.ANSWER_TYPE_TEXT ) { // 文本模式
					for (int i = 0; i < exmChoice.getM_ansText().length; i++) {
						
						final TextView textView = new TextView(m_context);
						// The id ties the view to its option index in the state array. The tag
						// keeps the position at build time, so the listener reads the right object
						// even after position changes.
						textView.setId(i);
						textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, FONT_SIZE);
						textView.setTextColor(black);//黑色  ,设置显示字体
						textView.setTag(position);
						textView.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));
						
						examTextDisp.drawTextView(width,
								exmChoice.getM_ansText()[i], textView, 1);
						// Multi-select toggles one option: tapping option 2 twice sets state[2] to
						// 1 (blue), then back to 0 (transparent).
						m_OnClickListener_multi = new OnClickListener() {
							@Override
							public void onClick(View v) {
								int position =  (Integer) textView.getTag();
								ExmChoiceData exmChoice = (ExmChoiceData) submitData.get(String.valueOf(position));
								byte[] state = exmChoice.getM_state();
								int index = textView.getId();
								if (state[index] == 0) {
									textView.setBackgroundColor(blue);
									state[index] = 1;
								} else {
									textView.setBackgroundColor(transparent);
									state[index] = 0;
								}
								exmChoice.setM_state(state);
							}
						};
						
						// Single-select clears every sibling, then marks only the tapped option.
						m_onClickListener_sigle = new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								int position =  (Integer) textView.getTag();
								ExmChoiceData exmChoice = (ExmChoiceData) submitData.get(String.valueOf(position));
								byte[] state = exmChoice.getM_state();
								
								ViewGroup layout = (ViewGroup) v.getParent();
								// 当选中一个时，先置其它的状态为零
								for(int i=0;i < layout.getChildCount();i++){
									TextView textView1 = (TextView) layout.getChildAt(i);
									textView1.setBackgroundColor(transparent);
									// Child 0 of the container is the question text, so there is
									// one more child than options. With 4 options there are 5
									// children, and this clears state[0] to state[3] without
									// passing the end of the state array.
									if(i < layout.getChildCount() - 1)
										state[i] = 0;
								}
								textView.setBackgroundColor(blue);
								int index = textView.getId();
								state[index] = 1;
								exmChoice.setM_state(state);
							}
						};
						

						// More than one right answer means several options may be selected;
						// otherwise choosing one clears the others.
						if (exmChoice.getM_rightAnsNum() > 1) {
							textView.setOnClickListener(m_OnClickListener_multi);
						}
						else
						{
							textView.setOnClickListener(m_onClickListener_sigle);
						}
						m_layoutView.addView(textView);
					}

				} else if (choiceType == ExmFile.ANSWER_TYPE_IMAGE ) { // 图片模式
					// In image mode each option's bytes are decoded as a bitmap and shown through
					// an ImageSpan over a placeholder text.
					for (int i = 0; i < exmChoice.getM_ansText().length; i++) {

						TextView textView = new TextView(m_context);
						textView.setTextSize(FONT_SIZE);
						textView.setTextColor(black);// 黑色  ,设置显示字体
						textView.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));

						textView.setId(i);
						textView.setTag(position);

						textView.setPadding(5, 5, 5, 2);
						byte [] array = ansText[i];
						Bitmap bm = BitmapFactory.decodeByteArray(array, 0, array.length);
						BitmapDrawable bmpDraw = new BitmapDrawable(bm);
						int w = bm.getWidth();
						int h = bm.getHeight();
						bmpDraw.setBounds(0, 0, width*w/720, h*width/720);
						// A new TextView has empty text, so the placeholder starts at 0 and the
						// span from 0 to 7 covers the seven characters of "[smile]".
						SpannableString spannable = new SpannableString(textView.getText()+"[smile]");
						
						spannable.setSpan(new ImageSpan(bmpDraw, ImageSpan.ALIGN_BASELINE),
								textView.getText().length(), 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						textView.setText(spannable);



						m_OnClickListener_multi = new OnClickListener() {
							@Override
							public void onClick(View v) {
								int position =  (Integer) textView.getTag();
								ExmChoiceData exmChoice = (ExmChoiceData)submitData.get(String.valueOf(position));
								byte[] state = exmChoice.getM_state();
								int index = textView.getId();
								if (state[index] == 0) {
									textView.setBackgroundColor(blue);
									state[index] = 1;
								} else {
									textView.setBackgroundColor(transparent);
									state[index] = 0;
								}
								exmChoice.setM_state(state);
							}
						};

						m_onClickListener_sigle = new OnClickListener() {

							@Override
							public void onClick(View v) {
								int position =  (Integer) textView.getTag();
								ExmChoiceData exmChoice = (ExmChoiceData)submitData.get(String.valueOf(position));
								byte[] state = exmChoice.getM_state();
								ViewGroup layout = (ViewGroup) v.getParent();
								// 当选中一个时，先置其它的状态为零
								for(int i=0;i < layout.getChildCount();i++){
									TextView textView1 = (TextView) layout.getChildAt(i);
									textView1.setBackgroundColor(transparent);
									if(i < layout.getChildCount() - 1)
										state[i] = 0;
								}
								textView.setBackgroundColor(blue);
								int index = textView.getId();
								state[index] = 1;
								exmChoice.setM_state(state);
							}
						};	

						if (exmChoice.getM_rightAnsNum() > 1) {
							textView.setOnClickListener(m_OnClickListener_multi);
						}
						else
						{
							textView.setOnClickListener(m_onClickListener_sigle);
						}
						m_layoutView.addView(textView);

					}
				}
				// Restores saved selections: each state entry equal to 1 paints the option view
				// with the same id blue. The question text has no id set, so it never matches.
				byte[] state = exmChoice.getM_state();
				for(int i=0;i<state.length;i++){
					int stateType=state[i]&0xff;
					if(stateType==1){
						int count=m_layoutView.getChildCount();
						for(int ii=0;ii<count;ii++){
							TextView textView=(TextView) m_layoutView.getChildAt(ii);
							if(textView.getId()==i){
								textView.setBackgroundColor(blue);
								break;
							}
						}
					}
				}
				
				// 如果点击提交，显示答案
				if(bSubmit&&hashsetSubmit.contains(position)){
					LinearLayout m_Analysis = new LinearLayout(m_context);
					m_Analysis.setOrientation(LinearLayout.VERTICAL);
					m_Analysis.setPadding(10, 10, 10, 10);
					m_Analysis.setBackgroundResource(R.drawable.shape_parse_answer_bg);

					TextView textView_Answer = new TextView(m_context);
					textView_Answer.setTextSize(FONT_SIZE);
					textView_Answer.setTextColor(black);// 黑色  ,设置显示字体
					textView_Answer.setBackgroundColor(white);
					CharSequence text = Html.fromHtml("<font color=\"red\">"+ m_context.getString(R.string.da_an)+ "</font>");
					textView_Answer.setText(text);

					//如果答错，则正确答案显示成红色
					int scoreOriginal = exmChoice.getM_rightscore();
					int scoreOfUser = exmChoice.getM_score();
					byte[] rightText = exmChoice.getM_rightText();
					
					// rightText holds 1-based option numbers, so the view with id number-1 is
					// painted red. For right answers {1,3} the views with ids 0 and 2 turn red,
					// covering the blue of any selection.
					if(scoreOriginal != scoreOfUser){
						for(int i=0;i<rightText.length;i++){
							int userRight = rightText[i]&0xff;
							//正确答案的显示
							int count=m_layoutView.getChildCount();
							
							for(int ii=0;ii<count;ii++){
								TextView textView=(TextView) m_layoutView.getChildAt(ii);
								if(textView.getId()==userRight-1){
									textView.setBackgroundColor(red);
									break;
								}
							}
						}
					}
					
					
					// 判断是否能够正确得到对应的答案与所选, 求出用户正确的答案个数
					int rightOfUserNum = 0;
					for(int i = 0; i < rightText.length; i++){
						int rightNum = rightText[i] - 1;
						if(state.length > rightNum){
							if(state[rightNum] == 1)
								rightOfUserNum++;
						}
					}
					
					// 全对显示对号，部分对显示半对号，全错显示错号
					Log.i(TAG, "rightOfUserNum:" + rightOfUserNum + ",getM_rightAnsNum:" + exmChoice.getM_rightAnsNum());
					// The icon agrees with the grade: the all-right mark only for full marks, the
					// half mark when some right options were selected.
					if(scoreOfUser == scoreOriginal){
						iv_result.setImageResource(R.drawable.img_mnkc_corret);
					} else if(rightOfUserNum > 0){// 部分正确
						iv_result.setImageResource(R.drawable.img_mnkc_corret1);
					} else {
						iv_result.setImageResource(R.drawable.img_mnkc_wrong);
					}
					iv_result.setVisibility(View.VISIBLE);
					
					for(int i = 0; i < rightText.length; i++){
						// Turns a 1-based option number into a letter by adding 64: 1 gives 'A'
						// and 3 gives 'C', so right answers {1,3} print "AC".
						int zifu = (rightText[i] & 0xff) + 64;
						textView_Answer.append(String.valueOf((char)zifu));
					}
					
					m_Analysis.addView(textView_Answer);

					// The analysis block is added only when the question carries an analysis flag
					// other than 0.
					if (exmChoice.getiAnalysis() != 0) {

						TextView textView_Title2 = new TextView(m_context);
						textView_Title2.setTextSize(FONT_SIZE);
						textView_Title2.setTextColor(black);// 黑色  ,设置显示字体
						textView_Answer.setBackgroundColor(white);
						CharSequence text2 = Html.fromHtml("<font color=\"red\">"+ m_context.getString(R.string.jixi)+ "</font>");
						textView_Title2.setText(text2);
						examTextDisp.drawTextView(exmChoice.getM_Analysis(),
								exmChoice.getM_AnalysisInfo(),
								exmChoice.getM_AnalysisImg(), textView_Title2,
								1);
						m_Analysis.addView(textView_Title2);
					}
					m_layoutView.addView(m_Analysis);//后添加到布局里
					
					//设置为不可在点击
					int count=m_layoutView.getChildCount();
					for(int i=0;i<count;i++){
						View textView=m_layoutView.getChildAt(i);
						textView.setEnabled(false);
						textView.setClickable(false);
					}
				}
			}
			else if(bFillMark){
				// The stem is drawn into a FillBlankEditText that knows the number of blanks. The
				// blank positions are found after drawing, and iRect then holds a start and end
				// offset for each blank: blank i spans iRect[2i] to iRect[2i+1].
				FillBlankEditText editText_Blank = new FillBlankEditText(m_context);
				int iFillNum = exmFill.m_blanks.length;
				editText_Blank.setTextColor(black);// 设置字体是黑色的
				editText_Blank.setiFillNum(iFillNum);
				editText_Blank.setTextSize(FONT_SIZE);
				examTextDisp.drawTextView(exmFill.getM_context(),
						exmFill.getM_info(), exmFill.getM_contextImg(),
						editText_Blank, 0);
				editText_Blank.initsBlank();// 初始化空缺位置
				editText_Blank.setExmFillBlankBak(exmFill);
				editText_Blank.getXY();// 得到空缺位置，并赋值给空缺区域
				String[] sBlank = new String[iFillNum];
				 int[] iRect = editText_Blank.getiRect();
				
				 boolean flag = false;
				// Saved answers are inserted at the start of their blank, and every later offset
				// is shifted by the inserted length. With blanks at [5,5] and [10,10] and "ab"
				// saved for blank 0, the text gains "ab" at 5 and iRect becomes [5,7,12,12].
				for (int i = 0; i < iFillNum; i++) {
					byte[] text = exmFill.m_blanks[i].m_text;
					if(text == null || text.length == 0){
						// The array is new, so this is always null here; blanks with no saved text
						// get an empty string.
						if(sBlank[i] == null)
							sBlank[i] = "";
						continue;
					} 
					try {
						sBlank[i] = new String(text, "GBK");
						int length = sBlank[i].length();
						CharSequence charSequence = sBlank[i].subSequence(0, length);

						Editable editable = editText_Blank.getText();  

						editable.insert(iRect[2*i], charSequence);

						for(int ii=2*i+1; ii<iRect.length; ii++){
							iRect[ii] += length;
						}
						flag = true;
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				// The strings and shifted offsets are handed back only if at least one answer was
				// inserted; otherwise the view keeps the positions it found itself.
				if(flag){
					editText_Blank.setsBlank(sBlank);
					editText_Blank.setiRect(iRect);
				}
				
				m_layoutView.addView(editText_Blank);
				

				// 如果点击提交，显示答案
				if(bSubmit&&hashsetSubmit.contains(position)){
					LinearLayout m_Analysis = new LinearLayout(m_context);
					m_Analysis.setOrientation(LinearLayout.VERTICAL);
					m_Analysis.setPadding(10, 10, 10, 10);
					m_Analysis.setBackgroundResource(R.drawable.shape_parse_answer_bg);

					TextView textView_Answer = new TextView(m_context);
					textView_Answer.setTextSize(FONT_SIZE);
					textView_Answer.setTextColor(black);// 黑色  ,设置显示字体
					textView_Answer.setBackgroundColor(white);
					CharSequence text = Html.fromHtml("<font color=\"red\">"+ m_context.getString(R.string.da_an)+ "</font>");
					textView_Answer.setText(text);
					//统计总分和用户得分
					int totalScore = 0;
					int totalScoreOfUser = 0;
					
					// Each blank's typed range is shaded blue when its score equals the full score
					// and red otherwise, and the right text of each blank is listed after the
					// answer label, separated by tabs.
					for(int i = 0; i < iFillNum; i++){
						int scoreOriginal = exmFill.m_blanks[i].m_rightscore;
						int scoreUser = exmFill.m_blanks[i].m_score;
						totalScore += scoreOriginal;
						totalScoreOfUser += scoreUser;
						Spannable span = editText_Blank.getText();  
						if(scoreUser != scoreOriginal){
							BackgroundColorSpan background = new BackgroundColorSpan(red);
							span.setSpan(background, iRect[2*i], iRect[2*i+1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
						} else {
							BackgroundColorSpan background = new BackgroundColorSpan(blue);
							span.setSpan(background, iRect[2*i], iRect[2*i+1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
						}
						try {
							textView_Answer.append(new String(exmFill.m_blanks[i].m_blankText, "GBK"));
							textView_Answer.append("\t");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
					Log.i(TAG, "totalScore:" + totalScore + ",totalScoreOfUser:" + totalScoreOfUser);
					// 全对显示对号，部分对显示半对号，全错显示错号
					if(totalScore == totalScoreOfUser){
						iv_result.setImageResource(R.drawable.img_mnkc_corret);
					} else if(totalScoreOfUser > 0){// 部分正确
						iv_result.setImageResource(R.drawable.img_mnkc_corret1);
					} else {
						iv_result.setImageResource(R.drawable.img_mnkc_wrong);
					}
					
					iv_result.setVisibility(View.VISIBLE);
					
					m_Analysis.addView(textView_Answer);
					if (exmFill.getiAnalysis() != 0) {

						TextView textView_Title2 = new TextView(m_context);
						textView_Title2.setTextSize(FONT_SIZE);
						textView_Title2.setTextColor(black);// 黑色  ,设置显示字体
						textView_Answer.setBackgroundColor(white);
						CharSequence text2 = Html.fromHtml("<font color=\"red\">"+ m_context.getString(R.string.jixi)+ "</font>");
						textView_Title2.setText(text2);
						examTextDisp.drawTextView(exmFill.getM_Analysis(),
								exmFill.getM_AnalysisInfo(),
								exmFill.getM_AnalysisImg(), textView_Title2,
								1);
						m_Analysis.addView(textView_Title2);
					}
					m_layoutView.addView(m_Analysis);//后添加到布局里
					// Locks the blanks after submit so the graded text cannot be edited.
					editText_Blank.setEnabled(false);
					editText_Blank.setFocusable(false);
					editText_Blank.setClickable(false);
				}
				
				
			}
			else if (bSubjective) // 论述题
			{
				// 题干部分解析
				TextView textView_context = new TextView(m_context);
				textView_context.setTextColor(black);// 黑色  ,设置显示字体
				
				textView_context.setWidth(750);
				textView_context.setTextSize(FONT_SIZE);
				examTextDisp.drawTextView(exmSubjective.getM_context(),
						exmSubjective.getM_info(), exmSubjective.getM_contextImg(),
						textView_context, 1);
				m_layoutView.addView(textView_context);

				LinearLayout m_myEditLayout = new LinearLayout(m_context);
				m_myEditLayout.setPadding(2, 2, 2, 2);
				m_myEditLayout.setBackgroundColor(black);
				
				// The tag holds the position, and the watcher writes the typed text into that
				// question's object on every change.
				final EditText editText = new EditText(m_context);
				editText.setGravity(Gravity.TOP);
				editText.setTextColor(black);
				editText.setBackgroundColor(white);
				
				m_myEditLayout.addView(editText, lp);
				editText.setTag(position);
				m_layoutView.addView(m_myEditLayout);
				 
				textWatcher = new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before,
							int count) {
						int position = (Integer) editText.getTag();
						ExmSubjective exmSubjective = (ExmSubjective)submitData.get(String.valueOf(position));
						exmSubjective.setM_ansText(s.toString().getBytes());
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {
					}
					
					@Override
					public void afterTextChanged(Editable s) {
					}
				};
				// The watcher is added before the saved text is restored, so setText also fires
				// onTextChanged and writes back the same bytes. Both sides use the platform
				// default charset, so the text round-trips unchanged.
				editText.addTextChangedListener(textWatcher);
				
				byte[] userText = exmSubjective.getM_ansText();
				if(userText != null && userText.length != 0){
    				editText.setText(new String(userText));
				}
				
				//如果已经提交，显示答案
				if(bSubmit&&hashsetSubmit.contains(position)){

					TextView textView_Answer2 = new TextView(m_context);
					textView_Answer2.setBackgroundResource(R.color.exercise_ansbg);
					textView_Answer2.setTextColor(Color.BLUE);// Color.BLUE  ,设置显示字体
					textView_Answer2.setTextSize(FONT_SIZE);
					textView_Answer2.setText(m_context.getString(R.string.answerRight));
					textView_Answer2.setWidth(800);
					textView_Answer2.setHeight(35);
					textView_Answer2.setGravity(Gravity.CENTER);// 居中
					
					// Layout for the answer panel: full width with a 2-pixel top margin.
					android.view.ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
					((LinearLayout.LayoutParams) params).setMargins(0, 2, 0, 0);

					LinearLayout m_Analysis = new LinearLayout(m_context);
					m_Analysis.setOrientation(LinearLayout.VERTICAL);
					m_Analysis.setPadding(10, 10, 10, 10);
					m_Analysis.setBackgroundResource(R.drawable.shape_parse_answer_bg);

					TextView textView_Answer = new TextView(m_context);
					textView_Answer.setTextSize(FONT_SIZE);
					textView_Answer.setTextColor(black);// 黑色  ,设置显示字体
					textView_Answer.setBackgroundColor(white);

					CharSequence text = Html.fromHtml("<font color=\"red\">"+ m_context.getString(R.string.da_an)+ "</font>");
					textView_Answer.setText(text);
					// Subjective answers are never scored, so the panel shows only the model
					// answer and no result icon is set.
					examTextDisp.drawTextView(exmSubjective.getM_rightText(),
							exmSubjective.getM_rightInfo(),
							exmSubjective.getM_rightImg(), textView_Answer,
							1);
					m_Analysis.addView(textView_Answer);
					m_layoutView.addView(m_Analysis,params);
					
					//设置为不准点击或者能编辑之后
					editText.setEnabled(false);
					editText.setClickable(false);
				}
			}
			else if (bConnection)  // 连线题
			{
				TextView textView_context = new TextView(m_context);
				textView_context.setTextColor(black);// 黑色  ,设置显示字体
				
				textView_context.setWidth(750);
				textView_context.setTextSize(FONT_SIZE);
				// The stem is decoded as GBK and set as plain text, so any info or images of this
				// question type are not drawn.
				String string = "";
				try {
					string = new String(exmConnection.getM_context(),"GBK");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				textView_context.setText(string);
				m_layoutView.addView(textView_context);
				
				// 对称连线的显示
				LinearLayout layoutRL = new LinearLayout(m_context);
				layoutRL.setOrientation(LinearLayout.HORIZONTAL);
				
				LinearLayout layoutL = new LinearLayout(m_context);
				layoutL.setOrientation(LinearLayout.VERTICAL);
				LinearLayout layoutR = new LinearLayout(m_context);
				layoutR.setOrientation(LinearLayout.VERTICAL);
				layoutRL.addView(layoutL);
				layoutRL.addView(layoutR);

				int choice_type = exmConnection.getChoice_type();
				int rightAnsNum = exmConnection.getM_ansNum();
				final byte[][] ansText = exmConnection.getM_ansText();
				final byte[][] rightAnsText = exmConnection.getM_rightAnsText();
				// 右侧选项随机打乱顺序
				List<Integer> list = new ArrayList<Integer>();
				Random random = new Random();
				while(list.size()<rightAnsNum){
					int ranNum = random.nextInt(rightAnsNum);
					if(!list.contains(ranNum)){
						list.add(ranNum);
					}
				}
				byte[][] rightAnsTextRandom = new byte[rightAnsNum][];
				
				for(int i=0;i<rightAnsNum;i++){
					rightAnsTextRandom[i] = rightAnsText[list.get(i)];
				}
				
				if (choice_type == ExmFile.ANSWER_TYPE_TEXT) // 文本连线题
				{

					for (int i = 0; i < rightAnsNum; i++) {
						TextView textLeft = new TextView(m_context);
						textLeft.setWidth(300);
						textLeft.setTextColor(black);
						textLeft.setTextSize(FONT_SIZE);
						String sLeft = "";
						try {
							sLeft = new String(ansText[i],"GBK");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						textLeft.setText(sLeft);
						layoutL.addView(textLeft,LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);

						final TextView textRight = new TextView(m_context);
						textRight.setWidth(300);
						textRight.setTextColor(black);
						textRight.setTextSize(FONT_SIZE);
						String sRight = "";
						try {
							sRight = new String(rightAnsTextRandom[i],"GBK");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						textRight.setText(sRight);
						layoutR.addView(textRight,LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
					}

				} else if (choice_type == ExmFile.ANSWER_TYPE_IMAGE) // 图片连线题
				{

					// Left images are scaled by width/720, while right images keep their intrinsic
					// size.
					for (int i = 0; i < rightAnsNum; i++) {
						TextView textLeft = new TextView(m_context);
						textLeft.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));
						byte [] array = ansText[i];
						Bitmap bm = BitmapFactory.decodeByteArray(array, 0, array.length);
						BitmapDrawable bmpDraw = new BitmapDrawable(bm);
						int w = bm.getWidth();
						int h = bm.getHeight();
						bmpDraw.setBounds(0, 0, width*w/720, h*width/720);
						SpannableString spannable = new SpannableString("[smile]");
						spannable.setSpan(new ImageSpan(bmpDraw, ImageSpan.ALIGN_BASELINE),0, 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						textLeft.setText(spannable);
						layoutL.addView(textLeft,LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);

						final TextView textRight = new TextView(m_context);
						textRight.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));

						byte [] array2 = rightAnsTextRandom[i];
						Bitmap bm2 = BitmapFactory.decodeByteArray(array2, 0, array2.length);
						BitmapDrawable bmpDraw2 = new BitmapDrawable(bm2);
						bmpDraw2.setBounds(0, 0, bmpDraw2.getIntrinsicWidth(), bmpDraw2.getIntrinsicHeight());
						SpannableString spannable2 = new SpannableString("[smile]");
						spannable2.setSpan(new ImageSpan(bmpDraw2, ImageSpan.ALIGN_BASELINE),
								0, 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						textRight.setText(spannable2);
						layoutR.addView(textRight,LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
					}

				}
				m_layoutView.addView(layoutRL);
				// 答案输入

				final EditText editText = new EditText(m_context);
				editText.setGravity(Gravity.TOP);
				editText.setTextColor(black);
				editText.setBackgroundColor(white);

				LinearLayout m_myEditLayout = new LinearLayout(m_context);
				m_myEditLayout.setPadding(2, 2, 2, 2);
				m_myEditLayout.setBackgroundColor(black);
				m_myEditLayout.addView(editText, lp);
				editText.setTag(position);
				m_layoutView.addView(m_myEditLayout);			 

				textWatcher = new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before,
							int count) {
						int position = (Integer) editText.getTag();
						ExmConnection exmConnection = (ExmConnection)submitData.get(String.valueOf(position));
						exmConnection.setM_Text(s.toString().getBytes());
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {
					}
					
					@Override
					public void afterTextChanged(Editable s) {
					}
				};
				editText.addTextChangedListener(textWatcher);
				
				byte[] userText = exmConnection.getM_Text();
				if(userText != null && userText.length != 0){
    				editText.setText(new String(userText));
				}
				
				//如果已经提交，显示答案
				if(bSubmit&&hashsetSubmit.contains(position)){

					TextView textView_Answer2 = new TextView(m_context);
					textView_Answer2.setBackgroundResource(R.color.exercise_ansbg);
					textView_Answer2.setTextColor(Color.BLUE);// Color.BLUE  ,设置显示字体
					textView_Answer2.setTextSize(FONT_SIZE);
					textView_Answer2.setText(m_context.getString(R.string.answerRight));
					textView_Answer2.setWidth(800);
					textView_Answer2.setHeight(35);
					textView_Answer2.setGravity(Gravity.CENTER);// 居中


					android.view.ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
					((LinearLayout.LayoutParams) params).setMargins(0, 2, 0, 0);

					LinearLayout m_Analysis = new LinearLayout(m_context);
					m_Analysis.setOrientation(LinearLayout.VERTICAL);
					m_Analysis.setPadding(10, 10, 10, 10);
					m_Analysis.setBackgroundResource(R.drawable.shape_parse_answer_bg);

					TextView textView_Answer = new TextView(m_context);
					textView_Answer.setTextSize(FONT_SIZE);
					textView_Answer.setTextColor(black);// 黑色  ,设置显示字体
					textView_Answer.setBackgroundColor(white);

					CharSequence sequence2 = Html.fromHtml("<font color=\"red\">"+ m_context.getString(R.string.da_an)+ "</font><br/>");
					textView_Answer.setText(sequence2);
					// The answer lists pairs in the unshuffled order: left item i followed by
					// "--->" and right item i, so matching pairs share the same index in the file.
					// No score or icon is produced for this type.
					if (choice_type == ExmFile.ANSWER_TYPE_TEXT) // 文本连线题
					{
						
						for (int i = 0; i < rightAnsNum; i++) {
							
							String str = "";			
							try {
								str = new String(ansText[i],"GBK");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							
							textView_Answer.append(str+"--->");  // 加上箭头
							String str2 = "";
							try {
								str2 = new String(exmConnection.getM_rightAnsText()[i],"GBK");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							textView_Answer.append(str2);
							textView_Answer.append(Html.fromHtml("<br/>"));
						
						}	
						
					}else if (choice_type == ExmFile.ANSWER_TYPE_IMAGE) {// 图片模式
						for(int i = 0; i < rightAnsNum; i++){
							byte [] array = ansText[i];
							Bitmap bm = BitmapFactory.decodeByteArray(array, 0, array.length);
							BitmapDrawable bmpDraw = new BitmapDrawable(bm);
							int w = bm.getWidth();
							int h = bm.getHeight();
							bmpDraw.setBounds(0, 0, w*width/720, h*width/720);
							
							SpannableString spannable2 = new SpannableString("[smile]");
							spannable2.setSpan(new ImageSpan(bmpDraw, ImageSpan.ALIGN_BASELINE),
									0, 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
							textView_Answer.append(spannable2);
							textView_Answer.append("--->");
							
							byte [] array2 = exmConnection.getM_rightAnsText()[i];
							Bitmap bm2 = BitmapFactory.decodeByteArray(array2, 0, array2.length);
							BitmapDrawable bmpDraw2 = new BitmapDrawable(bm2);
							bmpDraw2.setBounds(0, 0, bmpDraw2.getIntrinsicWidth(), bmpDraw2.getIntrinsicHeight());
							SpannableString spannable3 = new SpannableString("[smile]");
							spannable3.setSpan(new ImageSpan(bmpDraw2, ImageSpan.ALIGN_BASELINE),
									0, 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
							textView_Answer.append(spannable3);
							textView_Answer.append(Html.fromHtml("<br/>"));
							
				
						}
					}

											 
					m_Analysis.addView(textView_Answer);

					m_layoutView.addView(m_Analysis,params);
					//设置为不准点击或者能编辑之后
					editText.setEnabled(false);
					editText.setClickable(false);
				}
			}
			else if (bDetermine) // 判断题
			{
				TextView textView_context = new TextView(m_context);
				textView_context.setTextColor(black);// 黑色  ,设置显示字体
				textView_context.setTextSize(FONT_SIZE);
				textView_context.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				examTextDisp.drawTextView(exmDetermine.getM_context(),
						exmDetermine.getM_info(), exmDetermine.getM_contextImg(),
						textView_context, 1);
				m_layoutView.addView(textView_context);
				
				// 另外加一个布局
				RadioGroup g = new RadioGroup(m_context);
				RadioGroup.LayoutParams p = new RadioGroup.LayoutParams(
						RadioGroup.LayoutParams.WRAP_CONTENT,
						RadioGroup.LayoutParams.WRAP_CONTENT);
				
				//得到选项内容
				byte[][] ansText = exmDetermine.getM_ansText();
				for (int i = 0; i < ansText.length; i++) {

					RadioButton radio = new RadioButton(m_context);
					// 为radioId设置一个id值，可以用当前的i
					radio.setId(i);
					radio.setButtonDrawable(R.drawable.choicebg);
					radio.setPadding(0, 0, 0, 0); // 让图片和文字之间的不留空隙。
					radio.setTextSize(FONT_SIZE);
					radio.setTextColor(Color.BLACK);// 设置字体是黑色的
					radio.setBackgroundColor(transparent);
					String str = "";
					try {
						str = new String(ansText[i], "GBK");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					radio.setText(str);
					g.addView(radio, i, p);
					
				}
				

				// 给RadioGroup添加监听，选中项变化时更新背景色并记录所选答案
				g.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// 改变文件的状态然后显示到界面
						for (int i = 0; i < exmDetermine.getM_ansText().length; i++) 
						{
							group.getChildAt(i).setBackgroundColor(transparent);
						}
						if (checkedId == group.getChildAt(checkedId).getId()) {

							group.getChildAt(checkedId).setBackgroundColor(Color.BLUE);
							byte[] b = {(byte)(checkedId+1)};
							exmDetermine.setM_text(b);
						}
					}
				});
				m_layoutView.addView(g);
				
				// Restores the saved choice by painting child value-1 of the group blue; a value
				// of 0 means nothing is chosen. Only the background is restored, not the checked
				// state of the button.
				byte[] m_text = exmDetermine.getM_text();
				// 在布局中找到RadioGroup，把已选的RadioButton背景设为蓝色
				for(int i=0;i<m_text.length;i++){
					int count=m_layoutView.getChildCount();
					for(int ii=0;ii<count;ii++){
						View textView=m_layoutView.getChildAt(ii);
						if(textView instanceof RadioGroup && m_text[i] != 0){
							RadioGroup rg=(RadioGroup)textView;
							rg.getChildAt((m_text[i]&0xff)-1).setBackgroundColor(blue);
						}
						
					}
				}
				// 如果点击提交，显示答案
				if(bSubmit&&hashsetSubmit.contains(position)){
					LinearLayout m_Analysis = new LinearLayout(m_context);
					m_Analysis.setOrientation(LinearLayout.VERTICAL);
					m_Analysis.setPadding(10, 10, 10, 10);
					m_Analysis.setBackgroundResource(R.drawable.shape_parse_answer_bg);

					TextView textView_Answer = new TextView(m_context);
					textView_Answer.setTextSize(FONT_SIZE);
					textView_Answer.setTextColor(black);// 黑色  ,设置显示字体
					textView_Answer.setBackgroundColor(white);
					CharSequence text = Html.fromHtml("<font color=\"red\">"+ m_context.getString(R.string.da_an)+ "</font>");
					textView_Answer.setText(text);

					//如果答错，则正确答案显示成红色
					int scoreOriginal = exmDetermine.getM_rightscore();
					int scoreOfUser = exmDetermine.getM_score();
					int rightText = exmDetermine.getM_rightAnswer();
					
					// On a wrong score the right answer, stored 1-based, is painted red at child
					// rightAnswer-1.
					if(scoreOriginal != scoreOfUser){
						for(int i=0;i<exmDetermine.getM_ansNum();i++){
							//正确答案的显示
							int count=m_layoutView.getChildCount();
							for(int ii=0;ii<count;ii++){
								View textView=m_layoutView.getChildAt(ii);
								if(textView instanceof RadioGroup){
									RadioGroup rg=(RadioGroup)textView;
									rg.getChildAt(rightText-1).setBackgroundColor(red);
								}
							}
						}
					}
					// 1 becomes 'A' and 2 becomes 'B'. This branch sets no result icon, so it
					// stays hidden.
					int index = rightText + 64;
					char zifu = (char)index;
					textView_Answer.append(String.valueOf(zifu));
					
					m_Analysis.addView(textView_Answer);

					m_layoutView.addView(m_Analysis);//后添加到布局里
					
					//设置为不可在点击
					int count=m_layoutView.getChildCount();
					for(int i=0;i<count;i++){
						View textView=m_layoutView.getChildAt(i);
						textView.setEnabled(false);
						textView.setClickable(false);
					}
				}
			}
		// Added for every type, including the empty container built for an unrecognised object.
		layout_main.addView(m_layoutView);
		}
	}
	
	void setTitle(){
		// The title shows a 1-based number, so position 0 of 5 is shown as question 1 of 5.
		tv_title.setText(getString(R.string.favorite_exercise_title,
				position+1 , exerciseData.size()));
		tv_filename.setText("试题来源："+exerciseData.get(position).get("sourse"));
        
	}
	
	@Override
	protected void onDestroy() {
		// Closes the database that onCreate opened.
		mExamDataBaseAdapter.close();
		super.onDestroy();
	}

	/**
	 * Handles back, previous, next and submit by view id.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.b_pre:
			    // Position 1 in a list of 3 moves to 0 and disables previous; next is enabled
			    // again because moving back always leaves a question ahead.
			    if(position > 0){
					position--;
					b_next.setEnabled(true);
					showQuestion();
				}
			    if(position == 0){
			    	b_pre.setEnabled(false);
			    }
				break;
				
		case R.id.b_next:
			// Position 1 in a list of 3 moves to 2 and disables next; previous is enabled because
			// a question now lies behind.
			if(position < exerciseData.size() - 1){
				position++;
				b_pre.setEnabled(true);
				showQuestion();
			}
			if(position == exerciseData.size() - 1){
				b_next.setEnabled(false);
			}
			break;
			
		case R.id.b_submit:
				// Records only the current position for showing answers, but automaticGrade scores
				// every loaded question; showQuestion then redraws so the panel appears.
				hashsetSubmit.add(position);
				bSubmit = true;
				//对当前的试题进行判定
				automaticGrade();
				showQuestion();
			break;

		}
	}

	/**
	 * Scores every object in submitData by its type and stores the score back in the object;
	 * subjective and connection questions are not scored.
	 */
	private void automaticGrade() {
		for(int i=0;i<submitData.size();i++){
			Object exmObj = submitData.get(String.valueOf(i));
			if(exmObj instanceof ExmChoiceData){
				ExmChoiceData exmChoiceData = (ExmChoiceData) exmObj;
				
				byte[] rightText = exmChoiceData.getM_rightText();
				byte[] state = exmChoiceData.getM_state();
				int count = 0;
				// 获得当前条目实际选中的个数
				for(int n=0;n<state.length;n++){
					int num = state[n]&0xff;
					if(num==1){
						count++;
					}
				}
				
				// 必须要做完全匹配
				if(count==rightText.length){
					for(int n=0;n<rightText.length;n++){
						int num2 = rightText[n]&0xff;
						if((state[num2-1]&0xff)==1){
							exmChoiceData.setM_score(exmChoiceData.getM_rightscore());
						}else{
							exmChoiceData.setM_score(0);
							break;
						}
					}
				}else{
					exmChoiceData.setM_score(0);
				}
			}else if(exmObj instanceof ExmFillBlank){
				ExmFillBlank exmFillBlank = (ExmFillBlank) exmObj;
				ExmFillBlank.Blank[] blanks = exmFillBlank.m_blanks;
				int fillResultType = exmFillBlank.getiFillResultType();
				int score = 0;
				// Exact mode: each blank scores full when its typed bytes equal its right bytes,
				// otherwise 0.
				if(fillResultType == 0){ // 完全匹配
					for(int j=0;j<blanks.length;j++){
						if(Arrays.equals(blanks[j].m_blankText,blanks[j].m_text)){
							blanks[j].m_score = blanks[j].m_rightscore;
						} else {
							blanks[j].m_score = 0;
						}
						score += blanks[j].m_score;
					}
				} else if(fillResultType == 65536){ // 非完全匹配
					for(int j=0;j<blanks.length;j++){
						int matchType = blanks[j].MatchType;
						if(matchType != 0){
							boolean repeated = false;
							for(int k=0;k<blanks.length;k++){
								if(Arrays.equals(blanks[k].m_text,blanks[j].m_text)){
									if(k!=j){
										// 模糊匹配时，同一个题干中不能重复做答
										if(matchType == blanks[k].MatchType){
											blanks[j].m_score = 0;
											repeated = true;
											break;
										}
									}
								}
							}
							// A typed text that is not repeated gets the full score once it equals
							// the right text of some blank with the same MatchType. Non-matching
							// blanks reset the score to 0 before that match is reached.
							for(int k=0;k<blanks.length && !repeated;k++){
								if(Arrays.equals(blanks[k].m_blankText,blanks[j].m_text)){
									if(matchType == blanks[k].MatchType){
										blanks[j].m_score = blanks[j].m_rightscore;
										break;
									}
								}else {
									blanks[j].m_score = 0;
								}
							}
						}else{
							if(Arrays.equals(blanks[j].m_blankText,blanks[j].m_text)){
								blanks[j].m_score = blanks[j].m_rightscore;
							} else {
								blanks[j].m_score = 0;
							}
						}
						score += blanks[j].m_score;
					}
				}
				// The sum is stored on the question, while the fill-blank panel in showQuestion
				// compares the per-blank scores.
				exmFillBlank.setM_scoreSum(score);
			}else if(exmObj instanceof ExmDetermine){
				ExmDetermine exmDetermine = (ExmDetermine) exmObj;
				int rightAnswer = exmDetermine.getM_rightAnswer();
				byte[] text = exmDetermine.getM_text();
				// Only the first byte of the stored choice is compared: right answer 2 with m_text
				// {2} gets the full score.
				if(rightAnswer == (text[0]&0xff)){
					exmDetermine.setM_score(exmDetermine.getM_rightscore());
				} else {
					exmDetermine.setM_score(0);
				}
			}
		}
	}
}
