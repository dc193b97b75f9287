/*
 * Shows the user's favorited exam questions from the "favorites" table and grades the objective
 * ones when the user submits. open() starts the screen with an optional subject name, and onCreate
 * calls init, which builds the views, opens the database adapter, runs the first query and hands
 * the cursor to getDataBase. getDataBase fills exerciseData and submitData, which the list adapter
 * shares, so the scores that automaticGrade writes into the question objects are the ones the
 * adapter shows once it is rebuilt. The filter buttons set type_selected and time_selected, and
 * refreshData rebuilds the query and reloads the list through the same getDataBase path.
 */
package com.garsavel.examsystem;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import com.garsavel.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Implements the touch and gesture listener interfaces so the help overlay can send its touches
 * here; every gesture callback leaves the event unhandled.
 */
public class FavoritesFilter extends BaseActivity implements View.OnTouchListener, GestureDetector.OnGestureListener {

    /**
     * Timestamps and counters used only by isClickAllowed to throttle the scratch-paper button.
     */
    private long currentTime1 = 0, currentTime2 = 0;
    private boolean isFirstTime = true;
    private int timesTouch = 0;
    private Button m_rtnBtn, m_helpBtn, m_submitBtn, m_paperBtn;
    private TextView m_exeName;
    private GestureDetector mGestureDetector;
    private View.OnClickListener m_onClickListener;
    private FavoritesFilterAdapter m_exerciseAdapter;
    private ListView m_listView;
    private RelativeLayout m_helpShow;
    private ViewGroup m_main;
    private Intent intent;
    /**
     * One map per favorite row with the keys index, sourse, date, isCheck, path, title and object;
     * the adapter is given this same list.
     */
    private ArrayList<HashMap<String, Object>> exerciseData;
    /**
     * Maps the row position as a string ("0", "1", ...) to the same question object stored under
     * "object" in exerciseData, so grading through this map changes what the list shows.
     */
    private HashMap<String, Object> submitData;
    private Cursor cursor;
    private RelativeLayout rl_filter;
    private ExamDataBaseAdapter mExamDataBaseAdapter;
    private ExmFile exmFile;
    private static final String TABLE_NAME_FE = "favorites";
    private String runSql;
    private TextView tv_subject_name;
    private String subjectName;
    private String indexParams;

