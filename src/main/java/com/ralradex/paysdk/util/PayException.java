package com.ralradex.paysdk.util;

public final class PayException extends Exception {

	public PayException() {
		super();
	}

	public PayException(String detailMessage) {
		super(detailMessage);
	}

}
