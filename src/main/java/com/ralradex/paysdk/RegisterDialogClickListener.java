/*
 * On any dialog button, records in preferences that registration was opened from the dialog. It
 * then switches the login activity to its register views and dismisses the dialog.
 */
package com.ralradex.paysdk;

import android.content.DialogInterface;

import com.ralradex.paysdk.util.PrefsUtil;

final class RegisterDialogClickListener implements DialogInterface.OnClickListener {
        private final JodoLoginActivity activity;

        RegisterDialogClickListener(JodoLoginActivity activity)  {
                this.activity = activity;
        }

        public final void onClick(DialogInterface dialog, int which) {
                PrefsUtil.putBooleanQuiet(activity, "ctk", "reg_from_dialog", true);
                activity.setupRegisterViews();
                dialog.dismiss();
        }
}
