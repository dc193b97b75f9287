/*
 * Shows messages through one shared toast whose text is replaced on each call, and hides it after
 * a caller-given delay in milliseconds. A new call cancels the pending hide, so a burst of
 * messages keeps one toast on screen.
 */
package com.garsavel.examsystem;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public class CustomToast {
	private static Toast mToast;
	private static Handler mHandler = new Handler();
	private static Runnable hideRunnable = new Runnable() {
		public void run() {
			mToast.cancel();
		}
	};

	public static void showToast(Context context, String text, int duration) {
		// Example: "a" with 1000 at time 0, then "b" with 1000 at 500 ms, gives a single hide at
		// 1500 ms.
		mHandler.removeCallbacks(hideRunnable);
		// 检测 mToast 是否存在，如果不存在，则新建
		if (mToast != null) {
			mToast.setText(text);
		} else {
			mToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		}
		mHandler.postDelayed(hideRunnable, duration); // 延迟隐藏
		mToast.show(); // 显示 Toast
	}

	public static void showToast(Context context, int resId, int duration) {
		String msg = context.getResources().getString(resId);
		showToast(context, msg, duration);
	}
}
