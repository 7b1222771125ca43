/*
 * Each URL getter appends a path to one of three bases (user center, pay API or game statistics),
 * and every base ends in a slash so paths are appended directly. With a server override all three
 * bases share the same scheme, host and port, and only the statistics base keeps its gamestat
 * prefix.
 */
package com.ralradex.paysdk.api;

import android.content.Context;
import android.net.Uri;

import com.ralradex.paysdk.util.PrefsUtil;
import com.ralradex.paysdk.util.StringUtils;

/**
 * Builds the service URLs; every base lookup also writes mode "test" to the "modeconfig"
 * preferences. The "server" value there (scheme, host and port, e.g. "http://127.0.0.1:8080",
 * no trailing slash) replaces the host of every base; when it is empty the hosts below stay.
 */
public final class ServerUrls {

    public static String getUserCenterHost(Context context){
        PrefsUtil.putStringQuiet(context, "modeconfig", "mode", "test");
        if (!StringUtils.isEmpty(getServer(context)))
            return Uri.parse(getServer(context)).getHost();
        return "usercenter.payservice.example";
    }

    public static final String getLoginUrl(Context context) {
        // RegisterTask posts to this URL too, telling the two actions apart by the "ac" parameter.
        return getUserCenterBase(context) + "usercenter/login";
    }

    public static final String getOpenLoginUrl(Context context) {
        return getUserCenterBase(context) + "usercenter/openlogin";
    }

    public static final String getMainPageUrl(Context context) {
        return getUserCenterBase(context) + "usercenter/mainpage";
    }

    /**
     * 忘记密码.
     */
    public static final String getResetPswUrl(Context context){
        return (getUserCenterBase(context) + "usercenter/resetpsw");
    }

    /**
     * 支付接口的地址
     */
    public static final String getPayUrl(Context context) {
        return getPayApiBase(context) + "payapi/corp/pay.do";
    }

    /*
     * 钱包接口地址
     */
    public static final String getGWalletUrl(Context ctx){
        return getPayApiBase(ctx) + "payapi/gwallet";
    }

    /**
     * 查询支付结果地址
     */
    public static final String getCheckPayResultUrl(Context context) {
        return getPayApiBase(context) + "payapi/corp/check_pay_result.do";
    }

    /**
     * 游戏启动统计的接口地址
     */
    public static final String getLaunchUrl(Context context) {
        return getStatBase(context) + "ongamelaunch";
    }

    /**
     * 登录统计的接口地址
     */
    public static final String getLogonStatUrl(Context context) {
        return getStatBase(context) + "logonstat";
    }

    /**
     * 在线参数接口地址
     */
    public static final String getOnlineConfigUrl(Context context) {
        return getStatBase(context) + "onlineconfig";
    }

    /**
     * 查询已支付未发货订单地址
     */
    public static final String getUndeliveredOrdersUrl(Context context) {
        return getPayApiBase(context) + "payapi/corp/undelivered_orders.do";
    }

    /**
     * 用户中心获取任务列表接口
     */
    public static final String getTaskListUrl(Context context){
        return (getUserCenterBase(context) + "usercenter/tasklist");
    }

    /*
     * 支付接口用到的基础路径
     */
    private static String getPayApiBase(Context context){
        // Written on every lookup, before the override is checked, whether or not one is set.
        PrefsUtil.putStringQuiet(context, "modeconfig", "mode", "test");
        if (!StringUtils.isEmpty(getServer(context)))
            return getServer(context) + "/";
        return "https://payapi.payservice.example/";
    }

    /*
     * 用户中心用到的基础路径
     */
    private static String getUserCenterBase(Context context){
        // Same mode write as the other bases; with an override, user center paths such as
        // usercenter/login go to the shared server.
        PrefsUtil.putStringQuiet(context, "modeconfig", "mode", "test");
        if (!StringUtils.isEmpty(getServer(context)))
            return getServer(context) + "/";
        return "https://usercenter.payservice.example/";
    }

    /*
     * 游戏统计用到的基础路径
     */
    private static String getStatBase(Context context){
        PrefsUtil.putStringQuiet(context, "modeconfig", "mode", "test");
        if (!StringUtils.isEmpty(getServer(context)))
            return getServer(context) + "/gamestat/";
        return "https://gstat.payservice.example/gamestat/";
    }

    /*
     * 服务器地址设置 (scheme://host:port), empty when not set
     */
    private static String getServer(Context context){
        // Read fresh on each call, so a changed preference applies to the next URL built.
        return PrefsUtil.getString(context, "modeconfig", "server", "");
    }

}
