/*
 * Handles the rate button. It opens the market page through Reporter.rateInMarket, sets
 * dontshowagain so that showRateDialogIfNeeded returns early from then on, commits the change and
 * closes the dialog.
 */
package com.ralradex.paysdk.payflow;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

final class PositiveClickListener implements DialogInterface.OnClickListener {
	final Context context;
    final SharedPreferences.Editor editor;

	PositiveClickListener(Context context, SharedPreferences.Editor editor) {
		this.context = context;
		this.editor = editor;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		//Start Market App.
		Reporter.rateInMarket(context);
		//Update Prefs
		if (editor != null) {
			editor.putBoolean("dontshowagain", true);
			Reporter.commitPrefs(editor);
		}
		dialog.dismiss();
	}
}
