package com.veldavia.common;

import android.app.Activity;
import android.content.Context;

/**
 * 渠道SDK的封装接口
 */
public interface IChannelSdk {
	/**
	 * Takes the same activity and context pair as IChannelManager.initChannelManager.
	 */
	void initSDK(Activity activity, Context context);

	void destorySdk();

	void userLogin();

	void userLogout();

	void guestLogin();

	void pay(String uid, String playerId, String playerName, String serverId,
			String args);

	void updatePlayerInfo(String uid, String playerId, String level,
			String playerName, String serverId, String args);
}
