/*
 * Opens another app's main screen when a dialog button is clicked, passing a category extra and
 * starting it in a new task. If that launch throws, for example because the app cannot be
 * resolved, it tries a second app's main screen with the same extra and only prints a further
 * failure.
 */
package com.garsavel.examsystem;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;

// 打开在线课堂，失败时改为打开下载器
class LaunchOptionClickListener implements DialogInterface.OnClickListener {
	/**
	 * Used only to call startActivity; the clicked button index is ignored.
	 */
	final StartExamMainActivity activity;
	
	LaunchOptionClickListener(StartExamMainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		Intent intent = new Intent();
		intent.setComponent(new ComponentName("com.garsavel.mskt.video", "com.garsavel.mskt.video.MainActivity"));
		intent.putExtra("category", "模拟考场");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			activity.startActivity(intent);
		}catch (Exception e){
			try {
				Intent intent1 = new Intent();
				intent1.setComponent(
						new ComponentName("com.liulishuo.filedownloader.zzj","com.liulishuo.filedownloader.zzj.MainActivity"));
				intent1.putExtra("category", "模拟考场");
				intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(intent1);
			}catch (Exception ee)
			{
                ee.printStackTrace();
			}
		}
	}
}
