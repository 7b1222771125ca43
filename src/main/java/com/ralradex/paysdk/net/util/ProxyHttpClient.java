/*
 * Builds a new Apache HTTP client for each request and runs the request synchronously, choosing a
 * proxy from the active network. detectNetworkType returns 0 when no network is available. It
 * returns 5 when the preferred APN's user starts with ctwap, and 4 when the network's extra info
 * is cmwap, 3gwap or uniwap in any letter case. Anything else returns 6, including Wi-Fi, other
 * network types and any exception. execute sets a fixed HTTP proxy for 4 and 5 and connects
 * directly otherwise.
 */
package com.ralradex.paysdk.net.util;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.ralradex.paysdk.util.LogUtil;

import java.io.IOException;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public final class ProxyHttpClient {

    /**
     * Queried only on mobile networks, and only for its user and proxy columns.
     */
    public static Uri preferApnUri = Uri.parse("content://telephony/carriers/preferapn");

    private static int detectNetworkType(Context context) {
        int result = 6;
        try {
            /**判断当前网络连接类型**/
            ConnectivityManager connManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connManager.getActiveNetworkInfo();
            if (activeNetInfo != null && activeNetInfo.isAvailable()) {
                int type = activeNetInfo.getType();
                if (type == ConnectivityManager.TYPE_WIFI) {
                    LogUtil.debug("=====================>wifi网络");
                    result = 6;
                }else if (type == ConnectivityManager.TYPE_MOBILE) {//移动数据网络
                    Cursor cur = context.getContentResolver().query(preferApnUri,null, null, null, null);
                    if (cur != null) {
                        // Only the first row of the cursor is examined.
                        cur.moveToFirst();
                        String apnUser = cur.getString(cur.getColumnIndex("user"));
                        if (!TextUtils.isEmpty(apnUser)) {
                            LogUtil.debug("=====================>代理："+ cur.getString(cur.getColumnIndex("proxy")));
                            // A ctwap user returns 5 at once, before the extra-info names below
                            // are checked.
                            if(apnUser.startsWith("ctwap")){
                                LogUtil.debug("=====================>电信wap网络");
                                cur.close();
                                return 5;
                            }
                        }
                    }
                    if (cur != null) {
                        cur.close();
                    }
                    // The extra info is lower-cased, so CMWAP and cmwap both give 4. Any other
                    // name, or null, keeps the default 6.
                    String netMode = activeNetInfo.getExtraInfo();
                    LogUtil.debug("netMode ================== " + netMode);
                    if (netMode != null) {
                        // 通过apn名称判断是否是联通和移动wap(cmwap)
                        netMode = netMode.toLowerCase();
                        if (netMode.equals("cmwap") || netMode.equals("3gwap") || netMode.equals("uniwap")) {
                            LogUtil.debug("=====================>移动联通wap网络");
                            return 4;
                        }
                    }
                }
            } else {
                LogUtil.debug("=====================>无网络");
                result = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 判断代理类型，联网
     * @return HttpResponse
     */
    public static HttpResponse execute(Context context, HttpUriRequest httpUriRequest) throws IOException {
        // 请求参数
        HttpParams params = new BasicHttpParams();
        // 设置协议版本为1.1
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        // 设置字符集
        HttpProtocolParams.setContentCharset(params, "ISO-8859-1");

        // Requests with a body send Expect: 100-continue and wait for the server's reply before
        // sending the body.
        HttpProtocolParams.setUseExpectContinue(params, true);

        // The waits are 5 s for a pooled connection, 10 s to connect and 15 s between reads, all
        // in milliseconds.
        ConnManagerParams.setTimeout(params, 5000);
        HttpConnectionParams.setConnectionTimeout(params, 10000);
        HttpConnectionParams.setSoTimeout(params, 15000);

        // http uses plain sockets on port 80, and https uses the default SSL socket factory on
        // port 443.
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

        // A new connection manager and client are made on every call, so connections are not
        // reused between requests.
        ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schemeRegistry);
        DefaultHttpClient httpClient = new DefaultHttpClient(conMgr,params);
        // Only codes 4 and 5 set the default-route proxy; codes 0 and 6 connect directly.
        switch(detectNetworkType(context)){
			case 4:
				//cmwap
				// Routes through the fixed HTTP proxy used by the wap APNs matched for code 4.
				HttpHost proxy = new HttpHost("10.0.0.172", 80, "http");
				httpClient.getParams().setParameter("http.route.default-proxy", proxy);
				LogUtil.info("当前网络类型为cm_cu_wap,设置代理10.0.0.172访问www");
				break;
			case 5:
				//ctwap
				HttpHost proxy2 = new HttpHost("10.0.0.200", 80, "http");
				httpClient.getParams().setParameter("http.route.default-proxy", proxy2);
				LogUtil.info("当前网络类型为cm_cu_wap,设置代理10.0.0.200访问www");
			default:
				break;
		}
        // Blocks the calling thread until the response arrives; an IOException from the network
        // goes to the caller.
        return httpClient.execute(httpUriRequest);
    }
}
