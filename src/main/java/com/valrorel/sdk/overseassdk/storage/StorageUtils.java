package com.valrorel.sdk.overseassdk.storage;

import com.valrorel.sdk.overseassdk.statistics.interf.FlowSdkCallback;

public class StorageUtils {
    private static final StorageUtils instance = new StorageUtils();

    public static StorageUtils getInstance() {
        return instance;
    }

    public void saveData(String key, String value, FlowSdkCallback callback) {
    }

    public void loadData(String key, FlowSdkCallback callback) {
    }
}
