/*
 * Builds the dialog's content and attaches it as a floating, dimmed window through the
 * application's WindowManager. WebviewDialog.show posts it to the main thread, and each run
 * rebuilds the content and so starts a new page load.
 */
package com.ralradex.paysdk.webviews;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

import com.ralradex.paysdk.util.DisplayUtil;

final class ShowDialogTask implements Runnable {

   final WebviewDialog dialog;


   ShowDialogTask(WebviewDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void run() {
      try {
         //获取WindowManager
         dialog.windowManager = (WindowManager)dialog.context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
         this.dialog.container = this.dialog.buildContent();
         WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
         layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
         layoutParams.format = PixelFormat.TRANSLUCENT;
         layoutParams.dimAmount = 0.7F;
         // The area behind is dimmed to 0.7 and outside touches are reported; center gravity with
         // zero offsets places the window mid-screen.
         layoutParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
         layoutParams.gravity = Gravity.CENTER;
         layoutParams.x = 0;
         layoutParams.y = 0;
         int orientation = this.dialog.context.getResources().getConfiguration().orientation;
         // Width keeps 5 dp on each side: at density 2.0 the margin is 10 px, so a 1080 px wide
         // portrait screen gives a 1060 px window.
         int margin = (int)(5.0F * DisplayUtil.getDensity(dialog.context));
         if(orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutParams.width = DisplayUtil.getScreenWidth(this.dialog.context) - margin * 2;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
         }else {
            // In landscape the width is taken from the screen height rather than its width; height
            // always wraps content.
            layoutParams.width = DisplayUtil.getScreenHeight(this.dialog.context) - margin * 2;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
         }
         layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
         if(this.dialog.container.getParent() == null) {
            //显示网页布局
            this.dialog.windowManager.addView(this.dialog.container, layoutParams);
         }
   } catch (Throwable e) {
      e.printStackTrace();
      }

   }
}
