package com.ralradex.paysdk.manager;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.ralradex.paysdk.JodoLoginActivity;
import com.ralradex.paysdk.account.JodoAccount;
import com.ralradex.paysdk.config.MetaConfig;
import com.ralradex.paysdk.interfaces.InitCallbackListener;
import com.ralradex.paysdk.interfaces.LoginCallbackListener;
import com.ralradex.paysdk.interfaces.OrderCallbackListener;
import com.ralradex.paysdk.interfaces.RoleLoadedCallbackListener;
import com.ralradex.paysdk.interfaces.SingleGameInitCallbackListener;
import com.ralradex.paysdk.interfaces.SingleGameOrderCallbackListener;
import com.ralradex.paysdk.model.FingerInfo;
import com.ralradex.paysdk.payflow.JPointLauncher;
import com.ralradex.paysdk.payflow.PaymentLauncher;
import com.ralradex.paysdk.payflow.PaymentRequest;
import com.ralradex.paysdk.popup.WindowToast;
import com.ralradex.paysdk.api.ServerUrls;
import com.ralradex.paysdk.util.HeaderCache;
import com.ralradex.paysdk.util.LogUtil;
import com.ralradex.paysdk.util.ResourceUtil;
import com.ralradex.paysdk.util.TaskRunner;
import com.ralradex.paysdk.webviews.GLCWebviewCallbackListener;

import java.util.List;

import org.apache.http.message.BasicHeader;

/**
 * Static registry of game callbacks. Each notify method catches listener errors and logs them only
 * in test mode, so a failing listener never breaks the SDK flow.
 */
public final class JodoCallbackManager {

    private static GLCWebviewCallbackListener webviewCallback;
    private static SingleGameInitCallbackListener singleGameInitCallback = null;
    private static RoleLoadedCallbackListener roleLoadedCallback = null;
    private static InitCallbackListener initCallback = null;
    private static LoginCallbackListener loginCallback = null;
    private static OrderCallbackListener orderCallback = null;
    private static SingleGameOrderCallbackListener singleGameOrderCallback = null;
    private static boolean singleGameMode = false;
    private static PaymentRequest pendingPaymentRequest = null;
    private static boolean loggedIn = false;

    /**
     * Drops everything from the last "@" on, so "name@mail" becomes "name". Visitor accounts
     * (oauth type 1) always show the visitor label instead.
     */
    public static String buildDisplayName(Context paramContext,
                                                 JodoAccount paramJodoAccount) {
        String str1 = paramJodoAccount.getNickName();
        // A null nickname throws here and is swallowed, so null is returned unless the account is
        // a visitor.
        try {
            int i = str1.lastIndexOf("@");
            if (i >= 0)
                str1 = str1.substring(0, i);
        } catch (Throwable localThrowable) {
        }
        if (paramJodoAccount.getOauthType() == 1)
            str1 = getStringResource(paramContext, "jodoplay_visitor_user");
        return str1;
    }

    private static String getStringResource(Context paramContext,
                                            String paramString) {
        return paramContext.getString(ResourceUtil.getResId(paramContext, "string",
                paramString));
    }

    /**
     * The pay setup runs before the game hears about success. A failure there is swallowed and
     * still reported to the game as code 0.
     */
    public static void notifyInitSuccess(Context paramContext) {
        try {
            TaskRunner.runOnMainThread(PaymentLauncher.initRunnable);
            JPointLauncher.addShortcut(paramContext, false);
        } catch (Exception e) {
            if (MetaConfig.isTestMode()) {
                LogUtil.logException(e);
            }
        }
        try {
            if (initCallback != null)
                initCallback.onSdkInitFinished(0, null);
        } catch (Throwable t) {
            if (MetaConfig.isTestMode()) {
                LogUtil.logException(t);
            }
        }
    }


    public static void onCloseWebview(String paramString) {
        try {
            if (webviewCallback != null)
                webviewCallback.onCloseWebview(paramString);
        } catch (Throwable e) {
            if (MetaConfig.isTestMode()) {
                LogUtil.logException(e);
            }
        }
    }

