/*
 * Keeps one lazily created role-info map that the activity submits to OneSDK; getRoleInfo hands
 * out that same map, so a type set by one caller stays for later submissions.
 */
package com.torsatra.bd;

import java.util.HashMap;
import java.util.Map;

public class DataUtils {

	private static DataUtils instance = null;
	
	private Map mRoleInfo = null;
	private Map mProductionInfo = null;
	
	public static DataUtils getInstance() {
		if(instance == null) {
			instance = new DataUtils();
		}
		return instance;
	}
	
	public DataUtils() {
		initData();
	}
	
	/**
	 * 初始化角色信息
	 */
	private void initData() {
		// roleId copies userId once, here, so later changes to userId don't reach the map.
		mRoleInfo = new HashMap();
		//进入游戏的id
		mRoleInfo.put("roleId", CustomUnityPlayerActivity.userId);
		//玩家角色
		mRoleInfo.put("roleName", "角色名称");
		//角色等级
        mRoleInfo.put("roleLevel", "10");
        //创建角色时间
        mRoleInfo.put("roleCTime", "1382542569");
        //服务器ID
        mRoleInfo.put("serverId", "0");
        //服务器名称
        mRoleInfo.put("serverName", "服务器名称");
        //类型
        mRoleInfo.put("type", "enterServer");
	}
	
	public Map getRoleInfo() {
		return mRoleInfo;
	}
}
