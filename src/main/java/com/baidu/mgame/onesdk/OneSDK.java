/*
 * Connects a third-party channel SDK to the OneSDK lifecycle. Init obtains the channel API. Login
 * verifies the channel session with the OneSDK server. Pay creates a server order before calling
 * the channel's buy. Role, logout and exit calls are forwarded to the channel. Results reach the
 * game as numeric codes through the inherited onCallBack, and analytics events go through
 * onLifeCallBack. A single instance keeps the shared state: the channel API handle, the current
 * userId and token (first from the channel, then replaced by the server reply) and the last
 * product name. The API handle is assigned only inside init's callback, so every other channel
 * call depends on init having delivered it first.
 */
package com.baidu.mgame.onesdk;

import com.baidu.mgame.onesdk.callbacks.OneSdkFunListener;
import com.baidu.mgame.onesdk.callbacks.OneSdkHttpListener;
import com.baidu.mgame.onesdk.crash.CrashManager;
import com.baidu.mgame.onesdk.manager.PreventAddictionManager;
import com.baidu.mgame.onesdk.utils.LogUtils;
import com.baidu.mgame.onesdk.utils.UtilTool;
import com.baidu.mgame.onesdk.utils.ViewUtils;
import com.flamingo.sdk.access.Callback;
import com.flamingo.sdk.access.GPApiFactory;
import com.flamingo.sdk.access.GPExitResult;
import com.flamingo.sdk.access.GPOpenCertWindowResult;
import com.flamingo.sdk.access.GPPayResult;
import com.flamingo.sdk.access.GPQueryCertInfo;
import com.flamingo.sdk.access.GPQueryCertResult;
import com.flamingo.sdk.access.GPSDKGamePayment;
import com.flamingo.sdk.access.GPSDKInitResult;
import com.flamingo.sdk.access.GPSDKPlayerInfo;
import com.flamingo.sdk.access.GPUploadPlayerInfoResult;
import com.flamingo.sdk.access.GPUserResult;
import com.flamingo.sdk.access.IGPApi;
import com.flamingo.sdk.access.IGPExitObsv;
import com.flamingo.sdk.access.IGPOpenCertWindowObsv;
import com.flamingo.sdk.access.IGPPayObsv;
import com.flamingo.sdk.access.IGPQueryCertInfoObsv;
import com.flamingo.sdk.access.IGPSDKInitObsv;
import com.flamingo.sdk.access.IGPUploadPlayerInfoObsv;
import com.flamingo.sdk.access.IGPUserObsv;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * OneSDK渠道业务逻辑类，提供初始化、登录、支付等SDK能力
 */
public class OneSDK extends PreventAddictionManager {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static OneSDK mInstance;
    /**
     * Null until the callback inside init runs; login, pay, role upload, logout and exit all call
     * through it.
     */
    private IGPApi mIGPApi;
    /**
     * After a channel login this holds the channel uid, and the OneSDK server reply then
     * overwrites it. It is sent with orders and analytics events.
     */
    private String userId = "";
    private String token = "";
    /**
     * Set on every pay call and read later by the order and success callbacks, so a second pay
     * started before the first finishes changes the name those callbacks report.
     */
    private String productName;

    private OneSDK() {
    }

    /**
     * 获取OneSDK实例方法
     */
    public synchronized static OneSDK getInstance() {
        // getInstance is synchronized, so concurrent first calls cannot create two instances.
        if (mInstance == null) {
            mInstance = new OneSDK();
        }
        return mInstance;
    }