    /**
     * Clears the logged-in flag before notifying, so isLoggedIn is already false inside the
     * callback.
     */
    public static void onLoginFailed() {
        try {
            loggedIn = false;
            if (loginCallback != null)
                loginCallback.onLoginCallback(1, null, null);
        } catch (Throwable t) {
            if (MetaConfig.isTestMode()) {
                LogUtil.logException(t);
            }
        }
    }


    /**
     * A null account is treated as a failed login.
     */
    public static void onLoginSuccess(Context paramContext,
                                      JodoAccount account,
                                      boolean paramBoolean) {
        try {
            if (account != null) {
                loggedIn = true;
                FingerInfo localFingerInfo;
                String str1;
                String str2;
                // createInstance must run before CookieSyncManager.getInstance is used for sync
                // below.
                CookieSyncManager.createInstance(paramContext);
                String str3 = String.format("gameuid=%s",
                        new Object[]{account.getGameUid()});
                CookieManager.getInstance().setCookie(
                        ServerUrls.getUserCenterHost(paramContext), str3);
                str3 = String.format("sessiontoken=%s",
                        new Object[]{account.getSessionToken()});
                CookieManager.getInstance().setCookie(
                        ServerUrls.getUserCenterHost(paramContext), str3);

                // A missing fingerprint only skips the puid cookie. The rest of the login
                // continues.
                localFingerInfo = FingerInfo.getFinger(paramContext);
                if (localFingerInfo == null) {
                    LogUtil.error("cannot get puid");
                } else {
                    String str4 = String.format("puid=%s",
                            new Object[]{localFingerInfo.getUid()});
                    CookieManager.getInstance()
                            .setCookie(ServerUrls.getUserCenterHost(paramContext),
                                    str4);
                }
                CookieSyncManager.getInstance().sync();
                str1 = buildDisplayName(paramContext, account);
                // Replaces any earlier gameuid and sessiontoken headers so that a second login
                // does not add duplicates. This needs buildHeaders to have run first, because the
                // header list starts as null.
                BasicHeader localBasicHeader1 = new BasicHeader(
                        "gameuid", account.getGameUid());
                HeaderManager.instance.addOrReplaceHeader(localBasicHeader1);
                BasicHeader localBasicHeader2 = new BasicHeader(
                        "sessiontoken", account.getSessionToken());
                HeaderManager.instance.addOrReplaceHeader(localBasicHeader2);
                List localList = HeaderManager.instance.getHeaders();
                HeaderCache.save(paramContext, "webview", localList);
                if (loginCallback != null) {
                    // The game is told about the login once the cookies and headers are set up.
                    loginCallback.onLoginCallback(0,
                            account.getGameUid(),
                            account.getSessionToken());
                }
                // The welcome toast is shown only when the flag is false and getExNet is true.
                if ((!paramBoolean)
                        && (MetaConfig.getExNet())) {
                    int k = ResourceUtil.getResId(paramContext, "anim",
                            "jodoplay_wmtoast_in");
                    int m = ResourceUtil.getResId(paramContext, "anim",
                            "jodoplay_wmtoast_out");
                    StringBuilder localStringBuilder = new StringBuilder()
                            .append(getStringResource(paramContext,
                                    "jodoplay_welcome")).append(str1);
                    str2 = ServerUrls.getMainPageUrl(paramContext);
                    WindowToast
                            .create(paramContext,
                                    localStringBuilder.toString(), str2)
                            .show(k, m);
                }
                // Resumes pending Google Pay orders in the background for the new account.
                TaskRunner.runInNewThread(new GooglePayLauncher(paramContext, account));
			} else {
                onLoginFailed();
			}
        } catch (Throwable t) {
            if (MetaConfig.isTestMode()) {
                LogUtil.logException(t);
            }
        }
    }

    public static void onOrder(String orderId,
                               int errCode,
                               String extra) {
        try {
            if (orderCallback != null)
                orderCallback.onOrderCallback(orderId, errCode, extra);
        } catch (Throwable t) {
            if (MetaConfig.isTestMode()) {
                LogUtil.logException(t);
            }
        }
    }

    public static void onRoleLoadReset() {
        try {
            // Code 0 with no data signals a reset. onRoleLoaded sends code 12 with the role data.
            if (roleLoadedCallback != null)
                roleLoadedCallback.onRoleLoadedFinished(
                        0, null);
        } catch (Throwable t) {
            if (MetaConfig.isTestMode()) {
                LogUtil.logException(t);
            }
        }
    }