    /**
     * Starts the screen for one subject; a null subjectName means no name filter is applied to the
     * query.
     */
    public static void open(BaseActivity baseActivity, String subjectName) {
        Intent intent = new Intent(baseActivity, FavoritesFilter.class);
        intent.putExtra("subjectName", subjectName);
        baseActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favorite_filter);
        init();
    }

    public void init() {
        m_exeName = (TextView) findViewById(R.id.exer_name);
        tv_subject_name = (TextView) findViewById(R.id.tv_subject_name);
        m_rtnBtn = (Button) findViewById(R.id.exer_rtnbtn);
        m_helpBtn = (Button) findViewById(R.id.exer_helpbtn);
        m_submitBtn = (Button) findViewById(R.id.exer_submit);
        m_paperBtn = (Button) findViewById(R.id.exer_paper);
        m_listView = (ListView) findViewById(R.id.m_exerView);
        m_helpShow = (RelativeLayout) findViewById(R.id.exer_helpShow);
        rl_filter = (RelativeLayout) findViewById(R.id.rl_filter);
        mExamDataBaseAdapter = new ExamDataBaseAdapter(this);
        exerciseData = new ArrayList<HashMap<String, Object>>();
        m_exeName.setText(getString(R.string.feexercise));
        submitData = new HashMap<String, Object>();
        // The adapter shares exerciseData and submitData with this activity; its last flag is
        // false until submit rebuilds it with true.
        m_exerciseAdapter = new FavoritesFilterAdapter(this, exerciseData, submitData, mExamDataBaseAdapter, false, false);
        m_listView.setAdapter(m_exerciseAdapter);
        // The database adapter stays open for the life of the screen and is closed by the return
        // button, the back key or the back view.
        mExamDataBaseAdapter.open();
        subjectName = getIntent().getStringExtra("subjectName");
        indexParams = getIntent().getStringExtra("indexParams");
        if (!TextUtils.isEmpty(subjectName)) {
            tv_subject_name.setText(subjectName);
        }
        // Starts the query with no conditions, so every favorite is listed when no subject is
        // given.
        runSql = "SELECT * FROM " + TABLE_NAME_FE;

        if (subjectName != null) {
            // Matches the subject anywhere in the stored file path; single quotes are doubled to
            // stay inside the SQL literal, so "Math'A" becomes "Math''A".
            runSql += " where fe_namepath like '%" + subjectName.replace("'", "''") + "%'";
        }

        cursor = mExamDataBaseAdapter.getTableList(runSql);
        getDataBase(cursor);
        m_onClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                switch (v.getId()) {
                    // Grades the loaded questions, then replaces the adapter with one whose last
                    // flag is true over the same data, and hides submit and scratch paper so
                    // grading is offered once per load.
                    case R.id.exer_submit: {
                        automaticGrade();
                        m_exerciseAdapter = new FavoritesFilterAdapter(FavoritesFilter.this, exerciseData, submitData, mExamDataBaseAdapter, false, true);
                        m_listView.setAdapter(m_exerciseAdapter);
                        m_submitBtn.setVisibility(View.GONE);
                        m_paperBtn.setVisibility(View.GONE);
                        break;
                    }
                    case R.id.exer_rtnbtn:
                        // Same cleanup as the back key: close the database and reset the static
                        // ManuscriptPaper state before finishing.
                        mExamDataBaseAdapter.close();
                        ManuscriptPaper.setmManuscript02(null);
                        ManuscriptPaper.setPenchecked(1);
                        finish();
                        break;
                    case R.id.exer_helpbtn:
                        PopMenu();
                        break;
                    case R.id.exer_paper:
                        // Throttled so that quick repeated taps do not start several scratch-paper
                        // activities.
                        if (isClickAllowed()) {
                            intent = new Intent();
                            intent.setClass(FavoritesFilter.this, ManuscriptPaper.class);
                            startActivity(intent);
                        }
                        break;

                }
            }
        };
        // The detector is fed from onTouch; since all gesture callbacks return false, it only
        // observes touches.
        mGestureDetector = new GestureDetector(this);
        m_rtnBtn.setOnClickListener(m_onClickListener);
        m_submitBtn.setOnClickListener(m_onClickListener);
        m_helpBtn.setOnClickListener(m_onClickListener);
        m_paperBtn.setOnClickListener(m_onClickListener);

        // Marks the "all" buttons as selected, which matches the initial type_selected and
        // time_selected of 0.
        findViewById(R.id.b_type_all).setSelected(true);
        findViewById(R.id.b_time_all).setSelected(true);

        // Touching outside the filter panel hides it
        findViewById(R.id.rl_full).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only acts while the filter panel is visible; a touch above its top or below its
                // bottom hides it and is consumed, other touches pass on.
                if (rl_filter.isShown()) {
                    Log.d("dz", "2 rl_filter.isShown():" + rl_filter.isShown());
                    Log.d("dz", "3 event.getY():" + event.getY() + " rl_filter.getBottom():" + rl_filter.getBottom());
                    if (event.getY() > rl_filter.getBottom() || event.getY() < rl_filter.getTop()) {
                        Log.d("dz", "4 event.getY():" + event.getY() + " rl_filter.getBottom():" + rl_filter.getBottom());
                        rl_filter.setVisibility(View.GONE);
                        return true;
                    }
                }
                return false;
            }
        });

    }

    /**
     * The gesture callbacks below do nothing and report every event as not handled.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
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
     * Visits keys "0" up to size-1 of submitData, which getDataBase fills with consecutive
     * positions, so each loaded question is checked; connection and subjective questions match
     * none of the branches and keep their scores.
     */
    private void automaticGrade() {
        for (int i = 0; i < submitData.size(); i++) {
            Object object = submitData.get(String.valueOf(i));
            if (object instanceof ExmChoiceData) {
                ExmChoiceData m_exmChoiceData = (ExmChoiceData) object;
                byte[] m_rightText = m_exmChoiceData.getM_rightText();
                byte[] m_state = m_exmChoiceData
                        .getM_state();
                // Counts the options whose state byte is 1, read as unsigned.
                int selectCount = 0;
                for (int j = 0; j < m_state.length; j++) {
                    if ((m_state[j] & 0xff) == 1) {
                        selectCount++;
                    }
                }
                // 判断选择题是否正确
                if (selectCount == m_rightText.length) {
                    // Each correct-answer byte is a 1-based option number, so its state sits at
                    // index value-1. Example: answers {2,4} with state {0,1,0,1} gives count 2 and
                    // both states 1, so full score; state {1,1,0,0} has count 2 but state[3] is 0,
                    // so the score becomes 0 and the loop stops.
                    for (int k = 0; k < m_rightText.length; k++) {
                        if ((m_state[(m_rightText[k] & 0xff) - 1] & 0xff) != 1) {
                            m_exmChoiceData.setM_score(0);
                            break;
                        } else {
                            m_exmChoiceData.setM_score(m_exmChoiceData
                                    .getM_rightscore());
                        }
                    }
                } else {
                    // Selecting more or fewer options than there are correct answers always scores
                    // 0.
                    m_exmChoiceData.setM_score(0);
                }
            } else if (object instanceof ExmFillBlank) {
                // Running total of the blank scores, stored as the question's score sum at the
                // end.
                int score = 0;
                ExmFillBlank fillBlank = (ExmFillBlank) object;
                ExmFillBlank.Blank[] blanks = fillBlank.m_blanks;
                // 判断填空选项是否正确
                if (fillBlank.getiFillResultType() == 0) {
                    // In result type 0 each blank is compared byte-for-byte only with its own
                    // correct text.
                    for (int n = 0; n < blanks.length; ++n) {
                        if (Arrays.equals(blanks[n].m_blankText,
                                blanks[n].m_text)) {
                            blanks[n].m_score = blanks[n].m_rightscore;
                        } else {
                            blanks[n].m_score = 0;
                        }
                        score += blanks[n].m_score;
                    }
                } else if (fillBlank.getiFillResultType() == 65536) {
                    for (int n = 0; n < blanks.length; ++n) {
                        int matchType = blanks[n].MatchType;
                        if (matchType != 0) {
                            boolean repeated = false;
                            // Looks for another blank in the same group with an identical answer;
                            // the check runs from both sides, so both copies score 0. Example:
                            // group answers "b","b" against correct "a","b" give 0 and 0, while
                            // "b","a" give full marks to both.
                            for (int k = 0; k < blanks.length; k++) {
                                if (Arrays.equals(blanks[k].m_text,
                                        blanks[n].m_text) && k != n && matchType == blanks[k].MatchType) {
                                    blanks[n].m_score = 0;
                                    repeated = true;
                                    break;
                                }
                            }
                            // For a blank with a non-zero MatchType, the answer scores if it
                            // equals the correct text of any blank in the same MatchType group, so
                            // answers within a group may be given in any order. An answer repeated
                            // within its group keeps the 0 from the loop above.
                            for (int j = 0; j < blanks.length && !repeated; ++j) {
                                if (Arrays.equals(blanks[j].m_blankText,
                                        blanks[n].m_text) && matchType == blanks[j].MatchType) {
                                    blanks[n].m_score = blanks[n].m_rightscore;
                                    break;
                                } else {
                                    blanks[n].m_score = 0;
                                }
                            }
                        } else {
                            // MatchType 0 means the blank takes part in no group and must match
                            // its own correct text.
                            if (Arrays.equals(blanks[n].m_blankText,
                                    blanks[n].m_text)) {
                                blanks[n].m_score = blanks[n].m_rightscore;
                            } else {
                                blanks[n].m_score = 0;
                            }
                        }
                        score += blanks[n].m_score;
                    }
                }
                // For any other result type the sum stays 0 and the blank scores are left as they
                // were.
                fillBlank.setM_scoreSum(score);
            } else if (object instanceof ExmDetermine) {
                ExmDetermine determine = (ExmDetermine) object;
                // The first byte of the given answer, read as unsigned, must equal the stored
                // right answer for full score.
                if (determine.getM_rightAnswer() == (determine.getM_text()[0] & 0xff)) {
                    determine.setM_score(determine
                            .getM_rightscore());
                } else {
                    determine.setM_score(0);
                }
            }
        }
    }

    private void PopMenu() {
        // Inflates a fresh help view each time and replaces whatever the overlay held; touches on
        // either view reach onTouch, which hides the overlay.
        View layout = LayoutInflater.from(this).inflate(R.layout.help, null);
        layout.setMinimumHeight(300);
        layout.setOnTouchListener(this);
        layout.setLongClickable(true);
        m_helpShow.removeAllViews();
        m_helpShow.addView(layout);
        m_helpShow.setOnTouchListener(this);
        m_helpShow.setLongClickable(true);
        m_helpShow.setGravity(Gravity.CENTER);
        m_helpShow.setVisibility(View.VISIBLE);
        m_helpShow.bringToFront();
    }

    /**
     * Counts taps in pairs. The very first tap passes; a first tap of a pair passes if more than
     * 1000 ms lie between it and the last second tap, and a second tap passes if it comes over
     * 1000 ms after the first. Example: taps at 0 ms (first ever, passes), 500 ms (500 apart,
     * blocked, count reset), 2000 ms (1500 after the second, passes).
     */
    private boolean isClickAllowed() {
        timesTouch += 1;
        if (1 == timesTouch) {
            currentTime1 = System.currentTimeMillis();
            if (isFirstTime) {
                isFirstTime = false;
                return true;
            } else if (Math.abs(currentTime2 - currentTime1) > 1000) {
                return true;
            }
        } else if (2 == timesTouch) {
            currentTime2 = System.currentTimeMillis();
            // Resetting here makes the next tap the first of a new pair.
            timesTouch = 0;
            if (Math.abs(currentTime2 - currentTime1) > 1000) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key runs the same cleanup as the return button.
        if (KeyEvent.KEYCODE_BACK == keyCode
                && event.getRepeatCount() == 0) {
            mExamDataBaseAdapter.close();
            ManuscriptPaper.setmManuscript02(null);
            ManuscriptPaper.setPenchecked(1);
            finish();
        }
        // The menu key toggles the help overlay.
        if (KeyEvent.KEYCODE_MENU == keyCode
                && event.getRepeatCount() == 0) {
            if (m_helpShow.getVisibility() == View.VISIBLE) {
                m_helpShow.setVisibility(View.GONE);
            } else {
                PopMenu();
            }
        }
        // Always passes the key on to the base class, including after the back key has finished
        // the screen.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Any touch on a view other than the help view hides a visible help overlay; returning false
     * lets the touch continue to other handlers.
     */
    public boolean onTouch(View v, MotionEvent event) {
        mGestureDetector.onTouchEvent(event);
        if (v.getId() != R.id.m_help) {
            if (m_helpShow.getVisibility() == View.VISIBLE) {
                m_helpShow.setVisibility(View.GONE);
            }
        }
        return false;
    }

    /**
     * Rebuilds both shared collections from the cursor; keys in submitData match the row positions
     * in exerciseData because both use the same counter i.
     */
    public void getDataBase(Cursor cursor) {
        exerciseData.clear();
        submitData.clear();
        if (cursor == null) {
            exerciseData = null;
        } else {
            try {
                if (cursor.moveToFirst()) {
                    int i = 0;
                    do {
                        // Column positions are looked up by name for each row, so the query may
                        // return the columns in any order.
                        int indexColumnIndex = cursor
                                .getColumnIndex("fe_index");
                        int typeColumnIndex = cursor
                                .getColumnIndex("fe_type");
                        int namePathColumnIndex = cursor
                                .getColumnIndex("fe_namepath");
                        int dataColumnIndex = cursor
                                .getColumnIndex("fe_data");
                        int fe_index = cursor.getInt(indexColumnIndex);
                        int fe_type = cursor.getInt(typeColumnIndex);
                        String fe_namepath = cursor
                                .getString(namePathColumnIndex);
                        String fe_data = cursor.getString(dataColumnIndex);
                        // The source name is the part of the path between the last "/" and the
                        // last ".", e.g. "/exam/Math.exm" gives "Math".
                        int slashIndex = fe_namepath.lastIndexOf("/");
                        int suffixIndex = fe_namepath.lastIndexOf(".");
                        String originName = fe_namepath.substring(
                                slashIndex + 1, suffixIndex);
                        HashMap<String, Object> data = new HashMap<String, Object>();
                        data.put("index", fe_index);
                        data.put("sourse", originName);
                        data.put("date", fe_data);
                        data.put("isCheck", "0");
                        data.put("path", fe_namepath);
                        // Each row opens its exam file, reads the single question at fe_index, and
                        // finds it under key "0" of getExmData.
                        exmFile = new ExmFile(fe_namepath, -1);
                        if (fe_type == ExmFile.SYN_CTRL_TYPE_CHOICE) {
                            exmFile.readChoiceData(fe_index, 0);
                            ExmChoiceData choiceData = (ExmChoiceData) exmFile
                                    .getExmData().get("0");
                            String contentData = "";
                            try {
                                // Question text is decoded as GBK; if that charset is missing the
                                // title stays an empty string.
                                contentData = new String(
                                        choiceData.getM_context(),
                                        "GBK");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            data.put("title", contentData);
                            data.put("object", choiceData);
                        } else if (fe_type == ExmFile.SYN_CTRL_TYPE_FILLBLANK) {
                            exmFile.readFillBlankData(fe_index, 0);
                            ExmFillBlank fillBlank = (ExmFillBlank) exmFile
                                    .getExmData().get("0");
                            String contentData = "";
                            try {
                                contentData = new String(
                                        fillBlank.getM_context(),
                                        "GBK");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            data.put("title", contentData);
                            data.put("object", fillBlank);
                        } else if (fe_type == ExmFile.SYN_CTRL_TYPE_LINK_EXAM) {
                            exmFile.readConnectionData(fe_index, 0);
                            ExmConnection connection = (ExmConnection) exmFile
                                    .getExmData().get("0");
                            String contentData = "";
                            try {
                                contentData = new String(
                                        connection.getM_context(),
                                        "GBK");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            data.put("title", contentData);
                            data.put("object", connection);
                        } else if (fe_type == ExmFile.SYN_CTRL_TYPE_SUBJECT_EXAM) {
                            exmFile.readSubjectiveData(fe_index, 0);
                            ExmSubjective subjective = (ExmSubjective) exmFile
                                    .getExmData().get("0");
                            String contentData = "";
                            try {
                                contentData = new String(
                                        subjective.getM_context(),
                                        "GBK");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            data.put("title", contentData);
                            data.put("object", subjective);
                        } else if (fe_type == ExmFile.SYN_CTRL_TYPE_CHECK_EXAM) {
                            exmFile.readDetermineData(fe_index, 0);
                            ExmDetermine determine = (ExmDetermine) exmFile
                                    .getExmData().get("0");
                            String contentData = "";
                            try {
                                contentData = new String(
                                        determine.getM_context(),
                                        "GBK");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            data.put("title", contentData);
                            data.put("object", determine);
                        }
                        // The file is closed and the field cleared after each row, so the catch
                        // block below only closes a file left open by a failing row.
                        exmFile.closeFileInfo();
                        exmFile = null;
                        // A row whose type matches no branch still gets an entry, but with no
                        // title and no object.
                        exerciseData.add(i, data);
                        submitData.put(String.valueOf(i), data.get("object"));
                        i++;
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A row that failed after opening its file still closes it.
                if (exmFile != null) {
                    exmFile.closeFileInfo();
                    exmFile = null;
                }
            } finally {
                // The cursor is closed whether the loop finished or stopped on an exception.
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        // An empty result, including one narrowed by the filters, shows the no-favorites toast.
        if (exerciseData.size() == 0) {
            ToastUtil.showMessage(this, getResources().getString(R.string.no_favorite_test));
        }
        // The adapter is given the list again because exerciseData may have been reassigned above.
        m_exerciseAdapter.setExerciseData(exerciseData);
        m_exerciseAdapter.notifyDataSetChanged();
    }

    /**
     * The back view closes the database and finishes; the filter button shows the panel.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                mExamDataBaseAdapter.close();
                finish();
                break;
            case R.id.b_filter:
                rl_filter.setVisibility(View.VISIBLE);
                break;
            case R.id.b_type_all:
            case R.id.b_type_choice:
            case R.id.b_type_fill:
            case R.id.b_type_subjective:
                // Type buttons act as a single choice group; each tag must hold an integer string,
                // which is compared directly with fe_type, and 0 means all types.
                clearSelected(b_types);
                findViewById(v.getId()).setSelected(true);
                type_selected = Integer.parseInt((String) v.getTag());
                refreshData();
                break;
            case R.id.b_time_1month:
            case R.id.b_time_1week:
            case R.id.b_time_3month:
            case R.id.b_time_6month:
            case R.id.b_time_all:
                // Time buttons form a second single choice group; the tag is a number of days
                // passed to getOldDate, and 0 means no time limit.
                clearSelected(b_times);
                findViewById(v.getId()).setSelected(true);
                time_selected = Integer.parseInt((String) v.getTag());
                refreshData();
                break;
        }
    }

    /**
     * Clears the selected state of every button id in the given group.
     */
    void clearSelected(int[] bs) {
        for (int i = 0; i < bs.length; i++) {
            findViewById(bs[i]).setSelected(false);
        }
    }

    /**
     * Button ids for the two filter groups used by clearSelected.
     */
    private int[] b_types = {R.id.b_type_all, R.id.b_type_choice, R.id.b_type_fill, R.id.b_type_subjective};
    private int[] b_times = {R.id.b_time_all, R.id.b_time_1week, R.id.b_time_1month, R.id.b_time_3month, R.id.b_time_6month};
    /**
     * Current filter values; 0 in either means that condition is left out of the query.
     */
    int type_selected = 0;
    int time_selected = 0;

    /**
     * Opens the database adapter again before rebuilding the query.
     */
    void refreshData() {
        mExamDataBaseAdapter.open();
        runSql = "SELECT * FROM " + TABLE_NAME_FE;
        // The first condition added gets "where" and each later one gets "and". Example: subject
        // "Math", type 2 and time 7 give "... where fe_namepath like '%Math%' and fe_type=2 and
        // fe_data >= '<yyyy-MM-dd cutoff>'".
        String joiner = " where ";
        if (subjectName != null) {
            runSql += " where fe_namepath like '%" + subjectName.replace("'", "''") + "%'";
            joiner = " and ";
        }
        if (type_selected != 0) {
            runSql += joiner + "fe_type=" + type_selected;
            joiner = " and ";
        }
        if (time_selected != 0) {
            // Compares dates as strings, which orders correctly only when fe_data has the same
            // zero-padded yyyy-MM-dd form as the cutoff.
            runSql += joiner + "fe_data >= '" + getOldDate(time_selected) + "'";
        }
        cursor = mExamDataBaseAdapter.getTableList(runSql);
        getDataBase(cursor);
    }

    /**
     * Returns today minus distanceDay days as yyyy-MM-dd. Setting DATE below 1 relies on the
     * lenient Calendar rolling into earlier months, e.g. day 3 minus 7 becomes day 27 of the
     * previous month in a 31-day month.
     */
    public static String getOldDate(int distanceDay) {
        SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd");
        Date beginDate = new Date();
        Calendar date = Calendar.getInstance();
        date.setTime(beginDate);
        date.set(Calendar.DATE, date.get(Calendar.DATE) - distanceDay);
        Date endDate = null;
        try {
            // The format-then-parse step drops the time of day, leaving midnight of the cutoff
            // day.
            endDate = dft.parse(dft.format(date.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Log.d("dz", "前7天==" + dft.format(endDate));
        return dft.format(endDate);
    }
}
