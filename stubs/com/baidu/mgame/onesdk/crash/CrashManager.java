/*
 * Replacement for the OneSDK library: crash reports. Config names the player; the handler that install sets writes
 * them with the stack trace to a file in the app's files dir, then hands on to the previous handler.
 */
package com.baidu.mgame.onesdk.crash;

import android.content.Context;

import com.baidu.mgame.onesdk.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

public class CrashManager implements Thread.UncaughtExceptionHandler {

    private static String sUid = "";
    private static String sAppId = "";

    private final Context context;
    private final Thread.UncaughtExceptionHandler previous;

    private CrashManager(Context context, Thread.UncaughtExceptionHandler previous) {
        this.context = context;
        this.previous = previous;
    }

    public static void Config(String uid, String appId) {
        sUid = uid;
        sAppId = appId;
    }

    public static void install(Context context) {
        Thread.setDefaultUncaughtExceptionHandler(
                new CrashManager(context, Thread.getDefaultUncaughtExceptionHandler()));
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        File file = new File(context.getFilesDir(), "crash-" + System.currentTimeMillis() + ".log");
        try (PrintWriter out = new PrintWriter(file, "UTF-8")) {
            out.println("uid=" + sUid + " appId=" + sAppId + " thread=" + thread.getName());
            throwable.printStackTrace(out);
        } catch (IOException e) {
            LogUtils.e("crash report not written: " + e);
        }
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
