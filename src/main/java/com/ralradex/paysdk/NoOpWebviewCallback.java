package com.ralradex.paysdk;

import com.ralradex.paysdk.webviews.GLCWebviewCallbackListener;

/**
 * A listener with empty bodies: it ignores both webview events.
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
