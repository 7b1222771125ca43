// Stand-in for the in-app billing helper's IabResult: the response code and message of one billing call.
package com.android.vending.billing;

public class IabResult {

	private final int response;

	private final String message;

	IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public int getResponse() {
		return response;
	}

	/**
	 * Gives the message as passed; the in-app billing helper's IabResult appends the response
	 * description to it.
	 */
	public String getMessage() {
		return message;
	}

	public boolean isFailure() {
		return response != IabHelper.RESPONSE_OK;
	}

	@Override
	public String toString() {
		return "IabResult: " + message + " (response " + response + ")";
	}
}
