/*
 * Turns a server reply body into a state (a code and a message) plus an optional data object. The
 * login and register handlers call parse on the body text from HttpTask and branch on the state
 * code, where 0 means success.
 */
package com.ralradex.paysdk.api;

import com.ralradex.paysdk.util.JsonUtil;

import org.json.JSONObject;

public final class ApiResponse {
	private ApiState state;
	public final ApiState getState(){
	    return state;
	}

	private JSONObject data;
	public final JSONObject getData(){
		return data;
	}

    /**
     * Returns null only for null input; any other input yields a response. Malformed JSON or a
     * missing "state" object lands in the catch, which gives code -5, the default empty message
     * and null data.
     */
    public static ApiResponse parse(String resultString){
        ApiResponse response = null;
        if(resultString == null){
            response = null;
        } else {
            try{
                JSONObject json = new JSONObject(resultString);
                JSONObject stateJson = json.getJSONObject("state");
                ApiState state = new ApiState();
                if(stateJson == null){
                    state.setCode(-5);
                } else {
                    // -5 is the fallback when "code" is absent, so a state without a code also
                    // reads as -5.
                    state.setCode(JsonUtil.getInt(stateJson, "code", -5));
                    state.setMessage(JsonUtil.getString(stateJson, "msg", ""));
                }
                // A missing "data" throws for a success state, so such a body ends as -5; an
                // error state keeps its code and message with null data.
                JSONObject data = state.getCode() == 0 ? json.getJSONObject("data") : json.optJSONObject("data");

                response = new ApiResponse();
                response.state = state;
                response.data = data;
            } catch(Exception e){
                response = new ApiResponse();
                response.state = new ApiState();
                response.state.setCode(-5);
            }
        }

        return response;
    }

}
