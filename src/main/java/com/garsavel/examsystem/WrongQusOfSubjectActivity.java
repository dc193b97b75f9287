/*
 * Lists the wrong-answer questions saved for one subject, lets the user filter them by question
 * type and by age, answer them, and then see them graded. refreshData builds a query on the
 * wrongquestion table from the subject name and the two filter tags. It reads each row's question
 * from its exam file on a background thread, then hands the collected rows to the list adapter on
 * the UI thread. submitData is shared by both adapters and by automaticGrade: it maps each loaded
 * question's zero-based list position, as a string, to that question's data object, and grading
 * writes scores into those objects. Pressing submit grades the answers and shows the same list
 * again through an adapter in answer mode; other controls show a help overlay, a filter panel and
 * the scratch-paper screen.
 */
package com.garsavel.examsystem;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsavel.adapter.WrongQuestionAdapter;
import com.garsavel.dto.QuestionDto;
import com.garsavel.examsystem.FileList.ExmChoiceData;
import com.garsavel.examsystem.FileList.ExmConnection;
import com.garsavel.examsystem.FileList.ExmDetermine;
import com.garsavel.examsystem.FileList.ExmFile;
import com.garsavel.examsystem.FileList.ExmFillBlank;
import com.garsavel.examsystem.FileList.ExmSubjective;
import com.garsavel.examsystem.SQLite.ExamDataBaseAdapter;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Acts as the click listener for the buttons and as the touch listener for the help overlay. The
 * gesture detector receives only the events that onTouch forwards to it.
 */
public class WrongQusOfSubjectActivity extends BaseActivity implements View.OnTouchListener, GestureDetector.OnGestureListener, View.OnClickListener {
    private static final String TAG = "WrongQusOfSubjectActivi";
    private ExamDataBaseAdapter mExamDataBaseAdapter;
    private String subjectName;
    private RecyclerView recyclerView;
    private WrongQuestionAdapter mAdapter;
    /**
     * Rebuilt from the start on every refresh, so filters from an earlier load never carry over.
     */
    private String runSql;
    private Cursor cursor;
    /**
     * Kept as a field so the catch block in the loader can close a file that was left open when a
     * row failed.
     */
    private ExmFile exmFile;
    /**
     * Set to true on the background thread and back to false in onPostExecute; refreshData does
     * nothing while it is true.
     */
    boolean isLoading;
    /**
     * Set in onDestroy and checked once per row by the loader, which cancels itself so the results
     * are never delivered.
     */
    boolean isDestory;

    private Button m_rtnBtn;
    private Button m_helpBtn;
    private Button m_submitBtn;
    private Button m_paperBtn;
    private RelativeLayout m_helpShow;
    private ViewGroup m_main;
    private GestureDetector mGestureDetector;
    /**
     * State for isClickAllowed: the first-call flag, the times of the last odd and even calls, and
     * which of the pair the next call is.
     */
    private boolean isFirstTime = true;
    private long currentTime1 = 0;
    private long currentTime2 = 0;
    private int timesTouch = 0;
    private Intent intent ;
    private RelativeLayout rl_filter;
    /**
     * Keys are "0", "1", … in list order and the values are the question objects that
     * automaticGrade scores.
     */
    private HashMap<String, Object> submitData;

