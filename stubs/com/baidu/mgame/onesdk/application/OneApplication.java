/*
 * Replacement for the OneSDK library: the application base class; it installs the crash handler.
 */
package com.baidu.mgame.onesdk.application;

import android.app.Application;

import com.baidu.mgame.onesdk.crash.CrashManager;

public class OneApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        CrashManager.install(this);
    }
}
