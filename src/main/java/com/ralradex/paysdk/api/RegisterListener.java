/*
 * Receives the outcome of a RegisterTask: the registered account, or a state code with a message.
 */
package com.ralradex.paysdk.api;

import com.ralradex.paysdk.account.JodoAccount;

public interface RegisterListener {
    void onRegisterSuccess(JodoAccount account);

    void onRegisterFailed(int stateCode, String message);
}
