package com.ralradex.paysdk.webviews;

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
         dialog.windowManager = (WindowManager)dialog.context.getApplicationContext().getSystemService("window");
         this.dialog.container = this.dialog.buildContent();
         WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
         layoutParams.type = 2002;
         layoutParams.format = -3;
         layoutParams.dimAmount = 0.7F;
         layoutParams.flags = 262146;
         layoutParams.gravity = 17;
         layoutParams.x = 0;
         layoutParams.y = 0;
         int orientation = this.dialog.context.getResources().getConfiguration().orientation;
         int margin = (int)(5.0F * DisplayUtil.getDensity(dialog.context));
         if(orientation == 1) {
            layoutParams.width = DisplayUtil.getScreenWidth(this.dialog.context) - margin * 2;
            layoutParams.height = -2;
         }else {
            layoutParams.width = DisplayUtil.getScreenHeight(this.dialog.context) - margin * 2;
            layoutParams.height = -2;
         }
         layoutParams.screenOrientation = 1;
         if(this.dialog.container.getParent() == null) {
            //显示网页布局
            this.dialog.windowManager.addView(this.dialog.container, layoutParams);
         }
   } catch (Throwable e) {
      e.printStackTrace();
      }

   }
}
