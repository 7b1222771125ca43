package com.ralradex.paysdk.manager;

import com.ralradex.paysdk.PaySdk;

/**
 * Runs on the task runner after a single-game login.
 */
final class AfterLoginRunnable implements Runnable {

    final LoginSuccessHandler parent;

    AfterLoginRunnable(LoginSuccessHandler loginSuccessHandler) {
        parent = loginSuccessHandler;
    }

    @Override
    public final void run() {
        // Reads the provider three times. It must stay set until this runs, or this throws.
        PaySdk.pay(JodoCallbackManager.getSessionInfoProvider().getProductId(),
                JodoCallbackManager.getSessionInfoProvider().getPrice(),
                JodoCallbackManager.getSessionInfoProvider().getExtra());
    }
}
