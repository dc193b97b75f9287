package com.garsavel.examsystem;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

/**
 * 
 * @ClassName: StartExamActivity
 * @Description: 开始考试欢迎界面
 * 
 */
public class StartExamActivity extends BaseActivity {

	private TextView tv_sentence;
	private TextView tv_author;
	// 倒计时 n 秒
	int countDownSeconds = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);

		tv_sentence = (TextView) findViewById(R.id.tv_sententce);
		tv_author = (TextView) findViewById(R.id.tv_author);
		String[] sentences = getResources().getStringArray(R.array.welcome_sententce);
		// The index ranges from 0 to length-1; for example, five sentences give 0 to 4.
		int num = (int) (Math.random() * sentences.length);
		String[] sentence = sentences[num].split("——");
		// Entries without "——" leave both views with their layout text.
		if (sentence != null && sentence.length > 1) {
			this.tv_sentence.setText(sentence[0]);
			this.tv_author.setText("——" + sentence[1]);
		}

		// 倒计时处理 n 秒,跳转
		Message msg = mHandler.obtainMessage();
		// This first message is handled at once. With a count of 2 the handler runs at 0s, 1s and
		// 2s, and the third run opens the main screen.
		msg.sendToTarget();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A countdown left running would open the main screen from a splash already gone.
		mHandler.removeCallbacksAndMessages(null);
	}


	Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			if (countDownSeconds == 0) {
				startActivity(new Intent(StartExamActivity.this, StartExamMainActivity.class));
				StartExamActivity.this.finish();
			} else {
				mHandler.sendEmptyMessageDelayed(0, 1000);
			}

			countDownSeconds--;
			return true;
		}
	});

	/**
	 * Back is ignored, so the screen only leaves through the countdown.
	 */
	@Override
	public void onBackPressed() {
	}
}
