/*
 * Loads favorited questions from the favorites table and shows them through ExerciseAdapter for
 * practice. Rows can be filtered by a subject substring in the stored path, and by a list of
 * "index|path" keys, both taken from the intent. Each question is read from its own exam file by
 * type. Submitting grades the choice, fill-blank and true/false answers held in submitData, then
 * rebuilds the list with the last adapter flag set to true. The database adapter is opened in init
 * and closed by the return button, the back key and onDestroy.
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

public class FavoritesExercise extends BaseActivity implements View.OnTouchListener, GestureDetector.OnGestureListener{
    /**
     * Table read by init; its columns fe_index, fe_type, fe_namepath and fe_data are read in
     * getDataBase.
     */
    private static final String TABLE_NAME_FE = "favorites";//收藏练习表的表名
    private Button m_rtnBtn;			    //返回按钮
    private Button m_helpBtn;			    //帮助按钮
    private Button m_submitBtn;
    private Button m_paperBtn;
    private GestureDetector mGestureDetector;
    /**
     * isFirstTime, currentTime1, currentTime2 and timesTouch are shared state for isClickAllowed
     * only.
     */
    private boolean isFirstTime = true;
    private long currentTime1 = 0;
    private long currentTime2 = 0;
    private View.OnClickListener m_onClickListener;
    private ViewGroup m_main;
    private ListView m_listView;
    private TextView m_exeName;
    /**
     * Built by getDataBase. Each map holds index, sourse, date, isCheck, path and, for known
     * types, title and the parsed question under object.
     */
    private ArrayList<HashMap<String, Object>> exerciseData;
    private ExerciseAdapter m_exerciseAdapter;
    /**
     * Handed to both ExerciseAdapter instances. automaticGrade looks it up with keys "0" to
     * size-1, so a missing key yields null and matches no branch.
     */
    private HashMap<String, Object> submitData;
    private int timesTouch = 0;         //点击二次返回的次数
    private ExamDataBaseAdapter mExamDataBaseAdapter;
    private Cursor cursor;
    private RelativeLayout m_helpShow;
    private Intent intent;
    private String indexParams;
    /** 要练习的题：序号|文件路径 */
    private ArrayList<String> rowParams;
    private String subjectName;
    private String runSql;
    private ExmFile exmFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exerciseview);
        init();
    }
    public void init(){
        m_exeName = (TextView) findViewById(R.id.exer_name);
        m_rtnBtn		= (Button)findViewById(R.id.exer_rtnbtn);
        m_helpBtn		= (Button)findViewById(R.id.exer_helpbtn);
        m_submitBtn     = (Button)findViewById(R.id.exer_submit);
        m_paperBtn      = (Button)findViewById(R.id.exer_paper);
        m_listView      = (ListView)findViewById(R.id.m_exerView);
        m_helpShow      = (RelativeLayout) findViewById(R.id.exer_helpShow);

        mExamDataBaseAdapter = new ExamDataBaseAdapter(this);
        exerciseData = new ArrayList<HashMap<String,Object>>();
        // The adapter must be opened before getTableList runs the query below.
        mExamDataBaseAdapter.open();
        subjectName = getIntent().getStringExtra("subjectName");
        indexParams = getIntent().getStringExtra("indexParams");
        // Must be read before getDataBase, which uses it to skip rows.
        rowParams = getIntent().getStringArrayListExtra("rowParams");
        runSql = "SELECT * FROM " + TABLE_NAME_FE;
        // For subjectName "Math" the query becomes SELECT * FROM favorites where fe_namepath like
        // '%Math%', a substring match on the path. When subjectName is null, every row is read.
        if(subjectName != null){
            // 转义单引号，避免拼接进SQL时破坏语句
            runSql = runSql+" where fe_namepath like " + "'%"+subjectName.replace("'", "''")+"%'";
        }
        cursor = mExamDataBaseAdapter.getTableList(runSql);
        // getDataBase consumes the cursor and closes it.
        getDataBase(cursor);
        submitData = new HashMap<String, Object>();

        m_exeName.setText(getString(R.string.feexercise));
        // Same data and submitData as the adapter built after submit; only the last flag differs
        // (false here, true there).
        m_exerciseAdapter = new ExerciseAdapter(this, exerciseData, submitData, mExamDataBaseAdapter, false, false);
        m_listView.setAdapter(m_exerciseAdapter);

        m_onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                // Leaving closes the database and resets the static ManuscriptPaper state; the
                // back key repeats these steps.
                case R.id.exer_rtnbtn:
                    mExamDataBaseAdapter.close();
                    ManuscriptPaper.setmManuscript02(null);
                    ManuscriptPaper.setPenchecked(1);
                    finish();
                    break;

                case  R.id.exer_helpbtn:
                    PopMenu();
                    break;
                // Grades first, so the new adapter, built with its last flag true, reads the
                // scores just set. Hiding submit and paper means grading runs once from this
                // screen.
                case R.id.exer_submit:
                    automaticGrade();
                    m_exerciseAdapter = new ExerciseAdapter(FavoritesExercise.this, exerciseData, submitData,
                            mExamDataBaseAdapter, false, true);
                    m_listView.setAdapter(m_exerciseAdapter);
                    m_submitBtn.setVisibility(View.GONE);
                    m_paperBtn.setVisibility(View.GONE);
                    break;
                case R.id.exer_paper:
                    // Stops a second tap within one second from opening another ManuscriptPaper
                    // screen.
                    if(isClickAllowed()){
                        intent = new Intent();
                        intent.setClass(FavoritesExercise.this, ManuscriptPaper.class);
                        startActivity(intent);
                    }

                    break;
                }
            }
        };
        // Every gesture callback below returns false, so the detector handles nothing. Touches are
        // used only to hide the help overlay in onTouch.
        mGestureDetector = new GestureDetector(this);
        m_main = (ViewGroup) findViewById(R.id.exer_main);
        m_main.setOnTouchListener(this);
        m_main.setLongClickable(true);
        m_rtnBtn	 	 .setOnClickListener(m_onClickListener);
        m_submitBtn      .setOnClickListener(m_onClickListener);
        m_helpBtn        .setOnClickListener(m_onClickListener);
        m_paperBtn       .setOnClickListener(m_onClickListener);
    }
    /**
     * Walks submitData by key "0", "1" and so on, and sets scores on the question objects in
     * place. ExmConnection and ExmSubjective entries match no branch and are not scored here.
     */
    private void automaticGrade() {
        for(int index=0;index<submitData.size();index++){
            Object object = submitData.get(String.valueOf(index));
            // Counts options whose state byte is 1. The question scores only if that count equals
            // the number of right answers and every right answer's option is selected. Right
            // answers {2,4} with states [0,1,0,1] score; states [1,1,0,1] give a count of 3, not
            // 2, so the score is 0.
            if( object instanceof ExmChoiceData ){
                int m_trueAnsCount=0;
                ExmChoiceData exmchoiseData = (ExmChoiceData) object;
                byte[] m_rightText = exmchoiseData.getM_rightText();
                byte[] m_state = exmchoiseData.getM_state();
                for( int j = 0; j < m_state.length; j++ ){
                    if( ( m_state[j] & 0xff ) == 1 ){
                        m_trueAnsCount++;
                    }
                }
                if(m_trueAnsCount==m_rightText.length){
                    for(int a=0;a<m_rightText.length;a++){
                        // & 0xff reads the byte as unsigned; right answers are 1-based option
                        // numbers, hence the minus 1.
                        if( (m_state[(m_rightText[a] & 0xff )-1] & 0xff) == 1 ){
                            exmchoiseData.setM_score( exmchoiseData.getM_rightscore() );
                        }else{
                            exmchoiseData.setM_score( 0 );
                            break;
                        }
                    }
                }else{
                    exmchoiseData.setM_score( 0 );
                }
            }else if( object instanceof ExmFillBlank ){
                int myScore = 0;
                ExmFillBlank fillblankdata = (ExmFillBlank) object;
                ExmFillBlank.Blank[] m_blanks = fillblankdata.m_blanks;
                // Result type 0 scores each blank alone, by byte equality of m_blankText and
                // m_text, and sums the blank scores.
                if(fillblankdata.getiFillResultType() == 0){
                    for(int i=0;i<m_blanks.length;i++){
                        if(Arrays.equals(m_blanks[i].m_blankText, m_blanks[i].m_text))
                            m_blanks[i].m_score = m_blanks[i].m_rightscore;
                        else{
                            m_blanks[i].m_score = 0;
                        }
                        myScore += m_blanks[i].m_score;
                    }
                }else if(fillblankdata.getiFillResultType() == 65536){
                    for(int i=0;i<m_blanks.length;i++){
                        if(m_blanks[i].MatchType != 0){
                            int matchType = m_blanks[i].MatchType;
                            boolean repeated = false;
                            // Another blank in the same group with identical m_text zeroes this
                            // blank. Two MatchType 1 blanks both holding "x" both score 0.
                            for(int j=0;j<m_blanks.length;j++){
                                if(Arrays.equals(m_blanks[j].m_text, m_blanks[i].m_text) && j!=i && matchType == m_blanks[j].MatchType){
                                    m_blanks[i].m_score = 0;    //同组内答案重复
                                    repeated = true;
                                    break;
                                }
                            }
                            // A grouped blank that is not repeated earns its right score when its
                            // m_text equals the m_blankText of any blank with the same MatchType,
                            // including itself. Otherwise it stays 0.
                            for(int j=0;j<m_blanks.length && !repeated;j++){
                                if(Arrays.equals(m_blanks[j].m_blankText, m_blanks[i].m_text) && matchType == m_blanks[j].MatchType){
                                    m_blanks[i].m_score = m_blanks[i].m_rightscore;
                                    break;
                                }else{
                                    // Each miss resets the score to 0; a hit breaks out of the
                                    // loop, so the right score set just before stays.
                                    m_blanks[i].m_score = 0;
                                }
                            }
                        }else{
                            if(Arrays.equals(m_blanks[i].m_blankText, m_blanks[i].m_text))
                                m_blanks[i].m_score = m_blanks[i].m_rightscore;
                            else{
                                m_blanks[i].m_score = 0;
                            }
                        }
                        myScore += m_blanks[i].m_score;
                    }
                }
                // Any other result type skips both loops, leaving the blank scores as they were
                // and setting the sum to 0.
                fillblankdata.setM_scoreSum(myScore);
            }else if( object instanceof ExmDetermine ){
                ExmDetermine determineData = (ExmDetermine) object;
                // Compares the first byte of m_text, read unsigned, with the right answer value.
                if(determineData.getM_rightAnswer() == ( determineData.getM_text()[0] & 0xff ) ){
                    determineData.setM_score(determineData.getM_rightscore());
                }else{
                    determineData.setM_score(0);
                }
            }
        }
    }
    /**
     * The help layout is inflated on every call. removeAllViews keeps only one copy in the
     * overlay, and the touch listeners let any touch on it hide it again through onTouch.
     */
    private void PopMenu(){
        View popview = LayoutInflater.from(this).inflate(R.layout.help, null);
        popview.setMinimumHeight(300);
        popview.setOnTouchListener(this);
        popview.setLongClickable(true);
        m_helpShow.removeAllViews();
        m_helpShow.addView(popview);
        m_helpShow.setOnTouchListener(this);
        m_helpShow.setLongClickable(true);
        m_helpShow.setGravity(Gravity.CENTER);
        m_helpShow.setVisibility(View.VISIBLE);
        m_helpShow.bringToFront();
    }
    /**
     * Each call is compared with the time of the previous call, stored alternately in currentTime1
     * and currentTime2 as timesTouch cycles 1, 2, 0. The very first call is always allowed. Calls
     * at 0, 500 and 2000 ms are allowed, refused (500 ms apart) and allowed (1500 ms apart).
     */
    private boolean isClickAllowed() {
        long currentTime;
        timesTouch++;
        if (1 == timesTouch) {
            currentTime1 = System.currentTimeMillis();
            if (isFirstTime) {// 判断是否是第一次按下
                isFirstTime = false;
                return true;
            } else {
                currentTime = currentTime1;
            }
            if (Math.abs(currentTime2 - currentTime) > 1000) {
                return true;
            }
        } else if (2 == timesTouch) {
            currentTime2 = System.currentTimeMillis();
            timesTouch = 0;
            currentTime = currentTime2;
            if (Math.abs(currentTime - currentTime1) > 1000) {
                return true;
            }
        }

        return false;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(KeyEvent.KEYCODE_BACK == keyCode
                && event.getRepeatCount() == 0){
            // Back first dismisses the help overlay. Only a back press with the overlay hidden
            // leaves the screen, after the same cleanup as the return button.
            if(m_helpShow.getVisibility() == View.VISIBLE){
                m_helpShow.setVisibility(View.GONE);
                return false;
            }else{
                mExamDataBaseAdapter.close();
                ManuscriptPaper.setmManuscript02(null);
                ManuscriptPaper.setPenchecked(1);
                finish();
            }
        }
        // Menu toggles the help overlay.
        if(KeyEvent.KEYCODE_MENU==keyCode&&event.getRepeatCount()==0){
            if(m_helpShow.getVisibility() == View.VISIBLE){
                m_helpShow.setVisibility(View.GONE);
            }else{
                PopMenu();
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector sees every touch. Any view other than m_help hides the overlay, and
        // returning false leaves the event to the view's normal handling.
        mGestureDetector.onTouchEvent(event);
        if(v.getId() != R.id.m_help){
            if(m_helpShow.getVisibility() == View.VISIBLE){
                m_helpShow.setVisibility(View.GONE);
            }
        }
        return false;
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

    /**
     * Rebuilds exerciseData from the cursor. It filters by rowParams, reads each question from its
     * exam file by type, and decodes the question text as GBK into the title. An exception ends
     * the loop, so rows after the failing one are not loaded, while the finally block still closes
     * the cursor.
     */
    public void getDataBase(Cursor cursor) {
        exerciseData.clear();
        int i=0;
        if( cursor != null ) {
            try{
                for( boolean hasItem = cursor.moveToFirst(); hasItem; hasItem = cursor.moveToNext() ){
                    int index = cursor.getColumnIndex( "fe_index" );
                    int type = cursor.getColumnIndex( "fe_type" );
                    int namepath = cursor.getColumnIndex( "fe_namepath" );
                    int fe_data = cursor.getColumnIndex("fe_data");

                    int index_value= cursor.getInt(index);
                    int type_value= cursor.getInt(type);
                    String path_value = cursor.getString(namepath);
                    String fe_data_value = cursor.getString(fe_data);
                    // The key is index and path joined by "|": index 3 with path dir/Math.exm must
                    // appear as "3|dir/Math.exm".
                    if (rowParams != null && !rowParams.contains(index_value + "|" + path_value)) {
                        continue;
                    }
                    // The source is the file name without directory or extension: dir/Math.exm
                    // gives "Math". A path whose last "." comes before its last "/", or that has
                    // no ".", makes substring throw, and the load stops in the catch.
                    String source = path_value.substring(path_value.lastIndexOf("/")+1, path_value.lastIndexOf("."));
                    HashMap<String,Object> map=new HashMap<String,Object>();
                    map.put("index",index_value);
                    map.put("sourse", source);
                    map.put("date", fe_data_value );
                    map.put("isCheck", "0");
                    map.put("path", path_value);
                    // A new ExmFile is opened per row. Each read call is given the row index and
                    // 0, and the parsed question is then fetched under key "0".
                    exmFile = new ExmFile( path_value, -1 );
                    // A type matching none of the five constants adds a map with no title or
                    // object.
                    if( type_value == ExmFile.SYN_CTRL_TYPE_CHOICE ){
                        exmFile.readChoiceData( index_value, 0 );
                        String s="";
                        ExmChoiceData exmchoiseData = (ExmChoiceData) exmFile.getExmData().get("0");
                        try {
                            // If GBK is unsupported the title stays an empty string.
                            s = new String(exmchoiseData.getM_context(), "GBK");
                        } catch (UnsupportedEncodingException e1) {
                            e1.printStackTrace();
                        }
                        map.put("title", s);
                        map.put("object", exmchoiseData);
                    }else if( type_value == ExmFile.SYN_CTRL_TYPE_FILLBLANK ){
                        exmFile.readFillBlankData( index_value, 0 );
                        String s="";
                        ExmFillBlank exmfillblankdata = (ExmFillBlank) exmFile.getExmData().get("0");
                        try {
                            s = new String(exmfillblankdata.getM_context(), "GBK");
                        } catch (UnsupportedEncodingException e1) {
                            e1.printStackTrace();
                        }
                        map.put("title", s);
                        map.put("object", exmfillblankdata);
                    }else if( type_value == ExmFile.SYN_CTRL_TYPE_LINK_EXAM ){
                        exmFile.readConnectionData( index_value, 0 );
                        String s="";
                        ExmConnection exmConnection = (ExmConnection) exmFile.getExmData().get("0");
                        try {
                            s = new String(exmConnection.getM_context(), "GBK");
                        } catch (UnsupportedEncodingException e1) {
                            e1.printStackTrace();
                        }
                        map.put("title", s);
                        map.put("object", exmConnection);
                    }else if( type_value == ExmFile.SYN_CTRL_TYPE_SUBJECT_EXAM ){
                        exmFile.readSubjectiveData( index_value, 0 );
                        String s="";
                        ExmSubjective exmsubjective = (ExmSubjective) exmFile.getExmData().get("0");
                        try {
                            s = new String(exmsubjective.getM_context(), "GBK");
                        } catch (UnsupportedEncodingException e1) {
                            e1.printStackTrace();
                        }
                        map.put("title", s);
                        map.put("object", exmsubjective);
                    }else if( type_value == ExmFile.SYN_CTRL_TYPE_CHECK_EXAM ){
                        exmFile.readDetermineData( index_value, 0 );
                        String s="";
                        ExmDetermine exmDetermine = (ExmDetermine) exmFile.getExmData().get("0");
                        try {
                            s = new String(exmDetermine.getM_context(), "GBK");
                        } catch (UnsupportedEncodingException e1) {
                            e1.printStackTrace();
                        }
                        map.put("title", s);
                        map.put("object", exmDetermine);
                    }
                    // Clearing the field after closing keeps the catch block from closing the same
                    // file again.
                    exmFile.closeFileInfo();
                    exmFile = null;
                    // i always equals the list size here, so this appends.
                    exerciseData.add(i, map);
                    i++;
                }
            }catch( Exception exception ){
                exception.printStackTrace ();
                // A row that failed after opening its file still closes it.
                if (exmFile != null) {
                    exmFile.closeFileInfo();
                    exmFile = null;
                }
            }finally{
                if(!cursor.isClosed()){
                    cursor.close();
                }
            }
        }else{
            // With no cursor the list becomes null instead of empty.
            exerciseData = null;
            return;
        }
    }
}
