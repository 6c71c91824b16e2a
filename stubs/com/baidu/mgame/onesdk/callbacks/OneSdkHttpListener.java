/*
 * Replacement for the OneSDK library: the answer of a request to the OneSDK server.
 */
package com.baidu.mgame.onesdk.callbacks;

public interface OneSdkHttpListener {
    /** The server answered code 0; data is the reply's data as text. */
    void onResponse(int statusCode, String data);

    /** The server answered another code, or -1 when it could not be reached. */
    void onError(int code, String message);
}
