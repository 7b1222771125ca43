// Stand-in for the Google Play in-app billing helper (IabHelper). There is no store here: setup succeeds,
// nothing is owned, and a purchase flow ends as cancelled by the user. Only a test can mark a product as
// bought (markBought); then the purchase flow and the inventory answer that Purchase until it is consumed.
// Every listener is called on the main thread.
package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class IabHelper {

	/** Billing response codes, as the store reports them. */
	static final int RESPONSE_OK = 0;
	static final int RESPONSE_USER_CANCELED = 1;
	static final int RESPONSE_ITEM_NOT_OWNED = 8;

	private static final String TAG = "IabHelper";

	/** Products bought and not yet consumed, by sku. */
	private static final Map<String, Purchase> owned = new HashMap<String, Purchase>();

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private final Context context;

	private final String publicKey;

	private boolean debugLogging = false;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public IabHelper(Context context, String publicKey) {
		this.context = context;
		this.publicKey = publicKey;
	}

	/**
	 * For tests only: marks the product as bought, as if the user had paid for it in the store.
	 */
	public static Purchase markBought(String sku) {
		Purchase purchase = new Purchase(sku, "GPA." + (1000000000L + new Random().nextInt(1000000000)),
				UUID.randomUUID().toString());
		synchronized (owned) {
			owned.put(sku, purchase);
		}
		return purchase;
	}

	public void enableDebugLogging(boolean enable) {
		debugLogging = enable;
	}

	private void logDebug(String msg) {
		if (debugLogging) {
			Log.d(TAG, msg);
		}
	}

	/**
	 * Always reports success without binding to any billing service, unlike the in-app billing
	 * helper, which fails when billing is unavailable.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		logDebug("Starting setup for " + context.getPackageName() + (publicKey == null ? ", no public key" : ""));
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onIabSetupFinished(new IabResult(RESPONSE_OK, "Setup successful."));
			}
		});
	}

	/**
	 * No setup check here; the in-app billing helper throws IllegalStateException when this is
	 * called before setup.
	 */
	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		final Inventory inventory;
		synchronized (owned) {
			inventory = new Inventory(owned);
		}
		logDebug("Querying inventory.");
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onQueryInventoryFinished(new IabResult(RESPONSE_OK, "Inventory refresh successful."), inventory);
			}
		});
	}

	/**
	 * No store screen is shown: the flow ends at once, paid when the product is bought, otherwise
	 * cancelled by the user.
	 */
	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			final OnIabPurchaseFinishedListener listener, String extraData) {
		final Purchase purchase;
		synchronized (owned) {
			purchase = owned.get(sku);
		}
		logDebug("Purchase flow for " + sku + ", request code " + requestCode + ", payload " + extraData);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (purchase != null) {
					listener.onIabPurchaseFinished(new IabResult(RESPONSE_OK, "Success"), purchase);
				} else {
					listener.onIabPurchaseFinished(new IabResult(RESPONSE_USER_CANCELED, "User canceled."), null);
				}
			}
		});
	}

	/**
	 * The purchase flow starts no activity, so no activity result belongs to this helper.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		final boolean removed;
		synchronized (owned) {
			removed = owned.remove(purchase.getSku()) != null;
		}
		logDebug("Consuming " + purchase);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (removed) {
					listener.onConsumeFinished(purchase, new IabResult(RESPONSE_OK, "Successful consume of sku " + purchase.getSku()));
				} else {
					listener.onConsumeFinished(purchase, new IabResult(RESPONSE_ITEM_NOT_OWNED, "Item not owned: " + purchase.getSku()));
				}
			}
		});
	}

	public void dispose() {
		logDebug("Disposing.");
	}
}
