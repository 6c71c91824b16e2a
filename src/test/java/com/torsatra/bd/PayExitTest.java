/*
 * Pays through the activity after the first login and checks PayCallback for a paid, an unpaid, a
 * cancelled and a refused order. GPApiFactory.setNextPayResult picks how the next purchase ends. A
 * last test checks that exit finishes the activity.
 */
package com.torsatra.bd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.mgame.onesdk.server.OneSDKServer;
import com.flamingo.sdk.access.GPApiFactory;

import java.util.List;

import org.junit.Test;

public class PayExitTest extends AppTestBase {

    @Test
    public void paymentResultsReachUnity() throws Exception {
        start();
        awaitUnity("LoginResultCallback", 1);

        GPApiFactory.setNextPayResult(0);
        activity.SDK_doPayment("600", "p1", "Gems", "G1", "ext1");
        // The limit of -1 keeps trailing empty fields, so the indexes hold even when ext is empty.
        String[] paid = awaitUnity("PayCallback", 1).split("\\|", -1);
        List<String> guopan = logs("GPSDK");
        assertEquals("uploadPlayerInfo type=1 role=0 level=10 server=0", guopan.get(guopan.size() - 2));
        // The fee "600" is expected to reach the purchase as 6.0, together with the order number
        // from field 3 of the callback.
        assertEquals("buy " + paid[3] + " Gems 6.0", guopan.get(guopan.size() - 1));
        assertEquals("0", paid[0]);
        assertEquals("G1", paid[1]);
        assertEquals("", paid[2]);
        assertTrue(paid[3].startsWith("OS"));
        assertEquals("ext1", paid[4]);

        // Unpaid unless set, then cancelled, then an order that the server refuses.
        activity.SDK_doPayment("600", "p1", "Gems", "G2", "ext2");
        assertEquals("1|ErrorCode=1", awaitUnity("PayCallback", 2));
        GPApiFactory.setNextPayResult(4);
        activity.SDK_doPayment("600", "p1", "Gems", "G3", "ext3");
        assertEquals("3|payment cancel", awaitUnity("PayCallback", 3));
        activity.SDK_doPayment("0", "p1", "Gems", "G4", "ext4");
        assertEquals("1|payfee must be a positive number of fen", awaitUnity("PayCallback", 4));
        // Only three purchases are logged, so the order with fee "0" is refused before any
        // purchase is made.
        assertEquals(3, logs("GPSDK").stream().filter(m -> m.startsWith("buy ")).count());
    }

    @Test
    public void exitFinishesTheActivity() throws Exception {
        start();
        activity.SDK_exitSDK();
        assertTrue(activity.isFinishing());
    }
}
