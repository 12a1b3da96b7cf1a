/*
 * Looks up an app string resource by name and returns the key itself when no such resource exists.
 * For example, getText("flow_os_close") returns "flow_os_close" if that string is undefined.
 */
package com.valrorel.sdk.overseassdk.ui;

import android.content.Context;

import com.valrorel.sdk.overseassdk.FlowOverseasApplication;

public class UIManager {
    public static String getText(String key) {
        Context app = FlowOverseasApplication.getApp();
        int id = app.getResources().getIdentifier(key, "string", app.getPackageName());
        return id == 0 ? key : app.getString(id);
    }
}
