/*
 * Logs the user in through the SDK server and keeps the reply in the flow_user preferences: the
 * full info, the uid and the token. Guest, custom and token logins share one login path that
 * stores the reply on success before answering. Logout clears that file; other methods open the
 * store review page, show an exit dialog, post user info to a given URL, and forward activity
 * results to SwitchAccountManager.
 */
package com.valrorel.sdk.overseassdk.login.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.valrorel.sdk.overseassdk.FlowOverseasApplication;
import com.valrorel.sdk.overseassdk.commom.LogUtil;
import com.valrorel.sdk.overseassdk.commom.MyCommon;
import com.valrorel.sdk.overseassdk.commom.SpUtil;
import com.valrorel.sdk.overseassdk.manager.FlowHwSdkManager;
import com.valrorel.sdk.overseassdk.netword.SdkApi;
import com.valrorel.sdk.overseassdk.statistics.interf.FlowLoginCallback;
import com.valrorel.sdk.overseassdk.statistics.interf.FlowSdkCallback;
import com.valrorel.sdk.overseassdk.ui.UIManager;

import org.json.JSONObject;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    /**
     * Preferences file for the logged-in user; logout clears every key in it.
     */
    private static final String USER = "flow_user";

    public static LoginManager getInstance() {
        return instance;
    }

    public String getLoginParam() {
        return FlowHwSdkManager.getInstance().getFlowAppParamEntity().getLoginParam();
    }

    public String getUid() {
        // Empty text when no one has logged in since the last logout.
        return SpUtil.getInstance().getSpData(FlowOverseasApplication.getApp(), USER, "uid");
    }

    public void sdkLogin(Activity activity, FlowLoginCallback callback) {
        login("guest", "extra", "", callback);
    }

    public void customLogin(Activity activity, String extra, FlowLoginCallback callback) {
        login("custom", "extra", extra, callback);
    }

    public void customLoginToken(Activity activity, FlowLoginCallback callback) {
        // Token login reuses the token kept by the last successful login or link; with none it
        // answers 0 at once and sends no request.
        String token = SpUtil.getInstance().getSpData(activity, USER, "token");
        if (TextUtils.isEmpty(token)) {
            callback.onLoginFinished(0, MyCommon.failCallback("no token"));
            return;
        }
        login("token", "token", token, callback);
    }

    private void login(String type, String key, String value, final FlowLoginCallback callback) {
        try {
            // The body is the type plus one key, e.g. token login sends type token and token with
            // the saved value.
            SdkApi.getInstance().request("/proxygo/sdk/login", new JSONObject().put("type", type).put(key, value), (ret, retObj) -> {
                // Only a reply of 1 is kept, so a failed login leaves the previous user's data in
                // place.
                if (ret == 1) {
                    keepUser(retObj);
                }
                callback.onLoginFinished(ret, retObj);
            });
        } catch (Throwable e) {
            // Errors while building the request are only logged, and the callback never runs.
            LogUtil.e("login", e);
        }
    }

    public void keepUser(JSONObject reply) {
        Context app = FlowOverseasApplication.getApp();
        SpUtil.getInstance().saveSp(app, USER, "info", reply.toString());
        // optString saves a missing uid or token as empty text.
        SpUtil.getInstance().saveSp(app, USER, "uid", reply.optString("uid"));
        SpUtil.getInstance().saveSp(app, USER, "token", reply.optString("token"));
    }

    public void logout(Activity activity, FlowSdkCallback callback) {
        activity.getSharedPreferences(USER, Context.MODE_PRIVATE).edit().clear().apply();
        answer(callback, 1, "logout");
    }

    private static void answer(FlowSdkCallback callback, int ret, String msg) {
        callback.onFinished(ret, MyCommon.result(ret, msg));
    }

    public String getUserInfo() {
        return SpUtil.getInstance().getSpData(FlowOverseasApplication.getApp(), USER, "info");
    }

    public void updateUserInfo(String userInfo, String url, FlowSdkCallback callback) {
        try {
            // userInfo must be JSON text and is nested under info; bad text answers 0 with bad
            // info and sends nothing.
            SdkApi.getInstance().requestUrl(url, new JSONObject().put("info", new JSONObject(userInfo)), callback);
        } catch (Throwable e) {
            LogUtil.e("updateUserInfo", e);
            answer(callback, 0, "bad info");
        }
    }

    public void showGoogleReview(Activity activity, FlowSdkCallback callback) {
        // Tries the store app link first, then the store web page; the first one an app can open
        // answers 1, and 0 comes only when neither has a handler.
        for (String page : new String[]{"market://details?id=", "https://play.google.com/store/apps/details?id="}) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(page + activity.getPackageName())));
                answer(callback, 1, "review");
                return;
            } catch (ActivityNotFoundException e) {
                LogUtil.e("showGoogleReview " + page, e);
            }
        }
        answer(callback, 0, "no store");
    }

    public void showExitView(Activity activity, FlowSdkCallback callback) {
        // Confirm answers 1; the cancel button, or Back cancelling the dialog, answers 0.
        new AlertDialog.Builder(activity)
                .setTitle(UIManager.getText("flow_os_exit_title"))
                .setMessage(UIManager.getText("flow_os_exit_message"))
                .setPositiveButton(UIManager.getText("flow_os_exit_confirm"), (d, w) -> answer(callback, 1, "exit"))
                .setNegativeButton(UIManager.getText("flow_os_exit_cancel"), (d, w) -> answer(callback, 0, "cancel"))
                .setOnCancelListener(d -> answer(callback, 0, "cancel"))
                .show();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Errors from the link flow are logged here, so an activity result never throws to the
            // caller.
            SwitchAccountManager.getInstance().onActivityResult(requestCode, resultCode, data);
        } catch (Throwable e) {
            LogUtil.e("onActivityResult", e);
        }
    }
}
