/*
 * Checks login through the activity and OneSDK: a full login, logout and second login; failed
 * logins; a server reply that blocks login behind a dialog; scene names mapped to player-info
 * types; and the channel and device queries. Each case starts the app through the base class.
 * Results are read either from Unity's messages or from a listener that takes the activity's place
 * on OneSDK.
 */
package com.torsatra.bd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.telephony.TelephonyManager;

import com.baidu.mgame.onesdk.Config;
import com.baidu.mgame.onesdk.OneSDK;
import com.baidu.mgame.onesdk.callbacks.OneSDKListener;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class LoginTest extends AppTestBase {

    /**
     * Holds entries of the form "code msg" in arrival order. JUnit makes a new instance for each
     * test, so each test starts with an empty list.
     */
    private final List<String> results = new ArrayList<>();

    /** Records what OneSDK hands to its listener, in place of the activity. */
    private void recordResults() {
        // From this call on, results go to this list instead of through the activity to Unity, so
        // it has to come after start.
        OneSDK.getInstance().setListener(new OneSDKListener() {
            @Override
            public void onCallBack(int code, String msg) {
                results.add(code + " " + msg);
            }
        });
    }

    @Test
    public void loginSubmitsRoleRunsRealNameAndLogoutOpensLoginAgain() throws Exception {
        start();
        // Field 1 is later matched against the order's unionid, and field 3 must change between
        // the two logins.
        String[] first = awaitUnity("LoginResultCallback", 1).split("\\|");
        assertTrue(activity.GetIsLogined());
        // Type 100 is the type that sceneNamesMapToPlayerInfoTypes expects for enterServer.
        assertTrue(logs("GPSDK").contains("uploadPlayerInfo type=100 role=0 level=10 server=0"));

        OneSDK.getInstance().logout();
        // Logging out is expected to report to SWitchAccountCallback and then log in again by
        // itself, which gives the second LoginResultCallback.
        assertEquals("0|logout success", awaitUnity("SWitchAccountCallback", 1));
        assertFalse(activity.GetIsLogined());
        String[] second = awaitUnity("LoginResultCallback", 2).split("\\|");
        assertTrue(activity.GetIsLogined());
        assertNotEquals(first[3], second[3]);

        // The first login opened the cert window; the second one finds the player certified,
        // and the recorded age goes with the next order.
        activity.SDK_doPayment("600", "p1", "Gems", "G1", "ext");
        awaitUnity("PayCallback", 1);
        // The whole line is passed as the assertion message, so a failure shows what the server
        // logged.
        String order = logs("OneSDKServer").stream().filter(m -> m.startsWith("order ")).findFirst().get();
        assertTrue(order, order.contains("age=20") && order.contains("hasAdult=true")
                && order.contains("unionid=" + second[1]));
    }

    @Test
    public void loginFailuresGiveCode12() throws Exception {
        // Without an appId the guopan init fails, and so does its login.
        Config.appId = "";
        start();
        recordResults();
        activity.SDK_doLogin();
        // No await is used here, so the failure has to reach the listener before SDK_doLogin
        // returns.
        assertEquals(List.of("12 login failed"), results);
        assertFalse(activity.GetIsLogined());

        // The server refuses a login without the appId.
        results.clear();
        Config.appId = "YOUR_APP_ID";
        // With an appId the automatic login succeeds. appId is cleared only afterwards, so only
        // the manual login's request goes without it. The base class restores appId after the
        // test.
        start();
        awaitUnity("LoginResultCallback", 1);
        recordResults();
        Config.appId = "";
        activity.SDK_doLogin();
        // The server's reply comes back on a worker thread, so the looper has to run until the
        // listener hears back.
        await(() -> !results.isEmpty());
        assertEquals(List.of("12 登录验证失败！"), results);
    }

    @Test
    public void blockedLoginShowsTheServersDialog() throws Exception {
        String message = "{\"titleText\":\"T\",\"buttonText\":\"B\",\"dialogText\":\"D\"}";
        // The dialog settings are a JSON object carried as a quoted string in msg, under the code
        // 1053.
        byte[] reply = ("{\"code\":1053,\"msg\":" + org.json.JSONObject.quote(message) + "}")
                .getBytes(StandardCharsets.UTF_8);
        // Port 0 picks a free loopback port. The handler answers every path with the same reply,
        // so the login request gets 1053.
        HttpServer blocking = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        blocking.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        blocking.start();
        try {
            // Points requests at this server instead of the base class's one. The trailing slash
            // is needed because OneSDKManager.post appends the path directly to hostUrl.
            Config.hostUrl = "http://127.0.0.1:" + blocking.getAddress().getPort() + "/";
            start();
            recordResults();
            await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("T", shadowOf(dialog).getTitle().toString());
            assertEquals("D", shadowOf(dialog).getMessage().toString());
            assertEquals("B", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
            // The click is expected to hand code 1053 and the raw msg text to the listener. idle
            // runs whatever the click posts.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertEquals(List.of("1053 " + message), results);
        } finally {
            // Runs in finally so the port is released even when an assertion fails.
            blocking.stop(0);
        }
    }

    @Test
    public void sceneNamesMapToPlayerInfoTypes() throws Exception {
        start();
        // Each pair is a scene name and the type it should upload, for example "battle" expects 1.
        String[][] cases = {{"enterServer", "100"}, {"levelUp", "101"}, {"createRole", "102"},
                {"exitServer", "103"}, {"battle", "1"}};
        for (String[] scene : cases) {
            // The role, level and name passed here do not show in the upload, which still expects
            // role=0 level=10 server=0.
            activity.SDK_SubmitGameInfoToSDK(scene[0], "30", "7", "name");
            List<String> uploads = logs("GPSDK");
            assertEquals(scene[0], "uploadPlayerInfo type=" + scene[1] + " role=0 level=10 server=0",
                    uploads.get(uploads.size() - 1));
        }
    }

    @Test
    public void queriesAnswerForTheChannel() throws Exception {
        start();
        assertEquals("guopan", activity.GetChannel());
        assertEquals("guopan", activity.GetSubChannel());
        // getDeviceID is expected to be empty while getIMEI returns the device id that start set.
        assertEquals("", activity.getDeviceID());
        assertEquals(IMEI, activity.getIMEI());
        shadowOf((TelephonyManager) activity.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE))
                .setDeviceId(null);
        // A null device id is expected to come back as an empty string, not null.
        assertEquals("", activity.getIMEI());
    }
}
