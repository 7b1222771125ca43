/*
 * On any button of its dialog, runs CredentialTokenHelper's operator check with the activity and
 * its googleAccountHandler and the flag true, then dismisses the dialog.
 */
package com.ralradex.paysdk;

import android.content.DialogInterface;

import com.ralradex.paysdk.util.CredentialTokenHelper;

final class OauthDialogClickListener implements DialogInterface.OnClickListener {
        private final JodoLoginActivity activity;

        OauthDialogClickListener(JodoLoginActivity activity)  {
                this.activity = activity;
        }

        public final void onClick(DialogInterface dialog, int which) {
                CredentialTokenHelper.checkOperator(activity, activity.googleAccountHandler, true);
                dialog.dismiss();
        }
}
