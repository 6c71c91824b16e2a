/*
 * Replacement for the OneSDK library: the base of a channel's OneSDK class. It keeps the activity
 * and the game's listener, calls the channel's public methods by name, talks to the OneSDK server
 * at Config.hostUrl and keeps the login in SharedPreferences.
 */
package com.baidu.mgame.onesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.baidu.mgame.onesdk.callbacks.OneSDKListener;
import com.baidu.mgame.onesdk.callbacks.OneSdkHttpListener;
import com.baidu.mgame.onesdk.utils.LogUtils;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class OneSDKManager {

    protected static final String PREFS = "onesdk";
    protected static final String KEY_UID = "uid";

    protected Activity activity;
    protected Map<String, Object> configInfo;
    private OneSDKListener listener;
    private boolean logOpen;

    public void setListener(OneSDKListener listener) {
        this.listener = listener;
    }

    public void init(Activity activity, Map<String, Object> configInfo) {
        this.activity = activity;
        this.configInfo = configInfo;
        init();
    }

    public abstract void init();

    public abstract String getSdkChannel();

    public abstract String getSubSdkChannel();

    public abstract String getSdkVersion();

    // Lifecycle hooks that a channel may override.
    public void onResume() {
    }

    public void onRestart() {
    }

    public void onStart() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onBackPressed() {
    }

    /** True when the channel has a public method of that name. */
    public boolean isSupportFunction(String name) {
        for (Method method : getClass().getMethods()) {
            if (method.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    public Object callFunction(String name) {
        return invoke(name);
    }

    public Object callFunction(String name, Map<String, ?> paramMap) {
        return invoke(name, paramMap);
    }

    public String callStringFunction(String name) {
        return (String) invoke(name);
    }

    public boolean callBooleanFunction(String name) {
        return (Boolean) invoke(name);
    }

    private Object invoke(String name, Object... args) {
        try {
            Method method = args.length == 0 ? getClass().getMethod(name) : getClass().getMethod(name, Map.class);
            return method.invoke(this, args);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(name, e);
        }
    }

    /** Hands a result to the game's listener on the UI thread. */
    public void onCallBack(final int code, final String msg) {
        if (code == 21) {
            setSPUid("");
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onCallBack(code, msg);
            }
        });
    }

    /** Logs a statistics event, and sends it to the server when the server opened logging. */
    public void onLifeCallBack(int code, Map<String, String> event) {
        LogUtils.i("event " + code + " " + event);
        if (logOpen) {
            HashMap<String, String> params = new HashMap<>(event);
            params.put("code", String.valueOf(code));
            post("event", params, new OneSdkHttpListener() {
                @Override
                public void onResponse(int statusCode, String data) {
                }

                @Override
                public void onError(int code, String message) {
                    LogUtils.e("event not sent: " + message);
                }
            });
        }
    }

    public static HashMap<String, String> buildEventMap(String event) {
        HashMap<String, String> map = new HashMap<>();
        map.put("event", event);
        map.put("appId", Config.appId);
        map.put("channel", Config.sdkChannel);
        map.put("time", String.valueOf(System.currentTimeMillis()));
        return map;
    }

    public static HashMap<String, String> buildLoginChannelMap(String event, String... values) {
        HashMap<String, String> map = buildEventMap(event);
        map.put("login", TextUtils.join("|", values));
        return map;
    }

    public static HashMap<String, String> buildPayChannelMap(String event, String... values) {
        HashMap<String, String> map = buildEventMap(event);
        map.put("pay", TextUtils.join("|", values));
        return map;
    }

    /** Asks the server whether statistics events are to be sent. */
    protected void isOpenLogCos(String appId) {
        getConfig(appId, new OneSdkHttpListener() {
            @Override
            public void onResponse(int statusCode, String data) {
                logOpen = parse(data).optBoolean("logOpen");
            }

            @Override
            public void onError(int code, String message) {
                LogUtils.e("config: " + message);
            }
        });
    }

    /** Shows the server's popup text, if it has one, and calls back once it is closed. */
    protected void initPopConfig(final OneSDKPopupCallBack callBack) {
        getConfig(Config.appId, new OneSdkHttpListener() {
            @Override
            public void onResponse(int statusCode, String data) {
                String popup = parse(data).optString("popup");
                if (TextUtils.isEmpty(popup)) {
                    callBack.initPopupCallBack();
                    return;
                }
                new AlertDialog.Builder(activity)
                        .setMessage(popup)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callBack.initPopupCallBack();
                            }
                        })
                        .show();
            }

            @Override
            public void onError(int code, String message) {
                callBack.initPopupCallBack();
            }
        });
    }

    /** Opens the server's page for a logged-in player, if it has one, in a WebView dialog. */
    protected void loadingH5webAfterLogin(final String uid) {
        getConfig(Config.appId, new OneSdkHttpListener() {
            @Override
            public void onResponse(int statusCode, String data) {
                String h5Url = parse(data).optString("h5Url");
                if (!TextUtils.isEmpty(h5Url)) {
                    WebView webView = new WebView(activity);
                    webView.loadUrl(Uri.parse(h5Url).buildUpon().appendQueryParameter("uid", uid).toString());
                    new AlertDialog.Builder(activity).setView(webView).show();
                }
            }

            @Override
            public void onError(int code, String message) {
                LogUtils.e("config: " + message);
            }
        });
    }

    protected void sessionVerification(HashMap<String, String> params, OneSdkHttpListener listener) {
        post("login", params, listener);
    }

    protected void syncOrderNoNetWork(HashMap<String, String> params, OneSdkHttpListener listener) {
        post("order", params, listener);
    }

    protected void syncOrderOnError(int code, String message) {
        LogUtils.e("order: " + code + " " + message);
        onCallBack(33, message);
    }

    protected SharedPreferences prefs() {
        return activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    protected void saveHistory(String type, String orderNo, String money, String uid) {
        String record = type + "," + orderNo + "," + money + "," + uid + "," + System.currentTimeMillis();
        String history = prefs().getString("history", "");
        prefs().edit().putString("history", history + record + "\n").apply();
    }

    protected void setSPUid(String uid) {
        prefs().edit().putString(KEY_UID, uid).apply();
    }

    protected void setToken(String token) {
        prefs().edit().putString("token", token).apply();
    }

    public boolean isLogined() {
        return !TextUtils.isEmpty(prefs().getString(KEY_UID, ""));
    }

    private static JSONObject parse(String data) {
        try {
            return new JSONObject(data);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private void getConfig(String appId, OneSdkHttpListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("appId", appId);
        post("config", params, listener);
    }

    /**
     * POSTs the params as a form to Config.hostUrl + path on a worker thread. The server answers
     * {"code":0,"msg":"","data":...}; the listener hears back on the UI thread.
     */
    private void post(final String path, final Map<String, String> params, final OneSdkHttpListener listener) {
        final String url = Config.hostUrl + path;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int status;
                int code;
                String msg;
                String data = null;
                try {
                    StringBuilder form = new StringBuilder();
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        form.append(form.length() == 0 ? "" : "&")
                                .append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                                .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                    }
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    connection.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
                    status = connection.getResponseCode();
                    InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                    JSONObject reply = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                    code = reply.getInt("code");
                    msg = reply.optString("msg");
                    data = reply.optString("data");
                } catch (Exception e) {
                    status = -1;
                    code = -1;
                    msg = String.valueOf(e);
                }
                final int httpStatus = status;
                final int replyCode = code;
                final String replyMsg = msg;
                final String replyData = data;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (replyCode == 0) {
                            listener.onResponse(httpStatus, replyData);
                        } else {
                            listener.onError(replyCode, replyMsg);
                        }
                    }
                });
            }
        }).start();
    }
}
