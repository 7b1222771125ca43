/*
 * Mutable pair of a reply's state code and message; the code starts at 0 and the message at an
 * empty string.
 */
package com.ralradex.paysdk.api;

public final class ApiState {
	private int code;
	public final int getCode(){
		return code;
	}
    public final void setCode(int code){
        this.code = code;
    }

	private String message ="";
	public final void setMessage(String message){
	    this.message = message;
	}
	public final String getMessage(){
		return message;
	}

}
