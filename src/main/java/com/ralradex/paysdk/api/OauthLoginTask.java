/*
 * Logs in through a third-party identity given as an open id, a token and an expiry. The
 * constructor reuses a stored account with the same open id and updates its token, or creates a
 * new one, then sets the expiry on it. login refuses locally with 1005 once that expiry has
 * passed. Otherwise it sends signed parameters by GET to the open-login URL, and
 * OauthLoginResponseHandler applies the reply to the account.
 */
package com.ralradex.paysdk.api;

import android.content.Context;

import com.ralradex.paysdk.account.JodoAccount;
import com.ralradex.paysdk.account.JodoAccountManager;
import com.ralradex.paysdk.config.MetaConfig;
import com.ralradex.paysdk.util.ResourceUtil;
import com.ralradex.paysdk.manager.FacebookSession;
import com.ralradex.paysdk.net.util.Md5Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public final class OauthLoginTask {
    public static boolean expiredFlag = false;
    private String oauthId;
    int loginType;
    private String oauthToken;
    private int expire;
    LoginListener listener;
    Context context;
    JodoAccount account;

    public OauthLoginTask(Context context, int loginType, String oauthId, String oauthToken, int expire, LoginListener listener) {
        this.context = context;
        this.oauthId = oauthId;
        this.loginType = loginType;
        this.expire = expire;
        this.oauthToken = oauthToken;
        this.listener = listener;
        this.account = JodoAccountManager.getInstance(this.context).getAccountByOauthId(this.oauthId);
        if (this.account == null) {
            this.account = new JodoAccount(this.oauthId, this.oauthToken, loginType);
        } else {
            this.account.setOauthToken(this.oauthToken);
        }
        // The expiry is in seconds since the epoch and login checks it against the current time; a
        // value of 0 or below never counts as expired.
        this.account.setOauthExpire(this.expire);
    }

    /**
     * Looks up a string resource by name; the response handler uses it too.
     */
    final static String getStringRes(Context context, String resName) {
        return context.getString(ResourceUtil.getResId(context, "string", resName));
    }

    public final void login() {
        // Converts milliseconds to whole seconds so it can be compared with the expiry.
        int now = (int) (System.currentTimeMillis() / 1000L);
        // For example, an expiry of 100 with now at 200 is refused, while an expiry of 0 is never
        // refused here.
        if ((account.getOauthExpire() > 0) && (account.getOauthExpire() < now)) {
            // Type 2 also logs out the Facebook session; this branch sends no request.
            if (2 == loginType) {
                FacebookSession.logout(context);
            }
            listener.onLoginFailed(1005, getStringRes(context, "jodoplay_login_message_failed"));
        } else {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("type", Integer.toString(loginType)));
            params.add(new BasicNameValuePair("openid", oauthId));
            params.add(new BasicNameValuePair("opentoken", oauthToken));
            params.add(new BasicNameValuePair("expire", Integer.toString(expire)));
            params.add(new BasicNameValuePair("cpid", MetaConfig.instance.getCpId()));
            params.add(new BasicNameValuePair("gameid", MetaConfig.instance.getGameId()));
            params.add(new BasicNameValuePair("channelid", MetaConfig.instance.getChannel()));
            // Unlike LoginTask, the signed string starts with the numeric login type instead of an
            // action word.
            params.add(new BasicNameValuePair("sign", Md5Util.md5(String.format("%s%s%s%s%s%s",loginType, oauthId, oauthToken, expire, MetaConfig.instance.getCpId(), MetaConfig.instance.getGameId(), MetaConfig.instance.getChannel()))));
            (new HttpTask(context, ServerUrls.getOpenLoginUrl(context), false, params, new OauthLoginResponseHandler(this))).execute();
        }
    }
}
