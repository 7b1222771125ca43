/*
 * Final step of SDK init. With MetaConfig's network flag set, it reports init success to the game;
 * otherwise it starts single-game mode, in both cases through JodoCallbackManager with the stored
 * context.
 */
package com.ralradex.paysdk;

import android.content.Context;

import com.ralradex.paysdk.config.MetaConfig;
import com.ralradex.paysdk.manager.JodoCallbackManager;

/**
 * SDK 初始化的最终操作
 */
final class InitSdkTask implements Runnable {
  final InitSDKService service;
  final Context context;

  InitSdkTask(InitSDKService service, Context context)  {
      this.service = service;
      this.context = context;
  }

  public final void run() {
    if (MetaConfig.instance.getExNet()) {
      JodoCallbackManager.notifyInitSuccess(context);
    } else {
      JodoCallbackManager.startSingleGame(context);
    }
  }
}
