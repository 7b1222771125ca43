/*
 * Receives the outcome of an account fetch as message codes. Code 1 marks the fetch as done in
 * preferences, fills the login fields with the activity's defaults and shows a success toast. Code
 * 2 shows a failure toast, and any other code is ignored.
 */
package com.ralradex.paysdk;

import android.os.Handler;
import android.os.Message;

import com.ralradex.paysdk.util.PrefsUtil;
import com.ralradex.paysdk.util.ResourceUtil;

/**
 * 获取用户帐号信息
 */
final class LoginHandler extends Handler {
        LoginHandler(JodoLoginActivity activity)  {
                this.activity = activity;
        }

        private final JodoLoginActivity activity;

        public final void handleMessage(Message message)  {
                switch (message.what) {
                case 1:
                	// The "got" flag under "ctk" is stored before the fields are filled.
                	PrefsUtil.putBooleanQuiet(activity, "ctk", "got", true);
                	activity.mAccountEditor.setText(activity.getDefaultMail());
                	activity.mPswEditor.setText(activity.getDefaultPassword());
                	activity.toast(ResourceUtil.getString(activity, "jodoplay_ctk_get_google_account_success", ""));
                	break;
                case 2:
                	activity.toast(ResourceUtil.getString(activity, "jodoplay_ctk_get_google_account_failed", ""));
                	break;
                default:
                	break;
                }
        }
}
