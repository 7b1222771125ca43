package com.ralradex.paysdk.webviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralradex.paysdk.api.ServerUrls;
import com.ralradex.paysdk.util.HeaderCache;
import com.ralradex.paysdk.webviews.listener.WebViewClientListener;

import org.apache.http.Header;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 给SDK服务器的网页加上登录后保存的"webview"请求头，并把网页事件转给监听者
 */
public class HeaderWebViewClient extends WebViewClient {

	WebViewClientListener listener;

	public HeaderWebViewClient(WebViewClientListener listener) {
		this.listener = listener;
	}

	/**
	 * 其他网站的地址得到空的请求头，会话信息不外传
	 */
	public Map getHeaders(String url) {
		Map<String, String> headers = new HashMap<String, String>();
		try {
			Context context = this.listener.getContext();
			// Saved headers are added only when the page's host equals the host of one of the SDK
			// server urls.
			if(context != null && url != null && isSdkHost(context, Uri.parse(url).getHost())) {
				List<Header> list = HeaderCache.load(context, "webview");
				for(Header header : list) {
					// Headers without a value are left out.
					if(header.getValue() != null) {
						headers.put(header.getName(), header.getValue());
					}
				}
			}
		} catch (Throwable t) {
			// On any error, the headers collected so far are returned, possibly none.
			t.printStackTrace();
		}
		return headers;
	}

	private static boolean isSdkHost(Context context, String host) {
		if(host == null) {
			return false;
		}
		String[] sdkUrls = new String[] { ServerUrls.getMainPageUrl(context), ServerUrls.getPayUrl(context), ServerUrls.getLaunchUrl(context) };
		for(String sdkUrl : sdkUrls) {
			// Only the host is compared, ignoring case, port and path. A subdomain of an SDK host
			// does not match.
			if(host.equalsIgnoreCase(Uri.parse(sdkUrl).getHost())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);

		// The base handler runs first. A listener error is only printed, so it cannot break page
		// loading.
		try {
			if(this.listener != null) {
				this.listener.onPageStarted(view, url, favicon);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);

		try {
			if(this.listener != null) {
				this.listener.onPageFinished(view, url);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);

		try {
			if(this.listener != null) {
				this.listener.onReceivedError(view, errorCode, description, failingUrl);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
}
