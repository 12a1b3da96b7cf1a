/*
 * Saves and loads key/value strings on the SDK server through SdkApi and hands the server's reply
 * straight to the callback. SdkApi.post adds the device id and the logged-in uid.
 */
package com.valrorel.sdk.overseassdk.storage;

import com.valrorel.sdk.overseassdk.netword.SdkApi;
import com.valrorel.sdk.overseassdk.statistics.interf.FlowSdkCallback;

import org.json.JSONObject;

public class StorageUtils {
    private static final StorageUtils instance = new StorageUtils();

    public static StorageUtils getInstance() {
        return instance;
    }

    /**
     * Building the JSON body can throw, so callers must handle Exception; no callback is made in
     * that case.
     */
    public void saveData(String key, String value, FlowSdkCallback callback) throws Exception {
        SdkApi.getInstance().request("/proxygo/sdk/storage/save", new JSONObject().put("key", key).put("value", value), callback);
    }

    public void loadData(String key, FlowSdkCallback callback) throws Exception {
        SdkApi.getInstance().request("/proxygo/sdk/storage/load", new JSONObject().put("key", key), callback);
    }
}
