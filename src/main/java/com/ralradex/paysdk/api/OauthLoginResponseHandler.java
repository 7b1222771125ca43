/*
 * Handles the HttpTask reply for an OauthLoginTask and reports to its LoginListener. For transport
 * failures (-3, -4) and for success it works like LoginResponseHandler, except that success also
 * switches single-game mode off. State 1005 gets extra handling for Facebook logins: single-game
 * mode is switched on, and when data carries ec "190" the sub code from "sc" goes through the
 * three-argument onLoginFailed.
 */
package com.ralradex.paysdk.api;

import com.ralradex.paysdk.account.JodoAccount;
import com.ralradex.paysdk.account.JodoAccountManager;
import com.ralradex.paysdk.config.MetaConfig;
import com.ralradex.paysdk.util.CredentialUtil;
import com.ralradex.paysdk.util.JsonUtil;
import com.ralradex.paysdk.manager.JodoCallbackManager;

final class OauthLoginResponseHandler implements ResponseCallback {
    final OauthLoginTask owner;

    OauthLoginResponseHandler(OauthLoginTask owner) {
        this.owner = owner;
    }

    @Override
    public final void onResponse(int resultCode, String resultMessage) {
        if (HttpTask.NETWORK_ERROR.equals(resultCode)) {
            owner.listener.onLoginFailed(-3, OauthLoginTask.getStringRes(owner.context, "jodoplay_login_failed_network_error"));
        } else if (HttpTask.UNKNOWN_ERROR.equals(resultCode)) {
            owner.listener.onLoginFailed(-4, OauthLoginTask.getStringRes(owner.context, "jodoplay_login_failed_unknow_error"));
        } else if (HttpTask.SUCCESS.equals(resultCode)) {
            try {
                ApiResponse response = ApiResponse.parse(resultMessage);
                if (response.getState().getCode() == 0) {
                    // Cleared before the account is filled and stored.
                    JodoCallbackManager.setSingleGameMode(false);
                    owner.account.setGameUid(JsonUtil.getString(response.getData(), "gameuid", ""));
                    owner.account.setSessionToken(JsonUtil.getString(response.getData(), "sessiontoken", ""));
                    owner.account.setNickName(JsonUtil.getString(response.getData(), "nickname", ""));
                    owner.account.setLastLoginTime_ms(System.currentTimeMillis());
                    JodoAccountManager.getInstance(owner.context).saveAccount(owner.account);
                    JodoAccountManager.getInstance(owner.context).setCurrentAccount(owner.account);
                    CredentialUtil.getInstance(owner.context).saveCredentials(owner.account.getLoginName(), owner.account.getLoginPassword());
                    owner.listener.onLoginSuccess(owner.account);
                } else if (response.getState().getCode() == 1005) {
                    //需要判断 data 下面的 ec 是否为 190
                    if (JodoAccount.TYPE_FACEBOOK == owner.loginType) {
                        // Set for every Facebook 1005 reply, whether or not the ec check below
                        // passes.
                        JodoCallbackManager.setSingleGameMode(true);
                        // getString throws when a key is absent, so data with no ec, or with ec
                        // 190 but no numeric sc, ends in the catch and is reported as -4. For a
                        // 1005 reply, data may be null because parse reads it optionally for
                        // non-zero states.
                        if (response.getData() != null && response.getData().getString("ec") != null && response.getData().getString("ec").equals("190")) {
                            // For example, data {"ec":"190","sc":"12"} reports code 1005, sub code
                            // 12 and a single-space message.
                            int subCode = Integer.parseInt(response.getData().getString("sc"));
                            owner.listener.onLoginFailed(response.getState().getCode(), subCode, " ");
                        } else {
                            owner.listener.onLoginFailed(response.getState().getCode(), response.getState().getMessage());
                        }
                    }else {
                        // 1005 replies for other login types leave single-game mode unchanged.
                        owner.listener.onLoginFailed(response.getState().getCode(), response.getState().getMessage());
                    }
                } else {
                    owner.listener.onLoginFailed(response.getState().getCode(), response.getState().getMessage());
                }
            } catch (Exception e) {
                // This also catches failures in storage or in the listener's success call,
                // reporting them as -4.
                if (MetaConfig.instance.isTestMode()) {
                    e.printStackTrace();
                }
                owner.listener.onLoginFailed(-4, OauthLoginTask.getStringRes(owner.context, "jodoplay_login_failed_unknow_error"));
            }
        }
    }
}
