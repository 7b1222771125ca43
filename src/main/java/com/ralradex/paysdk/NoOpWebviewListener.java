/*
 * Webview listener whose open and close callbacks do nothing, for callers that need one but ignore
 * its events.
 */
package com.ralradex.paysdk;

import com.ralradex.paysdk.webviews.GLCWebviewCallbackListener;

final class NoOpWebviewListener implements GLCWebviewCallbackListener {
        public final void onCloseWebview(String url) {
        }

        public final void onOpenWebview() {
        }
}
