/*
 * Holds the mutable static settings read at runtime: the game's appId and appKey, the service
 * address, the channel names returned by the getters and the SDK version.
 */
package com.baidu.mgame.onesdk;

public class Config {
    /**
     * 百度游戏开发者后台设置的appId
     */
    public static String appId = "YOUR_APP_ID";
    /**
     * 百度游戏开发者后台设置的appKey
     */
    public static String appKey = "YOUR_APP_KEY";
    /**
     * OneSDK服务器地址
     */
    public static String hostUrl = "http://onesdk.example/onesdk/";
    public static String channelName = "guopan";
    /**
     * 联运渠道
     */
    public static String sdkChannel = "guopan";
    /**
     * SDK版本
     */
    public static String sdkVersion = "4.7.1";
}
