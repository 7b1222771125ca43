/*
 * Runnable that resumes at most one stored order. It loads all records and restarts the pay
 * activity for the first one holding a server id, using the owner's context and notifyUrl.
 */
package com.ralradex.paysdk.wallet;

import com.ralradex.paysdk.model.PayOrder;
import com.ralradex.paysdk.payflow.OrderStore;

import java.util.List;

final class RestoreUnpaidOrderTask implements Runnable {
	
	final PayBaseHelper owner;
	
	RestoreUnpaidOrderTask(PayBaseHelper owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		List<PayOrder> orders = OrderStore.loadRecords();
		if (orders != null) {
			for (PayOrder order : orders) {
				if (order.getServerId() != null) {
					GooglePayActivity.startPay(owner.context,
							order.getOrderId(), order.getSessionToken(),
							order.getChannel(), order.getGameVersion(),
							order.getPayUrl(), order.getStatus(),
							order.getRetryCount(), order.isSuccess(),
							order.getReceiptNo(), order.getRemark(),
							order.getExtra(), owner.notifyUrl);
					// Stops after the first match, so any other such records wait for a later run.
					break;
				}
			}
		}
	}
}
