/*
 * Runs the mobile login sequence against the LP_URL endpoints through Volley and reports the
 * outcome to the game through the listener held by SytaraSDKListenerManager. playLogin picks where
 * to start from the last stored account: swLogin for "SW" records, lunplayLogin for other records,
 * or the SytaraSWloginActivity screen when there is no record. Each successful response starts the
 * next request, in the order session, getCK, getSwitch, getPassport, and then a notice screen,
 * queryBindState or the success callback. The steps share state through static fields of
 * SytaraUserMSG and ObnoVelMSG, and each step after the first needs SytaraUserMSG.sessionid to be
 * set.
 */
package com.jp.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.sytara.base.ObnoVelMSG;
import com.sytara.base.SytaraUserMSG;
import com.sytara.db.SharedPreferencesUtil;
import com.sytara.entity.SytaraLoginInfo;
import com.sytara.entity.NamePwd;
import com.sytara.entity.PlayInfo;
import com.sytara.listener.SytaraLoginListener;
import com.sytara.listener.SytaraSDKListenerManager;
import com.sytara.tool.AlgorithmUtil;
import com.sytara.tool.JSONUtils;
import com.sytara.tool.LP_URL;
import com.sytara.tool.LogURL;
import com.sytara.tool.PhoneMSG;
import com.sytara.tool.SdCardDBHelper;
import com.sytara.tool.facebookAddsPart;
import com.sytara.tool.paySentToAppsflyer;
import com.sytara.view.SytaraGetView;
import com.sytara.view.LoadingDialog;
import com.sytara.view.VolleyErrorHelper;
import com.damorefloat.service.ToastEx;
import com.obnovel.sdk.SytaraNoteActivity;
import com.obnovel.sdk.SytaraQZBingActivity;
import com.jp.activity.SytaraSWloginActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One process-wide instance is reached through getInstance. Requests run asynchronously, so each
 * public entry point returns at once and its result arrives only through the login listener or
 * through a launched activity.
 */
public class ObnoVelLoginActionCompat {
    /**
     * A single Volley queue, created in the constructor and used by every request in this class;
     * because it is static, it is kept when getInstance replaces mActivity.
     */
    private static RequestQueue mQueue;
    /**
     * Static Activity used as the Context for requests, resource lookups and startActivity;
     * getInstance replaces it when the stored one has been destroyed.
     */
    private static Activity mActivity;
    private static ObnoVelLoginActionCompat instance;// 单例模式
    /**
     * Each request method shows this dialog and the request callbacks dismiss it; it is rebuilt
     * whenever mActivity is replaced, because a dialog belongs to the Activity it was made with.
     */
    private LoadingDialog loadingDialog;// 进度条
    /**
     * playId, playSiteCode, playT and playPs hold the SW values from a successful swLogin response
     * until checkLoginType persists them after the whole chain has succeeded.
     */
    private String playId;
    private String playSiteCode;
    private String playT;
    private String playPs;
    /**
     * Set to "SW" by swLogin or to "PT" by lunplayLogin; checkLoginType saves play info only when
     * it is "SW".
     */
    private String loginType;
    /**
     * Device identifier from PhoneMSG.getimei. It is assigned while the swLogin request body is
     * built and is later stored by checkLoginType next to playId.
     */
    private String androidID;

    /**
     * Instantiates a new ObnoVelLoginActionCompat.
     *
     * @param context
     *            the context
     */
    private ObnoVelLoginActionCompat(Activity context) {
        mActivity = context;
        mQueue = Volley.newRequestQueue(mActivity);
        // Reads the os, gameCode and siteCode string resources once and publishes them in
        // ObnoVelMSG statics; the request bodies below read gameCode and siteCode from there.
        ObnoVelMSG.os = mActivity.getResources().getString(
                SytaraGetView.findStringIdByName(mActivity, "os"));
        String gameCode = mActivity.getResources().getString(
                SytaraGetView.findStringIdByName(mActivity, "gameCode"));
        String siteCode = mActivity.getResources().getString(
                SytaraGetView.findStringIdByName(mActivity, "siteCode"));
        ObnoVelMSG.siteCode = siteCode;
        ObnoVelMSG.gameCode = gameCode;
        loadingDialog = new LoadingDialog(mActivity);
    }

