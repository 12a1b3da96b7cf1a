/*
 * Sends named events to the SDK server's event path as JSON with event, u and args, and only logs
 * the reply code; a first-open start event also stores the inviter from the launch link.
 */
package com.valrorel.sdk.overseassdk.analytics;

import com.valrorel.sdk.overseassdk.commom.LogUtil;
import com.valrorel.sdk.overseassdk.login.manager.FlowInviteUtils;
import com.valrorel.sdk.overseassdk.netword.SdkApi;

import org.json.JSONObject;

public class AnalyticsUtils {
    private static final AnalyticsUtils instance = new AnalyticsUtils();

    public static AnalyticsUtils getInstance() {
        return instance;
    }

    /**
     * type 1 the first open, 2 a later open, 3 a return to the foreground.
     */
    public void startEvent(int type) {
        if (type == 1) {
            FlowInviteUtils.getInstance().keepInviter();
        }
        // args is JSON text nested as a string value, e.g. type 2 sends args {"type":2}.
        customEvent("start", false, "{\"type\":" + type + "}");
    }

    public void customEvent(String name, boolean isU, String args) {
        try {
            JSONObject body = new JSONObject();
            body.put("event", name);
            body.put("u", isU);
            body.put("args", args);
            // The reply is only logged, and build errors are caught below, so callers never learn
            // whether an event was delivered.
            SdkApi.getInstance().request("/proxygo/sdk/event", body, (ret, retObj) -> LogUtil.d("event " + name + ": " + ret));
        } catch (Throwable e) {
            LogUtil.e("customEvent", e);
        }
    }
}
