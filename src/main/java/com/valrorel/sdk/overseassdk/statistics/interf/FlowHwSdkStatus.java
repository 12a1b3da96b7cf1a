/*
 * Declares the operations the SDK offers a game. They cover initialisation, the login variants and
 * logout, account linking, charging and product queries, events, remote key-value storage,
 * leaderboards, social invites, policy dialogs, cutout size, time, and forwarding of the activity
 * lifecycle and its results. Asynchronous results come back through FlowDefCallback or
 * FlowDefLoginCallback, while getUserInfo, getLinkList, getLinkedList, getCutoutHeight and
 * socialFromType answer directly. AdAction groups ad preload, show and close separately.
 */
package com.valrorel.sdk.overseassdk.statistics.interf;

import android.app.Activity;
import android.content.Intent;

import com.valrorel.sdk.overseassdk.api.FlowDefCallback;
import com.valrorel.sdk.overseassdk.api.FlowDefLoginCallback;

import java.util.HashMap;
import java.util.List;

public interface FlowHwSdkStatus {
    void init(Activity activity, String appVersion, HashMap<String, Object> extra, FlowDefCallback callback);
    void customLogin(Activity activity, String extra, FlowDefLoginCallback callback);
    void login(Activity activity, FlowDefLoginCallback callback);
    void logout(Activity activity, FlowDefCallback callback);
    void pushEvent(Activity activity, String eventName, boolean isU, HashMap<String, Object> eventMap);
    void shopRecovery();
    void chargeFinish(String retObj);
    void charge(Activity activity, HashMap<String, Object> args);
    void chargeCode(FlowDefCallback callback);
    void abtestConfig(Activity activity, FlowDefCallback callback);
    void customLoginToken(Activity activity, FlowDefLoginCallback callback);
    String getLinkList();
    String getLinkedList();
    void link(Activity activity, String manufacturer, boolean isChange, FlowDefCallback callback);
    void remoteDataSave(String key, String value, FlowDefCallback callback);
    void remoteDataRead(String key, FlowDefCallback callback);
    void requestReview(Activity activity, FlowDefCallback callback);
    void exit(Activity activity, FlowDefCallback callback);
    void socialInvite(Activity activity, String channel, FlowDefCallback callback);
    String getUserInfo();
    void updateUserInfo(Activity activity, String userInfo, FlowDefCallback callback);
    /**
     * Takes the same parameters as FlowLeaderboardScore.leaderboardQueryInit.
     */
    void leaderboardQueryInit(String name, int index, String path);
    void leaderboardQuery(String leaderboardId, boolean isNext, FlowDefCallback callback);
    void leaderboardScore(int score);
    int getCutoutHeight(Activity activity, int type);
    int socialFromType();
    void socialInviteReward(FlowDefCallback callback);
    void socialInviteCount(FlowDefCallback callback);
    void getTime(FlowDefCallback callback);
    void chargeProducts(List<String> productIds, FlowDefCallback callback);
    void showPrivate();
    void showUser();
    void onCreate(Activity activity);
    void onStart(Activity activity);
    /**
     * Unlike the other lifecycle hooks, onResume and onBackPressed take a callback and can report
     * a result.
     */
    void onResume(Activity activity, FlowDefCallback callback);
    void onRestart(Activity activity);
    void onPause(Activity activity);
    void onStop(Activity activity);
    void onDestroy(Activity activity);
    void onNewIntent(Activity activity, Intent intent);
    void onWindowFocusChanged(Activity activity, boolean hasFocus);
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
    void onBackPressed(Activity activity, FlowDefCallback callback);

    /**
     * In this group only the show calls report through a callback; preloads, banner display and
     * native close return nothing.
     */
    interface AdAction {
        void fullVideoAdPreload(Activity activity, String placement);
        void fullVideoAdShow(Activity activity, String cacheKey, String placement, HashMap<String, Object> args, FlowDefCallback callback);
        void rewardAdPreload(Activity activity, String placement);
        void rewardAdShow(Activity activity, String cacheKey, String placement, HashMap<String, Object> args, FlowDefCallback callback);
        void pageBannerShow(Activity activity, List<HashMap<String, Object>> list);
        void nativeAdPreload(Activity activity, String placement, int nativeWidth, int nativeHeight);
        void nativeAdShow(Activity activity, String cacheKey, String placement, int nativeWidth, int nativeHeight, int x, int y, FlowDefCallback callback);
        void nativeAdClose(Activity activity, String cacheKey, String placement);
    }
}
