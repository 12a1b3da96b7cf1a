/*
 * Handles invites: sharing a store link that carries a media source and the current uid as
 * inviter, storing those two values from the link the app was opened with, and checking or
 * counting invites through the SDK server. The share result arrives through onActivityResult,
 * which the activity must forward; the callback set by invite is answered once and then dropped.
 */
package com.valrorel.sdk.overseassdk.login.manager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.valrorel.sdk.overseassdk.commom.LogUtil;
import com.valrorel.sdk.overseassdk.commom.MyCommon;
import com.valrorel.sdk.overseassdk.commom.SpUtil;
import com.valrorel.sdk.overseassdk.manager.FlowHwSdkManager;
import com.valrorel.sdk.overseassdk.netword.SdkApi;
import com.valrorel.sdk.overseassdk.statistics.interf.FlowSdkCallback;

import org.json.JSONObject;

public class FlowInviteUtils {
    private static final FlowInviteUtils instance = new FlowInviteUtils();
    /**
     * Request code that picks out the share chooser's result in onActivityResult.
     */
    private static final int REQUEST = 6006;
    /**
     * Name of one preferences file, which is also the key the media source is stored under.
     */
    private static final String SP = "mediaSource";
    private FlowSdkCallback callback;

    public static FlowInviteUtils getInstance() {
        return instance;
    }

    public void invite(Activity activity, String channel, FlowSdkCallback callback) {
        this.callback = callback;
        // The link carries media_source and inviter as query parameters, the same names
        // keepInviter reads back.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id="
                + activity.getPackageName() + "&media_source=" + channel + "&inviter=" + LoginManager.getInstance().getUid());
        activity.startActivityForResult(Intent.createChooser(send, null), REQUEST);
    }

    public void keepInviter() {
        // Needs the SDK's activity to be set; the data of the intent that started it is the link
        // that gets read.
        Activity activity = FlowHwSdkManager.getInstance().getmActivity();
        Uri data = activity.getIntent().getData();
        // Only hierarchical URIs have query parameters; a parameter that is missing is saved as
        // null, which reads back as empty text.
        if (data != null && data.isHierarchical()) {
            SpUtil.getInstance().saveSp(activity, SP, SP, data.getQueryParameter("media_source"));
            SpUtil.getInstance().saveSp(activity, SP, "inviter", data.getQueryParameter("inviter"));
        }
    }

    public void validInvite(FlowSdkCallback callback) throws Exception {
        Activity act = FlowHwSdkManager.getInstance().getmActivity();
        JSONObject body = new JSONObject().put("inviter", SpUtil.getInstance().getSpData(act, SP, "inviter"))
                .put("media_source", SpUtil.getInstance().getSpData(act, SP, SP));
        SdkApi.getInstance().request("/proxygo/sdk/invite/valid", body, callback);
    }

    public void getInvites(FlowSdkCallback callback) {
        SdkApi.getInstance().request("/proxygo/sdk/invite/count", new JSONObject(), callback);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST && callback != null) {
            try {
                // Only RESULT_OK counts as shared; any other result code answers 0.
                int ret = resultCode == Activity.RESULT_OK ? 1 : 0;
                callback.onFinished(ret, MyCommon.result(ret, "share"));
            } catch (Throwable e) {
                LogUtil.e("invite", e);
            }
            // Cleared so a later result with the same code does not answer a second time.
            callback = null;
        }
    }
}
