/*
 * Holds the request addresses the SDK calls, as constants in an interface, so each field is
 * implicitly public static final. Most are built by joining a host field of LP_Host with a fixed
 * path, for login, gift, store, payment and analytics services; a few are full literals.
 * Host-based values are computed once, when the interface is first initialized. A host switch made
 * by ParseJson.loadHostConfig therefore only reaches these strings if it finishes before any of
 * them is first read. Entries ending in "?" expect callers to append a query string directly.
 */
package com.sytara.tool;

public interface LP_URL {

	/**
	 * These three full literals are compile-time constants, copied into calling classes when
	 * compiled, and do not follow any host switch.
	 */
	String MOL_TH_GOTO_AUTH = "https://paysdk.vendor.example/molth/gotoMolTH.do";// mol th 跳转页面
	String MOL_TH_GOTO_AUTH_LINEPAY = "http://paysdk.vendor.example/molth/gotoMolTH.do";// linepay 跳转页面
	String MOL_TH_INIT_AUTH = "https://paysdk.vendor.example/molth/initMolTH.do";// mol th 初始化

	/**
	 * Built from LP_Host.appsmobileHost as it stands when this interface is first initialized;
	 * loadHostConfig fills that field from the config key "appsmobile".
	 */
	String SEND_FB_DUMMY_DATA = LP_Host.appsmobileHost
			+ "/sendFbData/sendData.do";
	/**
	 * fb分享地址
	 */
	String FB_SHAER_INFO = LP_Host.appsmobileHost + "/odc/getFBShare.do";
	/**
	 * The analytics entries use LP_Host.analyzeHost, which loadHostConfig fills from the config
	 * key "analyze".
	 */
	String SEND_PING_DATA = LP_Host.analyzeHost
			+ "/mobileInfo/saveNetWork.do";
	String pingHost = LP_Host.analyzeHost
			+ "/mobileInfo/getNetWork.do";
	String roleCreate = LP_Host.appsmobileHost
			+ "/sdkAnalyData/cleateRoleID.do";
	/**
	 * 查询浮动按钮
	 */
	String QUERY_FLOAT_BUTTONS = LP_Host.appsmobileHost
			+ "/sdkFloatButton/getButtons.do";

	/**
	 * 浮动按钮#通行证登录接口
	 */
	String QUERY_SESSIONID = LP_Host.loginHost + "/login/userPassportLogin.do";
	/**
	 * 查询礼包描述和领取条件
	 */
	String QUERY_GIFT_LIST = LP_Host.gamegiftHost + "/ggc/getDesc.do";

	/**
	 * 领取礼包接口
	 */
	String GET_GIFT = LP_Host.gamegiftHost + "/ggc/getGiftNumber.do";

	/**
	 * 分享礼包是否调用返回成功
	 */
	String SHARE_SUCCESS_CALLBACK = LP_Host.gamegiftHost
			+ "/ggc/shareSuccessCallback.do";

	/**
	 * 邀请好友是否调用返回成功
	 */
	String INIVTE_SUCCESS_CALLBACK = LP_Host.gamegiftHost
			+ "/ggc/inviteSuccessCallback.do";

	/**
	 * 查询是否提交评价
	 */
	String EVALUATION_CALLBACK = LP_Host.gamegiftHost
			+ "/ggc/evaluationCall.do";

	/**
	 * 普通登录接口
	 */
	String LOGIN = LP_Host.loginHost + "/login/userLogin.do";
	/**
	 * 试玩登录接口
	 */
	String LOGIN_TRYPLAY = LP_Host.loginHost + "/login/userFastLogin.do";
	/**
	 * fb登录接口
	 */
	String LOGIN_FB = LP_Host.portHost + "/port/fbuserLoginForMobile.do";
	/**
	 * 获取用户信息接口
	 */
	String USER_INFO = LP_Host.loginHost + "/login/getUserInfo.do";
	/**
	 * 账号升级接口
	 */
	String UPGRADE_ACCOUNT = LP_Host.loginHost
			+ "/login/userUpgradeAccount.do";
	/**
	 * 获取重置密码的验证码接口(第一步)
	 */
	String GET_BACK_PWD = LP_Host.loginHost + "/login/getPasswdStep1.do";
	/**
	 * 手机注册前判断(获取注册短信)
	 */
	String USER_MOBILE_AUTH = LP_Host.loginHost
			+ "/login/userMobileAuth.do";

	/**
	 * 手机号注册接口
	 */
	String REGISTER = LP_Host.loginHost + "/login/userRegister.do";

	/**
	 * Password change on the login host; jpData below uses a separate path on the same host.
	 */
	String EIDT_PWD = LP_Host.loginHost + "/login/userChangePassword.do";

	/**
	 * 兑换中心 购买商品
	 */
	String CREATE_EXCHANGE_ORDER = LP_Host.appsmobileHost
			+ "/dist/getPayItemByGame.do";

	/**
	 * Same address as lunplay_getemptyparam, the first request MakeupBill sends.
	 */
	String SAVE_TRANS_PARM = LP_Host.payHost
			+ "/GameParam/saveParams.do";
	String QUERY_GAMENAME_AND_SERVER = LP_Host.appsmobileHost
			+ "/dist/mobile_store_getgameInfo_public.do";
String SUBMIT_ORDRE = LP_Host.appsHost
		+ "/pay/chargeToGame.do";
	String QUERY_PAYLIST = LP_Host.appsmobileHost
			+ "/dist/mobile_store_cashFlow.do";

