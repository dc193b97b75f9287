/*
 * Lists subjects in a five-column grid with the number of wrong questions for each, and opens that
 * subject's wrong questions when one is tapped. The database helper opens in onCreate and closes
 * in onDestroy. onResume recounts every subject on a background task and refreshes the grid when
 * it ends, while a lock on the activity and the mIsDestory flag keep that loop from querying after
 * the helper is closed.
 */
package com.garsavel.examsystem;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garsavel.adapter.SubjectOfCollectionAdapter;
import com.garsavel.dto.SubjectDto;
import com.garsavel.examsystem.SQLite.ExamDataBaseAdapter;

public class WrongBookViewMain extends BaseActivity {
    private RecyclerView recyclerView;
    private SubjectOfCollectionAdapter mAdapter;
    private boolean mIsDestory;
    private ExamDataBaseAdapter mDataBaseHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wrong_book);

        mDataBaseHelper = new ExamDataBaseAdapter(this);
        mDataBaseHelper.open();

        initRecyclerView();

    }

    private void initRecyclerView(){
        mAdapter = new SubjectOfCollectionAdapter(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped view's tag string is passed on unchanged to
                // WrongQusOfSubjectActivity.
                WrongQusOfSubjectActivity.open(WrongBookViewMain.this, (String)v.getTag());
            }
        });
        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 5){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        recyclerView.setAdapter(mAdapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recounts on every return to the screen, so counts changed on other screens show up here.
        queryCountBySubject();
    }

    private void queryCountBySubject(){
        synchronized (this){
            new AsyncTask<Void,Void,Void>(){
                @Override
                protected Void doInBackground(Void... params) {

                    // Counts are written into the adapter's own SubjectDto objects, and
                    // onPostExecute redraws the grid on the main thread.
                    for (SubjectDto subjectDto: mAdapter.mDatas){
                        // onDestroy closes the database under the same lock, so the loop stops
                        // here rather than query a closed helper.
                        synchronized (WrongBookViewMain.this) {
                            if(mIsDestory){
                                // After cancel, AsyncTask calls onCancelled instead of
                                // onPostExecute, so a closed screen's grid is not refreshed.
                                cancel(true);
                                break;
                            }
                            subjectDto.setCount(mDataBaseHelper.selectWQCountBySubject(subjectDto.getName()));
                        }
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    mAdapter.notifyDataSetChanged();
                }

            }.execute();
        }

    }

    @Override
    protected void onDestroy() {
        // The flag is set before closing, under the loop's lock, so a running query loop ends its
        // query first and stops at the next subject.
        synchronized (this) {
            mIsDestory = true;
            mDataBaseHelper.close();
        }
        super.onDestroy();
    }

    /**
     * Finishes only for the view whose id is back; any other id does nothing.
     */
    public void onClick(View v){
        if(v.getId() == R.id.back){
            finish();
        }
    }


}
