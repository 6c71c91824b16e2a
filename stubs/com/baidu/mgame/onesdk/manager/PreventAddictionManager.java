/*
 * Replacement for the OneSDK library: the real-name (anti-addiction) state of the last verified
 * player, which goes with each order.
 */
package com.baidu.mgame.onesdk.manager;

import android.content.SharedPreferences;

import com.baidu.mgame.onesdk.OneSDKManager;

public abstract class PreventAddictionManager extends OneSDKManager {

    public static final int ADULT_AGE = 18;

    /** The OneSDK uid of the last verified player. */
    protected String mUnionid = "";
    protected boolean mHasAdult;
    protected int mAge;

    /** Loads the last verified player's values. */
    protected void preventAddictionData() {
        SharedPreferences prefs = prefs();
        mUnionid = prefs.getString("verifiedUid", "");
        mAge = prefs.getInt("verifiedAge", 0);
        mHasAdult = mAge >= ADULT_AGE;
    }

    /** Records the logged-in player's certified age and saves it. */
    protected void getVerifiedIsOpen(String age) {
        mUnionid = prefs().getString(KEY_UID, "");
        mAge = Integer.parseInt(age);
        mHasAdult = mAge >= ADULT_AGE;
        prefs().edit().putString("verifiedUid", mUnionid).putInt("verifiedAge", mAge).apply();
    }
}
