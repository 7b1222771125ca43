/*
 * Logs in with a login name and password. login builds signed request parameters and starts an
 * HttpTask GET to the login URL. LoginResponseHandler then applies the reply to the account
 * created in the constructor, reading the package-visible account, listener and context fields.
 */
package com.ralradex.paysdk.api;

import android.content.Context;

import com.ralradex.paysdk.account.JodoAccount;
import com.ralradex.paysdk.config.MetaConfig;
import com.ralradex.paysdk.util.CredentialUtil;
import com.ralradex.paysdk.net.util.Md5Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public final class LoginTask {
    private String loginName;
    private String password;
    JodoAccount account;
    LoginListener listener;
    Context context;

    public LoginTask(Context context, String loginName, String password, LoginListener listener) {
        this.context = context;
        this.loginName = loginName;
        this.password = password;
        this.listener = listener;

        // Always a fresh account holding the plain password, which the handler later saves as
        // credentials.
        this.account = new JodoAccount(this.loginName, this.password);
    }

    public final void login() {
        // Only this encrypted form is sent and signed.
        String encryptedPassword = CredentialUtil.encrypt(password);

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("ac", "login"));
        params.add(new BasicNameValuePair("ln", loginName));
        params.add(new BasicNameValuePair("psw", encryptedPassword));
        params.add(new BasicNameValuePair("cpid", MetaConfig.instance.getCpId()));
        params.add(new BasicNameValuePair("gameid", MetaConfig.instance.getGameId()));
        params.add(new BasicNameValuePair("channelid", MetaConfig.instance.getChannel()));
        // The sign is the MD5 of the action word, login name, encrypted password, cp id, game id
        // and channel, joined in that order with no separator.
        params.add(new BasicNameValuePair("sign", Md5Util.md5(String.format("%s%s%s%s%s%s", "login", loginName, encryptedPassword, MetaConfig.instance.getCpId(), MetaConfig.instance.getGameId(), MetaConfig.instance.getChannel()))));

        (new HttpTask(context, ServerUrls.getLoginUrl(context), false, params, new LoginResponseHandler(this))).execute();
    }
}
