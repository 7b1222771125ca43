/*
 * Receives the outcome of an account or oauth login; the three-argument failure also carries a sub
 * code read from the reply's data.
 */
package com.ralradex.paysdk.api;

import com.ralradex.paysdk.account.JodoAccount;

public interface LoginListener {
    void onLoginSuccess(JodoAccount account);

    void onLoginFailed(int stateCode, String message);

    void onLoginFailed(int stateCode, int subCode, String message);

}
