/*
 * Replays the purchase held in JodoCallbackManager's pending slot through PaySdk.pay.
 * LoginSuccessHandler posts it to the main thread after a successful login, and only when that
 * slot is non-null.
 */
package com.ralradex.paysdk.manager;

import com.ralradex.paysdk.PaySdk;
import com.ralradex.paysdk.payflow.PaymentRequest;

final class AfterLoginRunnable implements Runnable {

    final LoginSuccessHandler parent;

    AfterLoginRunnable(LoginSuccessHandler loginSuccessHandler) {
        parent = loginSuccessHandler;
    }

    @Override
    public final void run() {
        // The stored purchase is replayed once: it is cleared before paying.
        PaymentRequest request = JodoCallbackManager.getPendingPaymentRequest();
        JodoCallbackManager.setPendingPaymentRequest(null);
        PaySdk.pay(request.getContext(), request.getPayInfo(), request.getCallback());
    }
}
