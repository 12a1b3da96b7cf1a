package com.valrorel.sdk.overseassdk.login.manager;

import android.app.Activity;
import android.content.Intent;

import com.valrorel.sdk.overseassdk.statistics.interf.FlowSdkCallback;

public class FlowInviteUtils {
    private static final FlowInviteUtils instance = new FlowInviteUtils();

    public static FlowInviteUtils getInstance() {
        return instance;
    }

    public void invite(Activity activity, String channel, FlowSdkCallback callback) {
    }

    public void validInvite(FlowSdkCallback callback) {
    }

    public void getInvites(FlowSdkCallback callback) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
