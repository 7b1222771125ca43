/*
 * Static hub between the SDK and the game. It stores the listeners the game registers through the
 * setters and forwards SDK events to them. Most forwarders skip a null listener and catch anything
 * the listener throws, logging it only in test mode. onLoginSuccess also sets user-center cookies,
 * adds login headers, may show a welcome toast and starts resuming a stored order. startSingleGame
 * replaces the login listener with LoginSuccessHandler. The logged-in flag and the one pending
 * payment request also live in static fields here.
 */
package com.ralradex.paysdk.manager;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.ralradex.paysdk.JodoLoginActivity;
import com.ralradex.paysdk.JodoPlaySDKStatusCode;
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

public final class JodoCallbackManager {

    private static GLCWebviewCallbackListener webviewCallback;
    private static SingleGameInitCallbackListener singleGameInitCallback = null;
    private static RoleLoadedCallbackListener roleLoadedCallback = null;
    private static InitCallbackListener initCallback = null;
    private static LoginCallbackListener loginCallback = null;
    private static OrderCallbackListener orderCallback = null;
    private static SingleGameOrderCallbackListener singleGameOrderCallback = null;
    private static boolean singleGameMode = false;
    /**
     * Holds at most one purchase to replay after login, and setting it again overwrites the
     * earlier one. LoginSuccessHandler schedules AfterLoginRunnable when it is non-null, and that
     * runnable clears it before paying.
     */
    private static PaymentRequest pendingPaymentRequest = null;
    /**
     * Set true by onLoginSuccess with a non-null account, and false by onLoginFailed, which also
     * runs for a null account.
     */
    private static boolean loggedIn = false;

    /**
     * Cuts the nickname at its last @, so ann@x1 becomes ann. Visitor accounts get the
     * jodoplay_visitor_user string instead. A null nickname throws inside the try and is
     * swallowed, so a non-visitor then gets null.
     */
    public static String buildDisplayName(Context context,
                                                 JodoAccount account) {
        String displayName = account.getNickName();
        try {
            int i = displayName.lastIndexOf("@");
            if (i >= 0)
                displayName = displayName.substring(0, i);
        } catch (Throwable e) {
        }
        if (account.getOauthType() == JodoAccount.TYPE_VISITOR)
            displayName = getStringResource(context, "jodoplay_visitor_user");
        return displayName;
    }

    /**
     * Resolves the string resource by name at run time through ResourceUtil rather than through a
     * compiled id.
     */
    private static String getStringResource(Context context,
                                            String name) {
        return context.getString(ResourceUtil.getResId(context, "string",
                name));
    }

    /**
     * Posts the launcher's init runnable and adds the shortcut with flag false, then reports
     * SUCCESS to the init listener. The two steps have separate try blocks, so a failure in the
     * first still lets the listener hear of success.
     */
    public static void notifyInitSuccess(Context context) {
        try {
            TaskRunner.runOnMainThread(PaymentLauncher.initRunnable);
            JPointLauncher.addShortcut(context, false);
        } catch (Exception e) {
            if (MetaConfig.isTestMode()) {
                LogUtil.logException(e);
            }
        }
        try {
            if (initCallback != null)
                initCallback.onSdkInitFinished(JodoPlaySDKStatusCode.SUCCESS, null);
        } catch (Throwable t) {
            if (MetaConfig.isTestMode()) {
                LogUtil.logException(t);
            }
        }
    }


    public static void onCloseWebview(String url) {
        try {
            if (webviewCallback != null)
                webviewCallback.onCloseWebview(url);
        } catch (Throwable e) {
            if (MetaConfig.isTestMode()) {
                LogUtil.logException(e);
            }
        }
    }

    /**
     * Reports LOGIN_CLOSE with a null uid and a null token.
     */
    public static void onLoginFailed() {
        try {
            loggedIn = false;
            if (loginCallback != null)
                loginCallback.onLoginCallback(JodoPlaySDKStatusCode.LOGIN_CLOSE, null, null);
        } catch (Throwable t) {
            if (MetaConfig.isTestMode()) {
                LogUtil.logException(t);
            }
        }
    }


