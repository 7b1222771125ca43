/*
 * Defers a call to JodoPlaySDKManager.showPayView with the context, pay info and order listener
 * captured at construction. This lets whichever thread or executor runs the task open the pay
 * view.
 */
package com.ralradex.paysdk;

import android.content.Context;

import com.ralradex.paysdk.interfaces.OrderCallbackListener;
import com.ralradex.paysdk.model.JodoPayInfo;

final class PayViewOpenTask implements Runnable {
        PayViewOpenTask(Context context, JodoPayInfo info, OrderCallbackListener listener)   {
                this.context = context;
                this.info = info;
                this.listener = listener;
        }

        final Context context;
        final JodoPayInfo info;
        final OrderCallbackListener listener;

        public final void run()  {
                JodoPlaySDKManager.showPayView(context, info, listener);
        }
}
