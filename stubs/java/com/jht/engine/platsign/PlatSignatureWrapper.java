package com.jht.engine.platsign;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the platform-signature (licence) check, outside code that can't be had here.
 * It stands for a licence server, so it always refuses: start() answers onError(false), the
 * answer on which BaseActivity shows its "not registered" dialog and closes the screen.
 */
public class PlatSignatureWrapper {

	public interface OnVerify {
		void onError(boolean isError);
	}

	/** The dialog shown for each screen, dismissed by that screen's release(). */
	private static final Map<Activity, Dialog> SHOWN = new WeakHashMap<Activity, Dialog>();

	private final Activity mActivity;

	public PlatSignatureWrapper(Activity activity) {
		mActivity = activity;
	}

	public void start(OnVerify onVerify) {
		onVerify.onError(false);
	}

	public static void showDialog(Activity activity, String title, String message, String button,
			final Runnable onButton) {
		Dialog dialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
				.setCancelable(false)
				.setPositiveButton(button, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						onButton.run();
					}
				}).create();
		SHOWN.put(activity, dialog);
		dialog.show();
	}

	public void release() {
		Dialog dialog = SHOWN.remove(mActivity);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
