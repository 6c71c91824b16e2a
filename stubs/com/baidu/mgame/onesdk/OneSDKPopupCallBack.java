/*
 * Replacement for the OneSDK library: the callback that initPopConfig calls once its popup, if any, is closed.
 */
package com.baidu.mgame.onesdk;

public interface OneSDKPopupCallBack {
    void initPopupCallBack();
}