    public static void onRoleLoaded(String paramString) {
        try {
            if (roleLoadedCallback != null)
                roleLoadedCallback.onRoleLoadedFinished(
                        12, paramString);
        } catch (Throwable t) {
            if (MetaConfig.isTestMode()) {
                LogUtil.logException(t);
            }
        }
    }

    public static void onSingleGameInitFailed(String paramString) {
        try {
            if (singleGameInitCallback != null)
                singleGameInitCallback.onSdkInitFinished(
                        2, paramString);
        } catch (Throwable t) {
            if (MetaConfig.isTestMode()) {
                LogUtil.logException(t);
            }
        }
    }

    public static void onSingleGameOrder(String orderId,
                                         int result,
                                         int paramInt,
                                         String extra,
                                         String message) {
        try {
            if (singleGameOrderCallback != null)
                singleGameOrderCallback.onSingleGameOrderCallback(orderId,
                        result, paramInt, extra, message);
        } catch (Throwable t) {
            if (MetaConfig.isTestMode()) {
                LogUtil.logException(t);
            }
        }
    }

    public static void setInitCallback(InitCallbackListener paramInitCallbackListener) {
        initCallback = paramInitCallbackListener;
    }

    public static void setLoginCallback(LoginCallbackListener paramLoginCallbackListener) {
        loginCallback = paramLoginCallbackListener;
    }

    public static void setOrderCallback(OrderCallbackListener paramOrderCallbackListener) {
        orderCallback = paramOrderCallbackListener;
    }

    public static void setRoleLoadedCallback(RoleLoadedCallbackListener paramRoleLoadedCallbackListener) {
        roleLoadedCallback = paramRoleLoadedCallbackListener;
    }

    public static void setSingleGameInitCallback(SingleGameInitCallbackListener paramSingleGameInitCallbackListener) {
        singleGameInitCallback = paramSingleGameInitCallbackListener;
    }

    public static void setSingleGameMode(boolean paramBoolean) {
        singleGameMode = paramBoolean;
    }

    public static void setSingleGameOrderCallback(SingleGameOrderCallbackListener paramSingleGameOrderCallbackListener) {
        singleGameOrderCallback = paramSingleGameOrderCallbackListener;
    }

    public static void setWebviewCallback(GLCWebviewCallbackListener paramGLCWebviewListener) {
        webviewCallback = paramGLCWebviewListener;
    }

    public static SingleGameInitCallbackListener getSingleGameInitCallback() {
        return singleGameInitCallback;
    }

    public static boolean isSingleGameMode() {
        return singleGameMode;
    }

    /**
     * Same order as notifyInitSuccess, then replaces any game login callback with
     * LoginSuccessHandler before starting the single-game login.
     */
    public static void startSingleGame(Context paramContext) {
        try {
            TaskRunner.runOnMainThread(PaymentLauncher.initRunnable);
            JPointLauncher.addShortcut(paramContext, true);
        } catch (Exception e) {
            if (MetaConfig.isTestMode()) {
                LogUtil.logException(e);
            }
        }
        try {
            if (singleGameInitCallback != null)
                singleGameInitCallback.onSdkInitFinished(0, null);
        } catch (Throwable t) {
            if (MetaConfig.isTestMode()) {
                LogUtil.logException(t);
            }
        }
        loginCallback = new LoginSuccessHandler(paramContext);
        JodoLoginActivity.singleGameLogin(paramContext);
    }


    public static void setPendingPaymentRequest(PaymentRequest paymentRequest) {
        pendingPaymentRequest = paymentRequest;
    }

    public static PaymentRequest getPendingPaymentRequest() {
        return pendingPaymentRequest;
    }


    public static boolean hasOrderCallback() {
        return orderCallback != null;
    }

    public static boolean hasSingleGameOrderCallback() {
        return singleGameOrderCallback != null;
    }

    /**
     * Does nothing when no webview listener is set.
     */
    public static void openWebview() {
        try {
            if (webviewCallback != null)
                webviewCallback.onOpenWebview();
            return;

        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    public static boolean isLoggedIn() {
        return loggedIn;
    }
}
