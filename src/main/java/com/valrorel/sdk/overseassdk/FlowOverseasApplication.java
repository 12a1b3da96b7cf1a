/*
 * Keeps the running Application in a static field along with the time it was created, so code
 * without a Context can reach both, and reports a fixed SDK version string.
 */
package com.valrorel.sdk.overseassdk;

import android.app.Application;

public class FlowOverseasApplication extends Application {

    private static FlowOverseasApplication app;
    private static long startTime;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        startTime = System.currentTimeMillis();
    }

    public static FlowOverseasApplication getApp() {
        return app;
    }

    public static long getStartTime() {
        return startTime;
    }

    public static String getSdkV() {
        return "1.0.0";
    }
}
