package com.veldavia.gcld;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;

import com.veldavia.gcld.channel.ChannelManager;
import com.veldavia.gcld.helper.CrashHandler;
import com.veldavia.gcld.helper.DeviceHelper;
import com.veldavia.gcld.helper.MessageBox;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: hands itself to the helpers the C++ side calls, installs the crash
 * handler and starts the channel SDK, which also unzips the extension resources.
 */
public class AppActivity extends Cocos2dxActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The helpers get the activity before the channel SDK starts.
		MessageBox.setContext(this);
		MessageBox.setActivity(this);
		DeviceHelper.setContext(this);
		DeviceHelper.setClipboard((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE));
		// Installed before the channel SDK starts, so a crash during its start is also handled.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		ChannelManager.getInstance().initChannelManager(this, this);
	}
}
