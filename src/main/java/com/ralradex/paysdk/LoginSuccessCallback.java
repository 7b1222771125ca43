/*
 * Login listener that forwards only successes. A logged-in account goes to JodoCallbackManager
 * with the stored context and false, while both failure callbacks do nothing.
 */
package com.ralradex.paysdk;

import android.content.Context;

import com.ralradex.paysdk.config.MetaConfig;
import com.ralradex.paysdk.account.JodoAccount;
import com.ralradex.paysdk.manager.JodoCallbackManager;
import com.ralradex.paysdk.api.LoginListener;
import com.ralradex.paysdk.util.LogUtil;

/**
 * 登录成功回调
 */
final class LoginSuccessCallback implements LoginListener {
    LoginSuccessCallback(Context context) {
        this.context = context;
    }

    final Context context;

    /**
     * Failures get no callback from this listener.
     */
    public final void onLoginFailed(int code, int subCode, String message) {
    }

    public final void onLoginFailed(int code, String message) {
    }

    public final void onLoginSuccess(JodoAccount account) {
    	try {
    		JodoCallbackManager.onLoginSuccess(context, account, false);
    	} catch (Throwable e) {
    		if (MetaConfig.instance.isTestMode())
    			LogUtil.logError(e);
    	}
    }
}
