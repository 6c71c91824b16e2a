/*
 * Application class whose startup only runs OneApplication's onCreate.
 */
package com.torsatra.bd;

import com.baidu.mgame.onesdk.application.OneApplication;

public class DuokuApplication extends OneApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
