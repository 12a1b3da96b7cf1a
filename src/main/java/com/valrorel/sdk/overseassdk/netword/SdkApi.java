/*
 * Builds API URLs from the configured prefix, FlowHwSdkManager's region and the configured host,
 * then posts JSON bodies to them. post stamps each body with the device id, and with the logged-in
 * uid when the body has none, then serialises it on the caller's thread. The HTTP exchange runs on
 * a single daemon thread, so requests go out one at a time in submission order. The resulting
 * SdkResponse is posted back to the main looper. request and requestUrl sit on post and turn the
 * response into a FlowSdkCallback call with the server's ret.
 */
package com.valrorel.sdk.overseassdk.netword;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.valrorel.sdk.overseassdk.FlowOverseasApplication;
import com.valrorel.sdk.overseassdk.commom.DeviceInfoModel;
import com.valrorel.sdk.overseassdk.commom.LogUtil;
import com.valrorel.sdk.overseassdk.commom.MyCommon;
import com.valrorel.sdk.overseassdk.login.manager.LoginManager;
import com.valrorel.sdk.overseassdk.manager.FlowHwSdkManager;
import com.valrorel.sdk.overseassdk.statistics.interf.FlowSdkCallback;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts JSON to the SDK's server on one background thread, in call order, and answers on the main
 * looper. Every request carries the device id, and the uid once logged in.
 */
public class SdkApi {
    private static final SdkApi instance = new SdkApi();
    /**
     * A single worker thread keeps requests strictly in submission order; the daemon flag stops it
     * from keeping the process alive.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "flow-sdk-api");
        t.setDaemon(true);
        return t;
    });

    public static SdkApi getInstance() {
        return instance;
    }

    public static String url(String path) {
        return SdkUrlApi.PREFIX_API_URL + FlowHwSdkManager.getInstance().getFlowAppApiRegion() + SdkUrlApi.EVENT_PREFIX + path;
    }

    public void checkWhiteDevice(SdkCallback callback) {
        // The caller gets the raw SdkResponse and does its own parsing.
        post(url("/proxygo/sdk/device/white"), new JSONObject(), callback);
    }

    public void request(String path, JSONObject body, final FlowSdkCallback callback) {
        requestUrl(url(path), body, callback);
    }

    public void requestUrl(String url, JSONObject body, final FlowSdkCallback callback) {
        post(url, body, response -> {
            try {
                // Any non-zero code, either an HTTP status or -1, is reported through failCallback
                // with 0, and the body is not read.
                if (response.getCode() != 0) {
                    MyCommon.failCallback(callback, 0);
                    return;
                }
                JSONObject retObj = new JSONObject(response.getResp());
                // optInt gives 0 when the reply has no ret. A body that is not JSON throws and
                // ends in the failure path below.
                callback.onFinished(retObj.optInt("ret"), retObj);
            } catch (Throwable e) {
                LogUtil.e("request " + url, e);
                MyCommon.failCallback(callback, 0);
            }
        });
    }

    public void post(final String url, final JSONObject body, final SdkCallback callback) {
        try {
            // The caller's JSONObject is changed in place and gains the did and uid keys.
            body.put("did", DeviceInfoModel.getInstance().getDeviceID(FlowOverseasApplication.getApp()));
            String uid = LoginManager.getInstance().getUid();
            // A uid the caller already put in the body is kept.
            if (!TextUtils.isEmpty(uid) && !body.has("uid")) {
                body.put("uid", uid);
            }
        } catch (Throwable e) {
            // Stamping errors are only logged, and the request is still sent.
            LogUtil.e("post " + url, e);
        }
        // Serialised here, before the hand-off, so changes the caller makes to body afterwards do
        // not reach the request.
        final String data = body.toString();
        executor.execute(() -> {
            SdkResponse response;
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                // Waits up to 10 seconds to connect and up to 15 seconds for reads.
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                // Closing the stream through try-with-resources completes the request body before
                // the status is read.
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(data.getBytes(StandardCharsets.UTF_8));
                }
                int status = conn.getResponseCode();
                // Only status 200 counts as success. A 204, for example, becomes code 204 with an
                // empty body.
                if (status == HttpURLConnection.HTTP_OK) {
                    // The \A delimiter makes the whole stream one token; an empty stream gives "".
                    try (Scanner in = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A")) {
                        response = new SdkResponse(0, in.hasNext() ? in.next() : "");
                    }
                } else {
                    response = new SdkResponse(status, "");
                }
            } catch (Throwable e) {
                LogUtil.e("post " + url, e);
                // Timeouts and any other exception become code -1.
                response = new SdkResponse(-1, "");
            }
            final SdkResponse result = response;
            // The callback always runs on the main thread, never on the worker thread.
            new Handler(Looper.getMainLooper()).post(() -> callback.onResponse(result));
        });
    }
}
