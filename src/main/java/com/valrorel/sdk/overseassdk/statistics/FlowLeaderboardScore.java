package com.valrorel.sdk.overseassdk.statistics;

import com.valrorel.sdk.overseassdk.statistics.interf.FlowSdkCallback;

public class FlowLeaderboardScore {
    private static final FlowLeaderboardScore instance = new FlowLeaderboardScore();

    public static FlowLeaderboardScore getInstance() {
        return instance;
    }

    public void leaderboardQueryInit(String name, int index, String path) {
    }

    public void leaderboardQuery(String leaderboardId, boolean isNext, FlowSdkCallback callback) {
    }

    public void leaderboardScore(int score) {
    }
}
