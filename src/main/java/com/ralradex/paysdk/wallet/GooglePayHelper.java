/*
 * Drives one Google Play in-app purchase at a time through a single static instance and a set of
 * static order fields. startPay stores the order, replaces any previous instance and starts
 * billing setup. After that, InventoryFinishedListener either resumes an owned purchase or starts
 * the pay service, and OrderVerifyTask later calls startPurchaseFlow. Listeners read the static
 * fields and end with finishActivity and disposeHelper, which leaves instance null; the static
 * entry points that dereference it then fail until startPay runs again.
 */
package com.ralradex.paysdk.wallet;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.vending.billing.IabHelper;
import com.ralradex.paysdk.config.MetaConfig;
import com.ralradex.paysdk.config.SdkConstants;
import com.ralradex.paysdk.model.PayItem;
import com.ralradex.paysdk.util.StringUtils;
import com.ralradex.paysdk.util.TaskRunner;

import java.util.List;

public final class GooglePayHelper extends PayBaseHelper {
	
    static String logTag = "GooglePayListener";
    
    /**
     * The context given to the latest startPay. startPurchaseFlow casts it to Activity, and
     * finishActivity finishes it only if it is one.
     */
    private static Context activityContext = null;
	
	static GooglePayHelper instance = null;
	
	private static ProgressDialog progressDialog = null;
   
    /**
     * The Helper object
     */
    IabHelper iabHelper;
   
    // Public key handed to IabHelper
    String publicKey = SdkConstants.gwPublicKey;

	static int payOrderIndex;
	
    static String merchantOrderId;
    
    static String payNotifyUrl;
    
    static String productName;
    
    static String productDescription;
    
    static String productPrice;
    
    static int payChannel;
    
    static boolean isSandbox;
    
    static String orderExtraId;
    
    static String userId;
    
    static String goodsId;
    
    static String extraData;

	/**
	 * Play product id for the current order, resolved in startPay from the goods id or from the
	 * index fallback.
	 */
	static String productId;

	private GooglePayHelper(Context context) {
		super(context, extraData);
		activityContext = context;
	}
	
    /**
     * Queries the owned items from the billing service.
     */
    public static void queryInventory() {
        GooglePayActivity.showProgress();
        instance.iabHelper.queryInventoryAsync(new InventoryFinishedListener());
    }
    
