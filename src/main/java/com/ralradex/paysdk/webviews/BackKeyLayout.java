/*
 * Root layout of the floating web dialog that takes over the hardware back key: it steps back
 * through page history and removes the dialog window once no earlier page remains.
 */
package com.ralradex.paysdk.webviews;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.LinearLayout;

public final class BackKeyLayout extends LinearLayout {

   final WebviewDialog dialog;

   public BackKeyLayout(WebviewDialog dialog, Context context) {
      super(context);
      this.dialog = dialog;
   }

   @Override
   public final boolean dispatchKeyEvent(KeyEvent event) {
      boolean result = true;
      //返回键只在放开时处理一次
      if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
         // The down event is still swallowed by returning true; goBack returning false means the
         // history is empty, so the window is taken down.
         if(event.getAction() == KeyEvent.ACTION_UP && !this.dialog.webPage.goBack()) {
            dialog.windowManager.removeView(this.dialog.container);
         }
      }else {
         result = super.dispatchKeyEvent(event);
      }
      return result;
   }
}
