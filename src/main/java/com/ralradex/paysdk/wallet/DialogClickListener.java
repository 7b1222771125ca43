/*
 * Neutral-button handler for the dialog built by showErrorDialog. On click it hides progress and
 * finishes the pay activity, whatever button index arrives.
 */
package com.ralradex.paysdk.wallet;

import android.content.DialogInterface;

final class DialogClickListener implements DialogInterface.OnClickListener {
	
	final GooglePayHelper owner;
	
	DialogClickListener(GooglePayHelper owner) {
		this.owner = owner;
	}
	
    @Override
	public final void onClick(DialogInterface dialog, int which) {
		GooglePayActivity.hideProgress();
        GooglePayHelper.finishActivity();
	}
}
