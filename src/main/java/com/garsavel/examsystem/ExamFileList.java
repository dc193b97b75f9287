/*
 * Lists the papers of one exam file and opens the chosen one. It reads examPath, bookName and
 * enterFrom from the starting intent, loads outline entries from the file into the static cache
 * when needed, and shows them through ExamFileListAdapter. Picking a row forwards the same intent
 * to ExamView with that row's title and id. Closing by button or back returns to the caller when
 * enterFrom is set, or otherwise starts StartExamMainActivity; the cache is cleared in both cases.
 */
package com.garsavel.examsystem;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.garsavel.examsystem.FileList.ExmFile;
import com.garsavel.examsystem.FileList.OutlineElement;

import java.util.ArrayList;

/**
 * 练习列表
 */
public class ExamFileList extends BaseActivity {
	private Intent intent;
	private Button FileListCloseBtn;
	private TextView FileListTitle;
	private TextView tv_cource;
	private ListView ExamFileListView;
	
	private String examPath;
	private String bookName;
	
	private ExamFileListAdapter examFileListAdapter;
	/**
	 * Static, so it survives across instances. It is reloaded from the file when empty or when it
	 * belongs to another paper, and is cleared on close.
	 */
	private static ArrayList<OutlineElement> mOutlines;// 用于显示书签
	/** The paper that mOutlines was read from. */
	private static String mOutlinesPath;
	
	private ExmFile exmFile;
    
	/**
	 * Static and filled only while null, so the value from the first entry is kept across later
	 * launches until a close resets it.
	 */
	private static String enterFrom;
    private View.OnClickListener m_onClickListener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.examfilelist);
		init();
	}

	private void init(){
		FileListTitle = (TextView) findViewById(R.id.FileListTitle);
		tv_cource = (TextView) findViewById(R.id.tv_cource);
		FileListCloseBtn = (Button) findViewById(R.id.FileListClose);
		ExamFileListView = (ListView) findViewById(R.id.ExamFileList);
		
		intent = getIntent();
		examPath = intent.getStringExtra("examPath");
		
		bookName = intent.getStringExtra("bookName");
		if (bookName != null) {
			// Removes every occurrence of .vks, so only the display name remains.
			bookName = bookName.replace(".vks", "");
		}
		
		if (null == enterFrom) {
			enterFrom = intent.getStringExtra("enterFrom");
		}
		if (bookName == null || "".equals(bookName)) {
			// Fallback name taken from the path: a path ending in /math.exm gives math. The path
			// must contain a dot after its last slash, or substring throws.
			int startNum = examPath.lastIndexOf(".");// 地址中.的位置
			int endNum = examPath.lastIndexOf("/"); // 地址中/的位置
			bookName = examPath.substring(endNum + 1, startNum);
		}
		FileListTitle.setText(bookName);
		tv_cource.setText(bookName);
		if(mOutlines == null || mOutlines.size() == 0 || !examPath.equals(mOutlinesPath)){
			exmFile = new ExmFile(examPath, -1);
			mOutlines = exmFile.getmOutlines();
			mOutlinesPath = examPath;
		}
		examFileListAdapter = new ExamFileListAdapter(ExamFileList.this, mOutlines);
		ExamFileListView.setAdapter(examFileListAdapter);
		ExamFileListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reuses the launching intent, so its other extras, including enterFrom, travel on
				// to ExamView.
				intent.putExtra("examPath", examPath);
				intent.putExtra("bookName", mOutlines.get(position).getOutlineTitle());
				intent.putExtra("iAddr", mOutlines.get(position).getId());
				intent.setClass(ExamFileList.this, ExamView.class);
				startActivity(intent);
			
			}
			
		});
		m_onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.FileListClose:
					if (null != enterFrom
							&& !"".equals(enterFrom)) {
						enterFrom = null;
						// Clearing the shared list makes the next launch reload it from the file,
						// even for the same path.
						mOutlines.clear();
						finish();
					} else {
						mOutlines.clear();
						intent = new Intent();
						intent.setClass(ExamFileList.this, StartExamMainActivity.class);
						startActivity(intent);
						finish();
					}
					break;
				}
			}
		};
		FileListCloseBtn.setOnClickListener(m_onClickListener);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode
				&& event.getRepeatCount() == 0) {
			if (null != enterFrom && !"".equals(enterFrom)) {
				enterFrom = null;
				mOutlines.clear();
				finish();
			} else {
				mOutlines.clear();
				intent = new Intent();
				intent.setClass(ExamFileList.this, StartExamMainActivity.class);
				startActivity(intent);
				finish();
			}
		}
        return super.onKeyDown(keyCode, event);
	}
}
