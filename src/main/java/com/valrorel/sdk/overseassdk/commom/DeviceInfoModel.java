/*
 * Provides a device id and the display cutout's safe insets. The id is a random UUID made once and
 * kept in preferences, so it stays the same until the app's data is cleared.
 */
package com.valrorel.sdk.overseassdk.commom;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import java.util.UUID;

public class DeviceInfoModel {
    private static final DeviceInfoModel instance = new DeviceInfoModel();

    public static DeviceInfoModel getInstance() {
        return instance;
    }

    public String getDeviceID(Context context) {
        String id = SpUtil.getInstance().getSpData(context, "device", "did");
        // Empty text is what getSpData returns for a missing key, so it means no id has been made
        // yet.
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            SpUtil.getInstance().saveSp(context, "device", "did", id);
        }
        return id;
    }

    /**
     * The display cutout's safe inset in px: type 0 top, 1 bottom, 2 left, 3 right; 0 with none.
     */
    public int getCutoutHeight(Activity activity, int type) {
        try {
            WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            // Insets are null until the decor view is attached to a window, which also answers 0.
            DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
            if (cutout == null) {
                return 0;
            }
            int[] sides = {cutout.getSafeInsetTop(), cutout.getSafeInsetBottom(), cutout.getSafeInsetLeft(), cutout.getSafeInsetRight()};
            // An index outside 0 to 3, e.g. 4, returns 0 instead of throwing.
            return type >= 0 && type < sides.length ? sides[type] : 0;
        } catch (Throwable e) {
            LogUtil.e("getCutoutHeight", e);
            return 0;
        }
    }
}