    public static void onLoginSuccess(Context context,
                                      JodoAccount account,
                                      boolean isAutoLogin) {
        // Any throw, including one from the game's login listener, skips the rest and is logged
        // only in test mode. For example, an exception in onLoginCallback skips the toast and the
        // order resume.
        try {
            if (account != null) {
                loggedIn = true;
                FingerInfo fingerInfo;
                String displayName;
                String mainPageUrl;
                // CookieSyncManager has to be created before the sync call below. The gameuid and
                // sessiontoken cookies, and puid when a fingerprint exists, are set on the
                // user-center host.
                CookieSyncManager.createInstance(context);
                String cookie = String.format("gameuid=%s",
                        new Object[]{account.getGameUid()});
                CookieManager.getInstance().setCookie(
                        ServerUrls.getUserCenterHost(context), cookie);
                cookie = String.format("sessiontoken=%s",
                        new Object[]{account.getSessionToken()});
                CookieManager.getInstance().setCookie(
                        ServerUrls.getUserCenterHost(context), cookie);

                // A missing fingerprint drops only the puid cookie; the rest of the login
                // continues.
                fingerInfo = FingerInfo.getFinger(context);
                if (fingerInfo == null) {
                    LogUtil.error("cannot get puid");
                } else {
                    String puidCookie = String.format("puid=%s",
                            new Object[]{fingerInfo.getUid()});
                    CookieManager.getInstance()
                            .setCookie(ServerUrls.getUserCenterHost(context),
                                    puidCookie);
                }
                CookieSyncManager.getInstance().sync();
                displayName = buildDisplayName(context, account);
                // The same values go into request headers, replacing any earlier gameuid or
                // sessiontoken header, and the whole list is then cached under webview.
                BasicHeader gameUidHeader = new BasicHeader(
                        "gameuid", account.getGameUid());
                HeaderManager.instance.addOrReplaceHeader(gameUidHeader);
                BasicHeader sessionTokenHeader = new BasicHeader(
                        "sessiontoken", account.getSessionToken());
                HeaderManager.instance.addOrReplaceHeader(sessionTokenHeader);
                List headers = HeaderManager.instance.getHeaders();
                HeaderCache.save(context, "webview", headers);
                if (loginCallback != null) {
                    // The game is told about the login once the cookies and headers are set up.
                    loginCallback.onLoginCallback(JodoPlaySDKStatusCode.SUCCESS,
                            account.getGameUid(),
                            account.getSessionToken());
                }
                // The toast is shown only for a manual login, never an auto-login, and only when
                // MetaConfig.getExNet is true. It joins the welcome string with the display name
                // and links to the main page URL.
                if ((!isAutoLogin)
                        && (MetaConfig.getExNet())) {
                    int animIn = ResourceUtil.getResId(context, "anim",
                            "jodoplay_wmtoast_in");
                    int animOut = ResourceUtil.getResId(context, "anim",
                            "jodoplay_wmtoast_out");
                    StringBuilder welcomeText = new StringBuilder()
                            .append(getStringResource(context,
                                    "jodoplay_welcome")).append(displayName);
                    mainPageUrl = ServerUrls.getMainPageUrl(context);
                    WindowToast
                            .create(context,
                                    welcomeText.toString(), mainPageUrl)
                            .show(animIn, animOut);
                }
                // The stored order is resumed off the calling thread, after the listener has been
                // told of the login.
                TaskRunner.runInNewThread(new GooglePayLauncher(context, account));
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

    public static void onRoleLoadSucceeded() {
        try {
            // Code 0 with no data signals success. onRoleLoadFailed sends code 12 with the message.
            if (roleLoadedCallback != null)
                roleLoadedCallback.onRoleLoadedFinished(
                        JodoPlaySDKStatusCode.SUCCESS, null);
        } catch (Throwable t) {
            if (MetaConfig.isTestMode()) {
                LogUtil.logException(t);
            }
        }
    }


    public static void onRoleLoadFailed(String message) {
        try {
            if (roleLoadedCallback != null)
                roleLoadedCallback.onRoleLoadedFinished(
                        JodoPlaySDKStatusCode.ROLE_LOADED_FAIL, message);
        } catch (Throwable t) {
            if (MetaConfig.isTestMode()) {
                LogUtil.logException(t);
            }
        }
    }

    /**
     * Only the single-game init listener hears of this failure, with INIT_FAIL; the regular init
     * listener is not told.
     */
    public static void onSingleGameInitFailed(String message) {
        try {
            if (singleGameInitCallback != null)
                singleGameInitCallback.onSdkInitFinished(
                        JodoPlaySDKStatusCode.INIT_FAIL, message);
        } catch (Throwable t) {
            if (MetaConfig.isTestMode()) {
                LogUtil.logException(t);
            }
        }
    }

    public static void onSingleGameOrder(String orderId,
                                         int result,
                                         int code,
                                         String extra,
                                         String message) {
        try {
            if (singleGameOrderCallback != null)
                singleGameOrderCallback.onSingleGameOrderCallback(orderId,
                        result, code, extra, message);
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

    public static void setSingleGameMode(boolean enabled) {
        singleGameMode = enabled;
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
     * Runs the same launcher steps as notifyInitSuccess, but with the shortcut flag true, and the
     * single-game init listener receives SUCCESS. The singleGameLogin call at the end has no try
     * block, so its exceptions reach the caller.
     */
    public static void startSingleGame(Context context) {
        try {
            TaskRunner.runOnMainThread(PaymentLauncher.initRunnable);
            JPointLauncher.addShortcut(context, true);
        } catch (Exception e) {
            if (MetaConfig.isTestMode()) {
                LogUtil.logException(e);
            }
        }
        try {
            if (singleGameInitCallback != null)
                singleGameInitCallback.onSdkInitFinished(JodoPlaySDKStatusCode.SUCCESS, null);
        } catch (Throwable t) {
            if (MetaConfig.isTestMode()) {
                LogUtil.logException(t);
            }
        }
        // Replaces any login listener the game registered, so single-game login results go to
        // LoginSuccessHandler.
        loginCallback = new LoginSuccessHandler(context);
        JodoLoginActivity.singleGameLogin(context);
    }


    /**
     * Passing null means LoginSuccessHandler schedules no replay after the next login.
     */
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
     * Unlike the other forwarders, this one catches only Exception and prints it whether or not
     * test mode is on.
     */
    public static void openWebview() {
        try {
            if (webviewCallback != null)
                webviewCallback.onOpenWebview();
            return;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isLoggedIn() {
        return loggedIn;
    }
}
