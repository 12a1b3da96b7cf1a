/*
 * Checks which runtime permissions an activity still lacks, asks the system for only those, and
 * reports the outcome to a FlowSdkCallback as JSON lists of granted and denied names.
 * onRequestRunPermission finishes at once when nothing is missing. Otherwise it stores the
 * callback in the shared pending field and issues a request under REQUEST_CODE. The host must then
 * pass the activity's permission result to onRequestPermissionsResult, which matches that code,
 * takes and clears pending, and reports. Only one callback is kept, so a second request made
 * before the answer replaces the first callback.
 */
package com.valrorel.sdk.overseassdk.manager;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import com.valrorel.sdk.overseassdk.commom.LogUtil;
import com.valrorel.sdk.overseassdk.commom.MyCommon;
import com.valrorel.sdk.overseassdk.statistics.interf.FlowSdkCallback;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions: requests those not yet granted and reports the user's answer.
 */
public class PermissionManager {
    private static final int REQUEST_CODE = 7001;
    private static final PermissionManager instance = new PermissionManager();
    /**
     * Callback of the request now waiting for an answer; null when none is waiting, which makes
     * stray or repeated results do nothing.
     */
    private FlowSdkCallback pending;

    public static PermissionManager getInstance() {
        return instance;
    }

    /**
     * null permissions means the dangerous permissions that the app's manifest requests.
     */
    public void onRequestRunPermission(Activity activity, List<String> permissions, FlowSdkCallback callback) {
        // A null list falls back to scanning the manifest, so callers can ask for every dangerous
        // permission without naming any.
        List<String> wanted = permissions != null ? permissions : manifestDangerous(activity);
        List<String> missing = new ArrayList<>();
        for (String p : wanted) {
            if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        // When everything is already granted, the callback fires synchronously with all wanted
        // names as granted and an empty denied list, so ret is 1. For example, a list holding only
        // CAMERA, already granted, reports granted=[CAMERA] and no system prompt appears.
        if (missing.isEmpty()) {
            finish(callback, wanted, new ArrayList<>());
            return;
        }
        // Stored before the request because the answer arrives later, through
        // onRequestPermissionsResult.
        pending = callback;
        activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Results carrying another request code, or arriving when no callback is waiting, are
        // ignored.
        if (requestCode != REQUEST_CODE || pending == null) {
            return;
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A missing grant entry counts as denied. For example, three permissions with two
            // results put the third one in denied.
            boolean ok = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            (ok ? granted : denied).add(permissions[i]);
        }
        // Pending is cleared before reporting, so a callback that starts a new request keeps that
        // new pending callback instead of having it wiped.
        FlowSdkCallback callback = pending;
        pending = null;
        finish(callback, granted, denied);
    }

    private void finish(FlowSdkCallback callback, List<String> granted, List<String> denied) {
        // Ret is 1 only when nothing was denied. For example, CAMERA granted and RECORD_AUDIO
        // denied gives ret 0 with denied=[RECORD_AUDIO].
        int ret = denied.isEmpty() ? 1 : 0;
        // Failures while building the JSON or inside the callback are logged, not thrown to the
        // caller.
        try {
            callback.onFinished(ret, MyCommon.result(ret, "permissions").put("granted", new JSONArray(granted)).put("denied", new JSONArray(denied)));
        } catch (Throwable e) {
            LogUtil.e("PermissionManager", e);
        }
    }

    /**
     * Returns the manifest's requested permissions whose base protection level is dangerous. On an
     * unexpected failure it returns whatever was collected so far, which may be empty.
     */
    private List<String> manifestDangerous(Activity activity) {
        List<String> list = new ArrayList<>();
        try {
            PackageManager pm = activity.getPackageManager();
            String[] requested = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            for (int i = 0; requested != null && i < requested.length; i++) {
                try {
                    // Masking with PROTECTION_MASK_BASE drops the extra flag bits, so a dangerous
                    // permission that also carries flags still matches.
                    if ((pm.getPermissionInfo(requested[i], 0).protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS) {
                        list.add(requested[i]);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // A requested name the system does not know is skipped, and the scan goes on.
                    LogUtil.d("unknown permission " + requested[i]);
                }
            }
        } catch (Throwable e) {
            LogUtil.e("manifestDangerous", e);
        }
        return list;
    }
}