    /**
     * The only input the screen needs is the subject name; init reads it back from the same extra
     * key.
     */
    public static void open(BaseActivity activity, String subjectName) {
        Intent intent = new Intent(activity, WrongQusOfSubjectActivity.class);
        intent.putExtra("subjectName", subjectName);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wrong_qus_of_subject);
        init();
    }

    /**
     * The list adapter and the database adapter must both exist before refreshData runs, because
     * the loader clears mAdapter's list and opens mExamDataBaseAdapter.
     */
    public void init() {

        subjectName = getIntent().getStringExtra("subjectName");
        ((TextView) findViewById(R.id.tv_subject_name)).setText(subjectName);
        m_rtnBtn = (Button) findViewById(R.id.exer_rtnbtn);
        m_helpBtn = (Button) findViewById(R.id.exer_helpbtn);
        m_submitBtn = (Button) findViewById(R.id.exer_submit);
        m_paperBtn = (Button) findViewById(R.id.exer_paper);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        m_helpShow = (RelativeLayout) findViewById(R.id.exer_helpShow);
        rl_filter = (RelativeLayout) findViewById(R.id.rl_filter);
        submitData = new HashMap<>();
        // Passing false builds the list in its pre-submit form; the submit case later swaps in an
        // adapter built with true over the same rows.
        mAdapter = new WrongQuestionAdapter(this, submitData,false);
        recyclerView.setAdapter(mAdapter);

        mGestureDetector = new GestureDetector(this);

        m_rtnBtn.setOnClickListener(this);
        m_submitBtn.setOnClickListener(this);
        m_helpBtn.setOnClickListener(this);
        m_paperBtn.setOnClickListener(this);

        // Highlights the "all" buttons so the view matches the starting mCurTypeId and mCurTimeId
        // and the zero filters.
        findViewById(R.id.b_type_all).setSelected(true);
        findViewById(R.id.b_time_all).setSelected(true);
        // Hides the open filter panel when a touch lands above or below it and consumes that
        // touch. For example, if the panel spans Y 100 to 400, a touch at Y 450 closes it, while a
        // touch at Y 250 passes through to the controls.
        findViewById(R.id.rl_full).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if (rl_filter.isShown()){
                    Log.d("dz", "2 rl_filter.isShown():" + rl_filter.isShown());
                    Log.d("dz", "3 event.getY():" + motionEvent.getY() + " rl_filter.getBottom():" + rl_filter.getBottom());
                    if (motionEvent.getY() > rl_filter.getBottom() || motionEvent.getY() < rl_filter.getTop()) {
                        Log.d("dz", "4 event.getY():" + motionEvent.getY() + " rl_filter.getBottom():" + rl_filter.getBottom());
                        rl_filter.setVisibility(View.GONE);
                        return true;
                    }
                }
                return false;
            }
        });

        mExamDataBaseAdapter = new ExamDataBaseAdapter(this);
        refreshData();

    }

    /**
     * 自动评分功能
     */
    private void automaticGrade() {
        // Walks the keys "0" to size-1 that the loader wrote. Connection and subjective questions
        // match no branch and are left unscored.
        for (int i = 0; i < submitData.size(); i++) {// 对应题目序号
            Object obj = submitData.get(String.valueOf(i));
            if (obj instanceof ExmChoiceData) { // 选择题
                ExmChoiceData choiceData = (ExmChoiceData) obj;
                byte[] m_rightText = choiceData.getM_rightText();
                byte[] m_state = choiceData.getM_state();
                // Scores a choice question all-or-nothing. The number of selected options must
                // equal the number of right answers, and each 1-based answer n must be selected at
                // m_state[n-1]. For example, with right answers {1,3}, the states {1,0,1,0} earn
                // the full score, while {1,1,0,0} also has two selections but misses option 3 and
                // scores 0.
                int selectCount = 0;
                for (int m = 0; m < m_state.length; m++) {
                    int iState = m_state[m] & 0xff;
                    if (iState == 1)
                        selectCount++;
                }
                if (selectCount == m_rightText.length) {
                    for (int m = 0; m < m_rightText.length; m++) {
                        int n = m_rightText[m] & 0xff;
                        if ((m_state[(n - 1)] & 0xff) == 1) {
                            choiceData.setM_score(choiceData.getM_rightscore());
                        } else {
                            choiceData.setM_score(0);
                            break;
                        }
                    }
                } else {
                    choiceData.setM_score(0);
                }
            } else if (obj instanceof ExmFillBlank) { // 填空题
                ExmFillBlank exmFillBlank = (ExmFillBlank) obj;
                ExmFillBlank.Blank[] blanks = exmFillBlank.m_blanks;
                int fillResultType = exmFillBlank.getiFillResultType();
                int score = 0;
                // Type 0 compares each blank only with its own right text, byte for byte, and adds
                // up the scores.
                if (fillResultType == 0x0) {
                    for (int m = 0; m < blanks.length; m++) {// 直接比较
                        if (Arrays.equals(blanks[m].m_blankText, blanks[m].m_text)) {
                            blanks[m].m_score = blanks[m].m_rightscore;
                        } else {
                            blanks[m].m_score = 0;
                        }
                        score += blanks[m].m_score;
                    }
                } else if (fillResultType == 0x10000) {// 按匹配类型比较
                    for (int n = 0; n < blanks.length; n++) {
                        int matchType = blanks[n].MatchType;
                        // Under type 0x10000, a blank with a non-zero match type may match the
                        // right answer of any blank that has the same match type. For example,
                        // blanks with right answers "x" and "y" of one type, answered "y" and "x",
                        // both score. Two blanks of that type both answered "x" are each flagged
                        // as repeated and score 0.
                        if (matchType != 0) {// 0为完全匹配可跳过此步操作
                            boolean repeated = false;
                            //选中一个空格 遍历与该空格不同的空格内的数据
                            for (int k = 0; k < blanks.length; k++) {

                                if (Arrays.equals(blanks[k].m_text, blanks[n].m_text)&& k != n) {
                                    //若相等且匹配类型相同 则该空不得分
                                    if (matchType == blanks[k].MatchType) {
                                        blanks[n].m_score = 0;
                                        repeated = true;
                                        break;
                                    }
                                }
                            }
                            // Unless the text is repeated, scans every blank's correct answer for
                            // this blank's text with the same match type. A hit awards this blank
                            // its own right score and stops. Without a hit the score ends at 0.
                            for (int k = 0; k < blanks.length && !repeated; k++) {
                                //从正确答案中查找 匹配选项
                                if (Arrays.equals(blanks[k].m_blankText, blanks[n].m_text)) {
                                    if (matchType == blanks[k].MatchType) {
                                        blanks[n].m_score = blanks[n].m_rightscore;
                                        break;
                                    }
                                }
                                blanks[n].m_score = 0;
                            }
                        } else { //直接判断
                            if (Arrays.equals(blanks[n].m_blankText, blanks[n].m_text)) {
                                blanks[n].m_score = blanks[n].m_rightscore;
                            } else {
                                blanks[n].m_score = 0;
                            }
                        }

                        // A repeated blank adds 0 here, because its score was zeroed before the
                        // search loop was skipped.
                        score += blanks[n].m_score;

                    }
                }

                // For any other result type the sum stays 0 and the blanks' own scores are left as
                // they were.
                exmFillBlank.setM_scoreSum(score);
            } else if (obj instanceof ExmDetermine) { // 判断题
                ExmDetermine determine = (ExmDetermine) obj;
                // Compares the stored right answer with the first answer byte, read as unsigned.
                if (determine.getM_rightAnswer() == (determine.getM_text()[0] & 0xff)) {
                    determine.setM_score(determine.getM_rightscore());
                } else {
                    determine.setM_score(0);
                }
            }
        }
    }

    private void PopMenu() {
        // Each call inflates the help view and puts it in the overlay in place of the one before.
        View view = LayoutInflater.from(this).inflate(R.layout.help, null);
        // The overlay and the help view both send touches to onTouch, which hides the overlay
        // again.
        view.setMinimumHeight(300);
        view.setOnTouchListener(this);
        view.setLongClickable(true);
        m_helpShow.removeAllViews();
        m_helpShow.addView(view);
        m_helpShow.setOnTouchListener(this);
        m_helpShow.setLongClickable(true);
        m_helpShow.setGravity(Gravity.CENTER);
        m_helpShow.setVisibility(View.VISIBLE);
        m_helpShow.bringToFront();
    }

    /**
     * 防止暴力连续点击间隔判断 大于1000ms返回true
     * @return
     */
    private boolean isClickAllowed() {
        timesTouch++;
        if (1 == timesTouch) {
            currentTime1 = System.currentTimeMillis();
            if (isFirstTime) {
                isFirstTime = false;
                return true;
            }
            if (Math.abs((currentTime2 - currentTime1)) > 1000) {
                return true;
            }
        } else if (2 == timesTouch) {
            currentTime2 = System.currentTimeMillis();
            timesTouch = 0;
            if (Math.abs((currentTime2 - currentTime1)) > 1000) {
                return true;
            }
        }

        return false;
    }

    /**
     * 按键监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back does the same cleanup as the return button (closes the database and resets the
        // ManuscriptPaper state) and then still passes the key to super.
        if (KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0) {
            mExamDataBaseAdapter.close();
            ManuscriptPaper.setmManuscript02(null);
            ManuscriptPaper.setPenchecked(1);
            this.finish();
        }
        // Menu toggles the help overlay: it hides the overlay if it is shown and builds it again
        // otherwise.
        if (KeyEvent.KEYCODE_MENU == keyCode && event.getRepeatCount() == 0) {
            if (m_helpShow.getVisibility() == View.VISIBLE)
                m_helpShow.setVisibility(View.GONE);
            else
                PopMenu();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 触摸监听 点击帮助以外区域时隐藏帮助
     */
    @Override
    public boolean onTouch(View v, MotionEvent e) {
        // Forwards the touch to the gesture detector first. A touch on the help view itself keeps
        // the overlay open; a touch on any other registered view closes it. Returning false leaves
        // the event to other handlers.
        mGestureDetector.onTouchEvent(e);
        if (v.getId() == R.id.m_help)
            return false;
        if (m_helpShow.getVisibility() == View.VISIBLE)
            m_helpShow.setVisibility(View.GONE);
        return false;
    }

    /**
     * All six gesture callbacks report the event as not handled and act on nothing.
     */
    @Override
    public boolean onDown(MotionEvent e) {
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
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * A value of 0 means no filter; nonzero values come from the filter buttons' tags. mCurTypeId
     * and mCurTimeId name the button currently highlighted in each group.
     */
    int type_selected = 0;
    int time_selected = 0;
    int mCurTypeId = R.id.b_type_all;
    int mCurTimeId = R.id.b_time_all;

    @Override
    public void onClick(View v) {
        // Ignores clicks within 200 ms of the previous one. Because mClickTime starts at creation
        // time, clicks in the first 200 ms after construction are ignored too.
        if (SystemClock.elapsedRealtime() - mClickTime < 200) {
            return;
        }

        mClickTime = SystemClock.elapsedRealtime();
        switch (v.getId()) {
            case R.id.exer_rtnbtn:
                mExamDataBaseAdapter.close();
                ManuscriptPaper.setmManuscript02(null);
                ManuscriptPaper.setPenchecked(1);
                this.finish();
                break;
            case R.id.back:
                this.finish();
                break;
            case R.id.exer_submit:
                // Scores are written into the objects held by submitData before the answer-mode
                // adapter shows them.
                automaticGrade();
                // 提交后以答案模式重新显示同样的题目，显示得分、正确答案和解析
                WrongQuestionAdapter graded = new WrongQuestionAdapter(this, submitData, true);
                // The new adapter shares the loaded list instead of reloading it. Hiding submit
                // and paper keeps the graded view from being submitted again.
                graded.mDatas = mAdapter.mDatas;
                mAdapter = graded;
                recyclerView.setAdapter(mAdapter);
                m_submitBtn.setVisibility(View.GONE);
                m_paperBtn.setVisibility(View.GONE);
                break;
            case R.id.exer_helpbtn:
                PopMenu();
                break;
            case R.id.exer_paper:
                // Opening the scratch-paper screen goes through the one-second throttle as well as
                // the 200 ms debounce.
                if (isClickAllowed()) {
                    intent = new Intent();
                    intent.setClass(this, ManuscriptPaper.class);
                    startActivity(intent);
                }
                break;
            case R.id.b_type_all:
            case R.id.b_type_choice:
            case R.id.b_type_fill:
            case R.id.b_type_subjective:
                // Moves the highlight to the tapped button. Its tag must be a numeric string, or
                // parseInt throws; the value becomes the wb_type filter.
                findViewById(mCurTypeId).setSelected(false);
                mCurTypeId = v.getId();
                findViewById(mCurTypeId).setSelected(true);
                type_selected = Integer.parseInt((String) v.getTag());
                refreshData();
                break;
            case R.id.b_time_all:
            case R.id.b_time_1week:
            case R.id.b_time_1month:
            case R.id.b_time_3month:
            case R.id.b_time_6month:
                findViewById(mCurTimeId).setSelected(false);
                mCurTimeId = v.getId();
                findViewById(mCurTimeId).setSelected(true);
                // The time tag is a count of days, which getOldDate turns into the earliest date
                // kept.
                time_selected = Integer.parseInt((String) v.getTag());
                refreshData();
                break;
            case R.id.b_filter:
                // Only shows the panel; the rl_full touch handler hides it again.
                rl_filter.setVisibility(View.VISIBLE);
                break;
        }
    }

    long mClickTime = SystemClock.elapsedRealtime();

    /**
     * Runs the load on an AsyncTask and ignores calls while a load is in flight, so one filter
     * change cannot start a second load alongside the first.
     */
    synchronized void refreshData() {
        if (isLoading)
            return;
        new AsyncTask<Void, Void, Void>() {
            /** The rows read in the background; the adapter's list takes them in onPostExecute. */
            private final ArrayList<QuestionDto> loaded = new ArrayList<>();

            @Override
            protected void onPreExecute() {
                // The list is cleared on the UI thread before the background read. The adapter's
                // list changes again only in onPostExecute, on the UI thread, with a notification.
                mAdapter.mDatas.clear();
                mAdapter.notifyDataSetChanged();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                isLoading = true;

                // Matches rows whose path contains the subject name. Single quotes are doubled so
                // the name stays inside the literal; for example, O'Neil becomes '%O''Neil%'.
                runSql = "SELECT * FROM wrongquestion";
                if(subjectName != null)
                    runSql = runSql+ " where wb_namepath like '%"+subjectName.replace("'", "''")+"%'";

                // The type and date filters are appended as further conditions.
                if (type_selected != 0) {
                    runSql = runSql + " and wb_type=" + type_selected;
                }
                if (time_selected != 0) {
                    // wb_data is compared as text against a yyyy-MM-dd string; for strings in that
                    // format, text order is the same as date order.
                    runSql = runSql + " and wb_data >= '" + getOldDate(time_selected) + "'";
                }

                /*-------------------------- 读取wrongquestion数据表中的数据 ------------------------*/
                mExamDataBaseAdapter.open();
                cursor = mExamDataBaseAdapter.getTableList(runSql);

                Log.i(TAG, "sql：" + runSql);

                if (null != cursor) {
                    try {
                        if (cursor.moveToFirst()) {
                            do {
                                // cancel(true) makes AsyncTask skip onPostExecute, so an activity
                                // that has been destroyed never receives the results.
                                if (isDestory) {
                                    cancel(true);
                                }
                                int columnIndex_index = cursor.getColumnIndex("wb_index");
                                int columnIndex_questionType = cursor.getColumnIndex("wb_type");
                                int columnIndex_namepath = cursor.getColumnIndex("wb_namepath");
                                int columnIndex_date = cursor.getColumnIndex("wb_data");

                                int wb_index = cursor.getInt(columnIndex_index);
                                int wb_type = cursor.getInt(columnIndex_questionType);
                                String wb_namepath = cursor.getString(columnIndex_namepath);
                                String wb_date = cursor.getString(columnIndex_date);

                                // Rows whose exam file no longer exists are deleted from the
                                // table. continue jumps to moveToNext, so the rest of the row is
                                // skipped.
                                File file = new File(wb_namepath);
                                if (!file.exists()) {
                                    Log.i(TAG, "删除路径：" + wb_namepath);
                                    mExamDataBaseAdapter.delWrongQuestion(wb_namepath);
                                    continue;
                                }

                                // Takes the file name without its extension; for example,
                                // /sdcard/exam/math.exm gives math. A path with no dot after the
                                // last slash makes substring throw, which the outer catch handles
                                // by ending the load.
                                String sourse = wb_namepath.substring(wb_namepath.lastIndexOf("/") + 1, wb_namepath.lastIndexOf("."));
                                String title = "";

                            /*---------------------------------  添加题目对象 ----------------------------------*/
                                QuestionDto questionDto = new QuestionDto();
                                questionDto.setType(wb_type);
                                questionDto.setIndex(wb_index);
                                questionDto.setSourse(sourse);
                                questionDto.setDate(wb_date);
                                questionDto.setPath(wb_namepath);
                                // Of this map, only the "object" entry is used: it goes into
                                // submitData below.
                                HashMap<String, Object> datas = new HashMap<>();
                                datas.put("index", wb_index);
                                datas.put("sourse", sourse);
                                datas.put("date", wb_date);
                                datas.put("isCheck", "0");
                                datas.put("path", wb_namepath);
                                // Each read fills the question at wb_index into the file's data
                                // map, where it is fetched back under the key "0".
                                exmFile = new ExmFile(wb_namepath, -1);
                                // A type with no case leaves the title empty and puts null into
                                // submitData for this position.
                                switch (wb_type) {
                                    case ExmFile.SYN_CTRL_TYPE_CHOICE: // 选择题
                                        exmFile.readChoiceData(wb_index, 0);
                                        ExmChoiceData exmChoiceData = (ExmChoiceData) exmFile.getExmData().get("0");
                                        try {
                                            // Question text is stored as GBK bytes; if the charset
                                            // is not supported, the error is logged and the title
                                            // stays empty.
                                            title = new String(exmChoiceData.getM_context(), "GBK");
                                        } catch (UnsupportedEncodingException e) {
                                            e.printStackTrace();
                                        }
                                        datas.put("title", title);
                                        datas.put("object", exmChoiceData);
                                        questionDto.setExmChoiceData(exmChoiceData);
                                        questionDto.setTitle(title);

                                        break;
                                    case ExmFile.SYN_CTRL_TYPE_FILLBLANK: // 填空题
                                        exmFile.readFillBlankData(wb_index, 0);
                                        ExmFillBlank exmFillBlank = (ExmFillBlank) exmFile.getExmData().get("0");
                                        try {
                                            title = new String(exmFillBlank.getM_context(), "GBK");
                                        } catch (UnsupportedEncodingException e) {
                                            e.printStackTrace();
                                        }
                                        datas.put("title", title);
                                        datas.put("object", exmFillBlank);
                                        questionDto.setExmFillBlank(exmFillBlank);
                                        questionDto.setTitle(title);
                                        break;
                                    case ExmFile.SYN_CTRL_TYPE_LINK_EXAM: // 连线题
                                        exmFile.readConnectionData(wb_index, 0);
                                        ExmConnection exmConnection = (ExmConnection) exmFile.getExmData().get("0");
                                        try {
                                            title = new String(exmConnection.getM_context(), "GBK");
                                        } catch (UnsupportedEncodingException e) {
                                            e.printStackTrace();
                                        }
                                        datas.put("title", title);
                                        datas.put("object", exmConnection);
                                        questionDto.setExmConnection(exmConnection);
                                        questionDto.setTitle(title);
                                        break;
                                    case ExmFile.SYN_CTRL_TYPE_SUBJECT_EXAM: // 主观题
                                        exmFile.readSubjectiveData(wb_index, 0);
                                        ExmSubjective exmSubjective = (ExmSubjective) exmFile.getExmData().get("0");
                                        try {
                                            title = new String(exmSubjective.getM_context(), "GBK");
                                        } catch (UnsupportedEncodingException e) {
                                            e.printStackTrace();
                                        }
                                        datas.put("title", title);
                                        datas.put("object", exmSubjective);
                                        questionDto.setExmSubjective(exmSubjective);
                                        questionDto.setTitle(title);
                                        break;
                                    case ExmFile.SYN_CTRL_TYPE_CHECK_EXAM: // 判断题
                                        exmFile.readDetermineData(wb_index, 0);
                                        ExmDetermine exmDetermine = (ExmDetermine) exmFile.getExmData().get("0");
                                        try {
                                            title = new String(exmDetermine.getM_context(), "GBK");
                                        } catch (UnsupportedEncodingException e) {
                                            e.printStackTrace();
                                        }
                                        datas.put("title", title);
                                        datas.put("object", exmDetermine);
                                        questionDto.setExmDetermine(exmDetermine);
                                        questionDto.setTitle(title);
                                        break;
                                }

                                boolean isFavorite = mExamDataBaseAdapter.isFavorite(wb_index, wb_namepath);
                                questionDto.setCollect(isFavorite);
                                // Closing the file and clearing the field here keeps the catch
                                // block from closing it a second time.
                                exmFile.closeFileInfo();
                                exmFile = null;
                                loaded.add(questionDto);
                                // The key is this question's position in loaded. The list is
                                // cleared before loading and refilled from loaded in order, so key
                                // i matches row i of the adapter, which is what automaticGrade
                                // relies on.
                                submitData.put(String.valueOf(loaded.size() - 1), datas.get("object"));
                            } while (cursor.moveToNext());
                        }
                    } catch (Exception e) {
                        // Any exception stops the remaining rows from loading; the rows already
                        // collected are still shown.
                        e.printStackTrace();
                        // A row that failed after opening its file still closes it.
                        if (exmFile != null) {
                            exmFile.closeFileInfo();
                            exmFile = null;
                        }
                    } finally {
                        if (!cursor.isClosed()) {
                            cursor.close();
                        }
                        mExamDataBaseAdapter.close();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                Log.i(TAG, "更新UI" + " onPostExecute:" + Thread.currentThread());
                // Cleared only here, so a cancelled load leaves isLoading set to true.
                isLoading = false;
                // Both changes to the shown list happen here on the UI thread, followed by a
                // notification, so the adapter never sees a list being changed by the background
                // thread.
                mAdapter.mDatas.addAll(loaded);
                mAdapter.notifyDataSetChanged();
            }
        }.execute();


    }

    @Override
    protected void onDestroy() {
        // The flag is set before super.onDestroy so that a load still running sees it on its next
        // row.
        isDestory = true;
        super.onDestroy();
    }

    /**
     * Returns the date distanceDay days before today as yyyy-MM-dd, used as the inclusive lower
     * bound for wb_data.
     */
    public static String getOldDate(int distanceDay) {
        SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd");
        Date beginDate = new Date();
        Calendar date = Calendar.getInstance();
        date.setTime(beginDate);
        // The lenient Calendar normalises a day-of-month that falls below 1. For example, day 3
        // minus 7 gives -4, which rolls back into the last days of the previous month.
        date.set(Calendar.DATE, date.get(Calendar.DATE) - distanceDay);
        Date endDate = null;
        try {
            // Formatting and then parsing drops the time of day, so only the calendar date is
            // returned.
            endDate = dft.parse(dft.format(date.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Log.d("dz", "前7天==" + dft.format(endDate));
        return dft.format(endDate);
    }

}
