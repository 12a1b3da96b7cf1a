/*
 * Answers device and app-state questions from system services: whether this app's process is in
 * the foreground, whether one of its tasks is running, and whether developer options are on. Each
 * answers false when the service, the data or the setting is missing.
 */
package com.valrorel.sdk.overseassdk.commom;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.provider.Settings;

public class DeviceInfo {

    public static boolean isAppOnForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            // The first process that matches by pid or by package name settles the answer; any
            // importance other than foreground returns false.
            if (info.pid == Process.myPid() || context.getPackageName().equals(info.processName)) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * The same question asked of the app's task list: its top task is running with activities.
     */
    public static boolean isAppTaskRunning(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.AppTask task : am.getAppTasks()) {
                ActivityManager.RecentTaskInfo info = task.getTaskInfo();
                // A task counts only while it is running and its top activity belongs to this
                // package; a failure anywhere in the loop is logged and reads as false.
                if (info.isRunning && info.topActivity != null
                        && context.getPackageName().equals(info.topActivity.getPackageName())) {
                    return true;
                }
            }
        } catch (Throwable e) {
            LogUtil.e("isAppTaskRunning", e);
        }
        return false;
    }

    public static boolean isDeviceDevelopment(Context context) {
        // The setting defaults to 0 when absent, so a device without it reads as false.
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0;
    }
}
