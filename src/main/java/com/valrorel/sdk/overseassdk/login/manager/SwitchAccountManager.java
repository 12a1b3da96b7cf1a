/*
 * Links the current user to a sign-in platform. linkAccount remembers the type and change flag
 * with the callback, then starts that platform's sign-in screen; the activity result, forwarded
 * through LoginManager, finishes the link by posting the account id to the server. getLinkList and
 * getLinkedList give the linkable types and the types already linked in the stored user info.
 */
package com.valrorel.sdk.overseassdk.login.manager;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.valrorel.sdk.overseassdk.commom.MyCommon;
import com.valrorel.sdk.overseassdk.netword.SdkApi;
import com.valrorel.sdk.overseassdk.statistics.FlowFirebaseRemoteConfig;
import com.valrorel.sdk.overseassdk.statistics.interf.FlowSdkCallback;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import platform.signin.PlatformSignIn;

public class SwitchAccountManager {
    private static final SwitchAccountManager instance = new SwitchAccountManager();
    /**
     * Request code matched in onActivityResult to pick out the sign-in result.
     */
    private static final int REQUEST_SIGN_IN = 9001;
    /** The link waiting for its platform's sign-in result: {type, change}, and its callback. */
    private JSONObject pending;
    private FlowSdkCallback pendingCallback;

    public static SwitchAccountManager getInstance() {
        return instance;
    }

    /**
     * The login types (remote config, else the login param) without "guest".
     */
    public String getLinkList() {
        String types = FlowFirebaseRemoteConfig.getInstance().getLoginTypes();
        if (TextUtils.isEmpty(types)) {
            types = LoginManager.getInstance().getLoginParam();
        }
        if (TextUtils.isEmpty(types)) {
            return "";
        }
        List<String> list = new ArrayList<>(Arrays.asList(types.split(",")));
        // Removes only the first exact guest entry, e.g. guest,google gives google, while an entry
        // with spaces around it stays.
        list.remove("guest");
        return TextUtils.join(",", list);
    }

    public String getLinkedList() throws Exception {
        String info = LoginManager.getInstance().getUserInfo();
        // Empty text when no user info is stored or it has no linked field.
        return TextUtils.isEmpty(info) ? "" : new JSONObject(info).optString("linked");
    }

    public void linkAccount(Activity activity, String manufacturer, boolean isChange, FlowSdkCallback callback) throws Exception {
        // A second call before the result arrives replaces the pending link and its callback.
        pending = new JSONObject().put("type", manufacturer).put("change", isChange);
        pendingCallback = callback;
        activity.startActivityForResult(PlatformSignIn.getSignInIntent(manufacturer), REQUEST_SIGN_IN);
    }

    /**
     * Posts the signed-in account to the link path; a reply of 1 is kept as the user's info.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) throws Exception {
        if (requestCode != REQUEST_SIGN_IN || pending == null) {
            return;
        }
        JSONObject body = pending;
        final FlowSdkCallback callback = pendingCallback;
        // Cleared before anything is sent, so a repeated result cannot send the link twice.
        pending = null;
        String openid = PlatformSignIn.getAccountId(data);
        // A cancelled or failed sign-in answers 0 without contacting the server.
        if (resultCode != Activity.RESULT_OK || TextUtils.isEmpty(openid)) {
            callback.onFinished(0, MyCommon.failCallback("sign in cancelled"));
            return;
        }
        // The body ends up as type, change and openid.
        SdkApi.getInstance().request("/proxygo/sdk/link", body.put("openid", openid), (ret, retObj) -> {
            if (ret == 1) {
                LoginManager.getInstance().keepUser(retObj);
            }
            callback.onFinished(ret, retObj);
        });
    }
}
