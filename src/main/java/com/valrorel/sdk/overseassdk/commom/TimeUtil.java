/*
 * Asks the SDK server's time path with an empty body and hands the reply straight to the callback.
 */
package com.valrorel.sdk.overseassdk.commom;

import com.valrorel.sdk.overseassdk.netword.SdkApi;
import com.valrorel.sdk.overseassdk.statistics.interf.FlowSdkCallback;

import org.json.JSONObject;

public class TimeUtil {
    public static void getServiceTime(FlowSdkCallback callback) {
        SdkApi.getInstance().request("/proxygo/sdk/time", new JSONObject(), callback);
    }
}