    /**
     * SDK初始化方法
     */
    @Override
    public void init() {
        // 防沉迷
        preventAddictionData();

        // The handle is only available inside this callback. There, onCreate is called on it
        // before initSdk, matching the order shown.
        GPApiFactory.getGPApiForMarshmellow(activity, new Callback() {

            @Override
            public void onCallBack(IGPApi gpApi) {

                mIGPApi = gpApi;

                /**
                 * 设置是否打开log日志
                 */
                mIGPApi.setLogOpen(false);

                /**
                 * 初始化时回调onCreate方法
                 */
                mIGPApi.onCreate(activity);


                mIGPApi.initSdk(activity, Config.appId, Config.appKey, new IGPSDKInitObsv() {

                    @Override
                    public void onInitFinish(GPSDKInitResult gpsdkInitResult) {
                        LogUtils.i("GPSDKInitResult mInitErrCode: "
                                + gpsdkInitResult.mInitErrCode);
                        LogUtils.i("loginToken"
                                + mIGPApi.getLoginToken());
                        // Only init codes 0 to 3 are handled, so any other value reaches the game
                        // with no callback at all.
                        switch (gpsdkInitResult.mInitErrCode) {
                            case 0:
                                // 初始化成功
                                initPopConfig(new OneSDKPopupCallBack() {
                                    @Override
                                    public void initPopupCallBack() {
                                        OneSDK.this.onCallBack(1, "init success");
                                        onLifeCallBack(5, OneSDKManager.buildEventMap("Init"));
                                    }
                                });
                                break;
                            case 1:
                                // 初始化网络错误
                                OneSDK.this.onCallBack(2, "初始化回调:初始化网络错误");
                                break;
                            case 2:
                                // 初始化配置错误
                                OneSDK.this.onCallBack(2, "初始化回调:初始化配置错误");
                                break;
                            case 3:
                                // 游戏需要更新
                                OneSDK.this.onCallBack(2, "初始化回调:游戏需要更新");
                                break;
                        }

                    }

                });
            }
        });

        // SDK是否发送统计日志
        isOpenLogCos(Config.appId);
    }

    /**
     * 登录入口
     */
    public void openLogin() {
        openLogin(new HashMap<String, Object>());
    }

    /**
     * 登录方法
     */
    public void openLogin(final Map<String, Object> paramMap) {
        // The begin event is recorded before the channel login starts, so it is logged even when
        // the login later fails.
        onLifeCallBack(7, OneSDKManager.buildEventMap("Login_begin"));

        mIGPApi.login(activity, new IGPUserObsv() {
            public void onFinish(GPUserResult gpUserResult) {

                // Codes other than 0 and 1 match no case, and the game then receives no login
                // result.
                switch (gpUserResult.mErrCode) {

                    case 1:
                        // 登录失败
                        onLifeCallBack(8, OneSDKManager.buildLoginChannelMap("Login_channel_fail", "0", "login failed"));
                        onCallBack(12, "login failed");
                        break;
                    case 0:
                        // 登录成功

                        userId = mIGPApi.getLoginUin();
                        token = mIGPApi.getLoginToken();

                        // The verification request carries the channel uid and token plus the
                        // caller's extendInfo. A missing extendInfo becomes the text "null"
                        // through string concatenation.
                        HashMap<String, String> params = new HashMap<>();
                        // 获取游戏appId
                        params.put("uapi_key", Config.appId);
                        // 获取渠道uid
                        params.put("uid", userId);
                        // 获取渠道token
                        params.put("token", token);
                        // 获取cp透传字段
                        params.put("ext", "" + paramMap.get("extendInfo"));

                        // The one-argument overload reports success with code 11. The two-argument
                        // overload lets a caller choose a different success code.
                        loginServer(params);
                        break;
                }
            }
        });
    }

    private void loginServer(HashMap<String, String> params) {
        loginServer(params, 11);
    }

