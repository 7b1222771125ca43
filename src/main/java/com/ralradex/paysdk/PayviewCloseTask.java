/*
 * Closes the pay view activity and sets its exit animation.
 */
package com.ralradex.paysdk;

import android.app.Activity;

import com.ralradex.paysdk.util.ResourceUtil;

/**
 * 关闭支付窗口任务
 */
final class PayviewCloseTask implements Runnable {
    final Activity context;
    final JodoPayviewActivity activity;
  
    PayviewCloseTask(JodoPayviewActivity activity, Activity context)  {
    	this.activity = activity;
    	this.context = context;
    }

    public final void run() {
    	activity.finish();
        int animId = ResourceUtil.getResId(context, "anim", "jodoplay_payview_out");
        // Called right after finish so the transition applies to this close: no enter animation,
        // and jodoplay_payview_out as the exit.
        context.overridePendingTransition(0, animId);
    }
}
