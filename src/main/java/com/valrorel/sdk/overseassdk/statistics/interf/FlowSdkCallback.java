/*
 * General result listener that receives a ret code and the JSON reply object.
 */
package com.valrorel.sdk.overseassdk.statistics.interf;

import org.json.JSONObject;

public interface FlowSdkCallback {
    void onFinished(int ret, JSONObject retObj);
}
