/*
 * Runs the rest of SDK initialization with the context and init listener held by the IdfaFetchTask
 * that posted it. It loads meta config, builds request headers, registers the listener and
 * prepares payments. It then fetches online config and starts the shared SDK's init and remote
 * action for this app's package.
 */
package com.ralradex.paysdk;

import android.util.Log;

import com.ralradex.paysdk.config.MetaConfig;
import com.ralradex.paysdk.manager.JodoCallbackManager;
import com.ralradex.paysdk.manager.HeaderManager;
import com.ralradex.paysdk.payflow.PaymentLauncher;
import com.ralradex.paysdk.model.FingerInfo;
import com.ralradex.shares.net.shares.OnlineConfigHelper;
import com.ralradex.shares.net.shares.SdkInitializer;

/**
 * sdk 初始化任务
 */
final class SdkInitTask implements Runnable {
	final IdfaFetchTask parent;

	SdkInitTask(IdfaFetchTask parent)   {
		this.parent = parent;
	}

	public final void run() {
		MetaConfig.instance.loadMetaData(parent.context);
		HeaderManager.instance.buildHeaders(parent.context);
		JodoCallbackManager.setInitCallback(parent.listener);
		PaymentLauncher.init(parent.context);
		// Posted by IdfaFetchTask only after its advertising ID fetch has finished or failed.
		Log.e("jodo", "idfa main:" + FingerInfo.getFinger(parent.context).getIdfa());
		OnlineConfigHelper.fetchOnlineConfig(parent.context);
		parent.context.getPackageName();
		SdkInitializer.init(parent.context);
		SdkInitializer.startRemoteAction(parent.context, parent.context.getPackageName());
	}
}
