package com.valrorel.sdk.overseassdk.manager;

import android.app.Activity;

import com.valrorel.sdk.overseassdk.statistics.interf.FlowLoginCallback;
import com.valrorel.sdk.overseassdk.statistics.interf.FlowSdkCallback;

import org.json.JSONObject;

public class PushEventModel {
    private static final PushEventModel instance = new PushEventModel();

    public static PushEventModel getInstance() {
        return instance;
    }

    public void setFlowPayCb(FlowLoginCallback callback) {
    }

    public void init(JSONObject loginReply, Activity activity, boolean review, boolean admin, FlowSdkCallback callback) {
    }
}
