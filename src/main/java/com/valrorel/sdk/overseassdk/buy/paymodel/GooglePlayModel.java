package com.valrorel.sdk.overseassdk.buy.paymodel;

import com.valrorel.sdk.overseassdk.statistics.interf.FlowLoginCallback;

public class GooglePlayModel {
    private static final GooglePlayModel instance = new GooglePlayModel();
    private FlowLoginCallback payCallback;
    private boolean runRetryQuery = false;

    public static GooglePlayModel getInstance() {
        return instance;
    }

    public FlowLoginCallback getPayCallback() {
        return payCallback;
    }

    public boolean isRunRetryQuery() {
        return runRetryQuery;
    }

    public void setRunRetryQuery(boolean runRetryQuery) {
        this.runRetryQuery = runRetryQuery;
    }
}
