/*
 * Login listener installed by startSingleGame. On SUCCESS it reports a role built from fingerprint
 * data, fetches undelivered orders with the single-game init listener, and posts
 * AfterLoginRunnable to the main thread when a payment is pending. Any other code only clears the
 * flag, and the uid and token arguments are not used.
 */
package com.ralradex.paysdk.manager;

import android.content.Context;

import com.ralradex.paysdk.JodoPlaySDKManager;
import com.ralradex.paysdk.JodoPlaySDKStatusCode;
import com.ralradex.paysdk.interfaces.LoginCallbackListener;
import com.ralradex.paysdk.model.FingerInfo;
import com.ralradex.paysdk.payflow.PaymentLauncher;
import com.ralradex.paysdk.util.PrefsUtil;
import com.ralradex.paysdk.util.TaskRunner;

final class LoginSuccessHandler
        implements LoginCallbackListener {

    final Context context;

    LoginSuccessHandler(Context context) {
        this.context = context;
    }

    @Override
    public final void onLoginCallback(int code, String gameUid,
                                      String sessionToken) {
        // The flag is cleared before the code is checked, so a failed or closed login also ends
        // the initializing state.
        PrefsUtil.putBooleanQuiet(context, "initconfig", "isIniting", false);
        if (code == JodoPlaySDKStatusCode.SUCCESS) {
            FingerInfo fingerInfo = FingerInfo.getFinger(context);
            // Assumes getFinger returns non-null here. A null would throw inside the callback.
            // Role level 15 passes SIM operator data as the role fields.
            JodoPlaySDKManager.onRoleLoaded(context, fingerInfo
                    .getSimoperator(), fingerInfo.getSimoperatorname(),
                    FingerInfo.getFinger(context).getMobileSummary(), 15, null);
            PaymentLauncher.fetchUndeliveredOrders(context,
                    JodoCallbackManager.getSingleGameInitCallback());
            if (JodoCallbackManager.getPendingPaymentRequest() != null)
                TaskRunner.runOnMainThread(new AfterLoginRunnable(this));
        }
    }
}
