/*
 * Connects the game to a third-party login and payment SDK and to native C++ code.
 * initChannelManager must run first: it stores the activity and context, creates the Jd wrapper,
 * starts SDK initialisation, makes sure an extern resource folder exists under the Cocos2d-x
 * writable path, and asks the SDK to unpack an expansion archive into it. After that, login,
 * logout, pay and updatePlayerInfo forward their arguments unchanged to that Jd instance. The
 * native static methods let Java build one key-value message for C++, bracketed by
 * nativeMessageBegin and nativeMessageEnd.
 */
package com.veldavia.gcld.channel;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.ralradex.paysdk.JodoPlaySDKManager;
import com.ralradex.paysdk.JodoPlaySDKStatusCode;
import com.ralradex.paysdk.interfaces.InitCallbackListener;
import com.ralradex.paysdk.interfaces.UnzipCallbackListener;
import com.ralradex.paysdk.model.UnzipInfo;
import com.veldavia.common.IChannelManager;
import com.veldavia.gcld.channel.sdk.Constants;
import com.veldavia.gcld.channel.sdk.Jd;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxHelper;

public class ChannelManager implements IChannelManager{
    /**
     * Static, so every call to initChannelManager replaces the context shared by all users of this
     * class.
     */
    private static Context context;
    /**
     * Null until initChannelManager runs; login, logout, pay and updatePlayerInfo dereference it
     * without a check.
     */
    private Jd channelSdk;
    private final String TAG ="ChannelManager";
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final ChannelManager instance = new ChannelManager();
    private String path;
    private boolean isInitSuccess = false;
    public int channelId = 0;
    /**
     * 单例模式
     */
    public static ChannelManager getInstance(){
        return instance;
    }
	private Activity activity;

    public ChannelManager(){
    }

    @Override
	public void initChannelManager(final Activity activity, Context context) {
    	this.activity = activity;
    	ChannelManager.context = context;
    	channelSdk = new Jd();
		channelSdk.initSDK(this.activity,ChannelManager.context);
        // The result arrives asynchronously; only success and failure are logged, and initialisation
        // continues whether or not it has finished.
        JodoPlaySDKManager.initSDK(activity,new InitCallbackListener() {

            @Override
            public void onSdkInitFinished(int code, String msg) {
                switch (code) {
                    case JodoPlaySDKStatusCode.SUCCESS://初始化成功
                        Log.e(TAG, "@@@ SDK初始化成功" );
                        break;
                    case JodoPlaySDKStatusCode.INIT_FAIL://初始化失败
                        Log.e(TAG,"@@@ SDK初始化失败");
                        break;
                    default:
                        break;
                }
            }
        });

        // Appends the folder name to the Cocos2d-x writable path, e.g. writable path "W" gives
        // "W/externResPath"; the same path is later handed to the SDK as the unzip target.
        path = String.format("%s/externResPath", Cocos2dxHelper.getCocos2dxWritablePath());
        Log.e("@@@  path路径1",path);
		File file = new File(path);
		// True only when nothing exists at path; mkdir creates just the last folder, so the
		// writable path itself must already exist.
		if(!file.exists() && !file.isDirectory()){
		    System.out.println("//不存在");
		    file.mkdir();
		}else{
		    System.out.println("//目录存在");
		}

        UnzipInfo unzipInfo = new UnzipInfo();
        // Override lets the SDK replace files already in the folder, and the SDK's own activity is
        // used for the unzip UI.
        unzipInfo.setEnableOverride(true);
        unzipInfo.setUseCustomizedActivity(false);
        unzipInfo.setStorageFolderAbsolutePath(path);
        JodoPlaySDKManager.unzipExtFile2SpecificFolder(activity, unzipInfo, new UnzipCallbackListener() {
            @Override
            public void onResultCallback(int resultCode) {

                // Codes 0, 1, 2 and 99 are only logged and other codes are ignored, so a failed
                // unzip never stops startup.
                switch (resultCode) {
                    case 0://解压成功
                        Log.e(TAG, "@@@  解压成功");
                        break;
                    case 1://扩展资源压缩包不存在
                        Log.e(TAG, "@@@  扩展资源压缩包不存在");
                        break;
                    case 2://指定目录不存在
                        Log.e(TAG, "@@@  指定目录不存在");
                        break;
                    case 99://其他异常
                        Log.e(TAG, "@@@  其他异常");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onProgressCallback(int currentByte, int total) {
            }
        });
    }

	@Override
	public void initSDK() {

	}

	@Override
	public String getChannelId() {
		// Returns the fixed channel constant; the public channelId field is not used here.
		return Constants.channel;
	}

	@Override
	public void login() {
		Log.e(TAG, "@@@ user login ");
		channelSdk.userLogin();
	}
	@Override
	public void logout() {
		channelSdk.userLogout();
	}

	@Override
	public void pay(String uid, String playerId, String playerName,
					String serverId, String args) {
		channelSdk.pay(uid, playerId, playerName, serverId, args);
	}

	@Override
	public void destorySDK() {
	}
    
	@Override
	public void updatePlayerInfo(String uid,String playerId,
								 String level,String playerName,String serverId,String args){
		channelSdk.updatePlayerInfo(uid,playerId,level,playerName,serverId,args);
	}
	/**
	 * 用于发送消息给c++
	 */
	public native static void nativeAddBoolean(String key, boolean value);
	/**
	 * C++ sees a message only when the calls come in order: nativeMessageBegin, any number of
	 * nativeAdd calls, then nativeMessageEnd, as Jd's login handler does.
	 */
	public native static void nativeAddString(String key, String value);
	public native static void nativeAddInt(String key, int value);
	public native static void nativeAddFloat(String key, float value);
	public native static void nativeMessageBegin();
	public native static void nativeMessageEnd();



}
