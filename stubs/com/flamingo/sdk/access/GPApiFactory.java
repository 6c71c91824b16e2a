/*
 * Stand-in for the guopan channel SDK (a sign-in and billing service). It keeps one player on the
 * device, answers every call at once and logs what it is given (tag "GPSDK"). Payments answer
 * unpaid unless a test's own call set the next result with setNextPayResult.
 */
package com.flamingo.sdk.access;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import java.util.UUID;

public class GPApiFactory {

    /** The age at which the stand-in's certification window certifies the player. */
    public static final int CERTIFIED_AGE = 20;
    private static final int UNPAID = 1;

    private static GPApi api;
    private static int nextPayResult = UNPAID;

    public static void getGPApiForMarshmellow(Activity activity, Callback callback) {
        api = new GPApi();
        callback.onCallBack(api);
    }

    public static IGPApi getGPApi() {
        return api;
    }

    /** For tests: the result code of the next buy (0 paid, 4 cancelled, others failed). */
    public static void setNextPayResult(int errCode) {
        nextPayResult = errCode;
    }

    private static class GPApi implements IGPApi {
        private boolean initialized;
        private int logins;
        private String uin;
        private String token;
        private int certifiedAge;

        @Override
        public void setLogOpen(boolean open) {
            // The stand-in logs what it is given either way.
        }

        @Override
        public void onCreate(Activity activity) {
            // Nothing to set up.
        }

        @Override
        public void initSdk(Activity activity, String appId, String appKey, IGPSDKInitObsv obsv) {
            GPSDKInitResult result = new GPSDKInitResult();
            initialized = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey);
            result.mInitErrCode = initialized ? 0 : 2;
            obsv.onInitFinish(result);
        }

        @Override
        public String getLoginUin() {
            return uin;
        }

        @Override
        public String getLoginToken() {
            return token;
        }

        @Override
        public void login(Activity activity, IGPUserObsv obsv) {
            GPUserResult result = new GPUserResult();
            if (initialized) {
                uin = String.valueOf(10000 + ++logins);
                token = UUID.randomUUID().toString();
            } else {
                result.mErrCode = 1;
            }
            obsv.onFinish(result);
        }

        @Override
        public void logout() {
            uin = null;
            token = null;
        }

        @Override
        public void queryCertInfo(IGPQueryCertInfoObsv obsv) {
            GPQueryCertResult result = new GPQueryCertResult();
            GPQueryCertInfo info = new GPQueryCertInfo();
            result.mErrCode = uin == null ? 1 : 0;
            info.mHasCertified = certifiedAge > 0;
            info.mAge = certifiedAge;
            obsv.onQueryCertInfoFinish(result, info);
        }

        @Override
        public void openCertWindow(IGPOpenCertWindowObsv obsv) {
            GPOpenCertWindowResult result = new GPOpenCertWindowResult();
            if (uin != null) {
                certifiedAge = CERTIFIED_AGE;
                result.mErrCode = 2;
            }
            obsv.onOpenCertWindowFinish(result);
        }

        @Override
        public void buy(GPSDKGamePayment payment, IGPPayObsv obsv) {
            Log.i("GPSDK", "buy " + payment.mSerialNumber + " " + payment.mItemName + " " + payment.mItemPrice);
            GPPayResult result = new GPPayResult();
            result.mErrCode = nextPayResult;
            nextPayResult = UNPAID;
            obsv.onPayFinish(result);
        }

        @Override
        public void uploadPlayerInfo(GPSDKPlayerInfo info, IGPUploadPlayerInfoObsv obsv) {
            Log.i("GPSDK", "uploadPlayerInfo type=" + info.mType + " role=" + info.mPlayerId
                    + " level=" + info.mGameLevel + " server=" + info.mServerId);
            obsv.onUploadFinish(new GPUploadPlayerInfoResult());
        }

        @Override
        public void exit(IGPExitObsv obsv) {
            obsv.onExitFinish(new GPExitResult());
        }
    }
}
