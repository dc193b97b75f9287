/*
 * Lists the user's saved questions from the favorites table, lets them check rows to delete or
 * practise, and shows per-subject counts on a grid of tiles. onResume opens the database and reads
 * every favorites row on a worker thread through getDataBase. getDataBase loads each question from
 * its exam file, deletes favorites whose question text comes back empty, and passes the built rows
 * to showRows on the UI thread. The handler then attaches the list adapter on the first load and
 * updates the total. fe_temp is the shared row list that the list adapter, the checkboxes,
 * sorting, deletion, subject counts and the exercise launch all read or change.
 */
package com.garsavel.examsystem;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsavel.adapter.SubjectOfCollectionAdapter;
import com.garsavel.dto.SubjectDto;
import com.garsavel.examsystem.FileList.ExmChoiceData;
import com.garsavel.examsystem.FileList.ExmConnection;
import com.garsavel.examsystem.FileList.ExmDetermine;
import com.garsavel.examsystem.FileList.ExmFile;
import com.garsavel.examsystem.FileList.ExmFillBlank;
import com.garsavel.examsystem.FileList.ExmSubjective;
import com.garsavel.examsystem.SQLite.ExamDataBaseAdapter;
import com.garsavel.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

public class FavoriteView extends BaseActivity implements View.OnTouchListener, GestureDetector.OnGestureListener {
    /**
     * Table read in onResume; the DELETE statements in this class name the same table directly.
     */
    public static final String TABLE_NAME_FE = "favorites";
    private GestureDetector mGestureDetector;
    private Button fe_delBtn;
    private Button fe_rtnBtn;
    private Button fe_helpBtn;
    private TextView fe_source;
    private TextView fe_date;
    private TextView fe_title;
    private TextView fe_listNum;
    private CheckBox fe_CheckBox;
    private Button fe_exercise;
    /**
     * Comma-joined indexes of the checked rows, built by sendArrayData and sent as the indexParams
     * extra.
     */
    private String indexParams = "";
    /** 勾选的题：序号|文件路径（序号只在一个文件内唯一） */
    private ArrayList<String> rowParams = new ArrayList<String>();
    private ViewGroup fe_main;
    private Context mContext;
    private ProgressDialog progressDialog;
    private ArrayList<HashMap<String, Object>> sendData;
    /**
     * Sort direction flags passed to DataComparator, one per sortable column. They are static, so
     * the last direction carries over to later instances of this screen. Each click sorts with the
     * current value and then flips it, so repeated clicks alternate.
     */
    private static boolean DATE_SORT = true;
    private static boolean TITLE_SORT = true;
    private static boolean SOURCE_SORT = true;
    private View.OnClickListener m_onClickListener;
    private RelativeLayout fe_helpShow;
    private ListView fe_listView;
    /**
     * Rows shown in the list; the same object is handed to FavoritesAdapter and is only refilled
     * in place. Each row maps index, sourse, date, path, type (as a string), title, object and
     * isCheck, where isCheck is "0" or "1".
     */
    private ArrayList<HashMap<String, Object>> fe_temp;
    private ExmFile exmFile;
    private Intent intent;
    private FavoritesAdapter mFavoritesAdapter;
    /**
     * Result of the full favorites query made in onResume; getDataBase closes it when done.
     */
    private Cursor cursor;
    private ExamDataBaseAdapter mExamDataBaseAdapter;
    private String runSql;
    /**
     * Start row for the select-all action when the list has 16 rows or more; init resets it to 0.
     */
    public static int timu_position;
    private RecyclerView recyclerView;
    private SubjectOfCollectionAdapter mAdapter;

