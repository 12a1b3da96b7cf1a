/*
 * Keeps leaderboard query settings in the shared instance and sends leaderboard requests through
 * SdkApi. leaderboardQueryInit has to run first: it sets the query path and page size, and also
 * the board name that leaderboardScore posts under. leaderboardQuery pages through results using a
 * page counter that every caller of the instance shares.
 */
package com.valrorel.sdk.overseassdk.statistics;

import com.valrorel.sdk.overseassdk.commom.LogUtil;
import com.valrorel.sdk.overseassdk.commom.MyCommon;
import com.valrorel.sdk.overseassdk.netword.SdkApi;
import com.valrorel.sdk.overseassdk.statistics.interf.FlowSdkCallback;

import org.json.JSONObject;

public class FlowLeaderboardScore {
    private static final FlowLeaderboardScore instance = new FlowLeaderboardScore();
    private String name, path;
    private int size, page;

    public static FlowLeaderboardScore getInstance() {
        return instance;
    }

    public void leaderboardQueryInit(String name, int index, String path) {
        this.name = name;
        // The index argument is stored as the page size sent with each query.
        size = index;
        this.path = path;
    }

    public void leaderboardQuery(String leaderboardId, boolean isNext, FlowSdkCallback callback) {
        // The page resets to 0 unless isNext is true. For example, calls with false, true, true
        // request pages 0, 1 and 2. The counter is not kept per leaderboardId.
        page = isNext ? page + 1 : 0;
        try {
            SdkApi.getInstance().request(path, new JSONObject().put("name", leaderboardId).put("page", page).put("size", size), callback);
        } catch (Throwable e) {
            LogUtil.e("leaderboardQuery", e);
            // A failure while building the body is reported through failCallback with 0.
            MyCommon.failCallback(callback, 0);
        }
    }

    public void leaderboardScore(int score) {
        try {
            // The server's answer is only logged; the caller never receives a result.
            SdkApi.getInstance().request("/proxygo/sdk/leaderboard/score", new JSONObject().put("name", name).put("score", score),
                    (ret, retObj) -> LogUtil.d("score " + ret));
        } catch (Throwable e) {
            LogUtil.e("leaderboardScore", e);
        }
    }
}
