/*
 * Uploads the player's role details and tells the game whether the upload went through. call packs
 * the uid, server and role into an Intent. onHandleIntent later adds device and app identifiers
 * plus MetaConfig's cp, game and channel ids. It posts these with HeaderManager's headers to the
 * logon stat URL, then calls JodoCallbackManager's success or failure hook.
 */
package com.ralradex.paysdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ralradex.paysdk.config.MetaConfig;
import com.ralradex.paysdk.net.util.HttpRequest;
import com.ralradex.paysdk.manager.HeaderManager;
import com.ralradex.paysdk.manager.JodoCallbackManager;
import com.ralradex.paysdk.api.ServerUrls;
import com.ralradex.paysdk.util.PackageUtils;
import com.ralradex.paysdk.model.FingerInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 上传游戏角色信息到服务器
 */
public class RoleLoadedService extends IntentService {
	/**
	 * Same strings that call writes and onHandleIntent reads, so they must stay equal to those
	 * literals.
	 */
	public static final String KEY_UID = "uid";
	public static final String KEY_SERVER_ID = "server_id";
	public static final String KEY_SERVER_NAME = "server_name";
	public static final String KEY_ROLE_NAME = "role_name";
	public static final String KEY_ROLE_LEVEL = "role_level";

	public RoleLoadedService() {
		super("RoleLoadedService");
	}

	/**
	 * Static entry point: starts the service with the role details. The upload itself happens
	 * later, in onHandleIntent.
	 */
	public static void call(Context context, String uid, String serverId, String serverName, String roleName, int roleLevel) {
		Intent intent = new Intent(context, RoleLoadedService.class);
		Bundle bundle = new Bundle();
		bundle.putString("uid", uid);
		bundle.putString("server_id", serverId);
		bundle.putString("server_name", serverName);
		bundle.putString("role_name", roleName);
		bundle.putInt("role_level", roleLevel);
		intent.putExtras(bundle);
		context.startService(intent);
	}

	/**
	 * IntentService runs this on its worker thread, one intent at a time, which is why a blocking
	 * HTTP call can be made here.
	 */
	protected void onHandleIntent(Intent intent) {
		List headers = HeaderManager.instance.getHeaders();
		List params = new ArrayList();
		FingerInfo fingerInfo = FingerInfo.getFinger(this);
		String packageName = getPackageName();
		// This app's own installed versionCode, made a string by concatenation.
		String versionCode = "" + PackageUtils.getInstalledPackageInfo(this, packageName).versionCode;
		params.add(new BasicNameValuePair("push_uid", fingerInfo.getUid()));
		params.add(new BasicNameValuePair("gamePkg", packageName));
		params.add(new BasicNameValuePair("gameVc", versionCode));
		params.add(new BasicNameValuePair("cpid", MetaConfig.instance.getCpId()));
		params.add(new BasicNameValuePair("gameid", MetaConfig.instance.getGameId()));
		params.add(new BasicNameValuePair("channel", MetaConfig.instance.getChannel()));
		params.add(new BasicNameValuePair("uid", intent.getStringExtra("uid")));
		params.add(new BasicNameValuePair("serverid", intent.getStringExtra("server_id")));
		params.add(new BasicNameValuePair("servername", intent.getStringExtra("server_name")));
		params.add(new BasicNameValuePair("rolename", intent.getStringExtra("role_name")));
		// A missing role_level extra is sent as 0.
		params.add(new BasicNameValuePair("rolelevel", Integer.toString(intent.getIntExtra("role_level", 0))));
		try {
			// The request is built with retry and cache both disabled before it runs.
			String responseBody = HttpRequest.create(this,
					ServerUrls.getLogonStatUrl(this),
					params, headers).setRetryEnabled(false).setCacheEnabled(false).execute();
			Log.i("onGameBeginResult", responseBody);
			// Success only means the request returned; the response body is logged but not
			// checked.
			JodoCallbackManager.onRoleLoadSucceeded();
		} catch (Exception e) {
			// Any exception thrown by the request is reported to the game as "http call error".
			e.printStackTrace();
			JodoCallbackManager.onRoleLoadFailed("http call error");
		}
	}
}