	public static void startPay(Context context, String orderNo, String notifyUrl,
			String subject, String body, String amount,
			int payChannel, int payOrderIndex, boolean isSandbox,
			String orderExtraId, String userId, String goodsId, String extraData) {
		
		// look up the product id configured for this goods id
		productId = null;
		// When a goods id is given, the first configured item whose item id equals it supplies the
		// product id. No match leaves productId null.
		if (!StringUtils.isEmpty(goodsId)) {
			List<PayItem> items;
			items = PayItemParser.parseItems(SdkConstants.gwItemList);
			if (!items.isEmpty()) {
				for (PayItem item : items) {
					if (item.getItemId().equals(goodsId)) {
						productId = item.getGwProductId();
						break;
					}
				}
			}
		}
		
		// Fallback is the prefix followed by the order index; for example, index 3 gives the
		// prefix with "3" appended.
		if (StringUtils.isEmpty(productId)) {
			productId = SdkConstants.gwProductPrefix + payOrderIndex;
		}
		
		merchantOrderId = orderNo;
		GooglePayHelper.payNotifyUrl = notifyUrl;
		productName = subject;
		productDescription = body;
		productPrice = amount;
		GooglePayHelper.payOrderIndex = payOrderIndex;
		GooglePayHelper.payChannel = payChannel;
		GooglePayHelper.isSandbox = isSandbox;
		GooglePayHelper.orderExtraId = orderExtraId;
		GooglePayHelper.userId = userId;
		GooglePayHelper.goodsId = goodsId;
		// extraData must be assigned before the constructor below, which passes it to the base
		// class as its notifyUrl.
		GooglePayHelper.extraData = extraData;
		
		// The previous purchase's helper is torn down first. An exception is only printed, and the
		// old instance is replaced below either way.
		if (instance != null) {
			try {
				instance.iabHelper.dispose();
				instance.iabHelper = null;
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				instance = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		instance = new GooglePayHelper(context);
		instance.iabHelper = new IabHelper(context, instance.publicKey);
        instance.iabHelper.enableDebugLogging(true);
		GooglePayActivity.showProgress();
		instance.iabHelper.startSetup(new SetupFinishedListener());
	}
	
	/**
	 * Query-then-consume path that uses its own order fields instead of the static ones. It needs
	 * a live instance.
	 */
	public static void queryAndConsumeProduct(String orderNo, int payType, String notifyUrl,
			int channelCode, String extraInfo) {
        instance.iabHelper.queryInventoryAsync(new ConsumeInventoryListener(orderNo,
        	payType, notifyUrl, channelCode, extraInfo));
	}
	
	/**
	 * The activity result is passed on so the billing helper can complete a purchase launched by
	 * startPurchaseFlow. The returned flag comes straight from handleActivityResult.
	 */
	public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return instance.iabHelper.handleActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Launches the Play purchase for productId with request code 10001, passing the merchant order
	 * number as extra data. activityContext must be an Activity here.
	 */
	public static void startPurchaseFlow() {
        instance.iabHelper.launchPurchaseFlow((Activity) activityContext,
        	productId, 10001, new PurchaseFinishedListener(), merchantOrderId);
	}
	
	public static void reportPayFailure() {
        try {
        	GooglePayActivity.hideProgress();

        	GooglePayHelper helper = GooglePayHelper.instance;
	        String orderId = merchantOrderId;
	        String callbackUrl = payNotifyUrl;
	        String subject = productName;
	        String body = productDescription;
	        String amount = productPrice;
	        int status = payChannel;
	        int retryCount = payOrderIndex;
	        boolean isSuccess = isSandbox;
	        String remark = orderExtraId;
	        String extra = userId;
	        String goodsId = GooglePayHelper.goodsId;
	        String notifyUrl = extraData;
	
	        String errorDetail = "Please reopen the payment page and try again";
	        
	    	// When exNet is set, onOrder receives a retry status. Otherwise onSingleGameOrder
	    	// receives the order index and orderExtraId along with the message.
	    	if (MetaConfig.instance.getExNet()) {
	    		TaskRunner.runInNewThread(new ReportCancelTask(helper, orderId, errorDetail));
	    	} else {
	    		TaskRunner.runInNewThread(new ReportErrorDetailTask(helper, orderId, retryCount, remark, errorDetail)); 
	    	}
	    	
	    	finishActivity();
        } finally {
        	// Runs even if reporting or finishing throws, so the billing helper is always
        	// released.
        	disposeHelper();
        }
    }

	static void finishActivity() {
		try {
        	// Only an Activity context is finished. Any Throwable is printed so that callers
        	// continue on to their cleanup.
        	if (activityContext instanceof Activity) {
    			((Activity) activityContext).finish();
        	}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
	
	/**
	 * Releases the billing helper and clears instance. A second call only hides progress again.
	 */
	static void disposeHelper() {
		if (instance != null) {
			if (instance.iabHelper != null) {
				instance.iabHelper.dispose();
				instance.iabHelper = null;
			}
			instance = null;
		}
		GooglePayActivity.hideProgress();
		progressDialog = null;
	}

	/**
     * Shows an error based on a given fail message.
     */
    final void showErrorDialog(String message) {
        Log.e(logTag, "**** TrivialDrive Error: " + message);

        String errorText = "Error: " + message;
        AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
        builder.setMessage(errorText);
        builder.setNeutralButton("OK", new DialogClickListener(this));
        Log.d(logTag, "Showing alert dialog: " + errorText);
        builder.create().show();
    }
    
}
