/*
 * Builds the SDK's reply objects, reads channel settings from manifest meta-data, and shows one
 * blocking loading dialog at a time. Replies are JSON with msg and ret, e.g. result(0, "no ad")
 * gives msg no ad and ret 0, and the failCallback forms build or send one with ret 0 or a given
 * code.
 */
package com.valrorel.sdk.overseassdk.commom;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.valrorel.sdk.overseassdk.statistics.interf.FlowSdkCallback;

import org.json.JSONObject;

public class MyCommon {

    /**
     * The one open dialog, if any, shared by show and close.
     */
    private static ProgressDialog loadingDialog;

    public static JSONObject failCallback(String text) {
        return result(0, text);
    }

    /**
     * Sends the code both as the callback's ret and as the JSON ret, with the fixed text request
     * fail.
     */
    public static void failCallback(FlowSdkCallback callback, int code) {
        callback.onFinished(code, result(code, "request fail"));
    }

    public static JSONObject jsonMsg(String text) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("msg", text);
        } catch (Throwable e) {
            LogUtil.e("jsonMsg", e);
        }
        return obj;
    }

    public static JSONObject result(int ret, String text) {
        JSONObject obj = jsonMsg(text);
        try {
            obj.put("ret", ret);
        } catch (Throwable e) {
            LogUtil.e("result", e);
        }
        return obj;
    }

    /**
     * A channel setting: the app manifest's application meta-data of that key, "" when absent.
     */
    public static String getChannelXml(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // A value of any type comes back as text, e.g. an integer 123 gives 123; a missing key
            // or bundle gives empty text.
            if (metaData != null && metaData.get(key) != null) {
                return String.valueOf(metaData.get(key));
            }
        } catch (Throwable e) {
            LogUtil.e("getChannelXml " + key, e);
        }
        return "";
    }

    public static void showLoadingDialog(Activity activity, String text) {
        try {
            // Closing first means a second show replaces the earlier dialog instead of leaving it
            // open with no reference to it.
            closeLoadingDialog();
            loadingDialog = new ProgressDialog(activity);
            loadingDialog.setMessage(text);
            // Not cancelable, so Back does not dismiss it and only closeLoadingDialog does.
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        } catch (Throwable e) {
            LogUtil.e("showLoadingDialog", e);
        }
    }

    public static void closeLoadingDialog() {
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } catch (Throwable e) {
            LogUtil.e("closeLoadingDialog", e);
        }
        // Cleared even when dismiss throws, so the next show starts fresh.
        loadingDialog = null;
    }
}