    private void loginServer(HashMap<String, String> params, final int loginSuccessCode) {
        sessionVerification(params, new OneSdkHttpListener() {
            public void onResponse(int statusCode, String data) {

                // If the reply is not valid JSON, the exception is only printed and userId and
                // token keep the channel values set in openLogin. If the reply parses but lacks
                // uid or token, optString returns an empty string and that field is cleared.
                try {
                    JSONObject t = new JSONObject(data);
                    userId = t.optString("uid");
                    token = t.optString("token");
                    CrashManager.Config(userId, Config.appId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // OneSDK 登录成功回调
                onCallBack(loginSuccessCode, data);
                // Everything from here on uses the server-issued userId and token, including the
                // stored uid and token and the userId and token that pay later sends with orders.
                loadingH5webAfterLogin(userId);
                saveHistory("login", "null", "null", userId);
                onLifeCallBack(1, OneSDKManager.buildLoginChannelMap("Login", userId, token));

                // 记录uid和token
                setSPUid(userId);
                setToken(token);

                // The real-name check runs only after a successful server login.
                getVerifiedInfo();
            }

            @Override
            public void onError(int code, String message) {
                LogUtils.e("code:" + code + ",errorMessage" + message);
                // 自己的sevice后台返回了错误信息
                onLifeCallBack(10, OneSDKManager.buildLoginChannelMap("Login_onesdk_fail", String.valueOf(code), message));
                // Codes 1053 and 1054 carry the dialog texts as JSON in the message. If the
                // message is not JSON or any of the three keys is missing, getString throws and
                // the catch resets all three texts to the defaults, not just the missing one.
                if (code == 1053 || code == 1054) {
                    String titleText, buttonText, dialogText;
                    try {
                        JSONObject jsonObject = new JSONObject(message);
                        titleText = jsonObject.getString("titleText");
                        buttonText = jsonObject.getString("buttonText");
                        dialogText = jsonObject.getString("dialogText");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        titleText = "登录失败";
                        buttonText = "关闭";
                        dialogText = "因当前渠道违规操作，暂停该渠道用户登录游戏，给您带来的不便深表歉意。";
                    }
                    // The dialog receives a LoginListener, so for these codes the game gets its
                    // result through the listener's onCallBack instead of code 12.
                    ViewUtils.showDialog(activity, titleText, buttonText, dialogText, code, message, new LoginListener());
                } else {
                    onCallBack(12, "登录验证失败！");
                }
            }
        });
    }

    /**
     * Passes the failure code and message from the login dialog straight to the game callback.
     */
    class LoginListener implements OneSdkFunListener {
        @Override
        public void onLoginFail(int code, String message) {
            onCallBack(code, message);
        }
    }

    /**
     * 获取实名信息
     */
    private void getVerifiedInfo() {
        GPApiFactory.getGPApi().queryCertInfo(new IGPQueryCertInfoObsv() {
            @Override
            public void onQueryCertInfoFinish(GPQueryCertResult result, GPQueryCertInfo info) {
                // A certified player's age goes to getVerifiedIsOpen as a string. An uncertified
                // player gets the cert window. A query error is only logged.
                if (result.mErrCode == 0) {
                    if (info.mHasCertified) {
                        getVerifiedIsOpen(info.mAge + "");
                    } else {
                        invokeOpenCertWindow();
                    }
                } else {
                    LogUtils.d("查询实名信息失败，可能是未登录或发行关系的三方sdk未支持");
                }
            }
        });
    }

    /**
     * 主动调起实名认证弹窗
     */
    private void invokeOpenCertWindow() {
        GPApiFactory.getGPApi().openCertWindow(new IGPOpenCertWindowObsv() {
            @Override
            public void onOpenCertWindowFinish(GPOpenCertWindowResult result) {
                // Every outcome here is only logged, and no callback reaches the game.
                switch (result.mErrCode) {
                    case 1:
                        LogUtils.d("玩家本次取消实名认证");
                        break;
                    case 2:
                        LogUtils.d("实名认证成功，可调用queryCertInfo查询实名信息");
                        break;
                    case 0:
                        LogUtils.d("调起实名弹窗失败，可能是未登录或发行关系的三方sdk未支持");
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 支付入口
     */
    public void pay(final Map<String, Object> paramMap) {
        // The begin event fires before any parameter is read. Values read with + "" turn a missing
        // key into the text "null", while extendInfo is cast and stays null when absent.
        onLifeCallBack(11, OneSDKManager.buildPayChannelMap("shopping_begin", userId));
        // 获取参数
        final HashMap<String, String> params = new HashMap<>();
        // 透传字段
        final String ext = (String) paramMap.get("extendInfo");
        // cp订单编号
        final String cpOrderNo = paramMap.get("orderNo") + "";
        // 道具名称
        productName = paramMap.get("productName") + "";
        // 道具ID
        final String productId = paramMap.get("productId") + "";
        // 道具描述
        final String productDesc = paramMap.get("productDesc") + "";

        // 服务器ID
        final String serverId = paramMap.get("serverId") + "";
        // 道具个数
        final String count = paramMap.get("count") + "";
        // 价格，单位：分
        final String money = paramMap.get("money") + "";
        // The converted string is later parsed with Float.parseFloat for both price fields, so it
        // must hold a number.
        final String moneyYuan = UtilTool.fromFenToYuan(money);

        // 订单号orderNo
        params.put("orderNo", cpOrderNo);
        // 游戏唯一标识符gameKey
        params.put("gameKey", Config.appId);
        // 用户登录sdk后获得的用户Id
        params.put("userId", userId);
        // 用户登录sdk后获得的用户token
        params.put("userToken", token);
        // 支付价格(单位：分)
        params.put("payfee", money);
        // 商品code
        params.put("productcode", productId);
        // 区服id
        params.put("serverId", serverId);
        // 透传字段
        params.put("ext", ext);
        // Anti-addiction values inherited from the base class are sent with the order as text.
        params.put("unionid", mUnionid);
        params.put("hasAdult", mHasAdult + "");
        params.put("age", mAge + "");
        // The server order is created first. The channel payment starts only inside onResponse,
        // which uses the response body directly as the OneSDK order number.
        syncOrderNoNetWork(params, new OneSdkHttpListener() {
            public void onResponse(int statusCode, String data) {
                // 下单成功，调用渠道sdk支付方法
                final String orderNumber = data;
                onLifeCallBack(2, OneSDKManager.buildPayChannelMap("shopping_sync", userId, orderNumber, money, Config.appId, productName));
                LogUtils.log_release("上行ACT=2", "orderNumber=" + orderNumber + " productName="
                        + productName + " money=" + moneyYuan);

                GPSDKGamePayment payPramas = new GPSDKGamePayment();
                // 道具名称
                payPramas.mItemName = productName;
                // 道具描述
                payPramas.mPaymentDes = productDesc;
                // 支付价格,单位：元
                payPramas.mItemPrice = Float.parseFloat(moneyYuan);
                // 支付原价,单位：元
                payPramas.mItemOrigPrice = Float.parseFloat(moneyYuan);
                // 道具 ID
                payPramas.mItemId = productId;
                // 道具个数
                payPramas.mItemCount = Integer.parseInt(count);
                // 游戏订单号
                payPramas.mSerialNumber = orderNumber;
                payPramas.mCurrentActivity = activity;
                // 角色及区服信息
                String roleId = paramMap.get("roleId") + "";
                String roleName = paramMap.get("roleName") + "";
                // Role and server fields are read from paramMap again at buy time. This serverId
                // shadows the outer local and holds the same text.
                String serverId = paramMap.get("serverId") + "";
                String serverName = paramMap.get("serverName") + "";
                payPramas.mPlayerId = roleId;
                payPramas.mPlayerNickName = roleName;
                payPramas.mServerId = serverId;
                payPramas.mServerName = serverName;
                payPramas.mRate = 1;

                mIGPApi.buy(payPramas, new IGPPayObsv() {

                    @Override
                    public void onPayFinish(GPPayResult gpPayResult) {

                        // default is grouped with 1, 3, 5 and 6, so every code except 0 (success)
                        // and 4 (cancel) is reported to the game as a failure with code 33.
                        switch (gpPayResult.mErrCode) {
                            default:
                            case 1:
                            case 3:
                            case 5:
                            case 6:

                                // 支付失败
                                onLifeCallBack(13, OneSDKManager.buildPayChannelMap("Pay_channel_fail", userId, String.valueOf(gpPayResult.mErrCode), "ErrorCode=" + gpPayResult.mErrCode));
                                onCallBack(33, "ErrorCode=" + gpPayResult.mErrCode);
                                break;
                            case 4:
                                // 支付取消
                                onLifeCallBack(12, OneSDKManager.buildPayChannelMap("Pay_cancel", userId));
                                onCallBack(42, "payment cancel");

                                break;
                            case 0:
                                // 支付成功
                                notifyPaymentSuccess(cpOrderNo, ext, orderNumber, "", moneyYuan);
                                break;
                        }
                    }
                });
            }

            @Override
            public void onError(int code, String message) {
                // 自己的sevice后台返回了错误信息
                onLifeCallBack(9, OneSDKManager.buildPayChannelMap("Pay_onesdk_fail", userId, String.valueOf(code), message));
                // Order-creation errors go to the inherited syncOrderOnError, and the channel buy
                // is never called.
                syncOrderOnError(code, message);

            }
        });
    }

    /**
     * Builds the JSON the game receives with code 31. A JSONException only stops the remaining
     * fields from being added, and the object built so far is still sent.
     */
    private void notifyPaymentSuccess(String cpOrderNo, String extendInfo, String oneSDKTradeNo, String channelTradeNo, String money) {
        // 支付成功
        JSONObject payResult = new JSONObject();
        try {
            // cp订单号
            payResult.put("gameTradeNo", cpOrderNo);
            // 渠道侧的订单号，没有则为空串
            payResult.put("channelTradeNo", channelTradeNo);
            // sdk侧的下单流水
            payResult.put("oneSDKTradeNo", oneSDKTradeNo);
            // 游戏透传参数
            payResult.put("extendInfo", extendInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.log_release("下行ACT=2", "PAY_SUCCESS通知cp： "
                + payResult.toString());
        onCallBack(31, payResult.toString());

        // History and the shopping event are recorded only after the game has been notified.
        saveHistory("pay", cpOrderNo, money, userId);
        onLifeCallBack(3, OneSDKManager.buildPayChannelMap("shopping", userId, oneSDKTradeNo, money, productName));
    }

    /**
     * 角色升级提交
     */
    public void extendInfoSubmit(Map<String, Object> paramMap) {
        // type picks the channel event code through transformType. Missing values become the text
        // "null".
        final String type = paramMap.get("type") + "";
        String roleId = paramMap.get("roleId") + "";
        String roleName = paramMap.get("roleName") + "";
        String serverId = paramMap.get("serverId") + "";
        String serverName = paramMap.get("serverName") + "";
        String roleLevel = paramMap.get("roleLevel") + "";
        GPSDKPlayerInfo playerInfo = new GPSDKPlayerInfo();

        playerInfo.mType = transformType(type);
        playerInfo.mGameLevel = roleLevel;
        playerInfo.mPlayerId = roleId;
        playerInfo.mPlayerNickName = roleName;
        playerInfo.mServerId = serverId;
        playerInfo.mServerName = serverName;

        // Balance, VIP level and party name are always sent as 0, "0" and an empty string.
        playerInfo.mBalance = 0;
        playerInfo.mGameVipLevel = "0";
        playerInfo.mPartyName = "";

        mIGPApi.uploadPlayerInfo(playerInfo, new IGPUploadPlayerInfoObsv() {

            @Override
            public void onUploadFinish(GPUploadPlayerInfoResult gpUploadPlayerInfoResult) {
                // The upload result is only logged, whatever its outcome.
                LogUtils.i("上报角色信息完成：" + type);
            }
        });

    }

    /**
     * Maps the game's role event name to the channel's numeric type. For example, "levelUp" gives
     * 101, while any unknown name, including "null", keeps the default 1.
     */
    private int transformType(String type) {
        int gpsType = 1;
        switch (type) {
            case "enterServer":
                gpsType = 100;
                break;
            case "createRole":
                gpsType = 102;
                break;
            case "levelUp":
                gpsType = 101;
                break;
            case "exitServer":
                gpsType = 103;
                break;
        }
        return gpsType;
    }

    /**
     * 退出登录方法
     */
    public void logout() {
        // Success code 21 is sent right after the call, without waiting for any channel result.
        mIGPApi.logout();
        onCallBack(21, "logout success");
    }

    /**
     * 退出
     */
    public void exitSDK() {
        // The game receives EXIT_GAME with code 91 whatever the exit result contains.
        mIGPApi.exit(new IGPExitObsv() {
            @Override
            public void onExitFinish(GPExitResult gpExitResult) {
                onCallBack(91, "EXIT_GAME");
            }
        });
    }

    @Override
    public String getSdkChannel() {
        // These getters return whatever the public static Config fields hold at the time of the
        // call.
        return Config.sdkChannel;
    }

    @Override
    public String getSubSdkChannel() {
        return Config.channelName;
    }

    @Override
    public String getSdkVersion() {
        return Config.sdkVersion;
    }
}
