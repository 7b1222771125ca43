/*
 * Turns the HttpTask result of a LoginTask into calls on that task's LoginListener. Transport
 * failures become -3 (network) or -4 (unknown), each with a localized message. A reply with state
 * 0 fills the task's account from data, stores it as a saved and current account, saves the login
 * name and password as credentials and reports success. Any other state is forwarded with its own
 * code and message.
 */
package com.ralradex.paysdk.api;

import com.ralradex.paysdk.account.JodoAccountManager;
import com.ralradex.paysdk.config.MetaConfig;
import com.ralradex.paysdk.util.CredentialUtil;
import com.ralradex.paysdk.util.JsonUtil;
import com.ralradex.paysdk.util.ResourceUtil;

final class LoginResponseHandler implements ResponseCallback {
    final LoginTask owner;

    LoginResponseHandler(LoginTask owner) {
        this.owner = owner;
    }

    @Override
    public final void onResponse(int resultCode, String resultMessage) {
        // Integer.equals boxes the int argument, so these checks compare by value.
        if (HttpTask.NETWORK_ERROR.equals(resultCode)) {
            owner.listener.onLoginFailed(-3, owner.context.getString(ResourceUtil.getResId(owner.context, "string", "jodoplay_login_failed_network_error")));
        } else if (HttpTask.UNKNOWN_ERROR.equals(resultCode)) {
            owner.listener.onLoginFailed(-4, owner.context.getString(ResourceUtil.getResId(owner.context, "string", "jodoplay_login_failed_unknow_error")));
        } else if (HttpTask.SUCCESS.equals(resultCode)) {
            try {
                // parse returns null only for a null body, and SUCCESS rules that out.
                ApiResponse response = ApiResponse.parse(resultMessage);
                if (response.getState().getCode() == 0) {
                    // Missing fields become empty strings rather than failing; the login time is
                    // taken when the reply is handled.
                    owner.account.setGameUid(JsonUtil.getString(response.getData(), "gameuid", ""));
                    owner.account.setSessionToken(JsonUtil.getString(response.getData(), "sessiontoken", ""));
                    owner.account.setNickName(JsonUtil.getString(response.getData(), "nickname", ""));
                    owner.account.setLastLoginTime_ms(System.currentTimeMillis());
                    // The account is persisted and made current before the listener hears of
                    // success.
                    JodoAccountManager.getInstance(owner.context).saveAccount(owner.account);
                    JodoAccountManager.getInstance(owner.context).setCurrentAccount(owner.account);
                    CredentialUtil.getInstance(owner.context).saveCredentials(owner.account.getLoginName(), owner.account.getLoginPassword());
                    owner.listener.onLoginSuccess(owner.account);
                } else {
                    owner.listener.onLoginFailed(response.getState().getCode(), response.getState().getMessage());
                }
            } catch (Exception e) {
                // An exception from storage or from the listener's success call also ends here and
                // is reported as -4.
                if (MetaConfig.instance.isTestMode()) {
                    e.printStackTrace();
                }
                owner.listener.onLoginFailed(-4, owner.context.getString(ResourceUtil.getResId(owner.context, "string", "jodoplay_login_failed_unknow_error")));
            }
        }
    }
}
