/*
 * Static entry points that a game calls for init, login, account switching, the account, agreement
 * and password-reset web pages, and payment. Login, account switching and payment register the
 * caller's listener in JodoCallbackManager before opening any UI, so that later screens can report
 * back through it. Login chooses between an immediate success, an auto-login dialog and the login
 * activity, based on the stored current account. Payment must run on the main thread and needs a
 * logged-in account, whose game uid and session token are handed to PaymentLauncher.
 */
package com.ralradex.paysdk;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.facebook.Settings;
import com.ralradex.paysdk.account.JodoAccount;
import com.ralradex.paysdk.account.JodoAccountManager;
import com.ralradex.paysdk.config.SdkConstants;
import com.ralradex.paysdk.interfaces.InitCallbackListener;
import com.ralradex.paysdk.interfaces.LoginCallbackListener;
import com.ralradex.paysdk.interfaces.OrderCallbackListener;
import com.ralradex.paysdk.manager.JodoCallbackManager;
import com.ralradex.paysdk.model.JodoPayInfo;
import com.ralradex.paysdk.payflow.PaymentLauncher;
import com.ralradex.paysdk.payflow.SdkFacade;
import com.ralradex.paysdk.popup.AutoLoginDialog;
import com.ralradex.paysdk.api.ServerUrls;
import com.ralradex.paysdk.util.CredentialTokenHelper;
import com.ralradex.paysdk.util.LogUtil;
import com.ralradex.paysdk.util.PackageUtils;
import com.ralradex.paysdk.util.PrefsUtil;
import com.ralradex.paysdk.util.ResourceUtil;
import com.ralradex.paysdk.util.StringUtils;
import com.ralradex.paysdk.util.TaskRunner;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public final class JodoPlaySDKManager extends SdkFacade {


    /**
     * 初始化游戏SDK
     *
     * @param context 应用程序上下文对象
     * @param listener 初始化结果回调监听
     */
    public static void initSDK(Context context, InitCallbackListener listener) {
        try {
            // Sets up the Facebook SDK with the host app's installed versionCode and the
            // configured app id. A failure here, such as the package info lookup throwing, is only
            // logged and init goes on.
            Settings.setAppVersion(String.valueOf(PackageUtils.getInstalledPackageInfo(context, context.getPackageName()).versionCode));
            Settings.setApplicationId(SdkConstants.facebookAccountAppId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            //这里这里可以考虑采取线程池或者异步的TASK 的方式来实现多个初始化操作的操作一些，防止返回 INIT 结果的等待时间过长
            IdfaFetchTask idfaTask = new IdfaFetchTask(context, listener);
            Thread thread = new Thread(idfaTask);
            thread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * SDK账号管理 showAccountManageView: 账号管理界面
     *
     * @param context
     */
    public static void showAccountManageView(Context context) {
        // Opens the account main page with no query parameters and a no-op webview listener.
        JodoWebviewActivity.loadUrl(context, ServerUrls.getMainPageUrl(context), null,
                JodoWebviewActivity.TYPE_OTHERS, true, new NoOpWebviewListener());
    }

    /**
     * SDK用户协议 SDKAgreement: 显示用户《服务条款》
     *
     * @param context
     */
    public static void showAgreementView(Context context) {
        JodoWebviewActivity.loadUrl(context, "http://policy.example/ut/\u670d\u52d9\u689d\u6b3e", null,
                JodoWebviewActivity.TYPE_OTHERS, true, null);
    }

    /**
     * SDK切换账号 showChangeAccountView: 切换账号
     *
     * @param context
     * @param loginCallbackListener 登入结果回调监听
     */
    public static void showChangeAccountView(Context context, LoginCallbackListener loginCallbackListener) {
        try {
            // The listener is registered and the current account cleared before the login activity
            // opens. NEW_TASK lets a non-Activity context start it, and CLEAR_TOP drops any
            // activities above an existing login screen in its task.
            JodoCallbackManager.setLoginCallback(loginCallbackListener);
            JodoAccountManager.getInstance(context).setCurrentAccount(null);
            Intent BillboardActivity = new Intent(context,
                    JodoLoginActivity.class);
            BillboardActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(BillboardActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * SDK登录流程 showLoginView: 登录或者注册游戏账号
     *
     * @param a_context
     * @param loginCallbackListener 登入结果回调监听
     */
    public static void showLoginView(Context a_context, LoginCallbackListener loginCallbackListener) {
        try {
            // When already logged in, SUCCESS is reported straight away with the current account's
            // uid and token. This path returns before the listener is stored in
            // JodoCallbackManager.
            if (isLogin(a_context)) {
                JodoAccount a_account = JodoAccountManager.getInstance(a_context).getCurrentAccount();
                loginCallbackListener.onLoginCallback(JodoPlaySDKStatusCode.SUCCESS, a_account.getGameUid(), a_account.getSessionToken());
                return;
            } else if (PrefsUtil.getBoolean(a_context, "ctk", "got")) {
                CredentialTokenHelper.checkOperator(a_context, null, false);
            }
            JodoCallbackManager.setLoginCallback(loginCallbackListener);
            if (a_context == null) {
                LogUtil.error("传入 context 参数错误，请检查context是否为空");
            } else {
                JodoAccount account = JodoAccountManager.getInstance(a_context).getCurrentAccount();
                // An existing login activity instance, or no stored account, always leads to the
                // login activity rather than an auto-login attempt.
                if (JodoLoginActivity.existInstance() || account == null) {
                    Intent BillboardActivity = new Intent(a_context,
                            JodoLoginActivity.class);
                    BillboardActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    a_context.startActivity(BillboardActivity);
                } else {
                    int type = account.getOauthType();
                    // Auto-login needs SdkConstants.autoLoginEnabled together with saved
                    // credentials. Normal accounts need a login name and a password; visitor and
                    // Facebook accounts need an oauth id and an oauth token. Example: a visitor
                    // account with a blank token opens the login activity. Unknown types always
                    // open the login activity.
                    switch (type) {
                        case JodoAccount.TYPE_NORMAL:
                            if (!StringUtils.isBlank(account.getLoginName())
                                    && !StringUtils.isBlank(account.getLoginPassword())
                                    && SdkConstants.autoLoginEnabled) {
                                AutoLoginDialog.launchAutoLogin(a_context);
                            } else {
                                Intent BillboardActivity = new Intent(a_context,
                                        JodoLoginActivity.class);
                                BillboardActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                a_context.startActivity(BillboardActivity);
                            }
                            break;
                        case JodoAccount.TYPE_VISITOR:
                            if (!StringUtils.isBlank(account.getOauthID())
                                    && !StringUtils.isBlank(account.getOauthToken())
                                    && SdkConstants.autoLoginEnabled) {
                                AutoLoginDialog.launchAutoLogin(a_context);
                            } else {
                                Intent BillboardActivity = new Intent(a_context,
                                        JodoLoginActivity.class);
                                BillboardActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                a_context.startActivity(BillboardActivity);
                            }
                            break;
                        case JodoAccount.TYPE_FACEBOOK:
                            if (!StringUtils.isBlank(account.getOauthID())
                                    && !StringUtils.isBlank(account.getOauthToken())
                                    && SdkConstants.autoLoginEnabled) {
                                AutoLoginDialog.launchAutoLogin(a_context);
                            } else {
                                Intent BillboardActivity = new Intent(a_context,
                                        JodoLoginActivity.class);
                                BillboardActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                a_context.startActivity(BillboardActivity);
                            }
                            break;
                        default: {
                            Intent BillboardActivity = new Intent(a_context,
                                    JodoLoginActivity.class);
                            BillboardActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            a_context.startActivity(BillboardActivity);
                            break;
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // Any Throwable, including one from the listener called above, is only logged, so the
            // caller may receive no callback at all.
            LogUtil.error(e);
        }
    }

    /**
     * SDK充值流程 showPayView: 显示充值页面
     *
     * @param context
     * @param jodoPayInfo 付费数据
     * @param orderCallbackListener 充值结果回调监听
     */
    public static void showPayView(Context context, JodoPayInfo jodoPayInfo, OrderCallbackListener orderCallbackListener) {
        // Called off the main thread, it logs an error and hands all three arguments to
        // PayViewOpenTask on the main thread, then returns without registering anything.
        if(!TaskRunner.isMainThread()) {
            Log.e("paysdk", "showPayView must run on main-thread");
            TaskRunner.runOnMainThread(new PayViewOpenTask(context, jodoPayInfo, orderCallbackListener));
        } else {
            // The listener is stored first so that the ORDER_EXCEPTION raised just below is
            // delivered to it through JodoCallbackManager.onOrder.
            JodoCallbackManager.setOrderCallback(orderCallbackListener);
            JodoAccount account = JodoAccountManager.getInstance(context).getCurrentAccount();
            // Both a stored account and JodoCallbackManager.isLoggedIn() are needed. If either is
            // missing, the order fails with a localized message and no pay view opens.
            if (account == null || !JodoCallbackManager.isLoggedIn()) {
                JodoCallbackManager.onOrder(jodoPayInfo.getCporderid(), JodoPlaySDKStatusCode.ORDER_EXCEPTION,
                        context.getString(ResourceUtil.getResId(context, "string", "jodoplay_get_user_message_failed")));
            } else {
                String gameUid = account.getGameUid();
                String token = account.getSessionToken();
                // The uid and session token come from the stored account, not from JodoPayInfo.
                // Every other argument is copied from the pay info.
                PaymentLauncher.showPayView(context, gameUid, jodoPayInfo.getServerid(), jodoPayInfo.getServername(), jodoPayInfo.getRolename(),
                        jodoPayInfo.getRolelevel(), jodoPayInfo.getPrice(), jodoPayInfo.isPriceFixed(), jodoPayInfo.getExt(),
                        jodoPayInfo.getCporderid(), jodoPayInfo.getProductName(), token);
            }
        }
    }

    /**
     * SDK重置密码 showRegetPswView: 显示重置密码页面
     *
     * @param context
     */
    public static void showRegetPswView(Context context) {
        String url = ServerUrls.getResetPswUrl(context);
        List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
        List<JodoAccount> accounts = JodoAccountManager.getInstance(context)
                .getNormalAccountList();
        // With no normal accounts, or a blank first login name, the reset page opens with no query
        // string.
        if (accounts != null && !accounts.isEmpty()) {
            // Only the first normal account's login name is sent, as "ln"; loadUrl URL-encodes it.
            JodoAccount account = accounts.get(0);
            if (account != null && account.getLoginName() != null && account
                    .getLoginName().length() > 0) {
                paramsList.add(new BasicNameValuePair(
                        "ln",
                        account.getLoginName()));
            }
        }
        JodoWebviewActivity.loadUrl(context, url, paramsList, JodoWebviewActivity.TYPE_OTHERS, true, new NoOpWebviewCallback());
    }
}