    /**
     * Gets the single instance of ObnoVelLoginActionCompat.
     *
     * @param context
     *            the context
     * @return single instance of ObnoVelLoginActionCompat
     */
    public static ObnoVelLoginActionCompat getInstance(Activity context) {
        // A null context is only logged here and nothing rejects it, so the caller must supply a
        // live Activity for any method that launches a screen.
        if (context == null) {
            Log.e("lpSDK", "getInstance context is null"); // 如果要启动SDK界面登录等界面 传入的activity不能为空
        }
        // Creates the instance lazily on the first call. Later calls reuse it and ignore context
        // unless the stored Activity has been destroyed.
        if (instance == null) {
            instance = new ObnoVelLoginActionCompat(context);
        } else if (context != null && mActivity.isDestroyed()) {
            // The first activity is gone (the game's screen was made anew): use the given one.
            mActivity = context;
            // The dialog is replaced together with mActivity so that later show calls target the
            // new screen; mQueue stays as it is.
            instance.loadingDialog = new LoadingDialog(context);
        }
        return instance;
    }

    /**
     * Chooses the login path from the most recent stored record: no record opens the account
     * screen, type "SW" runs the play login again, and any other type replays the stored name and
     * password through lunplayLogin.
     */
    public void playLogin() {
        SharedPreferencesUtil.getPlayInfo(mActivity); // 先去判断缓存里有没有
        // A null result means no account has been saved in this store, for example after a
        // reinstall.
        NamePwd lastAccountInfo = SdCardDBHelper.getInstance(mActivity).getLastAccountInfo();// 取出最后一条记录
        if (lastAccountInfo == null) {
            // 没有登陆成功过，弹出登陆界面让用户登陆
            Intent intent = new Intent(mActivity, SytaraSWloginActivity.class);
            mActivity.startActivity(intent);// 设备重装 且游玩账号无记录
        } else {
            if (lastAccountInfo.getType().equals("SW")) {
                swLogin();
            } else {
                // When the record lacks a name or a password, no request is sent and no listener
                // callback is made.
                if (lastAccountInfo.getName() != null && lastAccountInfo.getPwd() != null) {
                    lunplayLogin(lastAccountInfo.getName(), lastAccountInfo.getPwd());
                }
            }
        }
    }

