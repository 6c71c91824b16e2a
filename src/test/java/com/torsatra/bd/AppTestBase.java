package com.torsatra.bd;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.baidu.mgame.onesdk.Config;
import com.baidu.mgame.onesdk.OneSDK;
import com.baidu.mgame.onesdk.server.OneSDKServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as Android does, with the OneSDK server stand-in on loopback, and reads what
 * Unity receives. Static state that Robolectric keeps between tests is reset first.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    static final String IMEI = "867530900000001";
    private final String appId = Config.appId;
    OneSDKServer server;
    CustomUnityPlayerActivity activity;

    @Before
    public void resetAndServe() throws Exception {
        for (Class<?> type : new Class<?>[] {OneSDK.class, DataUtils.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        CustomUnityPlayerActivity.userId = "0";
        server = serve(false, "", "");
    }

    @After
    public void stopServer() {
        server.stop();
        Config.appId = appId;
    }

    OneSDKServer serve(boolean logOpen, String popup, String h5Url) throws Exception {
        if (server != null) {
            server.stop();
        }
        server = new OneSDKServer(logOpen, popup, h5Url);
        Config.hostUrl = server.url();
        return server;
    }

    /** Starts the manifest's launcher activity, the phone reporting IMEI as its device id. */
    @SuppressWarnings("unchecked")
    CustomUnityPlayerActivity start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<Activity> type = (Class<Activity>) Class.forName(launch.getComponent().getClassName());
        ActivityController<Activity> controller = Robolectric.buildActivity(type, launch);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) controller.get().getBaseContext()
                .getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
        activity = (CustomUnityPlayerActivity) controller.setup().get();
        return activity;
    }

    /** The messages Unity received so far for a callback method, oldest first. */
    static List<String> unity(String method) {
        List<String> messages = new ArrayList<>();
        String prefix = Unity3DCallback.UNITY_OBJECT + "." + method + " ";
        for (String message : logs("Unity")) {
            if (message.startsWith(prefix)) {
                messages.add(message.substring(prefix.length()));
            }
        }
        return messages;
    }

    /** What the guopan stand-in and the server stand-in logged, oldest first. */
    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** Lets the main looper run until Unity has count messages for the method; returns the last. */
    static String awaitUnity(String method, int count) throws InterruptedException {
        await(() -> unity(method).size() >= count);
        List<String> messages = unity(method);
        assertTrue(method + " not received " + count + " times: " + messages, messages.size() >= count);
        return messages.get(messages.size() - 1);
    }

    /** Lets the main looper run until the condition holds, for about five seconds at most. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            idle();
        }
    }

    /** Lets the worker threads answer and runs what they post to the main looper. */
    static void idle() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
