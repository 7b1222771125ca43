package com.ralradex.paysdk;

import android.app.IntentService;
import android.content.Intent;

import com.ralradex.paysdk.config.MetaConfig;
import com.ralradex.paysdk.config.SdkConstants;
import com.ralradex.paysdk.net.util.HttpRequest;
import com.ralradex.paysdk.manager.HeaderManager;
import com.ralradex.paysdk.api.ServerUrls;
import com.ralradex.paysdk.util.TaskRunner;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 上报游戏启动并获取游戏配置，完成后执行 SDK 初始化的最终操作
 */
public class InitSDKService extends IntentService {

	public InitSDKService() {
		super("InitSDKService");
	}

	/**
	 * Runs on the IntentService worker thread. The launch report answers the game config in its
	 * "data" part. When the request fails, loadConfig gets null and keeps the stored config.
	 */
	protected void onHandleIntent(Intent intent) {
		List headers = HeaderManager.instance.getHeaders();
		List params = new ArrayList();
		params.add(new BasicNameValuePair("cpid", MetaConfig.instance.getCpId()));
		params.add(new BasicNameValuePair("gameid", MetaConfig.instance.getGameId()));
		params.add(new BasicNameValuePair("channel", MetaConfig.instance.getChannel()));
		String config = null;
		try {
			// A single attempt with Cache-Control: no-cache. execute throws when no reply comes,
			// and config stays null.
			String responseBody = HttpRequest.create(this,
					ServerUrls.getLaunchUrl(this),
					params, headers).setRetryEnabled(false).setCacheEnabled(false).execute();
			// A reply without a "data" object also lands in the catch and leaves config null.
			config = new JSONObject(responseBody).getJSONObject("data").toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		SdkConstants.loadConfig(this, config);
		// Posted only after loadConfig returns, so InitSdkTask runs with the fresh or the stored
		// config in place.
		TaskRunner.runOnMainThread(new InitSdkTask(this, getApplicationContext()));
	}
}
