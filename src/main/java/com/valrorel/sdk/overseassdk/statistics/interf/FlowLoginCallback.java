/*
 * Login result listener; charge results are optional through an empty default method.
 */
package com.valrorel.sdk.overseassdk.statistics.interf;

import org.json.JSONObject;

public interface FlowLoginCallback {
    void onLoginFinished(int ret, JSONObject retObj);

    default void onChargeFinished(int ret, JSONObject retObj) {
    }
}
