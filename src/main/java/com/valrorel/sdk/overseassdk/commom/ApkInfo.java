/*
 * Reads the installed package's versionName through the package manager; on any failure it logs
 * and returns empty text.
 */
package com.valrorel.sdk.overseassdk.commom;

import android.content.Context;

public class ApkInfo {
    public static String getApkVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Throwable e) {
            LogUtil.e("getApkVersion", e);
            return "";
        }
    }
}
