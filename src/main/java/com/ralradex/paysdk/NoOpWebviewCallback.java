package com.ralradex.paysdk;

import com.ralradex.paysdk.webviews.GLCWebviewCallbackListener;

/**
 * This is a second listener with empty bodies, and it ignores both webview events.
 */
final class NoOpWebviewCallback implements GLCWebviewCallbackListener
{
  public final void onCloseWebview(String url)
  {
  }

  public final void onOpenWebview()
  {
  }
}