    /**
     * 游玩登录
     */
    public void swLogin() {
        // Marks this attempt as SW so that checkLoginType will persist the returned play values
        // once the full chain succeeds.
        loginType = "SW";
        loadingDialog.show();
        // The cached PlayInfo decides the request body: null sends isFirst=yes alone; otherwise it
        // sends isFirst=no plus the cached id, siteCode, t and ps.
        final PlayInfo info = SharedPreferencesUtil.getPlayInfo(mActivity);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                LP_URL.LOGIN_TRYPLAY, new Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loadingDialog.dismiss();// 去掉进度条
                        try {
                            JSONObject obj = new JSONObject(response);
                            String code = JSONUtils.getString(obj, "code");
                            // Only code "1400" counts as success here; any other code reports 101
                            // and shows the server's msg as a toast.
                            if ("1400".equals(code)) {// 成功
                                String sessionID = JSONUtils.getString(obj,
                                        "sessionID");
                                SytaraUserMSG.type = JSONUtils.getString(obj,
                                        "type");
                                // Tags this path "Login_new". getPassport uses it as an analytics
                                // event name, and queryBindState passes it to the bind screen as
                                // BandType.
                                SytaraUserMSG.type_sdk = "Login_new";

                                // 保存用户游玩信息，下次登陆直接使用
                                playId = JSONUtils.getString(obj, "id");
                                // The returned id, siteCode, t and ps are only kept in fields at
                                // this point, so a failure in a later step leaves the previously
                                // cached PlayInfo unchanged.
                                playSiteCode = JSONUtils.getString(obj, "siteCode");
                                playT = JSONUtils.getString(obj, "t");
                                playPs = JSONUtils.getString(obj, "ps");

                                // An empty sessionID ends the chain here, with the dialog already
                                // dismissed and no listener callback.
                                if (!TextUtils.isEmpty(sessionID)) {
                                    SytaraUserMSG.sessionid = sessionID;
                                    getCK();
                                }
                            } else {
                                sendToCpfail(101);
                                ToastEx.show(mActivity,
                                        JSONUtils.getString(obj, "msg"));
                            }
                        } catch (JSONException e) {
                            loadingDialog.dismiss();// 去掉进度条
                            e.printStackTrace();
                            // A response that is not valid JSON reports 102.
                            sendToCpfail(102);
                            ToastEx.showParseError(mActivity);
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or server error checks connectivity, sends a
                        // login_sw_sessionid_error analytics event and reports 103.
                        VolleyErrorHelper.isNetworkConnectedandservice(
                                mActivity, error.toString());
                        paySentToAppsflyer.sendAppfly_Login_Error(mActivity,
                                "login_sw_sessionid_error", error.toString());
                        sendToCpfail(103);
                        loadingDialog.dismiss();// 去掉进度条
                    }
                }) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley calls getParams while building the request body, so androidID is assigned
				// before any response arrives and is available when checkLoginType runs.
				androidID = PhoneMSG.getimei(mActivity);
				String xunlieNum = PhoneMSG.getXunlieNum();
				Map<String, String> map = new HashMap<String, String>();
				map.put("method", "mobile_fast_login");
				if (info == null) {
					map.put("isFirst", "yes");
				} else {
					map.put("isFirst", "no");
					map.put("id", info.getId());
					map.put("siteCode", info.getSiteCode());
					map.put("t", info.getT());
					map.put("ps", info.getPs());
				}
				map.put("gameCode", ObnoVelMSG.gameCode);
				map.put("imeiNum", androidID);
				map.put("xuhaoNum", xunlieNum);
				map.put("packageName", mActivity.getPackageName());
				// The os and language values are read again from resources for each request body,
				// not taken from ObnoVelMSG.
				map.put("os", SytaraGetView.findStringByName(mActivity, "os"));
				map.put("language", SytaraGetView.findStringByName(mActivity, "language"));
				LogURL.v(LP_URL.LOGIN_TRYPLAY, map);
				return map;
			};
		};
		// The policy has a 10000 ms initial timeout, one retry and multiplier 1.0. On a retry,
		// Volley's DefaultRetryPolicy adds the timeout times the multiplier, so the second attempt
		// waits 20000 ms.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
		mQueue.add(stringRequest);
	}

    /**
     * 获取登录参数(passport、ck等)及回调给游戏的数据
     */
    private void getCK() {
        // Needs the session set by swLogin or lunplayLogin; without one it reports 104 and sends
        // nothing.
        if (JSONUtils.isEmpty(SytaraUserMSG.sessionid)) {
            sendToCpfail(104);
            return;
        }
        // 这一步需要sessionid
        loadingDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                LP_URL.USER_MOBILE_AUTH, new Listener<String>() {
            @Override
            public void onResponse(String response) {
                loadingDialog.dismiss();// 去掉进度条
                try {
                    JSONObject obj = new JSONObject(response);
                    String code = JSONUtils.getString(obj,
                            "code");
                    // Code "1406" means success. A missing toCacheInfo or toGameInfo object makes
                    // getJSONObject throw, which lands in the 106 branch.
                    if ("1406".equals(code)) {// 成功
                        JSONObject toCacheInfoObj = obj.getJSONObject(
                                "toCacheInfo");
                        // Copies passport, ck, t, sitecode and username from toCacheInfo into
                        // SytaraUserMSG; getPassport later sends passport with its analytics
                        // events.
                        SytaraUserMSG.passport = JSONUtils.getString(toCacheInfoObj,
                                "passport");
                        SytaraUserMSG.ck = JSONUtils.getString(toCacheInfoObj,
                                "ck");
                        SytaraUserMSG.t = JSONUtils.getString(toCacheInfoObj,
                                "t");
                        SytaraUserMSG.sitecode = JSONUtils.getString(
                                toCacheInfoObj, "sitecode");
                        SytaraUserMSG.accountname = JSONUtils.getString(
                                toCacheInfoObj, "username");

                        // Calls facebookAddsPart.achievementUnlocked with serverCode and gameCode
                        // only when the session response's type was "create".
                        if (SytaraUserMSG.type != null
                                && SytaraUserMSG.type
                                .equals("create")) {
                            facebookAddsPart
                                    .achievementUnlocked(
                                            mActivity,
                                            ObnoVelMSG.serverCode,
                                            ObnoVelMSG.gameCode);
                        }
                        JSONObject toGameInfoObj = obj
                                .getJSONObject("toGameInfo");
                        // toGameInfo is stored as raw JSON text. sendToCpSuccess parses it again
                        // and needs passport, sitecode, ck, model, version and t inside it.
                        SytaraUserMSG.CP_JSON = toGameInfoObj
                                .toString();
                        // The chain moves on to the switch query only here; each failure branch
                        // stops it after its own callback.
                        getSwitch();
                    } else {
                        sendToCpfail(105);
                        ToastEx.show(mActivity,
                                JSONUtils.getString(obj, "msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    loadingDialog.dismiss();// 去掉进度条
                    sendToCpfail(106);
                    ToastEx.showParseError(mActivity);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();// 去掉进度条
                sendToCpfail(107);
                VolleyErrorHelper.isNetworkConnectedandservice(mActivity,
                        error.toString());
                paySentToAppsflyer.sendAppfly_Login_Error(mActivity,
                        "login_getCK_error", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                // getPassport posts to this same URL without a method entry, sending type and
                // packageVersion instead.
                map.put("method", "get_mobile_passport_login_param");
                map.put("sitecode", ObnoVelMSG.siteCode);
                map.put("gameCode", ObnoVelMSG.gameCode);
                map.put("SessionID_LP",
                        SytaraUserMSG.sessionid);
                // This puts gameCode a second time with the same value; a HashMap keeps one entry
                // per key, so the body carries gameCode once.
                map.put("gameCode", ObnoVelMSG.gameCode);
                map.put("packageName", mActivity.getPackageName());
                map.put("os", SytaraGetView.findStringByName(mActivity, "os"));
                map.put("language", SytaraGetView.findStringByName(mActivity, "language"));
                LogURL.v(LP_URL.USER_MOBILE_AUTH, map);
                return map;
            }
        };
        // Uses the same 10 s then 20 s timing as swLogin. The "tag" tag groups it with the other
        // tagged requests for Volley's cancelAll.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        stringRequest.setTag("tag");
        mQueue.add(stringRequest);
    }

    /**
     * 获取绑定账号及游戏公告开关。
     */
    private void getSwitch() {
        loadingDialog.show();// 显示进度条
        if (JSONUtils.isEmpty(SytaraUserMSG.sessionid)) {
            return;
        }
        // 这一步需要sessionid
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                LP_URL.lunplay_getswitch_new, new Listener<String>() {
            @Override
            public void onResponse(String response) {
                loadingDialog.dismiss();// 去掉进度条
                try {
                    JSONObject obj = new JSONObject(response);
                    String code = JSONUtils.getString(obj,
                            "code");
                    // Success here is "1000", unlike the "1400" and "1406" codes of the other
                    // steps. Both the bangding and notice objects must be present, or
                    // getJSONObject throws and 109 is reported.
                    if ("1000".equals(code)) {// 成功
                        // 获取绑定账号开关
                        JSONObject childObj = obj.getJSONObject("bangding");
                        // getPassport compares code_bang and code_note with "1" to choose between
                        // the notice screen, the bind check and an immediate success callback.
                        SytaraUserMSG.code_bang = JSONUtils.getString(childObj, "code");
                        SytaraUserMSG.code_bang_content = JSONUtils.getString(childObj, "content");
                        // 获取游戏公告开关
                        childObj = obj.getJSONObject("notice");
                        SytaraUserMSG.code_note = JSONUtils.getString(childObj, "code");
                        SytaraUserMSG.code_note_content = JSONUtils.getString(childObj, "content");

                        getPassport();
                    } else {
                        sendToCpfail(108);
                        ToastEx.show(mActivity,
                                JSONUtils.getString(obj, "msg"));
                    }

                } catch (JSONException e) {
                    sendToCpfail(109);
                    e.printStackTrace();
                    ToastEx.showParseError(mActivity);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();// 去掉进度条
                sendToCpfail(110);
                VolleyErrorHelper.isNetworkConnectedandservice(mActivity,
                        error.toString());
                paySentToAppsflyer.sendAppfly_Login_Error(mActivity,
                        "login_getSwitch_error", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("siteCode", ObnoVelMSG.siteCode);
                map.put("gameCode", ObnoVelMSG.gameCode);
                map.put("version", "2");
                map.put("packageName", mActivity.getPackageName());
                map.put("os", SytaraGetView.findStringByName(mActivity, "os"));
                map.put("language",
                        SytaraGetView.findStringByName(mActivity, "language"));
                LogURL.v(LP_URL.lunplay_getswitch_new, map);
                return map;
            }
        };
        // No retry policy is set here, so Volley's default policy applies to this request.
        stringRequest.setTag("tag");
        mQueue.add(stringRequest);
    }

    /**
     * Posts the session to USER_MOBILE_AUTH a second time, now with type and the app version code,
     * as the last server step before the method decides which screen or callback ends the login.
     */
    private void getPassport() {
        // 这一步需要sessionid
        loadingDialog.show();
        if (JSONUtils.isEmpty(SytaraUserMSG.sessionid)) {
            return;
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                LP_URL.USER_MOBILE_AUTH, new Listener<String>() {
            @Override
            public void onResponse(String response) {
                loadingDialog.dismiss();
                try {
                    // Reads code straight from the response text through the String overload of
                    // JSONUtils.getString.
                    String code = JSONUtils.getString(response, "code");
                    // On "1406" it sends two analytics login events with the cached passport: one
                    // named "Login_All" and one named by type_sdk, so a play login logs
                    // "Login_new" and a password login logs "Login_base".
                    if ("1406".equals(code)) {
                        // Appsflyer
                        paySentToAppsflyer
                                .sendAppfly_Login(
                                        mActivity,
                                        "Login_All",
                                        SytaraUserMSG.passport);
                        paySentToAppsflyer
                                .sendAppfly_Login(
                                        mActivity,
                                        SytaraUserMSG.type_sdk,
                                        SytaraUserMSG.passport);
                        /**
                         * 启动游戏公告公共界面
                         */
                        if ("1".equals(SytaraUserMSG.code_note) && !TextUtils.isEmpty(SytaraUserMSG.code_note_content)) {
                            // The notice check comes first. When notice and bind are both on, the
                            // notice screen opens with request code 109, this method makes no
                            // listener callback, and queryBindState is not called here.
                            Intent intent_note = new Intent(
                                    mActivity,
                                    SytaraNoteActivity.class);
                            mActivity.startActivityForResult(
                                    intent_note, 109);
                        } else if ("1".equals(SytaraUserMSG.code_bang)) {
                            // 绑定模块开启
                            queryBindState();
                        } else {
                            // 绑定开关未开启,登录成功回调通知
                            sendToCpSuccess(SytaraUserMSG.CP_JSON);
                            // checkLoginType runs only after the success callback, so SW values
                            // are saved only when the whole chain has succeeded.
                            checkLoginType();
                        }
                    } else {
                        sendToCpfail(111);
                        ToastEx.show(mActivity,
                                JSONUtils.getString(response, "msg"));
                    }
                } catch (Exception e) {
                    // Any exception, including one thrown while starting an activity, reports the
                    // same 111 code as a rejected response.
                    sendToCpfail(111);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                sendToCpfail(112);
                VolleyErrorHelper.isNetworkConnectedandservice(mActivity,
                        error.toString());
                paySentToAppsflyer.sendAppfly_Login_Error(mActivity,
                        "login_getPassport_error", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("sitecode", ObnoVelMSG.siteCode);
                map.put("packageVersion", String.valueOf(PhoneMSG
                        .getAppVersionCode(mActivity)));
                map.put("gameCode", ObnoVelMSG.gameCode);
                map.put("type", SytaraUserMSG.type);
                map.put("SessionID_LP",
                        SytaraUserMSG.sessionid);
                map.put("gameCode", ObnoVelMSG.gameCode);
                map.put("packageName", mActivity.getPackageName());
                map.put("os", SytaraGetView.findStringByName(mActivity, "os"));
                map.put("language",
                        SytaraGetView.findStringByName(mActivity, "language"));
                LogURL.v(LP_URL.USER_MOBILE_AUTH,
                        map);
                return map;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        mQueue.add(stringRequest);
    }

    /**
     * 保存登陆成功类型。
     */
    public void checkLoginType() {
        // Saves only for an SW login whose four play values are all non-empty; a PT account was
        // already stored by lunplayLogin. For example, an empty playT leaves both stores
        // unchanged.
        if ("SW".equals(loginType) && !TextUtils.isEmpty(playId) && !TextUtils.isEmpty(playSiteCode) && !TextUtils.isEmpty(playT) && !TextUtils.isEmpty(playPs)) {
            SharedPreferencesUtil.savePlayInfo(
                    mActivity, new PlayInfo(playId,
                            playSiteCode, playT, playPs));
            // The record puts playId and androidID in the positions lunplayLogin uses for username
            // and password, with type "SW", so playLogin takes the swLogin path next time; nowTime
            // is set by queryGpButtonState.
            SdCardDBHelper.getInstance(
                    mActivity).saveAccountInfo(playId,
                    androidID, loginType, SytaraUserMSG.nowTime);
        }
    }

    /**
     * @函数名: queryBindState
     * @功能描述: 查询是否需要跳转绑定页面，不需要绑定回调CP登录成功。
     * @返回类型： void
     */
    public void queryBindState() {
        // 这一步需要sessionid
        if (JSONUtils.isEmpty(SytaraUserMSG.sessionid)) {
            // Without a session it reports 113 before any request is made or the dialog is shown.
            sendToCpfail(113);
            return;
        }
        loadingDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                LP_URL.USER_INFO, new Listener<String>() {
            @Override
            public void onResponse(String response) {
                loadingDialog.dismiss();// 去掉进度条
                try {
                    JSONObject obj = new JSONObject(response);
                    String code = JSONUtils.getString(obj, "code");
                    String msg = JSONUtils.getString(obj, "msg");
                    if ("1000".equals(code)) {// 成功
                        JSONObject objChild = obj
                                .getJSONObject("user");
                        int isupgrade = JSONUtils.getInt(objChild,
                                "isupgrade");
                        // isupgrade 1 ends the login with the success callback, but only when
                        // CP_JSON is non-empty; otherwise the response is consumed with no
                        // callback. Any other value opens the bind screen.
                        if (isupgrade == 1) {
                            // 不需要绑定，回调cp登录成功
                            if (!JSONUtils.isEmpty(SytaraUserMSG.CP_JSON)) {
                                sendToCpSuccess(SytaraUserMSG.CP_JSON);
                                checkLoginType();
                            }
                        } else {
                            // 需要绑定
                            Intent intent_bind = new Intent(
                                    mActivity,
                                    SytaraQZBingActivity.class);
                            // Passes type_sdk and the session to SytaraQZBingActivity under
                            // request code 110; this method makes no listener callback on that
                            // path.
                            intent_bind.putExtra("BandType",
                                    SytaraUserMSG.type_sdk);
                            intent_bind.putExtra("sessionID",
                                    SytaraUserMSG.sessionid);
                            mActivity.startActivityForResult(
                                    intent_bind, 110);
                        }
                    } else {
                        sendToCpfail(114);
                        ToastEx.show(mActivity, msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    sendToCpfail(115);
                    ToastEx.showParseError(mActivity);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();// 去掉进度条
                // A network error reports 116, sends a login_Bind_error analytics event and checks
                // connectivity.
                sendToCpfail(116);
                paySentToAppsflyer.sendAppfly_Login_Error(mActivity,
                        "login_Bind_error", error.toString());
                VolleyErrorHelper.isNetworkConnectedandservice(mActivity,
                        error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("SessionID_LP",
                        SytaraUserMSG.sessionid);
                map.put("gameCode", ObnoVelMSG.gameCode);
                map.put("packageName", mActivity.getPackageName());
                map.put("os", SytaraGetView.findStringByName(mActivity, "os"));
                map.put("language",
                        SytaraGetView.findStringByName(mActivity, "language"));
                return map;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        stringRequest.setTag("tag");
        mQueue.add(stringRequest);
    }

    /**
     * Send to cp success.
     *
     * @param json
     *            the json
     */
    public void sendToCpSuccess(String json) {
        // Builds the success payload from CP_JSON. All of passport, sitecode, ck, model, version
        // and t must be present, because JSONObject.getString throws on a missing key, which turns
        // the outcome into a failure callback with code 0.
        SytaraLoginInfo loginInfo = new SytaraLoginInfo();
        try {
            JSONObject jsonObject = new JSONObject(json);
            String passport = jsonObject.getString("passport");
            String sitecode = jsonObject.getString("sitecode");
            String ck = jsonObject.getString("ck");
            String model = jsonObject.getString("model");
            String version = jsonObject.getString("version");
            String t = jsonObject.getString("t");
            // Result code -1 marks success for the listener; sendToCpfail uses -100.
            loginInfo.setResultCode(-1);
            loginInfo.setResultInfo(passport, sitecode,
                    ck, model,
                    version, t);
        } catch (JSONException e) {
            e.printStackTrace();
            sendToCpfail(0);
            return;
        }
        SytaraLoginListener sytaraLoginListener = SytaraSDKListenerManager
                .getInstance().getLunPlayLoginListener();
        // When no listener is registered, the result is dropped without notice.
        if (sytaraLoginListener != null) {
            sytaraLoginListener.LunPlayLoginInfo(loginInfo);
        }
    }

    /**
     * Send to cpfail.
     */
    public void sendToCpfail(int errorCode) {
        // Each step has its own codes: 101–103 swLogin, 104–107 getCK, 108–110 getSwitch, 111–112
        // getPassport, 113–116 queryBindState, -1 for every lunplayLogin failure, and 0 for a
        // CP_JSON that cannot be parsed. The message is always "Login Error".
        SytaraLoginInfo loginInfo = new SytaraLoginInfo();
        loginInfo.setError(errorCode, "Login Error");
        loginInfo.setResultCode(-100);
        SytaraLoginListener loginListener = SytaraSDKListenerManager
                .getInstance().getLunPlayLoginListener();
        if (loginListener != null) {
            loginListener.LunPlayLoginInfo(loginInfo);
        }
    }

    /**
	 * @函数名: lunplayLogin
	 * @功能描述:
	 * 用户输入帐号密码  点击登陆请求的登陆接口  获取sessionID  成功之后保存帐号密码到数据库里。
	 * @参数描述 @param username
	 * @参数描述 @param password
	 * @返回类型： void 
	 */
	private void lunplayLogin(final String username, final String password) {
		// Marks the attempt as PT so that checkLoginType skips saving play info for it.
		loginType = "PT";
		loadingDialog.show();// 显示进度条
		
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				LP_URL.LOGIN, new Listener<String>() {
					public void onResponse(String response) {
						try {
							JSONObject obj = new JSONObject(response);
							String code = JSONUtils.getString(obj, "code");
							// Success here is "1000". The session and type are stored and type_sdk
							// is set to "Login_base" before getCK continues the chain.
							if ("1000".equals(code)) {// 成功
								SytaraUserMSG.sessionid = JSONUtils.getString(obj,
										"sessionID");
								SytaraUserMSG.type = JSONUtils.getString(obj,
										"type");
								
								SytaraUserMSG.type_sdk = "Login_base";//用来sdk做区分

								SdCardDBHelper helper = SdCardDBHelper
										.getInstance(mActivity);
								// The account is saved before getCK runs, so the record exists
								// even if a later step fails, and playLogin will replay it next
								// time.
								helper.saveAccountInfo(username, password, "PT",
										SytaraUserMSG.nowTime);
								// The dialog is left showing on success; getCK shows it again and
								// its callbacks dismiss it.
								getCK();
							} else {
								sendToCpfail(-1);
								ToastEx.show(mActivity,
										JSONUtils.getString(obj, "msg"));
								loadingDialog.dismiss();// 去掉进度条
							}

						} catch (Exception e) {
							e.printStackTrace();
							sendToCpfail(-1);
							ToastEx.showParseError(mActivity);
							loadingDialog.dismiss();// 去掉进度条
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyErrorHelper.isNetworkConnectedandservice(
								mActivity, error.toString());
						paySentToAppsflyer.sendAppfly_Login_Error(
								mActivity,
								"login_pt_sessionID_error",
								error.toString());
						 loadingDialog.dismiss();// 去掉进度条
						sendToCpfail(-1);						
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				// Username and password are sent AES-encoded through AlgorithmUtil.getAESEncode,
				// with encryption=yes in the same body.
				map.put("username",
						AlgorithmUtil.getAESEncode(username));
				map.put("password",
						AlgorithmUtil.getAESEncode(password));
				map.put("siteCode", "obnovel");
				map.put("t", "1487665362664");
				map.put("ck", "YOUR_LOGIN_CK");
				map.put("ismobile", "yes");
				map.put("gameCode", ObnoVelMSG.gameCode);
				map.put("packageName", mActivity.getPackageName());
				map.put("os", SytaraGetView.findStringByName(mActivity, "os"));
				map.put("language",
						SytaraGetView.findStringByName(mActivity, "language"));
				map.put("encryption", "yes");
				LogURL.v(LP_URL.LOGIN, map);
				return map;
			}
		};
		// With a retry count of -1, Volley's DefaultRetryPolicy gives up on the first timeout, so
		// the login is sent once with a 10000 ms limit.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, -1,
                1.0f));
		stringRequest.setTag("tag");
		mQueue.add(stringRequest);

	}

    /**
     * Fetches server flags rather than logging in. It sets ObnoVelMSG.gplus_enabled, stores sec,
     * nowTime and excTime in SytaraUserMSG, and calls no login listener.
     */
    private void queryGpButtonState(final Context activity) {
        loadingDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                LP_URL.switch_google, new Listener<String>() {
            @Override
            public void onResponse(String response) {
                loadingDialog.dismiss();
                try {
                    JSONObject obj = new JSONObject(response);
                    String code = JSONUtils.getString(obj, "code");
                    SytaraUserMSG.sec = JSONUtils.getString(obj, "sec");
                    // Only code "0" turns the flag off; any other value, including a missing code,
                    // turns it on.
                    ObnoVelMSG.gplus_enabled = !"0".equals(code);
                    // nowTime is the value that lunplayLogin and checkLoginType later save with
                    // each account record.
                    SytaraUserMSG.nowTime = JSONUtils.getString(obj, "nowTime");
                    SytaraUserMSG.excTime = JSONUtils.getString(obj, "excTime");
                } catch (Exception e) {
                    loadingDialog.dismiss();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();// 去掉进度条
                VolleyErrorHelper.isNetworkConnectedandservice(activity,
                        error.toString());

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("versionNumber", String
                        .valueOf(PhoneMSG.getAppVersionCode(activity)));
                map.put("tag", "gplus");
                map.put("scheme", "https");
                // siteCode and gameCode are read here from the given context's resources, not from
                // the ObnoVelMSG copies made by the constructor.
                map.put("siteCode", SytaraGetView.findStringByName(activity,
                        "siteCode"));
                map.put("gameCode", SytaraGetView.findStringByName(activity,
                        "gameCode"));
                map.put("packageName", activity.getPackageName());
                map.put("os", SytaraGetView.findStringByName(activity, "os"));
                map.put("language",
                        SytaraGetView.findStringByName(activity, "language"));
                LogURL.v(LP_URL.switch_google, map);
                return map;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        mQueue.add(stringRequest);
    }
}
