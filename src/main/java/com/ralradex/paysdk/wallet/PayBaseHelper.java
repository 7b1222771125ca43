/*
 * Shared order bookkeeping for the Google Play flow. It keeps order records in OrderStore keyed by
 * the order index and reports failures to the game callback on a new thread. After a pay result,
 * it hands the stored order to CheckPayResultService. Each reporting method picks its callback by
 * MetaConfig's exNet flag: onOrder when the flag is set, onSingleGameOrder otherwise.
 */
package com.ralradex.paysdk.wallet;

import android.content.Context;

import com.ralradex.paysdk.CheckPayResultService;
import com.ralradex.paysdk.config.MetaConfig;
import com.ralradex.paysdk.model.PayOrder;
import com.ralradex.paysdk.payflow.OrderStore;
import com.ralradex.paysdk.util.TaskRunner;

public class PayBaseHelper {
	
    public static String defaultTitle = "";
    public static String defaultSubtitle = "";
    String pendingPayload = "";
    
	Context context;
	
    String notifyUrl;
    
    int statusCode = -1;
    
    int retryCount = 0;
    
	/**
	 * For GooglePayHelper, notifyUrl receives extraData. RestoreUnpaidOrderTask later forwards it
	 * to the restarted pay activity.
	 */
	protected PayBaseHelper(Context context, String notifyUrl) {
		this.context = context;
		this.notifyUrl = notifyUrl;
	}
	
    /**
     * Runs after billing setup and starts the inventory query on the current helper.
     */
    protected static void restartPayFlow() {
        GooglePayHelper.queryInventory();
    }
    
    /**
     * Deletes the record for this index only when it has no server id; records that hold a Play
     * order id stay so RestoreUnpaidOrderTask can resume them. The report itself runs on a new
     * thread.
     */
    public final void reportOrderResult(String orderId, int retryCount, String callbackUrl, String errorDetail) {
    	PayOrder order = OrderStore.findRecord(retryCount);
    	if (order != null && order.getServerId() == null) {
    		OrderStore.deleteRecord(retryCount);
    	}
    	if (MetaConfig.instance.getExNet()) {
    		TaskRunner.runInNewThread(new ReportFailureTask(this, orderId, errorDetail));
    	} else {
    		TaskRunner.runInNewThread(new ReportStatusTask(this, orderId, retryCount, callbackUrl, errorDetail));
    	}
    }
    
    protected final void startGooglePayService(String orderNo, String notifyUrl,
		String subject, String body, String amount,
		int payChannel, int payOrderIndex, boolean isSandbox,
		String orderExtraId, String userId, String goodsId, String extraData) {
    	GooglePayService.startPayService(context, orderNo, notifyUrl,
    		subject, body, amount, payChannel, payOrderIndex, isSandbox,
    		orderExtraId, userId, goodsId, extraData);
    }

    public final void savePayResult(String orderNo, String notifyUrl,
		String subject, String body, String amount,
		int payChannel, int payOrderIndex, boolean isSandbox,
		String orderExtraId, String userId, String goodsId, String extraData,
		String orderId, String token) {
    	// An existing record keeps its stored order fields and gets only a new end time, server id
    	// and token. A new record copies the arguments and has equal start and end times.
    	PayOrder order = OrderStore.findRecord(payOrderIndex);
    	if (order == null) {
    		order = new PayOrder();
    		order.setStartTime(System.currentTimeMillis());
	    	order.setOrderId(orderNo);
	        order.setEndTime(order.getStartTime());
	        order.setServerId(orderId);
	        order.setUserId(token);
	        order.setRetryCount(payOrderIndex);
	        order.setSessionToken(notifyUrl);
	        order.setChannel(subject);
	        order.setGameVersion(body);
	        order.setPayUrl(amount);
	        order.setStatus(payChannel);
	        order.setSuccess(isSandbox);
	        order.setReceiptNo(orderExtraId);
	        order.setRemark(userId);
	        order.setExtra(goodsId);
	        OrderStore.saveRecord(order);
    	} else {
    		order.setEndTime(System.currentTimeMillis());
    		order.setServerId(orderId);
    		order.setUserId(token);
    		OrderStore.updateRecord(order);
    	}

        // The check uses the record's values rather than the arguments, except extraData, which is
        // passed through as given.
        CheckPayResultService.call(context, order.getOrderId(), order.getSessionToken(),
        		order.getChannel(), order.getGameVersion(), order.getPayUrl(),
        		order.getStatus(), order.getRetryCount(), order.isSuccess(),
        		order.getReceiptNo(), order.getRemark(), order.getExtra(), extraData,
        		order.getServerId(),order.getUserId());
    }

	public final void reportCreateFailure(String orderId, int payType, String notifyUrl,
			int channelCode, String extraInfo) {
		// Unlike reportOrderResult, this deletes the record even when it has a server id.
		OrderStore.deleteRecord(payType);
    	if (MetaConfig.instance.getExNet()) {
    		TaskRunner.runInNewThread(new ReportCodeTask(this, orderId, channelCode, extraInfo));
    	} else {
    		TaskRunner.runInNewThread(new ReportCodeDetailTask(this, orderId, channelCode, payType, notifyUrl, extraInfo));
    	}
    	// Queued on the main thread after the report is started, so that the first stored order
    	// with a server id is resumed.
    	TaskRunner.runOnMainThread(new RestoreUnpaidOrderTask(this));
    }
}