    /**
     * Builds the subject tile grid; a tile click opens FavoritesFilter with the string stored as
     * the clicked view's tag. This must run before the first load, because countSubjects reads
     * mAdapter.mDatas.
     */
    private void initRecyclerView() {
        mAdapter = new SubjectOfCollectionAdapter(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tag = (String) v.getTag();
                FavoritesFilter.open(FavoriteView.this, tag);
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Five columns; vertical scrolling is turned off in the layout manager, so the grid itself
        // never scrolls.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 5) {

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favorite);
        mContext = this;
        // initRecyclerView and init both run here, before onResume, so mAdapter and
        // mExamDataBaseAdapter exist when the first load starts.
        initRecyclerView();
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The database is reopened on each resume because the return button, the back key and the
        // exercise launch all close it.
        mExamDataBaseAdapter.open();
        runSql = "SELECT * FROM " + TABLE_NAME_FE;
        // Every favorites row is read; the cursor is handed to the worker thread below, which
        // closes it.
        cursor = mExamDataBaseAdapter.getTableList(runSql);
        progressDialog = new ProgressDialog(this); // 创建进度条对话框
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); // 设为圆形进度条
        progressDialog.setMessage(getResources().getString(R.string.progressContent)); // 设置提示信息
        progressDialog.setCancelable(false); // false―不能用"Back"键取消进度条
        progressDialog.setIndeterminate(false); // 设置进度条是否为不明确的
        progressDialog.show(); // 显示进度条
        new Thread() {
            @Override
            public void run() {
                try {
                    // getDataBase posts the new rows to the handler before this message is sent,
                    // so on the UI thread the rows are in place when handleMessage runs. On false
                    // no message is sent, and the list keeps what it showed before.
                    if (getDataBase(cursor)) {
                        Message m = new Message();
                        m.what = 1;
                        handler.sendMessage(m); // 读取完成，通知刷新列表
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The spinner is dismissed whether the load succeeds, fails or throws.
                    progressDialog.dismiss();
                }
                super.run();
            }
        }.start();
    }

