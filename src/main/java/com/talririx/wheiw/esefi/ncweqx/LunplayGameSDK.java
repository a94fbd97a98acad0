/*
 * Connects the game's Unity layer to the Sytara_SDK calls for login, payment, sharing and
 * tracking, and reports outcomes back through UnityUtil.SendMessage2Unity. One lazily created
 * instance holds the SDK handle and the Activity that onCreate supplies. onCreate must run first:
 * until then login reports onLoginFail and every other call does nothing. Most calls switch to the
 * Activity's UI thread before reaching the SDK, but roleUpLevel, tutorialCompletion, baiji, fayan,
 * startCS and startUpPassword call it on the caller's thread. A successful login keeps the
 * returned credentials in fields and forwards them to Unity as JSON.
 */
package com.talririx.wheiw.esefi.ncweqx;

import android.app.Activity;

import com.sytara.entity.SytaraLoginInfo;
import com.sytara.entity.ErrorInfo;
import com.sytara.listener.SytaraExchangeListener;
import com.sytara.listener.SytaraFacebookShaerListener;
import com.sytara.listener.SytaraLoginListener;
import com.sytara.tool.Sytara_SDK;

import org.json.JSONObject;

import xin.unwrap.xiami.util.LogUtil;
import xin.unwrap.xiami.util.UnityUtil;

public class LunplayGameSDK {
	
	/**
	 * Null until onCreate runs, and every public call checks it first.
	 */
	private Sytara_SDK lunplay_SDK;
	
	/**
	 * These four fields are filled only by a login that returns result code -1, and nothing here
	 * clears them.
	 */
	private String mSiteCode;  //站点Id
	
	private String mTime;       //时间戳
	
	private String mCk;         //加密字段

	private String mPassport;   //大猛id
	
	private Activity mContext;
	
	/**
	 * Created on first use and never reset, so it outlives any one Activity until onCreate hands
	 * it the next one.
	 */
	private static LunplayGameSDK m_instance = null;

	public static LunplayGameSDK instance() {
		if (m_instance == null) {
			m_instance = new LunplayGameSDK();
		}
		return m_instance;
	}

	/**
	 * Stores the Activity, which serves both as the UI-thread target and as the SDK context, and
	 * fetches the SDK handle with it. A later call from a new Activity replaces both.
	 */
	public void onCreate(Activity act) {
		mContext = act;
		lunplay_SDK = Sytara_SDK.getInstance(mContext);
	}

