/*
 * Starts the app with server logging turned on and log lines echoed to standard output, checks the
 * init and login messages, then calls the default uncaught-exception handler and checks the crash
 * report it writes.
 */
package com.torsatra.bd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.mgame.onesdk.Config;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start, as the README runs it: prints what Unity receives.
 */
public class StartTest extends AppTestBase {

    @Test
    public void startInitsThenLogsInAndReportsCrashes() throws Exception {
        // Echoes every log line to the console, which is what this test shows when run on its own.
        ShadowLog.stream = System.out;
        // Replaces the server started by the base class with one that has logOpen set, before the
        // app starts.
        serve(true, "", "");
        start();

        // The last field is the IMEI that start gives the phone.
        assertEquals("0|guopan|0|1|guopan|" + IMEI, awaitUnity("InitResultCallback", 1));
        String[] login = awaitUnity("LoginResultCallback", 1).split("\\|");
        assertEquals(4, login.length);
        assertEquals("0", login[0]);
        assertTrue(login[1].matches("\\d+") && !login[2].isEmpty() && login[3].matches("\\d+"));

        File files = RuntimeEnvironment.getApplication().getFilesDir();
        Thread.getDefaultUncaughtExceptionHandler()
                .uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        File[] reports = files.listFiles((dir, name) -> name.startsWith("crash-"));
        assertEquals(1, reports.length);
        String report = new String(Files.readAllBytes(reports[0].toPath()), "UTF-8");
        assertTrue(report, report.contains("uid=" + login[1] + " appId=" + Config.appId));
        assertTrue(report, report.contains("IllegalStateException: boom"));
    }
}
