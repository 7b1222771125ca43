/*
 * WebChromeClient that runs the default handling, then relays progress and title events to one
 * listener; a null listener is skipped, and anything the listener throws is printed instead of
 * reaching WebView.
 */
package com.ralradex.paysdk.webviews;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.ralradex.paysdk.webviews.listener.WebChromeListener;

public class ForwardingChromeClient extends WebChromeClient {

   WebChromeListener listener;

   public ForwardingChromeClient(WebChromeListener listener) {
      this.listener = listener;
   }

   @Override
   public void onProgressChanged(WebView view, int newProgress) {
      // The super call runs first, so the base behaviour happens even when the listener fails.
      super.onProgressChanged(view, newProgress);

      try {
         if(this.listener != null) {
            this.listener.onProgressChanged(view, newProgress);
         }
      } catch (Throwable e) {
         e.printStackTrace();
      }

   }

   @Override
   public void onReceivedTitle(WebView view, String title) {
      super.onReceivedTitle(view, title);

      try {
         if(this.listener != null) {
            this.listener.onReceivedTitle(view, title);
         }
      } catch (Throwable e) {
         e.printStackTrace();
      }

   }
}
