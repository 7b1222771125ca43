/*
 * Receives an HttpTask outcome: one of HttpTask's result codes and the body text, which is
 * non-null only on SUCCESS.
 */
package com.ralradex.paysdk.api;

public interface ResponseCallback {
    void onResponse(int resultCode, String resultMessage);
}