    /**
     * Finds the views, creates the database helper and wires the click handlers; the database
     * itself is opened later, in onResume.
     */
    public void init() {

        timu_position = 0;
        fe_rtnBtn = (Button) findViewById(R.id.fe_rtnbtn);
        fe_helpBtn = (Button) findViewById(R.id.fe_helpbtn);
        fe_delBtn = (Button) findViewById(R.id.fe_delete);
        fe_exercise = (Button) findViewById(R.id.fe_exercise);
        fe_listView = (ListView) findViewById(R.id.m_feListView);
        fe_helpShow = (RelativeLayout) findViewById(R.id.fe_helpShow);
        fe_listNum = (TextView) findViewById(R.id.fe_listnum);
        fe_CheckBox = (CheckBox) findViewById(R.id.fe_Cchecked);

        mExamDataBaseAdapter = new ExamDataBaseAdapter(this);

        View fe_Chk = findViewById(R.id.layout_feCchecked);

        fe_title = (TextView) findViewById(R.id.fe_Ctitle);
        fe_source = (TextView) findViewById(R.id.fe_Csourse);
        fe_date = (TextView) findViewById(R.id.fe_Cdate);

        fe_temp = new ArrayList<HashMap<String, Object>>();

        // One listener serves return, help, delete, the three column headers and the exercise
        // button, switching on the clicked view's id.
        m_onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.fe_rtnbtn:
                        clearCheck();
                        mExamDataBaseAdapter.close();
                        FavoriteView.this.finish();
                        break;
                    case R.id.fe_helpbtn:
                        PopMenu();
                        break;
                    case R.id.fe_delete:
                        // Deletion asks for confirmation only when at least one row is checked;
                        // otherwise a toast says nothing was chosen.
                        if (checkTool()) {
                            new AlertDialog.Builder(FavoriteView.this)
                                    .setMessage(getString(R.string.deletetheme))
                                    .setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // An iterator is used so that checked rows can be
                                            // removed from fe_temp while walking it.
                                            Iterator<HashMap<String, Object>> itor = fe_temp.iterator();
                                            while (itor.hasNext()) {
                                                HashMap<String, Object> next = itor.next();
                                                if (next.get("isCheck").toString().equals("1")) {
                                                    // Rows are matched on both index and path, since an
                                                    // index is only unique within one file. Single
                                                    // quotes in the path are doubled so the path stays
                                                    // inside the SQL string literal.
                                                    runSql = "DELETE FROM favorites where fe_index=" + next.get("index")
                                                            + " and fe_namepath='" + String.valueOf(next.get("path")).replace("'", "''") + "'";
                                                    mExamDataBaseAdapter.open();
                                                    // On success the row leaves the list. On the first
                                                    // failure a toast names the row's source and the
                                                    // loop stops, leaving that row and any later checked
                                                    // rows in place.
                                                    if (mExamDataBaseAdapter.deleteData(runSql)) {
                                                        itor.remove();
                                                    } else {
                                                        ToastUtil.showMessage(FavoriteView.this, FavoriteView.this.getString(R.string.surePath) + next.get("sourse"));
                                                        break;
                                                    }
                                                }
                                            }
                                            // Redraws the list and total and resets the select-all
                                            // box, then recomputes tile counts from the remaining
                                            // rows.
                                            updateAdapter();
                                            countSubjects();
                                        }
                                    }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    }).show();

                        } else {
                            ToastUtil.showMessage(FavoriteView.this, getResources().getString(R.string.not_choosing_test));
                        }
                        break;
                    case R.id.fe_Ctitle:
                        // Sorting reorders fe_temp in place. updateAdapter unchecks the select-all
                        // box, but each row's isCheck value moves with its row.
                        Collections.sort(fe_temp, new DataComparator("title", TITLE_SORT));
                        if (TITLE_SORT) {
                            TITLE_SORT = false;
                        } else {
                            TITLE_SORT = true;
                        }
                        updateAdapter();
                        break;
                    case R.id.fe_Csourse:
                        Collections.sort(fe_temp, new DataComparator("sourse", SOURCE_SORT));
                        if (SOURCE_SORT) {
                            SOURCE_SORT = false;
                        } else {
                            SOURCE_SORT = true;
                        }
                        updateAdapter();
                        break;
                    case R.id.fe_Cdate:
                        Collections.sort(fe_temp, new DataComparator("date", DATE_SORT));
                        if (DATE_SORT) {
                            DATE_SORT = false;
                        } else {
                            DATE_SORT = true;
                        }
                        updateAdapter();
                        break;
                    case R.id.fe_exercise:
                        // The exercise starts only when some row is checked, so sendArrayData
                        // always sees at least one checked row.
                        if (checkTool()) {
                            startFavoritesExercise();
                        } else {
                            ToastUtil.showMessage(FavoriteView.this, getResources().getString(R.string.not_choosing_test));
                        }
                        break;
                    default:
                        break;
                }

            }
        };

        // Toggles checks through each row's isCheck value. Checking marks every row when there are
        // fewer than 16; otherwise it marks at most 30 rows starting at timu_position. Example: 40
        // rows with timu_position 0 marks rows 0 to 29 and leaves 30 to 39 unchecked. Unchecking
        // always clears every row.
        fe_Chk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!fe_CheckBox.isChecked()) {
                    if (fe_temp.size() < 16) {
                        for (int i = 0; i < fe_temp.size(); i++) {
                            fe_temp.get(i).put("isCheck", "1");
                        }
                    } else {
                        for (int i = timu_position; i < timu_position + 30; i++) {
                            // Keeps the 30-row window inside the list; for example, 20 rows from
                            // position 0 marks only rows 0 to 19.
                            if (i < fe_temp.size()) {
                                fe_temp.get(i).put("isCheck", "1");
                            }
                        }
                    }
                    fe_CheckBox.setButtonDrawable(R.drawable.checkbox02);
                    fe_CheckBox.setChecked(true);
                } else {
                    for (int i = 0; i < fe_temp.size(); i++) {
                        fe_temp.get(i).put("isCheck", "0");
                    }
                    fe_CheckBox.setButtonDrawable(R.drawable.checkbox01);
                    fe_CheckBox.setChecked(false);
                }
                mFavoritesAdapter.notifyDataSetChanged();
            }
        });

        // The detector gets this activity's gesture callbacks, all of which do nothing; onTouch
        // feeds touches to it.
        mGestureDetector = new GestureDetector(this);

        fe_main = (ViewGroup) findViewById(R.id.fe_main);
        // Touches on the main layout go to onTouch, which hides the help overlay.
        fe_main.setOnTouchListener(this);
        fe_main.setLongClickable(true);

        fe_rtnBtn.setOnClickListener(m_onClickListener);
        fe_helpBtn.setOnClickListener(m_onClickListener);
        fe_delBtn.setOnClickListener(m_onClickListener);
        fe_title.setOnClickListener(m_onClickListener);
        fe_source.setOnClickListener(m_onClickListener);
        fe_date.setOnClickListener(m_onClickListener);
        fe_exercise.setOnClickListener(m_onClickListener);
    }

    /**
     * Collects the checked rows, in list order, in two forms. indexParams joins their indexes with
     * commas, and rowParams holds index|path pairs so the exercise can tell apart equal indexes
     * from different files. Example: checked rows (3, /x/a.ex) and (7, /x/b.ex) give "3,7" and
     * ["3|/x/a.ex", "7|/x/b.ex"].
     */
    public void sendArrayData() {
        StringBuffer itemIndex = new StringBuffer();
        rowParams.clear();
        for (int i = 0; i < fe_temp.size(); i++) {
            if (fe_temp.get(i).get("isCheck").toString().equals("1")) {
                itemIndex.append(fe_temp.get(i).get("index") + ",");
                rowParams.add(fe_temp.get(i).get("index") + "|" + fe_temp.get(i).get("path"));
            }
        }
        // Removes the trailing comma left by the loop, so "3,7," becomes "3,7".
        if (itemIndex.lastIndexOf(",") == itemIndex.length() - 1) {
            itemIndex = itemIndex.replace(itemIndex.length() - 1, itemIndex.length(), "");
        }
        indexParams = itemIndex.toString();
    }

    public void clearCheck() {
        for (int i = 0; i < fe_temp.size(); i++) {
            fe_temp.get(i).put("isCheck", "0");
        }
    }

    /**
     * Used after sorting and deleting: redraws the list, rewrites the total and resets the
     * select-all box to unchecked.
     */
    public void updateAdapter() {
        mFavoritesAdapter.notifyDataSetChanged();
        fe_listNum.setText(this.getString(R.string.total) + fe_temp.size() + getString(R.string.theme));
        fe_CheckBox.setButtonDrawable(R.drawable.checkbox01);
        fe_CheckBox.setChecked(false);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 1) {
                // The adapter is created once, on the first load. showRows clears and refills
                // the same fe_temp object and tells the adapter, so the existing adapter keeps
                // pointing at the current rows.
                if (mFavoritesAdapter == null) {
                    mFavoritesAdapter = new FavoritesAdapter(FavoriteView.this, fe_temp);
                    fe_listView.setAdapter(mFavoritesAdapter);
                }
                // The total line is rebuilt on each load, after showRows has refilled fe_temp.
                fe_listNum.setText(getString(R.string.total) + fe_temp.size() + getString(R.string.theme));
            }
            super.handleMessage(msg);
        }

    };

    /**
     * 检测列表中是否有条目处于选中状态
     *
     * @return
     */
    public boolean checkTool() {
        // Stops at the first row whose isCheck is "1"; an empty list gives false.
        for (int i = 0; i < fe_temp.size(); i++) {
            if (fe_temp.get(i).get("isCheck").toString().equals("1")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 从数据库读取收藏列表
     */
    public boolean getDataBase(Cursor cursor) {
        // Rows are read into a new list, so rows from the previous load never mix with new ones.
        // The shown list takes them on the UI thread (showRows), never while the list view reads
        // it.
        final ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
        // A missing cursor still counts as a successful load: the shown list is emptied and the
        // refresh message is sent.
        if (cursor == null) {
            showRows(rows);
            return true;
        }
        try {
            // Runs on the worker thread. It reads exam files and deletes stale favorites, but
            // touches the shown list only through showRows.
            if (cursor.moveToFirst()) { // 判断游标是否为空
                int isIndex = 0;
                do { // 遍历游标
                    int indexColumn = cursor.getColumnIndex("fe_index");
                    int typeColumn = cursor.getColumnIndex("fe_type");
                    int pathColumn = cursor.getColumnIndex("fe_namepath");
                    int dateColumn = cursor.getColumnIndex("fe_data");
                    int index = cursor.getInt(indexColumn);
                    int type = cursor.getInt(typeColumn);
                    String path = cursor.getString(pathColumn);
                    String date = cursor.getString(dateColumn);
                    // 取出显示内容
                    if (!TextUtils.isEmpty(path)) {
                        // 截取后文件来源名名
                        String showSourceUi = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
                        // The source label is the file name between the last slash and the last
                        // dot, cut at the first underscore. Example: /exam/Math_a.ex gives Math_a,
                        // then Math. A path without a dot makes the substring throw, which ends
                        // the whole load with false.
                        if (showSourceUi.contains("_")) {
                            showSourceUi = showSourceUi.substring(0, showSourceUi.indexOf("_"));
                        }
                        // Every row starts unchecked; title and object are added only after the
                        // question has been read.
                        HashMap<String, Object> hp = new HashMap<String, Object>();
                        hp.put("index", index);
                        hp.put("sourse", showSourceUi);
                        hp.put("date", date);
                        hp.put("isCheck", "0");
                        hp.put("path", path);
                        hp.put("type", String.valueOf(type));

                        // A new ExmFile is opened for each row and closed after the type branches
                        // below.
                        exmFile = new ExmFile(path, -1);

                        // Each question type has its own read method, which reads the question at
                        // this index and stores it under key "0". The question text is decoded
                        // from GBK bytes. An empty text means the question was not taken from the
                        // file, so the favorite is deleted from the table and no row is added. A
                        // type that matches none of the five branches is neither shown nor
                        // deleted.
                        if (type == ExmFile.SYN_CTRL_TYPE_CHOICE) {
                            exmFile.readChoiceData(index, 0);
                            ExmChoiceData ec = (ExmChoiceData) exmFile.getExmData().get("0");
                            String m_content = "";
                            try {
                                m_content = new String(ec.getM_context(), "GBK");
                            } catch (UnsupportedEncodingException e1) {
                                e1.printStackTrace();
                            }
                            if (m_content.equals("")) {
                                deleteFavoritesList(index, path);
                            } else {
                                hp.put("title", m_content);
                                hp.put("object", ec);
                                // isIndex counts the rows added so far, so adding at that position
                                // appends and keeps cursor order.
                                rows.add(isIndex, hp);
                                isIndex++;
                            }
                        } else if (type == ExmFile.SYN_CTRL_TYPE_FILLBLANK) {
                            // Same steps as the choice branch, for fill-in-the-blank questions.
                            exmFile.readFillBlankData(index, 0);
                            ExmFillBlank efb = (ExmFillBlank) exmFile.getExmData().get("0");
                            String m_content = "";
                            try {
                                m_content = new String(efb.getM_context(), "GBK");
                            } catch (UnsupportedEncodingException e1) {
                                e1.printStackTrace();
                            }
                            // 判断是否从文件中取出试题
                            if (m_content.equals("")) {
                                deleteFavoritesList(index, path);
                            } else {
                                hp.put("title", m_content);
                                hp.put("object", efb);
                                rows.add(isIndex, hp);
                                isIndex++;
                            }
                        } else if (type == ExmFile.SYN_CTRL_TYPE_LINK_EXAM) {
                            exmFile.readConnectionData(index, 0);
                            ExmConnection ec = (ExmConnection) exmFile.getExmData().get("0");
                            String m_content = "";
                            try {
                                m_content = new String(ec.getM_context(), "GBK");
                            } catch (UnsupportedEncodingException e1) {
                                e1.printStackTrace();
                            }
                            // 判断是否从文件中取出试题
                            if (m_content.equals("")) {
                                deleteFavoritesList(index, path);
                            } else {
                                hp.put("title", m_content);
                                hp.put("object", ec);
                                rows.add(isIndex, hp);
                                isIndex++;
                            }
                        } else if (type == ExmFile.SYN_CTRL_TYPE_SUBJECT_EXAM) {
                            exmFile.readSubjectiveData(index, 0);
                            ExmSubjective es = (ExmSubjective) exmFile.getExmData().get("0");
                            String m_content = "";
                            try {
                                m_content = new String(es.getM_context(), "GBK");
                            } catch (UnsupportedEncodingException e1) {
                                e1.printStackTrace();
                            }
                            // 判断是否从文件中取出试题
                            if (m_content.equals("")) {
                                deleteFavoritesList(index, path);
                            } else {
                                hp.put("title", m_content);
                                hp.put("object", es);
                                rows.add(isIndex, hp);
                                isIndex++;
                            }
                        } else if (type == ExmFile.SYN_CTRL_TYPE_CHECK_EXAM) {
                            // Same steps again for true/false questions, read through
                            // readDetermineData.
                            exmFile.readDetermineData(index, 0);
                            ExmDetermine ed = (ExmDetermine) exmFile.getExmData().get("0");
                            String m_content = "";
                            try {
                                m_content = new String(ed.getM_context(), "GBK");
                            } catch (UnsupportedEncodingException e1) {
                                e1.printStackTrace();
                            }
                            // 判断是否从文件中取出试题
                            if (m_content.equals("")) {
                                deleteFavoritesList(index, path);
                            } else {
                                hp.put("title", m_content);
                                hp.put("object", ed);
                                rows.add(isIndex, hp);
                                isIndex++;
                            }
                        }
                        // Closed for every row that has a path, whether or not a row was added.
                        exmFile.closeFileInfo();
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Any failure, even one from a single row, discards all rows read so far; the caller
            // then sends no refresh.
            e.printStackTrace();
            return false;
        } finally {
            // The cursor is closed on every path through the try, including the one that returns
            // false.
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }

        // Rows are published only after the whole cursor has been read.
        showRows(rows);


        return true;
    }

    /**
     * Puts the rows just read in place of the shown ones, tells the list, and recounts the
     * subjects, on the UI thread, ahead of the refresh message.
     */
    private void showRows(final ArrayList<HashMap<String, Object>> rows) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                fe_temp.clear();
                fe_temp.addAll(rows);
                // This is null on the first load; the handler message that follows then creates
                // the adapter over this same list.
                if (mFavoritesAdapter != null) {
                    mFavoritesAdapter.notifyDataSetChanged();
                }
                countSubjects();
            }
        });
    }

    /**
     * Subject counts are computed from the list as it is now. Only the adapter refresh is posted to
     * the UI thread, because views must be touched there. A subject matches when the row's path
     * contains its name, as in the list its tile opens.
     */
    private void countSubjects() {
        // Type and date are passed as null, so every row passes those two filters. This runs on
        // the UI thread when called from showRows or from the delete dialog.
        for (SubjectDto d : mAdapter.mDatas) {
            d.setCount(get_favorite_data(fe_temp, d.getName(), null, null).size());
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 按来源、类型和日期筛选收藏数据
     */
    ArrayList<HashMap<String, Object>> get_favorite_data(ArrayList<HashMap<String, Object>> aList,
                                                         String selectionSource, String selectionType, String date) {
        // Each filter that is null or empty passes every row, and a row is kept only when all
        // three filters pass. The returned list holds the same map objects as aList.
        ArrayList<HashMap<String, Object>> temp = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < aList.size(); i++) {
            String sourse = (String) aList.get(i).get("path");
            String type = (String) aList.get(i).get("type");
            String data_temp = (String) aList.get(i).get("date");
            boolean boolSourse = false;
            boolean boolType = false;
            boolean boolDate = false;
            if (TextUtils.isEmpty(selectionSource))
                boolSourse = true;
            else {
                // The match is against the full path, so a name that appears only in a folder name
                // also matches.
                boolSourse = sourse.contains(selectionSource);
            }
            if (TextUtils.isEmpty(selectionType))
                boolType = true;
            else {
                boolType = type.contains(selectionType);
            }
            if (TextUtils.isEmpty(date))
                boolDate = true;
            else {
                // Dates are compared as strings, keeping rows whose date sorts at or after the
                // bound. This acts as a date bound only when the stored dates sort as text in time
                // order.
                boolDate = (data_temp.compareTo(date) >= 0);
            }
            if (boolSourse && boolType && boolDate) {
                temp.add(aList.get(i));
            }

        }
        return temp;
    }

    /**
     * Inflates a new help view each time, replaces whatever the overlay held and brings the
     * overlay to the front. The help view and the overlay both send touches to onTouch, so a touch
     * hides the overlay unless the touched view's id is m_help.
     */
    private void PopMenu() {
        View view = LayoutInflater.from(this).inflate(R.layout.help, null);
        view.setMinimumHeight(300);
        view.setOnTouchListener(this);
        view.setLongClickable(true);
        fe_helpShow.removeAllViews();
        fe_helpShow.addView(view);
        fe_helpShow.setOnTouchListener(this);
        fe_helpShow.setLongClickable(true);
        fe_helpShow.setGravity(Gravity.CENTER);
        fe_helpShow.setVisibility(View.VISIBLE);
        fe_helpShow.bringToFront();
    }

    /**
     * 根据Path和索引值删除收藏列表
     *
     * @param index
     * @param fileNamePath
     */
    private void deleteFavoritesList(int index, String fileNamePath) {
        // Uses the same index-and-path match and quote doubling as the delete button. The result
        // is ignored, so a failed delete leaves the favorite in the table, where the next load
        // finds and skips it again.
        runSql = "DELETE FROM favorites where fe_index=" + index
                + " and fe_namepath='" + fileNamePath.replace("'", "''")
                + "'";
        mExamDataBaseAdapter.deleteData(runSql);
    }

    /**
     * 虚拟键盘事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back hides the help overlay if it is shown and returns without calling super, so the
        // screen stays open. Otherwise it closes the database, finishes, and then falls through to
        // the default handling.
        if (KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0) {
            if (fe_helpShow.getVisibility() == View.VISIBLE) {
                fe_helpShow.setVisibility(View.GONE);
                return false;
            } else {
                mExamDataBaseAdapter.close();
                FavoriteView.this.finish();
            }
        }
        // Menu toggles the help overlay. Showing it goes through PopMenu, which puts a new help
        // view in place of the old one.
        if (KeyEvent.KEYCODE_MENU == keyCode && event.getRepeatCount() == 0) {
            if (fe_helpShow.getVisibility() == View.VISIBLE) {
                fe_helpShow.setVisibility(View.GONE);
            } else {
                PopMenu();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Every touch goes to the gesture detector first; returning false leaves the event to the
        // view's other handlers.
        mGestureDetector.onTouchEvent(event);
        if (view.getId() != R.id.m_help) {
            if (fe_helpShow.getVisibility() == View.VISIBLE) {
                fe_helpShow.setVisibility(View.GONE);
            }
        }
        return false;
    }

    /**
     * Fills indexParams and rowParams from the checked rows and hands both to FavoritesExercise.
     * It then closes the database, which onResume reopens when this screen comes back.
     */
    private void startFavoritesExercise() {
        sendArrayData();
        intent = new Intent();
        intent.putExtra("indexParams", indexParams);
        intent.putStringArrayListExtra("rowParams", rowParams);
        intent.setClass(FavoriteView.this, FavoritesExercise.class);
        startActivity(intent);
        mExamDataBaseAdapter.close();
    }

    /**
     * All gesture callbacks report the event as not handled.
     */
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
     * Finishes the activity when the view id is back; any other id is ignored.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
