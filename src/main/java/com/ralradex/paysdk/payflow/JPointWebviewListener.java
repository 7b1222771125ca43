/*
 * Webview callback for the J-point page: opening the page finishes the current JPoint_Splash
 * activity, and closing it does nothing.
 */
package com.ralradex.paysdk.payflow;

import com.ralradex.jpoint.JPoint_Splash;
import com.ralradex.paysdk.webviews.GLCWebviewCallbackListener;

final class JPointWebviewListener implements GLCWebviewCallbackListener {

    @Override
    public final void onOpenWebview() {
        // 在进入免费J点的时候，关掉JPoint_Splash的Activity
        JPoint_Splash.current.finish();
    }

    @Override
    public final void onCloseWebview(String origin) {
    }
}
