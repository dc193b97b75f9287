/*
 * Splash screen that shows a random quote from a string array, then opens WrongBookViewMain after
 * about two seconds and finishes itself; the back key is ignored meanwhile.
 */
package com.garsavel.examsystem;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

public class WrongBookView extends BaseActivity {
    private TextView tv_sentence;
    private TextView tv_author;

    int countDownSeconds=2;//启动页显示的秒数
    /**
     * Ticks once a second. onCreate sends the first message at once, so with 2 the ticks at 0 s
     * and 1 s reschedule and the tick at 2 s opens the next screen.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {

            if(countDownSeconds == 0){
                startActivity(new Intent(WrongBookView.this,WrongBookViewMain.class));
                finish();
            }else{
                mHandler.sendEmptyMessageDelayed(0, 1000);
            }

            countDownSeconds--;

            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        tv_sentence = (TextView) findViewById(R.id.tv_sententce);
        tv_author = (TextView) findViewById(R.id.tv_author);
        String[] strArr = getResources().getStringArray(R.array.welcome_sententce);

        int index = (int)(Math.random() * strArr.length);
        String sentence = strArr[index];
        // Entries read "sentence——author"; an entry without the separator leaves both views with
        // their layout text.
        String[] s = sentence.split("——");
        if(s!=null && s.length>1){
            tv_sentence.setText(s[0]);
            tv_author.setText("——"+s[1]);
        }

        mHandler.obtainMessage().sendToTarget();

    }


    @Override
    public void onBackPressed() {
        //禁用返回键
    }


    @Override
    protected void onDestroy() {
        // A countdown left running would open the next screen from a screen already gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
