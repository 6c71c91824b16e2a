/*
 * Replacement for the OneSDK library: money conversion.
 */
package com.baidu.mgame.onesdk.utils;

import java.math.BigDecimal;

public class UtilTool {

    /** "600" fen -> "6.00" yuan. */
    public static String fromFenToYuan(String fen) {
        return new BigDecimal(fen).movePointLeft(2).setScale(2).toPlainString();
    }
}
