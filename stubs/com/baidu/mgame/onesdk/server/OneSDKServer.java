/*
 * Stand-in for the OneSDK server: a small HTTP server on 127.0.0.1 at a port of its own choosing.
 * It takes form POSTs at login, order, config and event and answers {"code":0,"msg":"","data":...},
 * or a non-zero code with a message. Each request is logged (tag "OneSDKServer").
 */
package com.baidu.mgame.onesdk.server;

import android.util.Log;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class OneSDKServer {

    public static final int MISSING_PARAM = 1001;
    public static final int BAD_PAYFEE = 1002;

    private final HttpServer server;
    private final JSONObject config = new JSONObject();
    /** The server's own uid for each "appId|channel uid". */
    private final Map<String, String> uids = new HashMap<>();
    private int orders;

    /** Starts the server; config answers logOpen, popup and h5Url as given here. */
    public OneSDKServer(boolean logOpen, String popup, String h5Url) throws IOException, JSONException {
        config.put("logOpen", logOpen).put("popup", popup).put("h5Url", h5Url);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/onesdk/", this::handle);
        server.start();
    }

    /** The value for Config.hostUrl. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/onesdk/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/onesdk/".length());
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        Log.i("OneSDKServer", path + " " + form);
        JSONObject reply = new JSONObject();
        try {
            reply.put("code", 0).put("msg", "");
            switch (path) {
                case "login":
                    if (missing(reply, form, "uapi_key", "uid", "token")) {
                        break;
                    }
                    String key = form.get("uapi_key") + "|" + form.get("uid");
                    synchronized (uids) {
                        if (!uids.containsKey(key)) {
                            uids.put(key, String.valueOf(100000 + uids.size() + 1));
                        }
                        reply.put("data", new JSONObject().put("uid", uids.get(key))
                                .put("token", UUID.randomUUID().toString()).put("channelUid", form.get("uid")));
                    }
                    break;
                case "order":
                    if (missing(reply, form, "orderNo", "userId", "payfee")) {
                        break;
                    }
                    long payfee;
                    try {
                        payfee = Long.parseLong(form.get("payfee"));
                    } catch (NumberFormatException e) {
                        payfee = 0;
                    }
                    if (payfee <= 0) {
                        reply.put("code", BAD_PAYFEE).put("msg", "payfee must be a positive number of fen");
                    } else {
                        synchronized (this) {
                            reply.put("data", "OS" + System.currentTimeMillis() + (++orders));
                        }
                    }
                    break;
                case "config":
                    reply.put("data", config);
                    break;
                case "event":
                    System.out.println("OneSDKServer event: " + form);
                    break;
                default:
                    reply.put("code", 404).put("msg", "no such path: " + path);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Puts an error into the reply when one of the names has no value. */
    private static boolean missing(JSONObject reply, Map<String, String> form, String... names) throws JSONException {
        for (String name : names) {
            String value = form.get(name);
            if (value == null || value.isEmpty()) {
                reply.put("code", MISSING_PARAM).put("msg", "missing " + name);
                return true;
            }
        }
        return false;
    }
}
