/*
 * Forwards SDK results to Unity through UnityPlayer.UnitySendMessage, always to the game object
 * named by UNITY_OBJECT. Each public method only picks the Unity method name and hands its
 * arguments to send, which builds the payload.
 */
package com.torsatra.bd;

import com.unity3d.player.UnityPlayer;

/**
 * Sends SDK results to the Unity game object as "status|msg". The Unity method has the Java
 * method's name without "do".
 */
public class Unity3DCallback {

	public static final String UNITY_OBJECT = "SDKCallback";

	private static void send(String method, int status, String msg) {
		// The payload is the status, a pipe, then msg. For example, status 2 with msg "m32" gives
		// "2|m32", and a null msg gives "2|null". msg may itself contain pipes, as the pay results
		// do, so only the text before the first pipe is the status.
		UnityPlayer.UnitySendMessage(UNITY_OBJECT, method, status + "|" + msg);
	}

	public static void doInitResultCallback(int status, String msg) {
		send("InitResultCallback", status, msg);
	}

	public static void doLoginResultCallback(int status, String msg) {
		send("LoginResultCallback", status, msg);
	}

	public static void doPayCallback(int status, String msg) {
		send("PayCallback", status, msg);
	}

	public static void doSWitchAccountCallback(int status, String msg) {
		send("SWitchAccountCallback", status, msg);
	}

	public static void doAddictionInitCallback(int status, String msg) {
		send("AddictionInitCallback", status, msg);
	}

	public static void doAddictionStateCallback(int status, String msg) {
		send("AddictionStateCallback", status, msg);
	}

	public static void doGetProductDetailsCallback(int status, String msg) {
		send("GetProductDetailsCallback", status, msg);
	}
}
