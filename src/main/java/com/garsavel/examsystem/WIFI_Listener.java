/*
 * Shows a no-network prompt on behalf of an activity. showAlertDialog opens the custom MyDialog.
 * Either of its buttons finishes that activity, and the settings button first tries the Wi-Fi
 * settings screen and falls back to the general settings screen. The class also serves as a
 * DialogInterface listener whose positive button opens a settings activity by explicit class name.
 * The private show builds the same prompt as a standard AlertDialog.
 */
package com.garsavel.examsystem;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class WIFI_Listener implements DialogInterface.OnClickListener {

	 
	/**
	 * Request code handed to startActivityForResult, so the result comes back to the activity's
	 * onActivityResult under 5.
	 */
	private final  int REQUEST = 5;
	Activity context = null;
	private final  String PACKAGE = "com.android.settings";
	private final  String NAME_XHDPI = ".Settings$WifiSettingsActivity";
	private final  String NAME_DEFULT = ".WirelessSettings";

	public WIFI_Listener(Activity context){
		super();
		this.context = context;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		switch (which) {
			case DialogInterface.BUTTON_POSITIVE://设置网络
				Intent intent = new Intent();
				// Explicit component: the settings package plus ".Settings$WifiSettingsActivity"
				// as the class name.
				intent.setClassName(PACKAGE, PACKAGE + NAME_XHDPI);
				try{
					// If the component cannot be started, the exception is only printed and the
					// dialog has already been cancelled.
					context.startActivityForResult(intent, REQUEST);
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
		default:
			break;
		}
	}
	
	/**
	 * 显示黑色 无网络提示
	 */
	private void show(){
		Resources res = context.getResources();
		new AlertDialog.Builder(context)
		.setTitle(res.getString(R.string.notify))
		.setMessage(res.getString(R.string.to_setting))
		.setPositiveButton(res.getString(R.string.wifi_set), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				// If no activity handles the Wi-Fi settings action, the general settings screen is
				// tried instead; a failure there is not caught.
				try {
					context.startActivity(new Intent(
							android.provider.Settings.ACTION_WIFI_SETTINGS));
				} catch (Exception e) {
				
					context.startActivity(new Intent(
							android.provider.Settings.ACTION_SETTINGS));
				}

				context.finish();
			}
		})
		.setNegativeButton(res.getString(R.string.wifi_exit), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				context.finish();
			}
		})
		.show();
	}
	public void showAlertDialog(){
		showNoNetworkDialog();
	}
	
	/**
	 * 自定义的
	 */
	void showNoNetworkDialog(){
		// Passing true lets a touch outside close the dialog without either button, which leaves
		// the activity open.
		MyDialog d = new MyDialog(context, true,"通知","无网络连接，是否进行网络设置","退出","设置");
		
		
		 
		// getIdentifier returns 0 when the platform has no title divider, findViewById then finds
		// nothing, and the null check skips the recolouring.
		View divider=d.findViewById(d.getContext().getResources().getIdentifier("android:id/titleDivider", null, null)); 
		  
		if(divider!=null) 
		 
			divider.setBackgroundColor(Color.TRANSPARENT);
		
		
		
		// The window's own background is made transparent, so only the drawing of the dialog_hint
		// layout shows.
		d.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		d.show();
	}
	
	
	class MyDialog extends Dialog implements android.view.View.OnClickListener{
		private String titleText;
		private String messageText;
		private String negativeText;
		private String positiveText;
		private TextView title;
		private TextView message;
		private Button negative;
		private Button positive;
	
		/**
		 * The four texts are only stored here; onCreate applies them when the dialog is first
		 * shown.
		 */
		public MyDialog(Context context,boolean cancelable,String titleText,String messageText,String negativeText,String positiveText) {
			super(context);
			setCanceledOnTouchOutside(cancelable);//点击屏幕外是否可隐藏
			this.titleText = titleText;
			this.messageText = messageText;
			this.negativeText = negativeText;
			this.positiveText = positiveText;
		}
		public void show(){
			super.show();
		}
		protected void onCreate(Bundle savedInstanceState) {
			setContentView(R.layout.dialog_hint);
			
			
			
			title = (TextView) findViewById(R.id.title);
			message = (TextView) findViewById(R.id.message);
			negative = (Button) findViewById(R.id.negtive);
			positive = (Button) findViewById(R.id.positive);
			title.setText(titleText);
			message.setText(messageText);
			negative.setText(negativeText);
			positive.setText(positiveText);
			negative.setOnClickListener(this);
			positive.setOnClickListener(this);
		};
		@Override
		public void onClick(View v) {
			// The dialog goes with its activity, which both buttons finish.
			dismiss();
			switch (v.getId()) {
			case R.id.negtive:
				context.finish();
				break;
			case R.id.positive:
				try {
					context.startActivity(new Intent(
							android.provider.Settings.ACTION_WIFI_SETTINGS));
				} catch (Exception e) {
				
					context.startActivity(new Intent(
							android.provider.Settings.ACTION_SETTINGS));
				}
				context.finish();
				break;
			default:
				break;
			}
		}
	
	}
	
	
}
