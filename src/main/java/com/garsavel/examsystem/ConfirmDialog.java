/*
 * Builds and shows a themed two-button confirmation dialog as a side effect of construction. The
 * caller supplies the message text and a callback; each button invokes its callback method before
 * cancelling the dialog.
 */
package com.garsavel.examsystem;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class ConfirmDialog {
	public ConfirmDialog(Context context,String msg,final CallBack callBack){
		final Dialog dlg=new Dialog(context,R.style.Theme_dialog);
		LayoutInflater inflater = LayoutInflater.from(context);
		View Msg_layout = inflater.inflate(R.layout.login_msg, null);
		TextView Dialog_Msg=(TextView) Msg_layout.findViewById(R.id.dialog_Msg);
		Dialog_Msg.setText(msg);
		Button msg_sure=(Button) Msg_layout.findViewById(R.id.msg_sure);
		Button msg_cancel=(Button)Msg_layout.findViewById(R.id.msg_cancel);
		// Key navigation starts on the confirm button rather than cancel.
		msg_sure.requestFocus();
		msg_cancel.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				callBack.CallBack_Cancel();
				dlg.cancel();
				
			}
			
			
		});
		msg_sure.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				callBack.CallBack_Sure();
				dlg.cancel();
				
			}
			
			
		});
		dlg.setContentView(Msg_layout);
		dlg.show();
		
	}
	/**
	 * One of the two methods runs per button press; dismissing the dialog any other way, such as
	 * with the back key, calls neither, since no cancel listener is set.
	 */
	public interface CallBack{
		public void CallBack_Sure();
		public void CallBack_Cancel();
		
	}

}
