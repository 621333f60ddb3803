package utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * One progress dialog over an activity, shown with a message and dismissed when done.
 */
@SuppressWarnings("deprecation")
public class ProgressHelper {
	private final Activity activity;
	private ProgressDialog dialog;

	public ProgressHelper(Activity activity, Context context) {
		this.activity = activity;
	}

	public void show(String message) {
		if (activity.isFinishing()) {
			return;
		}
		dismiss();
		dialog = ProgressDialog.show(activity, null, message, true, false);
	}

	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}
}
