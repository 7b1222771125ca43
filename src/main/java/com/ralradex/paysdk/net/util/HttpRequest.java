package com.ralradex.paysdk.net.util;

import android.content.Context;

import com.ralradex.paysdk.config.SdkConstants;
import com.ralradex.paysdk.util.InfoEncoder;

import java.io.IOException;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.util.EntityUtils;

/**
 * One request to the SDK servers through ProxyHttpClient, with the given params and headers.
 * get() puts the params in the query, post() and execute() send them as a form. Each gives the
 * reply body, or null when the reply has none. get() and post() also give null when no reply
 * comes; execute() throws then.
 */
public final class HttpRequest {

    private Context context;
    private String url;
    private List params;
    private List headers;
    /** The reply body is InfoEncoder-encoded. */
    private boolean encrypted = false;
    /** Asks for a gzip reply and unpacks it. */
    private boolean gzip = false;
    /** Up to SdkConstants.retryCount attempts instead of one. */
    private boolean retryEnabled = false;
    /** When off, the request asks that no cached reply be used. */
    private boolean cacheEnabled = false;

    private HttpRequest(Context context, String url, List params, List headers) {
        this.context = context;
        this.url = url;
        this.params = params;
        this.headers = headers;
    }

    /**
     * newRequest and create build the same request and differ only in name.
     */
    public static HttpRequest newRequest(Context context, String url, List params, List headers) {
        return new HttpRequest(context, url, params, headers);
    }

    public static HttpRequest create(Context context, String url, List params, List headers) {
        return new HttpRequest(context, url, params, headers);
    }

    public HttpRequest setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
        return this;
    }

    public HttpRequest setGzip(boolean gzip) {
        this.gzip = gzip;
        return this;
    }

    public HttpRequest setRetryEnabled(boolean retryEnabled) {
        this.retryEnabled = retryEnabled;
        return this;
    }

    public HttpRequest setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
        return this;
    }

    public String get() {
        String fullUrl = url;
        if (params != null && !params.isEmpty()) {
            // Uses & when the URL already has a query. For example, "a/b?x=1" with uid=7 gives
            // "a/b?x=1&uid=7".
            fullUrl = url + (url.indexOf('?') < 0 ? "?" : "&") + URLEncodedUtils.format(params, "UTF-8");
        }
        try {
            // Only IOException becomes null here, and other exceptions reach the caller.
            return send(new HttpGet(fullUrl));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String post() {
        try {
            return send(buildPost());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String execute() throws IOException {
        return send(buildPost());
    }

    private HttpPost buildPost() throws IOException {
        HttpPost request = new HttpPost(url);
        if (params != null) {
            // With null params the POST has no body.
            request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
        }
        return request;
    }

    private String send(HttpUriRequest request) throws IOException {
        // Caller headers go first. addHeader appends, so a caller header with the same name is
        // sent alongside the gzip or no-cache one and not replaced.
        if (headers != null) {
            for (Object header : headers) {
                request.addHeader((Header) header);
            }
        }
        if (gzip) {
            request.addHeader("Accept-Encoding", "gzip");
        }
        if (!cacheEnabled) {
            request.addHeader("Cache-Control", "no-cache");
        }
        // A retryCount of 0 or less still gives one attempt, because the first failure already
        // meets i >= attempts.
        int attempts = retryEnabled ? SdkConstants.retryCount.intValue() : 1;
        // The same request object is sent on each attempt. Only IOException leads to a retry, and
        // the last one is rethrown.
        for (int i = 1; ; i++) {
            try {
                return readBody(ProxyHttpClient.execute(context, request));
            } catch (IOException e) {
                if (i >= attempts) {
                    throw e;
                }
            }
        }
    }

    private String readBody(HttpResponse response) throws IOException {
        HttpEntity entity = response.getEntity();
        if (entity == null) {
            return null;
        }
        Header encoding = entity.getContentEncoding();
        // Unpacks by the reply's Content-Encoding, even when gzip was not asked for.
        if (encoding != null && "gzip".equalsIgnoreCase(encoding.getValue())) {
            // Length -1 means unknown, so the stream is read to its end.
            entity = new InputStreamEntity(new GZIPInputStream(entity.getContent()), -1, null);
        }
        // UTF-8 applies only when the reply names no charset of its own.
        String body = EntityUtils.toString(entity, "UTF-8");
        if (encrypted) {
            // Base64 decoding runs after gzip and charset decoding. Bad Base64 throws
            // IllegalArgumentException, which get() and post() do not turn into null.
            body = InfoEncoder.decode(body, "UTF-8");
        }
        return body;
    }
}
