/*
 * Replacement for the OneSDK library: the answer of a login dialog's button.
 */
package com.baidu.mgame.onesdk.callbacks;

public interface OneSdkFunListener {
    void onLoginFail(int code, String message);
}
