package com;

import android.telephony.TelephonyManager;

/**
 * Reads device identifiers. Callers catch what the lookup throws.
 */
public class Stack {

    public static String getDeviceId(TelephonyManager telephonyManager) {
        return telephonyManager.getDeviceId();
    }
}
