/*
 * Runs on a new thread started by JodoCallbackManager.onLoginSuccess and resumes one stored
 * payment order. It loads the saved order records and starts GooglePayActivity for the first
 * record that has a server id, adding the logged-in account's session token.
 */
package com.ralradex.paysdk.manager;

import android.content.Context;

import com.ralradex.paysdk.account.JodoAccount;
import com.ralradex.paysdk.model.PayOrder;
import com.ralradex.paysdk.payflow.OrderStore;
import com.ralradex.paysdk.wallet.GooglePayActivity;

import java.util.Iterator;
import java.util.List;

final class GooglePayLauncher
        implements Runnable {

    final Context context;
    final JodoAccount account;

    GooglePayLauncher(Context context2, JodoAccount account2) {
        context = context2;
        account = account2;
    }

    @Override
    public final void run() {
        List list = OrderStore.loadRecords();
        if (list != null) {
            Iterator iterator = list.iterator();
            PayOrder payOrder;
            // Records with a null server id are skipped, and the method returns when the list runs
            // out, so at most one record is launched per run.
            do {
                if (!iterator.hasNext())
                    return;
                payOrder = (PayOrder) iterator.next();
            } while (payOrder.getServerId() == null);
            GooglePayActivity.startPay(context, payOrder.getOrderId(), payOrder.getSessionToken(), payOrder.getChannel(), payOrder.getGameVersion(), payOrder.getPayUrl(), payOrder.getStatus(), payOrder.getRetryCount(), payOrder.isSuccess(), payOrder.getReceiptNo(), payOrder.getRemark(), payOrder.getExtra(), account.getSessionToken());
        }
    }
}
