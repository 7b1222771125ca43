package com.ralradex.paysdk.webviews;

final class DismissDialogTask implements Runnable {

	final WebviewDialog dialog;

	DismissDialogTask(WebviewDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void run() {
		try {
			//移除网页布局
			if(this.dialog.container != null && this.dialog.windowManager != null) {
				// Removal errors, such as a view already gone from the window, are ignored.
				this.dialog.windowManager.removeView(this.dialog.container);
			}
		} catch (Throwable e) {
			;
		}
	}
}
