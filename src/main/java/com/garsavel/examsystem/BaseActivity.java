/*
 * Base activity that keeps the window in sticky immersive full screen, starts a platform signature
 * check and requests storage read permission at creation. The flags are reapplied at once and
 * again after 500 ms on creation, resume, window focus change and the back and volume keys. They
 * are reapplied directly whenever the system UI visibility or decor focus changes. The check
 * starts in onCreate and is released in onDestroy, so subclasses must call through to both.
 */
package com.garsavel.examsystem;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.jht.engine.platsign.PlatSignatureWrapper;

public class BaseActivity extends Activity {

	private PlatSignatureWrapper	mPlatformSignature;
	/**
	 * 恢复全屏显示的Handler
	 */
	private Handler restoreImmersiveModeHandler = new Handler();

	/**
	 * 恢复全屏显示的任务
	 */
	private Runnable restoreImmersiveModeRunnable = new Runnable() {
		public void run() {
			restoreTransparentBars();
		}
	};

	/**
	 * 设置窗口属性使状态栏和导航栏透明
	 * 
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View decorView = getWindow().getDecorView();
		// 首次保持需要手动调用的方法
		restoreTranslucentBarsDelayed();
		// 当系统的主界面可见度发生变化时，此时隐藏导航栏
		decorView
				.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
					@Override
					public void onSystemUiVisibilityChange(int visibility) {
						restoreTransparentBars();
					}
				});

		// 监听焦点发生变化
		decorView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				restoreTransparentBars();
			}
		});
		/**
		 * 平台签名校验
		 */
		mPlatformSignature = new PlatSignatureWrapper(this);
		// When the callback reports isError as true nothing happens; on false a message dialog is
		// shown, and confirming it finishes the activity.
		mPlatformSignature.start(new PlatSignatureWrapper.OnVerify() {
			@Override
			public void onError(boolean isError) {
				if (isError) {
					return;
				}
				PlatSignatureWrapper.showDialog(BaseActivity.this, "提示", "系统未注册授权，请注册正版软件", "确定",
						new Runnable() {
							@Override
							public void run() {
								BaseActivity.this.finish();
							}
						});
			}
		});
		//android 读取sd卡权限
		if(Build.VERSION.SDK_INT>=23){
			if(checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
				// Request code 1 is the case handled in onRequestPermissionsResult; below API 23
				// no runtime request is made.
				requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},1);
			}
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode){
			case 1:
				// 权限被拒绝时关闭界面
				if(grantResults.length>0&&grantResults[0]!= PackageManager.PERMISSION_GRANTED){
					finish();
				}
				break;
		}
	}
	@Override
	protected void onResume() {
		restoreTranslucentBarsDelayed();
		super.onResume();
	}

	/**
	 * 窗口获得或失去焦点时会调用此方法，通过handler延时500毫秒恢复状态栏和导航栏的透明
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Log.d("debug","8888888888888888888888");
		restoreTranslucentBarsDelayed();
	}

	
	/**
	 * 设置会话层状态栏和导航栏透明
	 */
	private void restoreTransparentBars() {
		// 设置在有状态栏、导航栏和输入法的时候屏幕内容不被挤压，始终全屏显示并带动画效果变化
		int flags = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				//布局铺满屏幕，但不会显示状态栏按键。
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
				//布局不会被状态栏更改大小（即不会重置屏幕大小）
				| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				//全屏显示。
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				// 隐藏导航栏
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

		getWindow().getDecorView().setSystemUiVisibility(flags);
	}

	/**
	 * 延时500毫秒恢复全屏显示
	 */
	public void restoreTranslucentBarsDelayed() {
		restoreTransparentBars();
		// Each call posts another runnable without removing earlier ones, so several calls in
		// quick succession each reapply the flags once more after 500 ms.
		restoreImmersiveModeHandler.postDelayed(restoreImmersiveModeRunnable, 500);
	}

	/**
	 * 当返回键或音量键事件发生时调用此方法，通过handler延时500毫秒恢复全屏显示
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键和音量键事件恢复全屏显示
		if (keyCode == KeyEvent.KEYCODE_BACK
				|| keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
				|| keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			restoreTranslucentBarsDelayed();
		}
		// The key still reaches the superclass, so back keeps its normal behaviour after the flags
		// are reapplied.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mPlatformSignature.release();
	}
}
