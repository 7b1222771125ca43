package com.ralradex.paysdk.payflow;

import android.content.DialogInterface;
import android.content.SharedPreferences;

final class NegativeClickListener implements DialogInterface.OnClickListener {
	final SharedPreferences.Editor editor;

	NegativeClickListener(SharedPreferences.Editor editor) {
		this.editor = editor;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Without an editor the dialog still closes, but the prompt stays on.
		if (editor != null) {
			// "No thanks" stops the prompt until a version change resets it.
			editor.putBoolean("dontshowagain", true);
			Reporter.commitPrefs(editor);
		}
		dialog.dismiss();
	}
}
