/*
 * Fills the login screen's account and password fields from the account the user picks in a list
 * dialog. The clicked index is used to look up the account list shared with the activity.
 */
package com.ralradex.paysdk;

import android.content.DialogInterface;

import com.ralradex.paysdk.config.MetaConfig;
import com.ralradex.paysdk.account.JodoAccount;
import com.ralradex.paysdk.util.LogUtil;

import java.util.List;

/**
 * 选择账号
 */
final class AccountSelectListener implements DialogInterface.OnClickListener {

	final List<JodoAccount> accounts;
	final JodoLoginActivity activity;
	
    AccountSelectListener(JodoLoginActivity activity, List<JodoAccount> accounts) {
        this.activity = activity;
        this.accounts = accounts;
    }
    
	public final void onClick(DialogInterface dialogInterface, int i) {
        try {
              // The dialog's item index maps straight to a list position, so the dialog must show
              // the accounts in this list's order. An out-of-range index throws and is caught
              // below.
              JodoAccount account = accounts.get(i);
              if (account != null) {
                    activity.mAccountEditor.setText(account.getLoginName());
                    activity.mPswEditor.setText(account.getLoginPassword());
                    // Moves each cursor to the end of the text just set.
                    activity.mAccountEditor.setSelection(activity.mAccountEditor.getText().length());
                    activity.mPswEditor.setSelection(activity.mPswEditor.getText().length());
              }
        } catch (Throwable e) {
              // Errors are logged only in test mode; otherwise they are dropped silently.
              if (MetaConfig.instance.isTestMode())
                    LogUtil.logError(e);
        }
	}
  
}