	String lunplay_getpaypesent = LP_Host.appsmobileHost
			+ "/dist/mobile_store_content.do";

	String lunplay_getchanelitem = LP_Host.appsmobileHost
			+ "/dist/mobile_store_cashFlow_items.do";
	String MYCARD_GET_AUTH_INFO = LP_Host.payHost
			+ "/iapMc/mycardConvertMobile.do";
	String MYCARD_GET_AUTH_CODE = LP_Host.payHost
			+ "/iapMc/getMycardAuthCode.do";
	/**
	 * Ends in "?" so callers append the query string directly; CALLBACK_MYCARD_TW below holds the
	 * same address.
	 */
	String MYCARD_PAY_CALLBACK = LP_Host.payHost
			+ "/iapMc/mobileSuccessMyCardCallBack.do?";

	String PAYPAL_IS_SUCCESS_BEFORE = LP_Host.payHost
			+ "/iapPp/paypal_check.do";
	String PAYPAL_INIT = LP_Host.payHost
			+ "/iapPp/initPaypal_Mobile.do";
	String PAYPAL_PAY_CALLBACK = LP_Host.payHost
			+ "/iapPp/paypal_MobileFeedBack.do";

	String MOL = LP_Host.payHost
			+ "/mol/initMol.do";
	String MOL_PIN = LP_Host.payHost + "/mol/initMolPin.do";

	String lunplay_getserver = LP_Host.appsmobileHost
			+ "/switchSDK/index_customer.do";

	/**
	 * th mol convert
	 */
	String lunplay_getconvertmol_th = LP_Host.payHost
			+ "/openWeb/payListConvert.do?";
	/**
	 * mol th web
	 */
	String lunplay_getmolth_web =  LP_Host.payHost
			+ "/store/mol/mobileTH/gotomol.jsp?";
	String IS_APP_OFF_SHELF = LP_Host.appsmobileHost
			+ "/gpcc/googleplay_change.do";
	String lunplay_getswitch_new = LP_Host.appsmobileHost
			+ "/switchSDK/index_all.do";
	
	String BLUEPAY_WEB_INIT_AUTH = LP_Host.payHost
			+ "/bluepayth/initBluePayTH.do";
	String BLUEPAY_WEB_GET_URL = LP_Host.payHost
			+ "/bluepayth/gotoWebBluePayTH.do";
	String QUERY_PURCHASE_SELECT = LP_Host.appsmobileHost
			+ "/dist/openElse.do";

	String lunplay_getitemcode_google = LP_Host.payHost
			+ "/iapGc/getProductID.do";
	String lunplay_getorder_google = LP_Host.payHost
			+ "/iapGc/initPayToGameGooglePay.do";
	/**
	 * MakeupBill posts the stored game parameters here first, and a reply code of "3" makes it
	 * post to lunplay_getbackgoogle_zhichu next.
	 */
	String lunplay_getemptyparam = LP_Host.payHost
			+ "/GameParam/saveParams.do";
	String lunplay_getbackgoogle_zhichu = LP_Host.payHost
			+ "/iapGc/googlePayFeedBack.do";
	/**
	 * 获取咨询链接
	 */
	String QUERY_INFO_URL = LP_Host.appsmobileHost + "/popoPlus/index_zx.jsp";
	/**
	 * 获取攻略链接
	 */
	String QUERY_STRATEGY_URL = LP_Host.appsmobileHost
			+ "/popoPlus/index_gl.jsp";

	/**
	 * Same path as FLOATBUTTON_SWITCH except for the trailing "?", which lets callers append a
	 * query string.
	 */
	String switch_google = LP_Host.appsmobileHost
			+ "/switchIOS/index_popo.do?";
	/**
	 * google登录地址
	 */
	String google_login = LP_Host.portHost
			+ "/google/mobile_request.jsp?";

	/**
	 * 获取fb分享信息
	 */
	String QUERY_FB_SHARE_INFO = LP_Host.appsmobileHost + "/odc/getFBShare.do";
	/**
	 * 绑定手机地址
	 */
	String BIND_PHONE = LP_Host.gcHost + "/ac/bindPhone/index.html";

	String FLOATBUTTON_SWITCH = LP_Host.appsmobileHost + "/switchIOS/index_popo.do";

	/**
	 * These three repeat the MYCARD_* addresses above, with the same paths on LP_Host.payHost.
	 */
	String GET_AUTH_INFO_MYCARD_TW = LP_Host.payHost + "/iapMc/mycardConvertMobile.do";

	String GET_AUTH_CODE_MYCARD_TW = LP_Host.payHost + "/iapMc/getMycardAuthCode.do";

	String CALLBACK_MYCARD_TW = LP_Host.payHost + "/iapMc/mobileSuccessMyCardCallBack.do?";

	String usermanageRule = LP_Host.appsmobileHost
			+ "/serverPrxy/index.html?";

	/************ JP 地址 ***************/

	String jpUrL = LP_Host.appsmobileHost + "/serverPrxy/indexJP.html?tdsourcetag=s_pcqq_aiomsg";
	/************ 修改密码 ***************/
	String jpData = LP_Host.loginHost + "/login/userChangePasswordForJP.do";
	/**
	 * Takes LP_Host.jpHost itself with no path added; loadHostConfig fills that field from the
	 * config key "jp".
	 */
	String jpNews = LP_Host.jpHost;
}