	public void onDestroy() {
		if (mContext != null) {
			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
				}
			});
		}
	}

	/**
	 * 登录
	 */
	public void login() {
		// With no SDK handle, Unity still gets a failure callback at once rather than silence.
		if(lunplay_SDK == null) {
			UnityUtil.SendMessage2Unity("onLoginFail", "ログイン失敗");
		}else {
			mContext.runOnUiThread(new Runnable() {
			
				@Override
				public void run() {
					try {
						lunplay_SDK.LunPlayLogin(new SytaraLoginListener() {
							@Override
							public void LunPlayLoginInfo(SytaraLoginInfo lunplayLoginInfo) {
								// Result codes work as follows: 1000 is a failure with a fixed
								// message, -1 is success, and any other code takes its reason from
								// ErrorInfo.
								if (lunplayLoginInfo.getResultCode()==1000) {
									UnityUtil.SendMessage2Unity("onLoginFail", "ログイン失敗");
								}else if (lunplayLoginInfo.getResultCode()==-1) {
									mSiteCode = lunplayLoginInfo.getSitecode();
									mTime = lunplayLoginInfo.getTime();
									mPassport = lunplayLoginInfo.getPassport();
									mCk = lunplayLoginInfo.getCk();
									
									// 将用户的参数传给Unity进行登录。
									 try {
										 // The payload looks like
										 // {"ops":"lunplayjp","sitecode":…,"t":…,"passport":…,"ck":…},
										 // and Unity's onLoginSuccess receives it as a single
										 // string.
										 JSONObject json = new JSONObject();
										 json.put("ops", "lunplayjp");
										 json.put("sitecode", mSiteCode);
										 json.put("t",mTime);
										 json.put("passport", mPassport);
										 json.put("ck", mCk);
										 String params = json.toString();
										 UnityUtil.SendMessage2Unity("onLoginSuccess",params);
										 LogUtil.log("loignParams sent");
									 }catch (Throwable e){
										 e.printStackTrace();
									 }

								}else{
									ErrorInfo errorInfo = lunplayLoginInfo.getErrorInfo();
									if (errorInfo != null) {
										UnityUtil.SendMessage2Unity("onLoginFail", errorInfo.getErrorString());
									}
									else {
										// When the SDK gives no ErrorInfo, the callback name
										// itself is sent as the message.
										UnityUtil.SendMessage2Unity("onLoginFail", "onLoginFail");
									}
								}
								
							}
						});
					}catch (Throwable e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * CP退出
	 */
	public void logout() {
	}

	/**
	 * 充值
	 * @param itemCode   商品code
	 * @param cpOrderId  订单编号
	 * @param serverCode 区服编号
	 * @param glevel 角色等级
	 */
	public void pay(final String itemCode,final String cpOrderId,final String serverCode,final String glevel) {
		if(lunplay_SDK != null && mContext!=null){
			mContext.runOnUiThread(new Runnable() {
	
				@Override
				public void run() {
					// The SDK takes its arguments in a different order from pay's parameters:
					// item, server, level, then order id.
					lunplay_SDK.LunPlayExchange(itemCode, serverCode, glevel, cpOrderId, new SytaraExchangeListener() {
						@Override
						public void paymentSucces() {
							UnityUtil.SendMessage2Unity("onPaySuccess", "購入成功");
						}
						@Override
						public void paymentFailure() {
							UnityUtil.SendMessage2Unity("onPayFail", "購入を完了できませんでした");
						}
					});
				}
			});
		}
	}


	/**
	 * 创建角色
	 */
	public void createRole(final String roleId,final String serverId) {
		if(lunplay_SDK != null && mContext!=null){
			mContext.runOnUiThread(new Runnable() {
	
				@Override
				public void run() {
					lunplay_SDK.appflyerCreateRole(mContext, roleId, serverId);
				}
			});
			
		}
	}

	/**
	 * 进入游戏(角色登录)
	 * @param roleId      角色id
	 * @param roleName    角色名称
	 * @param roleLevel   角色等级
	 * @param serverId    区服id
	 */
	public void roleEnterGame(final String roleId,final String roleName,final String roleLevel,final String serverId) {
		if(lunplay_SDK != null && mContext!=null){
			mContext.runOnUiThread(new Runnable() {
	
				@Override
				public void run() {
					lunplay_SDK.roleLogin(mContext, roleId, roleName, roleLevel, serverId);
				}
			});
		}
	}

	/**
	 * 角色升级
	 * @param roleLevel 角色等级
	 */
	public void roleUpLevel(final String roleLevel) {
		// Checks only the SDK handle and runs on the caller's thread instead of posting to the UI
		// thread.
		if(lunplay_SDK != null){
			lunplay_SDK.upLevel(mContext, roleLevel);
		}
	}

	/**
	 *  用户新手引导完成
	 * @param roleId       新手引导完成时的角色id
	 * @param serverId     新手引导完成时的角色所在的区服id
	 */
	public void tutorialCompletion(final String roleId,final String serverId) {
		if(lunplay_SDK != null){
			lunplay_SDK.appflyerXinShouTongguo(mContext, roleId, serverId);
		}
	}

	/**
	 * 分享
	 */
	public void facebookShare() {
		if(lunplay_SDK != null && mContext!=null){
			mContext.runOnUiThread(new Runnable() {
	
				@Override
				public void run() {
					// Both onError and onCancel send ShareFail, so Unity cannot tell them apart,
					// and the error text is dropped.
					lunplay_SDK.facebookShare(mContext, new SytaraFacebookShaerListener() {
						@Override
						public void onSuccess() {
							UnityUtil.SendMessage2Unity("ShareSuccess", "Facebook");
						}
						@Override
						public void onError(String error) {
							UnityUtil.SendMessage2Unity("ShareFail", "Facebook");
						}
						@Override
						public void onCancel() {
							UnityUtil.SendMessage2Unity("ShareFail", "Facebook");
						}
					});
				}
			});
		}
	}

	/**
	 * 获取用户角色点击相应模块
	 * @param roleId      角色id
	 * @param eventName   模块名字
	 */
	public void trackEvent(final String roleId,final String eventName) {
		if(lunplay_SDK != null && mContext!=null){
			mContext.runOnUiThread(new Runnable() {
	
				@Override
				public void run() {
					lunplay_SDK.sytaraTrackEvent(mContext, roleId, eventName);

				}
			});
		}
	}

	/**
	 * Checks only the SDK handle, then forwards straight to trackEventWs on the caller's thread.
	 */
	public void baiji(final String roleId,final String serverId){
		if(lunplay_SDK != null ){
			lunplay_SDK.trackEventWs(mContext,roleId,serverId);
		}
	}

	/**
	 * Same pattern as baiji, but forwards to trackEventSay.
	 */
	public void fayan(final String roleId,final String serverId){
		if(lunplay_SDK != null ){
			lunplay_SDK.trackEventSay(mContext,roleId,serverId);
		}
	}

 /**
  * 开启客服界面
  */

	public void startCS(String gameVersion){
		// Passes the game version straight through on the caller's thread.
		if(lunplay_SDK != null ){
			lunplay_SDK.startCS(mContext,gameVersion);
		}
	}

	public void startUpPassword(){
		if(lunplay_SDK != null ){
			lunplay_SDK.startUpPassword(mContext);
		}
	}
}
