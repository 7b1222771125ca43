package com.ralradex.paysdk;

/**
 * Integer status codes passed to the SDK's callbacks. Codes 0 to 12 report init, login and order
 * outcomes, while 77, 200 and 201 report download and unzip progress. All of the values are
 * distinct, so callers can switch on them.
 */
public class JodoPlaySDKStatusCode {
    public static final int SUCCESS = 0;// 成功状态
    public static final int LOGIN_CLOSE = 1;// 登录或注册时，手动关闭登录注册的DIALOG的状态
    public static final int INIT_FAIL = 2;// 游戏初始化失败
    public static final int ORDER_SUCCESS = 3;// 充值下单成功
    public static final int ORDER_FAILED = 4;// 充值下单失败
    public static final int ORDER_EXCEPTION = 5;// 充值下单异常 例如无法获取用户信息
    public static final int SINGLE_GAME_ORDER_SUCCESS = 6;// 单机游戏充值下单成功
    public static final int SINGLE_GAME_ORDER_FAILED = 7;// 单机游戏充值下单失败
    public static final int SINGLE_GAME_ORDER_EXCEPTION = 8;// 单机游戏充值下单异常
    public static final int SINGLE_GAME_ORDER_NEED_RETRY = 9;// 单机游戏充值等待结果
    public static final int ORDER_NEED_RETRY = 10;// 充值等待结果
    public static final int SINGLE_GAME_ORDER_ALREADY_DELIVEFIED = 11;// 单机游戏订单早已经交付
    public static final int ROLE_LOADED_FAIL = 12;// 游戏加载角色失败

    public static final int DOWNLOAD_PROGRESS = 77;// 下载的进度数据
    public static final int UNZIP_PROGRESS = 200;// 解压的进度数据
    public static final int UNZIP_RESULT = 201;// 解压完成

}
