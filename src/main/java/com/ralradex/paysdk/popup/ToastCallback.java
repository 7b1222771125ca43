/*
 * Declares no methods. WindowToast holds a private optional reference of this type.
 */
package com.ralradex.paysdk.popup;

public interface ToastCallback {
}
