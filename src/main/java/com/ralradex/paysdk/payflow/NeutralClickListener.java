/*
 * Handles the "later" button of the rating dialog. It restarts the launch count and the
 * first-launch time, sets remindmelater so that Reporter switches to its remind thresholds,
 * commits through Reporter and then closes the dialog.
 */
package com.ralradex.paysdk.payflow;

import android.content.DialogInterface;
import android.content.SharedPreferences;

final class NeutralClickListener implements DialogInterface.OnClickListener {
	   final SharedPreferences.Editor editor;

		NeutralClickListener(SharedPreferences.Editor editor) {
			this.editor = editor;
	    }

		@Override
		public final void onClick(DialogInterface dialog, int which) {
			if (editor != null) {
				editor.putLong("date_firstlaunch", System.currentTimeMillis());
				editor.putLong("launch_count", 0);
				editor.putBoolean("remindmelater", true);
				editor.putBoolean("dontshowagain", false);
	
				Reporter.commitPrefs(editor);
			}
			dialog.dismiss();
		}
 }
