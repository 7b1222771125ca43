/*
 * Applies the HttpTask reply of a RegisterTask and reports to its RegisterListener, using -3 and
 * -4 for network and unknown transport failures. On state 0 it sets the game uid and session token
 * from data, stamps the login time, stores the account as saved and current, saves the credentials
 * and reports success. Other states are forwarded with their code and message.
 */
package com.ralradex.paysdk.api;

import com.ralradex.paysdk.account.JodoAccountManager;
import com.ralradex.paysdk.util.CredentialUtil;
import com.ralradex.paysdk.config.MetaConfig;
import com.ralradex.paysdk.util.ResourceUtil;

final class RegisterResponseHandler implements ResponseCallback {
    final RegisterTask owner;

    RegisterResponseHandler(RegisterTask owner) {
        this.owner = owner;
    }

    @Override
    public final void onResponse(int resultCode, String resultMessage) {
        if (HttpTask.NETWORK_ERROR.equals(resultCode)) {
            owner.listener.onRegisterFailed(-3, owner.context.getString(ResourceUtil.getResId(owner.context, "string", "jodoplay_register_failed_network_error")));
        } else if (HttpTask.UNKNOWN_ERROR.equals(resultCode)) {
            owner.listener.onRegisterFailed(-4, owner.context.getString(ResourceUtil.getResId(owner.context, "string", "jodoplay_register_failed_unknow_error")));
        } else if (HttpTask.SUCCESS.equals(resultCode)) {
            try {
                ApiResponse response = ApiResponse.parse(resultMessage);

                if (response.getState().getCode() == 0) {
                    // Unlike the login handlers, getString throws on a missing field, so a success
                    // reply without gameuid or sessiontoken is reported as -4; the nickname is
                    // never set here.
                    owner.account.setGameUid(response.getData().getString("gameuid"));
                    owner.account.setSessionToken(response.getData().getString("sessiontoken"));
                    owner.account.setLastLoginTime_ms(System.currentTimeMillis());
                    // Saved and made current before the listener is told of success.
                    JodoAccountManager.getInstance(owner.context).saveAccount(owner.account);
                    JodoAccountManager.getInstance(owner.context).setCurrentAccount(owner.account);
                    CredentialUtil.getInstance(owner.context).saveCredentials(owner.account.getLoginName(), owner.account.getLoginPassword());
                    owner.listener.onRegisterSuccess(owner.account);
                } else {
                    owner.listener.onRegisterFailed(response.getState().getCode(), response.getState().getMessage());
                }
            } catch (Exception e) {
                // Failures in storage or in the success callback are also reported as -4.
                if (MetaConfig.instance.isTestMode()) {
                    e.printStackTrace();
                }
                owner.listener.onRegisterFailed(-4, owner.context.getString(ResourceUtil.getResId(owner.context, "string", "jodoplay_register_failed_unknow_error")));
            }
        }

    }
}
