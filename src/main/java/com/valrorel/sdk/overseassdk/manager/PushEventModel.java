/*
 * Connects the host's purchase callback to the Google Play model and sends the push-initialisation
 * request. setFlowPayCb also passes an action that clears FlowHwSdkManager's isCharge and
 * isRecovery flags and closes the loading dialog. init posts the uid from the login reply,
 * together with the review and admin flags, through SdkApi.
 */
package com.valrorel.sdk.overseassdk.manager;

import android.app.Activity;

import com.valrorel.sdk.overseassdk.buy.paymodel.GooglePlayModel;
import com.valrorel.sdk.overseassdk.commom.LogUtil;
import com.valrorel.sdk.overseassdk.commom.MyCommon;
import com.valrorel.sdk.overseassdk.netword.SdkApi;
import com.valrorel.sdk.overseassdk.statistics.interf.FlowLoginCallback;
import com.valrorel.sdk.overseassdk.statistics.interf.FlowSdkCallback;

import org.json.JSONObject;

public class PushEventModel {
    private static final PushEventModel instance = new PushEventModel();

    public static PushEventModel getInstance() {
        return instance;
    }

    public void setFlowPayCb(FlowLoginCallback callback) {
        // The lambda is handed to GooglePlayModel; when it runs, it resets the charge and recovery
        // flags and hides the loading dialog.
        GooglePlayModel.getInstance().setPayCallback(callback, () -> {
            FlowHwSdkManager sdk = FlowHwSdkManager.getInstance();
            sdk.isCharge = false;
            sdk.isRecovery = false;
            MyCommon.closeLoadingDialog();
        });
    }

    public void init(JSONObject loginReply, Activity activity, boolean review, boolean admin, FlowSdkCallback callback) {
        try {
            // The uid key is always present, even as an empty string when the reply lacks it, so
            // SdkApi.post will not replace it with the logged-in uid.
            JSONObject body = new JSONObject().put("uid", loginReply.optString("uid")).put("review", review).put("admin", admin);
            SdkApi.getInstance().request("/proxygo/sdk/push/init", body, callback);
        } catch (Throwable e) {
            LogUtil.e("push init", e);
        }
    }
}
