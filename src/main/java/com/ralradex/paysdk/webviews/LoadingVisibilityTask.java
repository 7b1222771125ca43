/*
 * Main-thread task that shows or hides the loading indicators at progress 0; setProgressEnabled
 * posts it because views must change on the UI thread.
 */
package com.ralradex.paysdk.webviews;

final class LoadingVisibilityTask implements Runnable {

   final boolean visible;
   final WebPageController page;


   LoadingVisibilityTask(WebPageController page, boolean visible) {
      this.page = page;
      this.visible = visible;
   }

   @Override
   public final void run() {
      this.page.updateProgress(this.visible, 0);
   }
}
