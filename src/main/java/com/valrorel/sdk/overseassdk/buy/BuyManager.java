package com.valrorel.sdk.overseassdk.buy;

import android.app.Activity;

import com.valrorel.sdk.overseassdk.statistics.interf.FlowLoginCallback;
import com.valrorel.sdk.overseassdk.statistics.interf.FlowSdkCallback;

import org.json.JSONObject;

import java.util.List;

public class BuyManager {
    private static final BuyManager instance = new BuyManager();

    public static BuyManager getInstance() {
        return instance;
    }

    public void buy(Activity activity, JSONObject json) {
    }

    public void chargeFinish(String retObj) {
    }

    public void shopRecovery(FlowLoginCallback payCallback) {
    }

    public void chargeProducts(List<String> ids, FlowSdkCallback callback) {
    }

    public void getChargeCurrency(FlowSdkCallback callback) {
    }
}
