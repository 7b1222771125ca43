/*
 * Listens for package broadcasts. When the affected package passes AppChecker's care-list check,
 * it reloads the points activity's web page on the UI thread through a WebPageRefreshTask.
 */
package com.ralradex.paysdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralradex.paysdk.util.AppChecker;

/**
 * 收到应用包变化广播时，若该包通过检查，则刷新一次webview
 */
final class PackageChangeReceiver extends BroadcastReceiver {
    final JodoJPointActivity activity;

    private PackageChangeReceiver(JodoJPointActivity activity) {
        this.activity = activity;
    }

    PackageChangeReceiver(JodoJPointActivity activity, byte marker) {
        this(activity);
    }

    public final void onReceive(Context context, Intent intent) {
        // Package broadcasts carry data of the form package:<name>, so the scheme-specific part is
        // the bare package name.
        String packageName = intent.getData().getSchemeSpecificPart();
        if (AppChecker.isInCareList(packageName, context))
            this.activity.runOnUiThread(new WebPageRefreshTask(this));
    }
}
