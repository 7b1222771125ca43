/*
 * Wraps the payment SDK's login, payment and role-report calls for ChannelManager. initSDK only
 * stores the activity and context; the other SDK calls are posted to the UI thread through that
 * activity, so initSDK must run first. A successful login is sent to C++ as one native message.
 * pay and updatePlayerInfo parse a JSON args string and pass selected fields to the SDK; if a
 * required key is missing or the JSON is malformed, JSONException is caught, its stack trace
 * printed, and nothing reaches the SDK.
 */
package com.veldavia.gcld.channel.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.ralradex.paysdk.JodoPlaySDKManager;
import com.ralradex.paysdk.JodoPlaySDKStatusCode;
import com.ralradex.paysdk.interfaces.LoginCallbackListener;
import com.ralradex.paysdk.interfaces.OrderCallbackListener;
import com.ralradex.paysdk.interfaces.RoleLoadedCallbackListener;
import com.ralradex.paysdk.model.JodoPayInfo;
import com.veldavia.common.IChannelSdk;
import com.veldavia.gcld.channel.ChannelManager;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;

public class Jd implements IChannelSdk{
    private Activity activity;
    private Context context;
    private final String TAG ="Jd";
    public boolean isInitSuccess = false;
    private String appkey = "YOUR_APP_KEY";

    /**
     * 初始化sdk
     */
    @Override
    public void initSDK(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
		Log.e(TAG,"@@@ qqqqqq");
    }

    /**
     * 销毁sdk
     */
    @Override
    public void destorySdk() {
      
    }

    /**
     * 用户登陆
     */
    @Override
    public void userLogin() {
        Log.e(TAG, "@@@ user login ");

        // Posted to the UI thread because the SDK shows a login view, while userLogin can be
        // called from the game thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                    // On success the user id and session token go to C++ as one message; on
                    // LOGIN_CLOSE the SDK passes null for the token, and the toast is given that null.
                    JodoPlaySDKManager.showLoginView(context, new LoginCallbackListener() {
                    @Override
                    public void onLoginCallback(int resultCode, String userId, String sessionToken) {
                        switch (resultCode) {
                            case JodoPlaySDKStatusCode.SUCCESS://登录成功
                                //进入cocos2dx代码区
                            	ChannelManager.nativeMessageBegin();//发消息给c++
                                ChannelManager.nativeAddInt("state", 1);
                                ChannelManager.nativeAddString("action", "login");
                                ChannelManager.nativeAddString("channelId", ChannelManager.getInstance().getChannelId());
                                ChannelManager.nativeAddString("userid", userId);
                                ChannelManager.nativeAddString("token", sessionToken);
                                ChannelManager.nativeMessageEnd();
                                
                                // Hands input focus back to the game's GL view once login
                                // succeeds.
                                Cocos2dxGLSurfaceView.getInstance().requestFocus();
                                break;
                            case JodoPlaySDKStatusCode.LOGIN_CLOSE:
                                Toast.makeText(activity, sessionToken, Toast.LENGTH_LONG).show();
                                break;
                            default:
                                break;
                        }
                    }

            });}
        });
    }

	@Override
	public void userLogout() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});

	}

	@Override
    public void guestLogin() {
		// Calls no SDK method; it only returns focus to the GL view.
		Cocos2dxGLSurfaceView.getInstance().requestFocus();
    }


    /**
     * 用户充值
     */
    @Override
    public void pay(final String uid, final String playerId,
                    final String playerName, final String serverId, final String args) {

    	activity.runOnUiThread(new Runnable() {
    		@Override
    		public void run() {
                try {
                    // args must contain orderId, money, gold, itemId, playerLv and serverName; any
                    // missing key throws JSONException, so the pay view is never shown.
                    JSONObject jsonObject = new JSONObject(args);
                    String orderId = jsonObject.getString("orderId");
                    // Integer division converts money to whole units and drops the remainder, e.g.
                    // money 650 gives price 6, and 99 gives 0.
                    int price = jsonObject.getInt("money")/100;
                    String gold = jsonObject.getString("gold");//充值游戏币数量
                    String itemId = jsonObject.getString("itemId");
                    int playerLv = jsonObject.getInt("playerLv");
                    String goldStr = String.format("%s金币",gold);
                    String serverName = jsonObject.getString("serverName");
                    // Packs four ids with underscores, e.g. serverId "s1", itemId "i9", playerId
                    // "p7", uid "u3" give "s1_i9_p7_u3".
                    String ext = String.format("%s_%s_%s_%s",serverId,itemId,playerId,uid);
                    JodoPayInfo payInfo = new JodoPayInfo();
                    payInfo.setServerid(serverId);//服务器ID
                    payInfo.setServername(serverName);//服务器名字
                    payInfo.setRolename(playerName);//玩家角色
                    payInfo.setRolelevel(playerLv);//角色等级
                    payInfo.setPrice(price);//CP加价后传入支付金额
                    payInfo.setExt(ext);//商户私有数据
                    payInfo.setCporderid(orderId);//支付订单号，必须唯一
                    payInfo.setPriceFixed(true);//此项为必填数据(若设置为false则玩家可自己更改支付金额；若设置为true则玩家必须按照payInfo.setPrice(666)传入的金额进行支付)
                    JodoPlaySDKManager.showPayView(activity, payInfo, new OrderCallbackListener() {
                        @Override
                        public void onOrderCallback(String orderId, int resultCode, String info) {
                            // Only ORDER_SUCCESS and ORDER_FAILED show the SDK's info text; all other codes
                            // are ignored.
                            switch (resultCode) {
                                case JodoPlaySDKStatusCode.ORDER_SUCCESS:
                                    Toast.makeText(activity, info, Toast.LENGTH_LONG).show();
                                    break;
                                case JodoPlaySDKStatusCode.ORDER_FAILED:
                                    Toast.makeText(activity, info, Toast.LENGTH_LONG).show();
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
					// Runs right after showPayView returns, not after the order callback arrives.
					Cocos2dxGLSurfaceView.getInstance().requestFocus();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

    		}
    	});

	}

    /**
     * 提交玩家角色信息
     * @param uid 用户id
     * @param playerId 玩家id
     * @param level 玩家等级
     * @param playerName 玩家名字
     * @param serverId 玩家所在服务器id
     * @param args 附加数据（json，含serverName）
     */
    @Override
    public void updatePlayerInfo(final String uid,final String playerId,
                                 final String level,final String playerName,
                                 final String serverId,final String args){

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // serverName, playerGold and vipLv must all be present or JSONException ends
                    // the report; only serverName is passed to the SDK.
                    JSONObject jsonObject = new JSONObject(args);
                    String serverName = jsonObject.getString("serverName");
                    String playerGold = jsonObject.getString("playerGold");
                    String vipLv = jsonObject.getString("vipLv");
                    // level must be a decimal integer string, e.g. "12" gives 12; a non-numeric
                    // level throws NumberFormatException, which the JSONException catch below does
                    // not catch.
                    int playerLv =  Integer.valueOf(level);
                    JodoPlaySDKManager.onRoleLoaded(context,serverId,serverName, playerName, playerLv, new RoleLoadedCallbackListener() {
                        @Override
                        public void onRoleLoadedFinished(int stateCode, String info) {
                            // 提交结果无需处理
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }


}
