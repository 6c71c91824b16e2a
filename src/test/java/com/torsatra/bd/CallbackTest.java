/*
 * Calls the activity's onCallBack directly with listener codes and checks what Unity receives for
 * each one, using the base class to start the app and to read Unity's messages from the log. It
 * also checks the activity's alert dialog and toast.
 */
package com.torsatra.bd;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Listener codes besides those that the login and pay tests reach, and the activity's dialogs.
 */
public class CallbackTest extends AppTestBase {

    @Test
    public void payCodesMapToUnityStatuses() throws Exception {
        start();
        // Each pair is a listener code followed by the Unity status it should produce. For
        // example, {39, 4} expects onCallBack(39, "m39") to send "4|m39" to PayCallback, and codes
        // 33 to 36 all expect status 1.
        int[][] cases = {{32, 2}, {33, 1}, {34, 1}, {35, 1}, {36, 1}, {39, 4}, {42, 3}, {44, 10}};
        for (int[] c : cases) {
            activity.onCallBack(c[0], "m" + c[0]);
            assertEquals(c[1] + "|m" + c[0], last("PayCallback"));
        }
        // Code 31 with text that is not JSON still expects a PayCallback, with status 0 and four
        // empty fields.
        activity.onCallBack(31, "not json");
        assertEquals("0||||", last("PayCallback"));
    }

    @Test
    public void addictionMessagesNeedTheirKeys() throws Exception {
        start();
        activity.onCallBack(111, "{\"isShowCountdown\":true,\"isForce\":false}");
        // This message lacks isShowCountdown, so the test expects it to send nothing, leaving
        // exactly one AddictionInitCallback.
        activity.onCallBack(111, "{\"isForce\":true}");
        assertEquals(List.of("0|true|false"), unity("AddictionInitCallback"));
        activity.onCallBack(113, "{\"status\":true}");
        // An empty object lacks status and likewise expects no second AddictionStateCallback.
        activity.onCallBack(113, "{}");
        assertEquals(List.of("0|true"), unity("AddictionStateCallback"));
    }

    @Test
    public void productsNeedAllTheirKeys() throws Exception {
        start();
        // %d fills in ProductNo, so each product from this template differs only in its number.
        String product = "{\"ProductNo\":\"P%d\",\"ProductName\":\"n\",\"ProductDesc\":\"d\",\"Country\":\"CN\","
                + "\"Currency\":\"CNY\",\"MicrosPrice\":\"6000000\",\"Price\":\"6.00\",\"Type\":\"inapp\"}";
        activity.onCallBack(45, "[" + String.format(product, 1) + "," + String.format(product, 2) + "]");
        // Product 3 without Country expects the whole call to send nothing.
        activity.onCallBack(45, "[" + String.format(product, 3).replace("\"Country\":\"CN\",", "") + "]");
        // Each product contributes five fields after the status: ProductNo, Currency, MicrosPrice,
        // Price and Type. Name, description and country are left out.
        assertEquals(List.of("0|P1|CNY|6000000|6.00|inapp|P2|CNY|6000000|6.00|inapp"),
                unity("GetProductDetailsCallback"));
    }

    @Test
    public void messagesReachTheUser() throws Exception {
        start();
        activity.showMessage("paid 6.00");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("回调参数", shadowOf(dialog).getTitle().toString());
        assertEquals("paid 6.00", shadowOf(dialog).getMessage().toString());
        activity.showToast("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Reads the log as it stands without running the looper, and throws IndexOutOfBoundsException,
     * failing the test, when no message has arrived yet.
     */
    private static String last(String method) {
        List<String> messages = unity(method);
        return messages.get(messages.size() - 1);
    }
}
