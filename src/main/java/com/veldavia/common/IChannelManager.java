package com.veldavia.common;

import android.app.Activity;
import android.content.Context;

/**
 * 游戏调用的渠道接口
 */
public interface IChannelManager {
	/**
	 * AppActivity calls this from onCreate with itself as both arguments.
	 */
	void initChannelManager(Activity activity, Context context);

	void initSDK();

	String getChannelId();

	void login();

	void logout();

	void pay(String uid, String playerId, String playerName, String serverId,
			String args);

	void destorySDK();

	void updatePlayerInfo(String uid, String playerId, String level,
			String playerName, String serverId, String args);
}
