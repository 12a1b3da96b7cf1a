/*
 * Reads SDK settings from Firebase Remote Config. init registers defaults for login_types, review
 * and ab_config, then reports whether fetch-and-activate succeeded. The getters read the currently
 * active values. getAbConfig parses ab_config as a JSON object and returns it under "config".
 */
package com.valrorel.sdk.overseassdk.statistics;

import android.app.Activity;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.valrorel.sdk.overseassdk.commom.LogUtil;
import com.valrorel.sdk.overseassdk.commom.MyCommon;
import com.valrorel.sdk.overseassdk.login.manager.LoginManager;
import com.valrorel.sdk.overseassdk.statistics.interf.FlowSdkCallback;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class FlowFirebaseRemoteConfig {
    private static final FlowFirebaseRemoteConfig instance = new FlowFirebaseRemoteConfig();

    public static FlowFirebaseRemoteConfig getInstance() {
        return instance;
    }

    public void init(Activity activity, final FlowSdkCallback callback) {
        Map<String, Object> defaults = new HashMap<>();
        // The default login types are taken from LoginManager at the moment init runs.
        defaults.put("login_types", LoginManager.getInstance().getLoginParam());
        defaults.put("review", false);
        defaults.put("ab_config", "{}");
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        // The defaults are set asynchronously, and the fetch starts without waiting for them.
        config.setDefaultsAsync(defaults);
        // Success is reported as ret 1 and failure as ret 0, with the same value inside the result
        // object.
        config.fetchAndActivate(successful -> callback.onFinished(successful ? 1 : 0, MyCommon.result(successful ? 1 : 0, "remote config fetch")));
    }

    public String getLoginTypes() {
        return FirebaseRemoteConfig.getInstance().getString("login_types");
    }

    public boolean isReview() {
        return FirebaseRemoteConfig.getInstance().getBoolean("review");
    }

    public void getAbConfig(Activity activity, FlowSdkCallback callback) {
        try {
            JSONObject retObj = new JSONObject();
            retObj.put("ret", 1);
            // The "{}" default yields an empty config object. A value that is not a JSON object
            // throws, and ret 0 is reported.
            retObj.put("config", new JSONObject(FirebaseRemoteConfig.getInstance().getString("ab_config")));
            callback.onFinished(1, retObj);
        } catch (Throwable e) {
            LogUtil.e("getAbConfig", e);
            callback.onFinished(0, MyCommon.failCallback("ab config fail"));
        }
    }
}
