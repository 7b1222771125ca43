/*
 * Registers a login name and password. The constructor takes the stored account for that name and
 * updates its password, or creates a new one. register sends signed parameters by GET to the same
 * login URL that LoginTask uses, with the action "register", and RegisterResponseHandler then
 * fills and stores that account.
 */
package com.ralradex.paysdk.api;

import android.content.Context;

import com.ralradex.paysdk.account.JodoAccount;
import com.ralradex.paysdk.account.JodoAccountManager;
import com.ralradex.paysdk.config.MetaConfig;
import com.ralradex.paysdk.util.CredentialUtil;
import com.ralradex.paysdk.net.util.Md5Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public final class RegisterTask {
    private String loginName;
    private String password;
    JodoAccount account;
    RegisterListener listener;
    Context context;

    public RegisterTask(Context context, String loginName, String password, RegisterListener listener) {
        this.context = context;
        this.loginName = loginName;
        this.password = password;
        this.listener = listener;

        // Reusing the stored account keeps its other saved fields when the reply overwrites the
        // uid and token.
        JodoAccount storedAccount = JodoAccountManager.getInstance(context).getAccountByLoginName(this.loginName);
        if (storedAccount == null) {
            this.account = new JodoAccount(this.loginName, this.password);
        } else {
            this.account = storedAccount;
            this.account.setLoginPassword(this.password);
        }
    }

    public final void register() {
        // Only this encrypted form is sent and signed.
        String encryptedPassword = CredentialUtil.encrypt(password);

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("ac", "register"));
        params.add(new BasicNameValuePair("ln", loginName));
        params.add(new BasicNameValuePair("psw", encryptedPassword));
        params.add(new BasicNameValuePair("cpid", MetaConfig.instance.getCpId()));
        params.add(new BasicNameValuePair("gameid", MetaConfig.instance.getGameId()));
        params.add(new BasicNameValuePair("channelid", MetaConfig.instance.getChannel()));
        // Same sign layout as login, with "register" as the action word.
        params.add(new BasicNameValuePair("sign", Md5Util.md5(String.format("%s%s%s%s%s%s", "register", loginName, encryptedPassword, MetaConfig.instance.getCpId(),MetaConfig.instance.getGameId(),MetaConfig.instance.getChannel()))));

        (new HttpTask(context, ServerUrls.getLoginUrl(context), false, params,
                new RegisterResponseHandler(this))).execute();
    }

}
