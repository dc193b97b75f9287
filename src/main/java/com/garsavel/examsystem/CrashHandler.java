/*
 * Process-wide singleton that, once init has run, logs each uncaught exception with the thread
 * name and package name, then passes it on to whatever default handler was installed before it.
 */
package com.garsavel.examsystem;

import android.content.Context;
import android.util.Log;

/**
 * 全局未捕获异常处理：记录崩溃日志，再交给之前安装的处理器（Bugly）。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "CrashHandler";
	private static final CrashHandler INSTANCE = new CrashHandler();
	private Context mContext;
	/** 安装本处理器之前的默认处理器 */
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		mContext = context;
		// This is read before the replacement below; in the other order it would store itself and
		// forward to itself without end.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "uncaught exception in " + thread.getName() + " ("
				+ (mContext == null ? "" : mContext.getPackageName()) + ")", ex);
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
