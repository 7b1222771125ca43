/*
 * Provides two static entry points for a game: starting SDK setup and starting a payment. A
 * boolean "isIniting" in the "initconfig" preferences is shared by both: doInit sets it before
 * setup and skips all work while it is true, and pay refuses to run while it is set. pay
 * overwrites the server and role fields of the pay info with device data, then checks the network
 * and the login. If the user is not logged in, it parks the request in JodoCallbackManager and
 * runs setup. Otherwise it opens the payment view with the current account's game uid and session
 * token.
 */
package com.ralradex.paysdk;

import android.content.Context;
import android.widget.Toast;

import com.ralradex.paysdk.account.JodoAccount;
import com.ralradex.paysdk.account.JodoAccountManager;
import com.ralradex.paysdk.config.MetaConfig;
import com.ralradex.paysdk.util.NetworkUtil;
import com.ralradex.paysdk.util.PrefsUtil;
import com.ralradex.paysdk.util.ResourceUtil;
import com.ralradex.paysdk.interfaces.SingleGameInitCallbackListener;
import com.ralradex.paysdk.interfaces.SingleGameOrderCallbackListener;
import com.ralradex.paysdk.manager.HeaderManager;
import com.ralradex.paysdk.manager.JodoCallbackManager;
import com.ralradex.paysdk.model.FingerInfo;
import com.ralradex.paysdk.model.JodoPayInfo;
import com.ralradex.paysdk.payflow.PaymentLauncher;
import com.ralradex.paysdk.payflow.PaymentRequest;
import com.ralradex.paysdk.payflow.SdkFacade;
import com.ralradex.shares.net.shares.OnlineConfigHelper;
import com.ralradex.shares.net.shares.SdkInitializer;

public final class PaySdk extends SdkFacade {
	/**
	 * The flag is cleared first so that a true value left over from an earlier run does not make
	 * doInit skip setup.
	 */
	public static void initSdk(Context context, SingleGameInitCallbackListener singleGameInitCallbackListener) {
		PrefsUtil.putBooleanQuiet(context, "initconfig", "isIniting", false);
		doInit(context, singleGameInitCallbackListener);
	}

	public static void pay(Context context, JodoPayInfo info, SingleGameOrderCallbackListener singleGameOrderCallbackListener) {
		// While setup is in progress, the payment is refused with a toast only, and the caller's
		// listener is not called.
		if (PrefsUtil.getBoolean(context, "initconfig", "isIniting")) {
			Toast.makeText(context, ResourceUtil.getString(context, "jodoplay_is_initing", ""), Toast.LENGTH_SHORT).show();
		} else {
			// The caller's server id, server name and role name are replaced by the SIM operator
			// code, the SIM operator name and the device summary, and the role level is fixed at
			// 15.
			FingerInfo fingerInfo = FingerInfo.getFinger(context);
			info.setServerid(fingerInfo.getSimoperator());
			System.out.println("serverid:" + fingerInfo.getSimoperator());
			info.setServername(fingerInfo.getSimoperatorname());
			System.out.println("servername:" + fingerInfo.getSimoperatorname());
			info.setRolename(FingerInfo.getFinger(context).getMobileSummary());
			System.out.println("rolename:" + FingerInfo.getFinger(context).getMobileSummary());
			info.setRolelevel(15);

			if (!NetworkUtil.isNetworkAvailable(context)) {
				Toast.makeText(context, ResourceUtil.getString(context, "jodoplay_please_connect_network_before_payment", ""), Toast.LENGTH_LONG).show();
			} else if (!isLogin(context)) {
				Toast.makeText(context, ResourceUtil.getString(context, "jodoplay_get_payment_message", ""), Toast.LENGTH_LONG).show();
				JodoCallbackManager.setPendingPaymentRequest(new PaymentRequest(context, info, singleGameOrderCallbackListener));
				doInit(context, JodoCallbackManager.getSingleGameInitCallback());
			} else {
				// The listener is registered before the account check, and the failure below is
				// reported through JodoCallbackManager, not through the listener directly.
				JodoCallbackManager.setSingleGameOrderCallback(singleGameOrderCallbackListener);
				JodoAccount currentAccount = JodoAccountManager.getInstance(context).getCurrentAccount();
				// Both a stored account and the manager's logged-in state are required. If either
				// is missing, the order is reported as SINGLE_GAME_ORDER_EXCEPTION with its order
				// id, price and ext, plus a message asking the user to log in again.
				if ((currentAccount == null) || (!JodoCallbackManager.isLoggedIn())) {
					JodoCallbackManager.onSingleGameOrder(info.getCporderid(), JodoPlaySDKStatusCode.SINGLE_GAME_ORDER_EXCEPTION, info.getPrice(), info.getExt(), "获取用户信息失败，请重新登录");
				} else {
					String gameUid = currentAccount.getGameUid();
					String sessionToken = currentAccount.getSessionToken();
					PaymentLauncher.showPayView(context, gameUid, info.getServerid(), info.getServername(), info.getRolename(), info.getRolelevel(), info.getPrice(), info.isPriceFixed(), info.getExt(), info.getCporderid(), info.getProductName(), sessionToken);
				}
			}
		}
	}

	/**
	 * Setup does nothing if the flag is already set. Otherwise it sets the flag, then loads the
	 * manifest meta-data, builds the headers and registers the callback, all before checking the
	 * network.
	 */
	private static void doInit(Context context, SingleGameInitCallbackListener singleGameInitCallbackListener) {
		if (!PrefsUtil.getBoolean(context, "initconfig", "isIniting")) {
			PrefsUtil.putBooleanQuiet(context, "initconfig", "isIniting", true);
			MetaConfig.instance.loadMetaData(context);
			HeaderManager.instance.buildHeaders(context);
			JodoCallbackManager.setSingleGameInitCallback(singleGameInitCallbackListener);
			// On this branch the flag stays set after remote setup starts, and doInit does not
			// clear it here.
			if (NetworkUtil.isNetworkAvailable(context)) {
				PaymentLauncher.init(context);
				OnlineConfigHelper.fetchOnlineConfig(context);
				String packageName = context.getPackageName();
				SdkInitializer.init(context);
				SdkInitializer.startRemoteAction(context, packageName);
			} else {
				// The failure is reported before the flag is cleared, so a callback that calls
				// initSdk will find it cleared by initSdk itself.
				JodoCallbackManager.onSingleGameInitFailed(ResourceUtil.getString(context, "jodoplay_init_failed_network_error", ""));
				PrefsUtil.putBooleanQuiet(context, "initconfig", "isIniting", false);
			}
		}
	}
}
