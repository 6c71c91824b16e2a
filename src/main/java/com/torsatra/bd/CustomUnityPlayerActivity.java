/*
 * Hosts the Unity player and connects it to OneSDK. onCreate registers this activity as the SDK
 * listener and initializes the SDK. Each forwarded lifecycle, intent, activity-result, permission,
 * configuration and back-press event goes to the SDK after the Unity superclass has handled it.
 * Calls from Unity to the SDK_ methods build string maps and pass them to OneSDK, mostly on the UI
 * thread and only when isSupportFunction reports the feature. The SDK answers through onCallBack,
 * which parses its JSON messages and passes results to Unity3DCallback as pipe-joined strings,
 * sometimes chaining further SDK calls. State is shared through the static thisActivity and userId
 * fields and the role map held by DataUtils.
 */
package com.torsatra.bd;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.baidu.mgame.onesdk.OneSDK;
import com.baidu.mgame.onesdk.callbacks.OneSDKListener;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomUnityPlayerActivity extends UnityPlayerActivity implements OneSDKListener{

	/**
	 * Set in onCreate and read by getContext, showToast, showMessage, exitGameDirectly and
	 * getIMEI; it is null until the first onCreate runs and is replaced by each newer instance.
	 */
	public static CustomUnityPlayerActivity thisActivity;
	public static final int BLOCK_ID = 2050754;
	public static final int VIDEO_ID = 1050718;
	public static final int BANNER_ID = 1050717;
	private FrameLayout adBanner;
	private boolean shownNow;
    public static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 1;


	/**
	 * Static, so it outlives activity re-creation; SDK_init overwrites it, and DataUtils reads it
	 * once, when its role map is built.
	 */
	public static String userId = "0";
	
	/**
	 * Both singletons are fetched as the activity is constructed, so if DataUtils has no instance
	 * yet, it is created here, before onCreate runs.
	 */
	OneSDK onesdk = OneSDK.getInstance();
    DataUtils dataUtils = DataUtils.getInstance();
	/**
	 * The listener is set before init so that callbacks raised during or after init reach
	 * onCallBack; the config map carries the three credential entries the SDK is initialized with.
	 */
	public void initBaiDuSdk() {
		// 设置监听器
		onesdk.setListener(this);
		// 进行游戏相关参数的配置
		Map<String, Object> configInfo = new HashMap<String, Object>();
		configInfo.put("appKey", "YOUR_APP_KEY");
		configInfo.put("appSecret", "YOUR_APP_SECRET");
		configInfo.put("privateSecret", "YOUR_PRIVATE_SECRET");
		// 进行SDK的init
		onesdk.init(this, configInfo);

	}

	@Override
	public void finish() {
        super.finish();
    }
	public static CustomUnityPlayerActivity getContext() {
		return thisActivity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("u3d : oncreate");
		// Assigned before initBaiDuSdk so that callback code reading thisActivity, such as getIMEI
		// on the init-success path, does not see null.
		thisActivity = this;
		initBaiDuSdk();

	}


	
	/////////////life* start///////////
	@Override
	protected void onResume() {
		// Each override from here calls the Unity superclass first and then passes the same event
		// to OneSDK, keeping the SDK's view of the activity state in step with the player.
		super.onResume();
		onesdk.onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		onesdk.onRestart();
	}

	@Override
	protected void onStart() {
		super.onStart();
		onesdk.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		onesdk.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		onesdk.onStop();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		onesdk.onDestroy();
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		onesdk.onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		onesdk.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		onesdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		onesdk.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		onesdk.onBackPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
      // Key events are not forwarded to OneSDK; only the back press is, through onBackPressed.
      return super.onKeyDown(keyCode, event);
    }
	
	/////////////life* end///////////
	
	///////unity3d interface start/////////
	public void ShowNotification(String date,String message,String title, long day)
	{
		Log.e("CALL SDK ShowNotification-----day==","");
		System.out.println("CALL SDK ShowNotification-----day==" + day);
	}
	
	/**
	 * Callable from any thread: the toast is posted to the UI thread and uses thisActivity as its
	 * context.
	 */
	public void showToast(final String toast) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(thisActivity, toast, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void SDK_init(String id) {
		Log.e("Unity onCreate--SDK_init", "ppidset=");
		// Only stores the id; no SDK call is made here.
		userId = id;
	}
	
	public void SDK_RegistFinish(String id){
		Log.e("Unity SDK_RegistFinish", "id=" +  id);
	}

	public void SDK_PayFinish(String price, String productId, String productName, String orderNo,String extendInfo){
		Log.e("Unity SDK_PayFinish", "productId=" +  productId);
	}

	public void SDK_doLogin() {
		Log.e("Unity SDK_doLogin 2 ", "");  
        // The login request runs on the UI thread; if openLogin is unsupported, nothing happens.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {  
            public void run() {
        		if(onesdk.isSupportFunction("openLogin")) {
        			Map<String, Object> configInfo = new HashMap<String, Object>();
        			configInfo.put("extendInfo", "游戏扩展数据");
        			onesdk.callFunction("openLogin", configInfo);
        	   }

            }  
        });   
	}

	public void SDK_doPayment(String price, final String productId,
			final String productName, final String orderNo,final String extendInfo) {
		System.out.println("SDK_doPayment productId="+productId
			+" price="+price+" productName="+productName);  
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {  
            public void run() {
            	// getRoleInfo returns the shared DataUtils map, so setting type to userPay
            	// persists until another caller overwrites it; the role data is submitted before
            	// the pay request.
            	Map<String, String> roleInfo = dataUtils.getRoleInfo();
                roleInfo.put("type", "userPay");
        		if(onesdk.isSupportFunction("extendInfoSubmit")) {
                    onesdk.callFunction("extendInfoSubmit", roleInfo);
                }

        		// A call buys one unit, and the product name also fills productDesc.
        		HashMap<String, String> configInfo = new HashMap<String, String>();
        		configInfo.put("orderNo", orderNo);
        		// The price string is passed through unchanged as money, with no parsing or range
        		// check.
        		configInfo.put("money", price);
        		configInfo.put("productId", productId);
        		configInfo.put("productName", productName);
        		configInfo.put("productDesc", productName);
        		configInfo.put("count", "1");
        		configInfo.put("productUnit", "份");
        		configInfo.put("extendInfo", extendInfo);
        		if(onesdk.isSupportFunction("pay")) {
        			onesdk.callFunction("pay", configInfo);
        		}
            }  
        });   
	}

	public void SDK_QueryOrderDetail(final String orderNo) {
		System.out.println("SDK_queryOrderDetail orderNo="+orderNo);
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {  
            public void run() {
        		HashMap<String, String> configInfo = new HashMap<String, String>();
        		// The SDK key here is orderNumber, not the orderNo key used for pay.
        		configInfo.put("orderNumber", orderNo);
        		if(onesdk.isSupportFunction("queryOrderDetail")) {
            		onesdk.callFunction("queryOrderDetail", configInfo);
        	   }
            }  
        });
	}

	//强制显示防沉迷
	public void SDK_OpenAddictionDialog() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {  
            public void run() {
        		if(onesdk.isSupportFunction("showAddictionDialog")) {
            		onesdk.callFunction("showAddictionDialog");
            	   }
            }  
        });

	}
	
	//显示悬浮按钮
	public void SDK_CreateFloatWindow(){
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {  
            public void run() {
            	if(onesdk.isSupportFunction("createFloatButton")) {
        			onesdk.callFunction("createFloatButton");
        		}
            }  
        });   		
	}

	public void SDK_GetAddictionLastTime() {
	}

	//切换账号
	public void SDK_switchAccount() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {				
			}
		});
	}

	//提交角色信息
	public void SDK_SubmitGameInfoToSDK(final String sceneName, String userLevel, String serverId, String userName) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {  
            public void run() {            	
            	// sceneName becomes the submitted type; userLevel, serverId and userName are not
            	// put into the map, so the submission carries the role values already stored in
            	// DataUtils.
            	Map<String, String> roleInfo = dataUtils.getRoleInfo();
                roleInfo.put("type", sceneName);
        		if(onesdk.isSupportFunction("extendInfoSubmit")) {
                    onesdk.callFunction("extendInfoSubmit", roleInfo);
        		}	
            }  
        });   	
	}
	
	public void SDK_exitSDK() {		
		System.out.println("SDK_exitSDK");
		// The support check runs on the calling thread; only the exit call itself is posted to the
		// UI thread.
		if(onesdk.isSupportFunction("exitSDK")) {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {  
	            public void run() {
	            	onesdk.callFunction("exitSDK");
	            } 			
			});
		} else {
			// Without SDK exit support the process ends at once, without passing through the
			// activity lifecycle methods above.
			System.exit(0);
		}
	}
	
	public void SDK_GetProductDetails(final String productid, final String subsProductid) {	
		System.out.println("SDK_GetProductDetails "+productid);
		HashMap<String, String> configInfo = new HashMap<String, String>();
		configInfo.put("productId", productid);
		// subsProductId is sent only for a non-null, non-empty value; productId is always put into
		// the map, even when null.
		if(subsProductid != null && !subsProductid.isEmpty()){
			configInfo.put("subsProductId", subsProductid);
		}
		// Unlike most SDK_ methods, this call is made on the caller's thread rather than posted to
		// the UI thread.
		if(onesdk.isSupportFunction("getProductDetails")) {
			onesdk.callFunction("getProductDetails", configInfo);
	   }
	}
	
	private void initAds(){

	}

	private void hideBanner(){

	}

	private void exitWithMigu(){

	}

	private void initPause() {
		
	}
	
	public void getBlockView() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
            	getBlockViewDemo();
            }
        });
	}
	
	public void getBlockViewDemo(){

	}
	
	public void getVideoView() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
            	getVideoViewDemo();
            }
        });
	}
	
	public void getVideoViewDemo() {

	}
	
	public void showVideoView(){
	}

	private void exitGameDirectly() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				thisActivity.finish();
			}
		});

	}
	
	public void showMessage(final String message) {
		 runOnUiThread(new Runnable() {

	            @Override
	            public void run() {
	                // The positive button has no listener, so tapping it only dismisses the
	                // dialog.
	                new AlertDialog.Builder(thisActivity)
	                        .setTitle("回调参数")
	                        .setMessage(message)
	                        .setCancelable(true)
	                        .setPositiveButton("确定", null)
	                        .show();
	            }
	        });
	}

	public void getADBanner(int visible) {
	}



	
	public void getADBannerDown() {

	}

	/**
	 * 此方法是SDK业务回调的方法，回调结果会在此方法中返回。
	 * 游戏客户端可以在此方法中对不同的返回结果进行处理。
	 * @param code 区分不同回调结果的消息码
	 * @param msg 该SDK返回的消息
	 */
	@Override
	public void onCallBack(int code, String msg) {
		// Each case turns the SDK's msg into the argument shape Unity3DCallback expects; codes not
		// listed fall to default and are ignored.
		switch (code) {
			//初始化成功
			case 1:
				// The payload is channel|queryOrderDetail support|exitSDK
				// support|sub-channel|IMEI, with each support flag as 1 or 0; for example,
				// "ch|1|0|sub|" when the IMEI read yields an empty string.
				Unity3DCallback.doInitResultCallback(0,GetChannel() + "|" + (onesdk.isSupportFunction("queryOrderDetail")?1:0) + "|" + (onesdk.isSupportFunction("exitSDK")?1:0) + "|" + GetSubChannel()+ "|" + getIMEI());
				// After init is reported, login opens automatically, and then the float button and
				// addiction info are requested, each only if supported.
				if(onesdk.isSupportFunction("openLogin")) {
					Map<String, Object> configInfo = new HashMap<String, Object>();
					configInfo.put("extendInfo", "游戏扩展数据！");
					onesdk.callFunction("openLogin", configInfo);
					System.out.println("===INIT_SUCCESS openLogin");
				}
				if(onesdk.isSupportFunction("createFloatButton")) {
					onesdk.callFunction("createFloatButton");
				}
				if(onesdk.isSupportFunction("getAddictionInfo")) {
					onesdk.callFunction("getAddictionInfo");
				}
				break;
			//登录成功
			case 11:
				String uid = "";
				String token = "";
				String channelUid = "";
				// getString throws at the first missing key, which leaves that field and every
				// later one empty, yet the callback still fires; a msg lacking token with uid "u"
				// yields "u||".
				try {
					JSONObject obj = new JSONObject(msg);
					uid = obj.getString("uid");
					token = obj.getString("token");
					channelUid = obj.getString("channelUid");
				} catch (Exception e) {
					e.printStackTrace();
				}
				Unity3DCallback.doLoginResultCallback(0, uid + "|" +token + "|" + channelUid);
				if(onesdk.isSupportFunction("createFloatButton")) {
					onesdk.callFunction("createFloatButton");
				}
				if(onesdk.isSupportFunction("extendInfoSubmit")) {
					// Submits the DataUtils role map with whatever type it currently holds:
					// enterServer, unless an earlier call changed it.
					onesdk.callFunction("extendInfoSubmit", dataUtils.getRoleInfo());
				}
				break;
			//支付成功
			case 31:
				// The same partial-parse rule as for login applies: keys read before a missing one
				// keep their values, and result code 0 is still sent.
				String gameTradeNo = "", channelTradeNo = "", oneSDKTradeNo = "", extendInfo = "";
				try {
					JSONObject obj = new JSONObject(msg);
					gameTradeNo = obj.getString("gameTradeNo");
					channelTradeNo = obj.getString("channelTradeNo");
					oneSDKTradeNo = obj.getString("oneSDKTradeNo");
					extendInfo = obj.getString("extendInfo");
				} catch (Exception e) {
					e.printStackTrace();
				}
				Unity3DCallback.doPayCallback(0, gameTradeNo+"|"+channelTradeNo+"|"+oneSDKTradeNo+"|"+extendInfo);
				break;
			// SDK codes collapse onto Unity result codes: 33 to 36 give 1, 32 gives 2, 42 gives 3,
			// 39 gives 4 and 44 gives 10, each passing msg through unparsed.
			case 33:
			case 34:
			case 35:
			case 36:
				try {
					Unity3DCallback.doPayCallback(1, msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 32:
				try {
					Unity3DCallback.doPayCallback(2, msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 42:
				try {
					Unity3DCallback.doPayCallback(3, msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 39:
				try {
					Unity3DCallback.doPayCallback(4, msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 44:
				Unity3DCallback.doPayCallback(10, msg);
				break;
				
			//账号切换
			case 21:
			case 81:
				// Unity is told first, and then login is reopened without an extendInfo map.
				Unity3DCallback.doSWitchAccountCallback(0, msg);
				if(onesdk.isSupportFunction("openLogin")) {
					onesdk.callFunction("openLogin");
				}
				break;

			case 91:
				// Closes this activity through finish; the process itself is not exited here.
				finish();
				break;
				
			//防沉迷
			case 111:
				System.out.println("===ADDICTION_INFO msg=" + msg);
				try {
					// Both booleans must parse before anything is sent, producing a string such as
					// "true|false"; on failure, neither the Unity callback nor the
					// getAddictionLastTime request happens.
					JSONObject obj = new JSONObject(msg);
					boolean isShowCountdown = obj.getBoolean("isShowCountdown");
					boolean isForce = obj.getBoolean("isForce");					
					Unity3DCallback.doAddictionInitCallback(0, ""+isShowCountdown+"|"+isForce);
					if(onesdk.isSupportFunction("getAddictionLastTime")) {
						onesdk.callFunction("getAddictionLastTime");
					}	
				} catch (Exception e) {
					e.printStackTrace();
				}									
				break;
			//防沉迷
			case 113:
				System.out.println("===ADDICTION_STATUS msg=" + msg);
		        try {
		            JSONObject obj=new JSONObject(msg);  
		            // status reaches Unity as the string "true" or "false".
		            boolean status = obj.getBoolean("status");
		            Unity3DCallback.doAddictionStateCallback(0, ""+status);
		        } catch (Exception e) {
		            e.printStackTrace();
		        }
				break;
				
			//获取商品信息
			case 45:
				try {
					StringBuffer prod = new StringBuffer();
					JSONArray prod_array = new JSONArray(msg); 
					// Each product appends ProductNo|Currency|MicrosPrice|Price|Type| to one flat
					// string; ProductName, ProductDesc and Country are read but not appended, yet
					// a missing one still throws and aborts the whole case.
					for(int i = 0; i < prod_array.length(); i++)
					{
						JSONObject product = prod_array.getJSONObject(i);//依次获取JSONArray中的商品   
						String productno = product.getString("ProductNo");   
						String productname = product.getString("ProductName");   
						String productdesc = product.getString("ProductDesc");   
						String country = product.getString("Country");   
						String currency = product.getString("Currency");   
						String microsprice = product.getString("MicrosPrice");   
						String price = product.getString("Price");   
						String type = product.getString("Type");   		
					    prod.append(productno);
					    prod.append("|");
					    prod.append(currency);
					    prod.append("|");
					    prod.append(microsprice);
					    prod.append("|");
					    prod.append(price);
					    prod.append("|");
					    prod.append(type);
					    prod.append("|");
					}

					Log.d("MainActivity", prod_array.toString()); 
					String final_prod = prod.toString();
					// 去掉末尾的分隔符
					if(final_prod.length() > 1) {
						final_prod =  final_prod.substring(0, final_prod.length() - 1);
					}	
					Unity3DCallback.doGetProductDetailsCallback(0, final_prod);				   

					// The subscription status request is chained only after the product list has
					// reached Unity.
					if(onesdk.isSupportFunction("getSubsProductStatus")) {
						onesdk.callFunction("getSubsProductStatus");
						}
				
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
				
			default:
				break;
		}	
	}
	
	/**
	 * Used in the init callback to build the payload; unlike most calls here, it makes no support
	 * check first.
	 */
	public String GetChannel() {	
		return onesdk.callStringFunction("getSdkChannel");
	}
	
	public String GetSubChannel() {
		return onesdk.callStringFunction("getSubSdkChannel");
	}	
	
	public boolean GetIsLogined() {
		return onesdk.callBooleanFunction("isLogined");
	}	

	public String getUniquePsuedoID() {
	    // The UUID's two halves are hash codes of two fixed strings, so every call returns the
	    // same id.
	    String m_szDevIDShort = "35";
	    String serial = "serial";
	    return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
	}

	public String getDeviceID() {
		String id = "";
		// Returns an empty string when the SDK lacks getDeviceId.
		if(OneSDK.getInstance().isSupportFunction("getDeviceId")) {
			id = OneSDK.getInstance().callStringFunction("getDeviceId");
		}
		return id;
	}
	
	public String getIMEI() {
		String imeiTemp = "";
		try {
			// Any exception, such as one from a missing phone-state permission, or a null id
			// leaves the result empty; this reads thisActivity, so onCreate must have run first.
			String deviceId = ((TelephonyManager) thisActivity.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			if(deviceId != null){
				imeiTemp = deviceId;
			}
		} catch (Exception e) {
		}
        
        return imeiTemp;
	}	
	
}
