/*
 * Sends two lifecycle points, after init and before login, as named events through AnalyticsUtils
 * with no user flag and empty args.
 */
package com.valrorel.sdk.overseassdk.analytics;

public class AnalyticsModel {

    public static class FlowAnalytics {
        private static final FlowAnalytics instance = new FlowAnalytics();

        public static FlowAnalytics getInstance() {
            return instance;
        }

        public void afterInit() {
            AnalyticsUtils.getInstance().customEvent("sdk_init", false, "");
        }

        public void beforeLogin() {
            AnalyticsUtils.getInstance().customEvent("sdk_login", false, "");
        }
    }
}
