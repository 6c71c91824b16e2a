/*
 * Replacement for the OneSDK library: the game's listener for SDK results.
 */
package com.baidu.mgame.onesdk.callbacks;

public interface OneSDKListener {
    void onCallBack(int code, String msg);
}
