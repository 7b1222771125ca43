/*
 * Runs one GET or POST on a background thread through AsyncTask, then hands a result code and the
 * body text to a ResponseCallback on the main thread. doInBackground repeats doRequest up to
 * retryCount times and stops at the first SUCCESS. onPostExecute then delivers the last code
 * together with the body stored by the successful attempt. Each request carries the shared headers
 * from HeaderManager and is sent without encryption or gzip.
 */
package com.ralradex.paysdk.api;

import android.content.Context;
import android.os.AsyncTask;

import com.ralradex.paysdk.config.MetaConfig;
import com.ralradex.paysdk.net.util.HttpRequest;
import com.ralradex.paysdk.util.LogUtil;
import com.ralradex.paysdk.manager.HeaderManager;

import java.util.List;

public final class HttpTask extends AsyncTask {
	public static final Integer SUCCESS = 0;
	public static final Integer NETWORK_ERROR = -1;
	public static final Integer UNKNOWN_ERROR = -99;

	/**
	 * Set only by a successful attempt; it stays null when every attempt fails, so callbacks
	 * receive null alongside the error codes.
	 */
	private String resultMessage = null;

    private Context context;
	private String url;
	private boolean post;
	private List params;
	private ResponseCallback callback;
	private int retryCount;

	public HttpTask(Context context, String url, boolean post, List params, ResponseCallback callback){
		this.context = context;
		this.url = url;
		this.post = post;
		this.params = params;
		this.callback = callback;

		// With retryCount fixed at 1, the loop in doInBackground runs doRequest exactly once.
		this.retryCount = 1;
	}

	/**
	 * A null body maps to NETWORK_ERROR and any thrown exception to UNKNOWN_ERROR, with the stack
	 * trace printed only in test mode; otherwise the body is kept in the field and SUCCESS is
	 * returned.
	 */
	private Integer doRequest(){
		Integer resultCode = null;
		try{
			List headers = HeaderManager.instance.getHeaders();

		    String resultMessage = null;
		    if(this.post){
		        resultMessage = HttpRequest.newRequest(this.context, this.url, this.params, headers)
	                .setEncrypted(false)
	                .setGzip(false)
	                .post();
		    } else {
		        resultMessage = HttpRequest.newRequest(this.context, this.url, this.params, headers)
	                .setEncrypted(false)
	                .setGzip(false)
	                .get();
		    }

			if(resultMessage == null){
				resultCode = NETWORK_ERROR;
			} else {
			    this.resultMessage = resultMessage;
				resultCode = SUCCESS;
			}
		} catch (Exception e) {
			if(MetaConfig.instance.isTestMode()){
				LogUtil.printStackTrace(e);
			}
			resultCode = UNKNOWN_ERROR;
		}

		return resultCode;
	}

	@Override
	protected final Object doInBackground(Object[] params1) {
		int i_retry = 0;
		Integer resultCode = null;
		while(i_retry < this.retryCount){
			resultCode = doRequest();
			// The identity comparison holds because doRequest returns the SUCCESS constant object
			// itself.
			if(resultCode == SUCCESS){
				break;
			}
			i_retry ++;
		}
		return resultCode;
	}

	@Override
	protected final void onPostExecute(Object result) {
		// Never null here: doRequest always returns one of the three constants, and the loop runs
		// at least once.
		Integer resultCode = (Integer) result;
		if(this.callback != null){
			this.callback.onResponse(resultCode.intValue(), resultMessage);
		}
	}

}
