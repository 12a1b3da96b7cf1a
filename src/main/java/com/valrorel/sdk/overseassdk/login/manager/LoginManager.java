package com.valrorel.sdk.overseassdk.login.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.valrorel.sdk.overseassdk.FlowOverseasApplication;
import com.valrorel.sdk.overseassdk.commom.LogUtil;
import com.valrorel.sdk.overseassdk.commom.MyCommon;
import com.valrorel.sdk.overseassdk.commom.SpUtil;
import com.valrorel.sdk.overseassdk.manager.FlowHwSdkManager;
import com.valrorel.sdk.overseassdk.netword.SdkApi;
import com.valrorel.sdk.overseassdk.statistics.interf.FlowLoginCallback;
import com.valrorel.sdk.overseassdk.statistics.interf.FlowSdkCallback;

import org.json.JSONObject;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private static final String USER = "flow_user";

    public static LoginManager getInstance() {
        return instance;
    }

    public String getLoginParam() {
        return FlowHwSdkManager.getInstance().getFlowAppParamEntity().getLoginParam();
    }

    /**
     * The logged-in user's uid, "" when none; every request carries it.
     */
    public String getUid() {
        return SpUtil.getInstance().getSpData(FlowOverseasApplication.getApp(), USER, "uid");
    }

    /**
     * Guest login with the device id, which every request carries.
     */
    public void sdkLogin(Activity activity, FlowLoginCallback callback) {
        login(loginBody("guest", "extra", ""), callback);
    }

    /**
     * One account for each extra.
     */
    public void customLogin(Activity activity, String extra, FlowLoginCallback callback) {
        login(loginBody("custom", "extra", extra), callback);
    }

    public void customLoginToken(Activity activity, FlowLoginCallback callback) {
        String token = SpUtil.getInstance().getSpData(activity, USER, "token");
        if (TextUtils.isEmpty(token)) {
            callback.onLoginFinished(0, MyCommon.failCallback("no token"));
            return;
        }
        login(loginBody("token", "token", token), callback);
    }

    private JSONObject loginBody(String type, String key, String value) {
        JSONObject body = new JSONObject();
        try {
            body.put("type", type);
            body.put(key, value);
        } catch (Throwable e) {
            LogUtil.e("loginBody", e);
        }
        return body;
    }

    private void login(JSONObject body, final FlowLoginCallback callback) {
        SdkApi.getInstance().request("/proxygo/sdk/login", body, (ret, retObj) -> {
            if (ret == 1) {
                keepUser(retObj);
            }
            callback.onLoginFinished(ret, retObj);
        });
    }

    /**
     * Keeps a login reply as the user's info, uid and token.
     */
    public void keepUser(JSONObject reply) {
        Context app = FlowOverseasApplication.getApp();
        SpUtil.getInstance().saveSp(app, USER, "info", reply.toString());
        SpUtil.getInstance().saveSp(app, USER, "uid", reply.optString("uid"));
        SpUtil.getInstance().saveSp(app, USER, "token", reply.optString("token"));
    }

    public void logout(Activity activity, FlowSdkCallback callback) {
        activity.getSharedPreferences(USER, Context.MODE_PRIVATE).edit().clear().apply();
        try {
            callback.onFinished(1, MyCommon.jsonMsg("logout").put("ret", 1));
        } catch (Throwable e) {
            LogUtil.e("logout", e);
        }
    }

    public String getUserInfo() {
        return SpUtil.getInstance().getSpData(FlowOverseasApplication.getApp(), USER, "info");
    }

    public void updateUserInfo(String userInfo, String url) {
    }

    public void showGoogleReview(Activity activity, FlowSdkCallback callback) {
    }

    public void showExitView(Activity activity, FlowSdkCallback callback) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
