/*
 * Stand-in for the guopan channel SDK (a sign-in and billing service), see GPApiFactory.
 */
package com.flamingo.sdk.access;

import android.app.Activity;

/**
 * Interface for the SDK calls; several of them pass their results back through the one callback
 * method of an observer interface.
 */
public interface IGPApi {
    void setLogOpen(boolean open);

    void onCreate(Activity activity);

    void initSdk(Activity activity, String appId, String appKey, IGPSDKInitObsv obsv);

    String getLoginUin();

    String getLoginToken();

    void login(Activity activity, IGPUserObsv obsv);

    void logout();

    void queryCertInfo(IGPQueryCertInfoObsv obsv);

    void openCertWindow(IGPOpenCertWindowObsv obsv);

    void buy(GPSDKGamePayment payment, IGPPayObsv obsv);

    void uploadPlayerInfo(GPSDKPlayerInfo info, IGPUploadPlayerInfoObsv obsv);

    void exit(IGPExitObsv obsv);
}
