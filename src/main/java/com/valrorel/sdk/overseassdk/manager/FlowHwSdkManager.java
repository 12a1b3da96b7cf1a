/*
 * Acts as the single entry point through which a host app drives this SDK: startup, login,
 * purchases, analytics events, leaderboards, invites, ads and activity lifecycle hooks. Most
 * methods check shared flags and then hand the work to another singleton, such as LoginManager,
 * BuyManager, AppLovinModel or FlowInviteUtils. Startup is a chain of callbacks: an optional
 * privacy screen, then a permission request, then a white-device check, then remote config. Only
 * the end of that chain sets the static isInit flag, so login, charge and ad calls made before
 * then fail or do nothing. The login callbacks set loginSuccess and logout clears it, and the
 * user-scoped calls check that flag as well.
 */
package com.valrorel.sdk.overseassdk.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.valrorel.sdk.overseassdk.FlowOverseasApplication;
import com.valrorel.sdk.overseassdk.ad.model.AppLovinModel;
import com.valrorel.sdk.overseassdk.analytics.AnalyticsModel.FlowAnalytics;
import com.valrorel.sdk.overseassdk.analytics.AnalyticsUtils;
import com.valrorel.sdk.overseassdk.api.FlowDefCallback;
import com.valrorel.sdk.overseassdk.api.FlowDefLoginCallback;
import com.valrorel.sdk.overseassdk.buy.BuyManager;
import com.valrorel.sdk.overseassdk.buy.paymodel.GooglePlayModel;
import com.valrorel.sdk.overseassdk.commom.ApkInfo;
import com.valrorel.sdk.overseassdk.commom.DeviceInfo;
import com.valrorel.sdk.overseassdk.commom.DeviceInfoModel;
import com.valrorel.sdk.overseassdk.commom.LogUtil;
import com.valrorel.sdk.overseassdk.commom.MyCommon;
import com.valrorel.sdk.overseassdk.commom.SpUtil;
import com.valrorel.sdk.overseassdk.commom.TimeUtil;
import com.valrorel.sdk.overseassdk.entity.FlowAppParamEntity;
import com.valrorel.sdk.overseassdk.login.manager.FlowInviteUtils;
import com.valrorel.sdk.overseassdk.login.manager.LoginManager;
import com.valrorel.sdk.overseassdk.login.manager.SwitchAccountManager;
import com.valrorel.sdk.overseassdk.netword.SdkApi;
import com.valrorel.sdk.overseassdk.netword.SdkCallback;
import com.valrorel.sdk.overseassdk.netword.SdkResponse;
import com.valrorel.sdk.overseassdk.netword.SdkUrlApi;
import com.valrorel.sdk.overseassdk.statistics.FlowFirebaseRemoteConfig;
import com.valrorel.sdk.overseassdk.statistics.FlowLeaderboardScore;
import com.valrorel.sdk.overseassdk.statistics.interf.FlowHwSdkStatus;
import com.valrorel.sdk.overseassdk.statistics.interf.FlowLoginCallback;
import com.valrorel.sdk.overseassdk.statistics.interf.FlowSdkCallback;
import com.valrorel.sdk.overseassdk.storage.StorageUtils;
import com.valrorel.sdk.overseassdk.ui.UIManager;
import com.valrorel.sdk.overseassdk.ui.fragment.StartProtocolFragment;
import com.valrorel.sdk.overseassdk.ui.fragment.UserProtocolDialogFragment;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Process-wide singleton holding the SDK state. Most public calls check isInit first, and
 * user-scoped calls also check loginSuccess. isLogin, isCharge and isRecovery each allow only one
 * login, purchase or recovery at a time.
 */
public class FlowHwSdkManager implements FlowHwSdkStatus, FlowHwSdkStatus.AdAction {

    private static final String TAG = "[FlowHwSdkManager]";

    /**
     * Set by init and read later as the host for the restore loading dialog, the
     * development-device check after login and the privacy dialogs; it stays null until init has
     * been called.
     */
    private Activity mActivity;

    public Activity getmActivity() {
        return mActivity;
    }

    /**
     * shopRecovery sets this to true when a restore starts; a second shopRecovery call or an
     * exception clears it again. The field is package-private, so other classes in this package
     * can reach it.
     */
    boolean isRecovery = false;
    /**
     * onStop sets this to true when the app leaves the foreground, and onResume clears it, so
     * onResume reports one return to the foreground per trip to the background.
     */
    private boolean isBackground = false;

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * lazy-creation check.
     */
    private static FlowHwSdkManager instance = new FlowHwSdkManager();

    /**
     * Static, and set to true only inside the remote-config callbacks of the init chain or
     * initRemoteConfig; nothing in this class sets it back to false.
     */
    private static boolean isInit = false;
    private static Gson gson = null;


    public static FlowHwSdkManager getInstance() {
        return instance;
    }

    public boolean isBackground() {
        return isBackground;
    }


    /**
     * The Gson instance is created on the first call and the same one is returned after that.
     */
    public Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    /**
     * Stays the empty string until checkWhiteDevice gets a server ret of 1, when it becomes this
     * device's ID.
     */
    private String whiteDeviceId = "";

    public String getWhiteDeviceId() {
        return whiteDeviceId;
    }

    final void setWhiteDeviceId(String whiteDeviceId) {
        this.whiteDeviceId = whiteDeviceId;
    }


    /**
     * Runs the startup chain: request permissions with a null list, run the white-device check,
     * then initialize remote config and report the init result. If anything throws while the chain
     * is being started, the caller gets ret 0 with a permission-failure message.
     */
    private void onRequestRunPermission(final Activity activity, final FlowDefCallback callback) {
        try {
            onRequestRunPermission(activity, null, new FlowDefCallback() {
                @Override
                public void onFinished(int ret, JSONObject retObj) {
                    // The permission callback's ret is ignored, so the white-device check runs
                    // whether or not permissions were granted.
                    checkWhiteDevice(new FlowSdkCallback() {
                        @Override
                        public void onFinished(int ret, JSONObject retObj) {
                            // Only a ret of exactly 0 stops init here; any other value from
                            // checkWhiteDevice, including its failure path, goes on to remote
                            // config.
                            if (ret == 0) {
                                // 非白名单设备
                                callback.onFinished(ret, MyCommon.failCallback("non white device"));
                                return;
                            }
                            // When isInit is already true this block is skipped and this path
                            // makes no call to the caller's callback.
                            if (!isInit) {
                                LogUtil.d(TAG + " init start");
                                FlowFirebaseRemoteConfig.getInstance().init(activity, new FlowSdkCallback() {
                                    @Override
                                    public void onFinished(int ret, JSONObject retObj) {
                                        LogUtil.d(TAG + " FlowFirebaseRemoteConfig finish");
                                        // isInit becomes true whatever ret remote config reports,
                                        // so a failed fetch still counts as initialized.
                                        isInit = true;

                                        // Login types fall back in order: the remote config value,
                                        // then LoginManager's login parameter, then "guest". For
                                        // example, if both are empty the result reports "guest".
                                        String loginTypes = FlowFirebaseRemoteConfig.getInstance().getLoginTypes();
                                        if (TextUtils.isEmpty(loginTypes)) {
                                            loginTypes = LoginManager.getInstance().getLoginParam();
                                            if (TextUtils.isEmpty(loginTypes)) {
                                                loginTypes = "guest";
                                            }
                                        }

                                        try {
                                            JSONObject result = new JSONObject();
                                            result.put("ret", 1);
                                            result.put("msg", UIManager.getText("flow_os_initialized_successfully"));
                                            result.put("did", DeviceInfoModel.getInstance().getDeviceID(activity));
                                            result.put("os", "android");
                                            // The "appv" preference read here was written by init
                                            // before this chain started, so it holds the version
                                            // the host passed to init.
                                            result.put("appv", SpUtil.getInstance().getSpData(activity, "appv", "appv"));
                                            result.put("pkgv", ApkInfo.getApkVersion(activity));
                                            result.put("sdkv", FlowOverseasApplication.getSdkV());
                                            result.put("login_types", loginTypes);

                                            // The "screen" key is added only when the channel
                                            // value is exactly "1"; for any other value the key is
                                            // left out of the result.
                                            if (MyCommon.getChannelXml(activity, "RECORDING_SCREEN").equals("1")) {
                                                result.put("screen", 1);//是录屏渠道
                                            }
                                            // Analytics is told that init is done before the
                                            // caller's callback runs.
                                            FlowAnalytics.getInstance().afterInit();
                                            callback.onFinished(1, result);
                                        } catch (Throwable e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }

                        }
                    });
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.e("onRequestRunPermission", e);
            callback.onFinished(0, MyCommon.jsonMsg("申请权限失败"));
        }
    }

    /**
     * The channel parameters are parsed once on first use and the same entity is reused after
     * that.
     */
    public FlowAppParamEntity getFlowAppParamEntity() {
        if (null == entity) {
            setAppParam();
        }
        return entity;
    }

    /**
     * Returns the configured region followed by a hyphen, so callers can put it straight in front
     * of the next URL segment; a null or empty region returns "".
     */
    public String getFlowAppApiRegion() {
        String defApiRegionParam = getFlowAppParamEntity().getDefApiRegionParam();
        if (!TextUtils.isEmpty(defApiRegionParam)) {
            defApiRegionParam += "-";
        } else {
            defApiRegionParam = "";
        }
        return defApiRegionParam;
    }

    private FlowAppParamEntity entity = null;


    /**
     * Fills a new entity from the channel value APP_PARAM_1, split on '^' by position: payment,
     * login, API region, then Facebook friends. For example, "gp^google,guest^eu" sets payment
     * "gp", login "google,guest" and region "eu", and leaves the friends field unset.
     */
    final void setAppParam() {
        try {
            // The entity is assigned before parsing, so if the channel value is null and split
            // throws, getFlowAppParamEntity still returns an entity with no fields set, not null.
            entity = new FlowAppParamEntity();
            String paramStr = MyCommon.getChannelXml(FlowOverseasApplication.getApp(), "APP_PARAM_1");
            // The '^' is escaped because split takes a regex, where an unescaped '^' is an anchor.
            // Java's split also drops trailing empty strings, so "a^b^^" gives only two fields.
            String[] strings = paramStr.split("\\^");
            if (strings.length > 0) {
                entity.setPaymentParam(strings[0]);
            }

            if (strings.length >= 2) {
                entity.setLoginParam(strings[1]);
            }

            if (strings.length >= 3) {
                entity.setDefApiRegionParam(strings[2]);
            }

            if (strings.length >= 4) {
                entity.setFbUserFriendsParam(strings[3]);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.e(TAG + "setAppParam err", e);
        }

    }

    static Handler retryHandler = new Handler(Looper.getMainLooper());


    /**
     * A first-launch marker kept in shared preferences decides the start event code: 1 on the
     * first launch and 2 after that. onResume uses code 3 for a return to the foreground.
     */
    private void startEvent(Activity activity) {
        String firstOpen = SpUtil.getInstance().getSpData(activity, "first_open", "first_open");
        if (TextUtils.isEmpty(firstOpen)) {
            SpUtil.getInstance().saveSp(activity, "first_open", "first_open", "first_open");
            AnalyticsUtils.getInstance().startEvent(1);
        } else {
            AnalyticsUtils.getInstance().startEvent(2);
        }
    }


    /**
     * Runs only the remote-config step of startup, without the permission request or the
     * white-device check, and reports the same result fields as the full chain, so changes to one
     * result should be made to the other too. ret 0 with "init fail" is reported only when the
     * init call itself throws at once.
     */
    final void initRemoteConfig(Activity activity, FlowSdkCallback callback) {
        // The result object is created here but filled in later, inside the asynchronous callback.
        JSONObject result = new JSONObject();
        try {
            FlowFirebaseRemoteConfig.getInstance().init(activity, new FlowSdkCallback() {
                @Override
                public void onFinished(int ret, JSONObject retObj) {
                    LogUtil.d(TAG + " FlowFirebaseRemoteConfig finish");
                    // As in the full chain, the flag is set whatever ret the remote config
                    // reports.
                    isInit = true;
                    String loginTypes = FlowFirebaseRemoteConfig.getInstance().getLoginTypes();
                    if (TextUtils.isEmpty(loginTypes)) {
                        loginTypes = LoginManager.getInstance().getLoginParam();
                        if (TextUtils.isEmpty(loginTypes)) {
                            loginTypes = "guest";
                        }
                    }

                    try {
                        result.put("ret", 1);
                        result.put("msg", UIManager.getText("flow_os_initialized_successfully"));

                        result.put("did", DeviceInfoModel.getInstance().getDeviceID(activity));
                        result.put("os", "android");
                        result.put("appv", SpUtil.getInstance().getSpData(activity, "appv", "appv"));
                        result.put("pkgv", ApkInfo.getApkVersion(activity));
                        result.put("sdkv", FlowOverseasApplication.getSdkV());
                        result.put("login_types", loginTypes);
                        if (MyCommon.getChannelXml(activity, "RECORDING_SCREEN").equals("1")) {
                            result.put("screen", 1);//是录屏渠道
                        }

                        FlowAnalytics.getInstance().afterInit();
                        callback.onFinished(1, result);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            callback.onFinished(0, MyCommon.failCallback("init fail"));
        }
    }


    /**
     * The callback receives the server's own ret unchanged, and the caller treats 0 as "not
     * white". A non-zero transport code, or a body that fails to parse, is reported through
     * failCallback with -1.
     */
    final void checkWhiteDevice(final FlowSdkCallback callback) {
        try {
            LogUtil.d(TAG + " checkWhiteDevice start");
            SdkApi.getInstance().checkWhiteDevice(new SdkCallback() {
                @Override
                public void onResponse(SdkResponse response) {
                    // A non-zero transport code means the request itself did not succeed, so the
                    // body is not parsed.
                    if (response.getCode() != 0) {
                        MyCommon.failCallback(callback, -1);
                        return;
                    }

                    try {
                        JSONObject retObj = new JSONObject(response.getResp());

                        int ret = retObj.getInt("ret");
                        // Only a server ret of 1 stores the device ID, and getWhiteDeviceId then
                        // returns it for the rest of the process.
                        if (ret == 1) {
                            setWhiteDeviceId(DeviceInfoModel.getInstance().getDeviceID(FlowOverseasApplication.getApp()));
                        }
                        callback.onFinished(ret, retObj);
                    } catch (Throwable e) {
                        e.printStackTrace();
                        MyCommon.failCallback(callback, -1);
                    }
                }
            });
        } catch (Throwable e) {
            // If starting the request throws, the error is only printed and the callback is never
            // called.
            e.printStackTrace();
        }
    }

    /**
     * A sequence number joined with the app start time to give each event map a unique "id". If
     * the start time were 12345, the first event would get "12345_1" and the next "12345_2".
     */
    private static int pushEventId = 1;

    @Override
    public void init(Activity activity, String appVersion, HashMap<String, Object> extra, final FlowDefCallback callback) {
        mActivity = activity;
        startEvent(activity);
        boolean isHiddenSdkPrivacy = false;
        if (extra != null) {
            // Each extra must be a Boolean when present; any other type makes the cast throw a
            // ClassCastException, and init does not catch it.
            Object hideSdkPrivacy = extra.get("hide_sdk_privacy");
            Object useRegion = extra.get("use_region");
            Object facebookFriends = extra.get("use_fb_friends");
            if (hideSdkPrivacy != null) {
                isHiddenSdkPrivacy = (boolean) hideSdkPrivacy;
            }

            // useRegion can only change from false to true; passing false, or leaving the key out,
            // keeps whatever an earlier call set.
            if (useRegion != null) {
                if ((boolean) useRegion) {
                    this.useRegion = true;
                }
            }

            if (facebookFriends != null) {
                useFbFriendsObj = facebookFriends.toString();
            }
        }
        // A channel value of "1" hides the privacy screen even when the host did not ask for that
        // in its extras.
        if (MyCommon.getChannelXml(activity, "FLOW_HEIDE_PRIVACY").equals("1")) {
            isHiddenSdkPrivacy = true;
        }

        // The version is saved before the chain starts, so the "appv" field of the init result
        // reads back this value.
        SpUtil.getInstance().saveSp(activity, "appv", "appv", appVersion);
        // The privacy screen appears only before init, when it is not hidden, and when the stored
        // StartProtocolFragment flag is not yet set. Its callback starts the permission chain
        // whatever ret it passes.
        if (!isInit && !isHiddenSdkPrivacy && !SpUtil.getInstance().getBoolean(activity, StartProtocolFragment.NAME, StartProtocolFragment.IS_SHOW)) {
            StartProtocolFragment startProtocolFragment = new StartProtocolFragment();
            startProtocolFragment.setViewType("protocol");
            startProtocolFragment.disableBackPress(false);
            startProtocolFragment.setCallBack(new FlowSdkCallback() {
                @Override
                public void onFinished(int ret, JSONObject retObj) {
                    onRequestRunPermission(activity, callback);
                }
            });
            // The allowing-state-loss variant is used so that showing the screen after the
            // activity has saved its state does not throw.
            startProtocolFragment.showAllowingStateLoss(activity.getFragmentManager(), "protocol");
        } else {
            if (!isInit) {
                onRequestRunPermission(activity, callback);
            }
        }
    }

    private boolean useRegion = false;

    public boolean isUseRegion() {
        return useRegion;
    }

    private String useFbFriendsObj = "";

    /**
     * Each login callback sets this on any non-zero ret, and logout clears it; getUserInfo, the
     * leaderboard calls and the invite calls check it.
     */
    boolean loginSuccess = false;

    public boolean isLoginSuccess() {
        return loginSuccess;
    }


    /***
     * 自定义参数登录
     * @param activity
     * @param extra    用户自己定义的参数
     * @param callback
     */
    @Override
    public void customLogin(final Activity activity, String extra, final FlowDefLoginCallback callback) {
        FlowAnalytics.getInstance().beforeLogin();

        if (!isInit) {
            callback.onLoginFinished(0, MyCommon.failCallback(UIManager.getText("flow_os_please_initialize_first")));
            return;
        }
        if (isLogin) {
            callback.onLoginFinished(0, MyCommon.failCallback(UIManager.getText("flow_os_do_not_login_again")));
            LogUtil.e("重複登錄", new Throwable("重複登錄"));
            return;
        }
        isLogin = true;
        LoginManager.getInstance().customLogin(activity, extra, new FlowLoginCallback() {
            @Override
            public void onLoginFinished(int ret, JSONObject retObj) {
                // Any non-zero ret, not only 1, marks the user as logged in.
                if (ret != 0) {
                    loginSuccess = true;
                }
                // isLogin is cleared before the caller's callback runs, so the caller can start
                // another login from inside that callback.
                isLogin = false;
                if (ret == 1) {
                    // The login callback is registered with PushEventModel only after a full
                    // success (ret 1), and before the caller hears the result.
                    PushEventModel.getInstance().setFlowPayCb(callback);
                }

                // The caller gets the result before push setup starts. An exception from push
                // setup is caught below, so it cannot reach LoginManager's callback code.
                callback.onLoginFinished(ret, retObj);
                try {
                    if (ret == 1) {
                        boolean admin = false;
                        boolean review = FlowFirebaseRemoteConfig.getInstance().isReview();
                        PushEventModel.getInstance().init(retObj, mActivity, review, admin, new FlowDefCallback() {
                            @Override
                            public void onFinished(int ret, JSONObject retObj) {
                                LogUtil.d(TAG + "通道號：" + retObj);
                            }
                        });
                    }
                } catch (Throwable e) {
                    LogUtil.e(TAG, e.getMessage(), e);
                }

                LogUtil.d(TAG + "customLogin：" + retObj);
            }
        });
    }

    // 登录进行中，防止重复登录
    boolean isLogin = false;

    @Override
    public void login(Activity activity, final FlowDefLoginCallback callback) {

        // The analytics hook runs before the init check, so it fires even for calls that are
        // rejected.
        FlowAnalytics.getInstance().beforeLogin();

        if (!isInit) {
            callback.onLoginFinished(0, MyCommon.failCallback(UIManager.getText("flow_os_please_initialize_first")));
            return;
        }

        if (isLogin) {
            callback.onLoginFinished(0, MyCommon.failCallback(UIManager.getText("flow_os_do_not_login_again")));
            LogUtil.e("重複登錄", new Throwable("重複登錄"));
            return;
        }
        isLogin = true;
        try {
            LoginManager.getInstance().sdkLogin(activity, new FlowLoginCallback() {
                @Override
                public void onLoginFinished(int ret, JSONObject retObj) {
                    // As in customLogin, any non-zero ret sets loginSuccess.
                    if (ret != 0) {
                        loginSuccess = true;
                    }
                    try {
                        isLogin = false;
                        LogUtil.d("isLogin=" + isLogin);

                        if (ret == 1) {
                            PushEventModel.getInstance().setFlowPayCb(callback);
                        }
                        callback.onLoginFinished(ret, retObj);
                        if (ret == 1) {
                            boolean admin = false;
                            try {
                                // If the development-device check throws, admin stays false and
                                // push setup still goes ahead.
                                admin = DeviceInfo.isDeviceDevelopment(mActivity);
                            } catch (Throwable e) {
                                LogUtil.e(TAG + "isDeviceDevelopment : " + e.getMessage());
                            }
                            boolean review = FlowFirebaseRemoteConfig.getInstance().isReview();
                            PushEventModel.getInstance().init(retObj, mActivity, review, admin, new FlowDefCallback() {
                                @Override
                                public void onFinished(int ret, JSONObject retObj) {
                                    LogUtil.d(TAG + "通道號：" + retObj);
                                }
                            });
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                        LogUtil.e(TAG + "sdkLogin => onLoginFinished", e);
                        // Also cleared on an exception, so a throw inside the callback does not
                        // block later login attempts.
                        isLogin = false;
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void logout(Activity activity, final FlowDefCallback callback) {
        if (!isInit) {
            callback.onFinished(0, MyCommon.failCallback(UIManager.getText("flow_os_please_initialize_first")));
            return;
        }
        LoginManager.getInstance().logout(activity, new FlowSdkCallback() {
            @Override
            public void onFinished(int ret, JSONObject retObj) {
                loginSuccess = false;
                callback.onFinished(ret, retObj);
            }
        });
    }

    @Override
    public void pushEvent(Activity activity, String eventName, boolean isU, HashMap<String, Object> eventMap) {
        if (!isInit) {
            LogUtil.d(TAG + "customEvent 未初始化");
            return;
        }
        try {
            String args = "";

            if (eventMap != null) {
                eventMap.put("id", FlowOverseasApplication.getStartTime() + "_" + pushEventId);
                // The counter goes up only when a map is present, so ids stay consecutive across
                // the events that carry one.
                pushEventId++;
                args = new JSONObject(eventMap).toString();
            }

            LogUtil.d(TAG + " pushEvent customEvent eventName:" + eventName + ",eventMap:" + eventMap);
            AnalyticsUtils.getInstance().customEvent(eventName, isU, args);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    // 恢复进行中再次调用时，返回无订单
    @Override
    public void shopRecovery() {
        FlowLoginCallback payCallback = GooglePlayModel.getInstance().getPayCallback();
        try {
            if (!isInit) {
                LogUtil.d(TAG + "shopRecovery 未初始化");
                if (payCallback != null) {
                    payCallback.onChargeFinished(0, MyCommon.failCallback(UIManager.getText("flow_os_please_initialize_first")));
                }
                return;
            }
            LogUtil.d(TAG + " shopRecovery isRecovery:" + isRecovery);
            if (isRecovery) {
                //返回 无订单
                MyCommon.closeLoadingDialog();
                // A second call during a restore acts as a cancel: it closes the dialog, clears
                // both restore flags and reports ret 0 with a no-transactions message.
                isRecovery = false;
                GooglePlayModel.getInstance().setRunRetryQuery(false);
                JSONObject result = new JSONObject();
                result.put("ret", 0);
                result.put("msg", UIManager.getText("flow_os_buy_no_transactions_to_restore"));

                payCallback.onChargeFinished(0, result);
                return;
            }

            // The flag is set and the loading dialog shown before BuyManager starts, so a call
            // that arrives during the restore takes the cancel branch above.
            isRecovery = true;
            MyCommon.showLoadingDialog(mActivity, UIManager.getText("flow_os_buy_restore_progress"));
            BuyManager.getInstance().shopRecovery(payCallback);
        } catch (Throwable e) {
            e.printStackTrace();
            MyCommon.closeLoadingDialog();
            // On an exception the dialog and both restore flags are reset, so a later call starts
            // a new restore.
            isRecovery = false;
            GooglePlayModel.getInstance().setRunRetryQuery(false);
        }
    }

    @Override
    public void chargeFinish(String retObj) {
        try {
            if (!isInit) {
                LogUtil.d(TAG + "chargeFinish 未初始化");
                return;
            }
            BuyManager.getInstance().chargeFinish(retObj);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void charge(Activity activity, HashMap<String, Object> args) {
        FlowLoginCallback payCallback = GooglePlayModel.getInstance().getPayCallback();
        try {
            if (!isInit) {
                LogUtil.d(TAG + "charge 未初始化");
                if (payCallback != null) {
                    payCallback.onChargeFinished(0, MyCommon.failCallback(UIManager.getText("flow_os_please_initialize_first")));
                }
                return;
            }

            // While GooglePlayModel is retrying a restore query, new purchases are refused until
            // that retry ends.
            if (GooglePlayModel.getInstance().isRunRetryQuery()) {
                //假如是尝试恢复中，是无法进行购买的， 要等待恢复结束
                if (null != payCallback) {
                    payCallback.onChargeFinished(0, MyCommon.failCallback(UIManager.getText("flow_os_buy_restore_progress")));
                }
                return;
            }

            // A null or empty argument map is refused before isCharge is set, so it cannot leave
            // the flag stuck.
            if (args == null || args.size() <= 0) {
                if (payCallback != null) {
                    payCallback.onChargeFinished(0, MyCommon.failCallback(UIManager.getText("flow_os_buy_fail")));
                }
                return;
            }


            try {

                LogUtil.d(TAG + " charge isCharge:" + isCharge);
                if (isCharge) {
                    if (payCallback != null) {
                        payCallback.onChargeFinished(0, MyCommon.failCallback(UIManager.getText("flow_os_buy_payment_is_in_progress")));
                    }
                    return;
                }

                // isCharge is set before the loading dialog and the purchase start; this method
                // clears it again only when an exception is thrown.
                isCharge = true;

                MyCommon.showLoadingDialog(activity, UIManager.getText("flow_os_loading"));
                // The argument map is converted to a JSONObject here; an exception from the
                // conversion or from buy is reported with its message and releases the charge
                // flag.
                BuyManager.getInstance().buy(activity, new JSONObject(args));
            } catch (Throwable e) {
                e.printStackTrace();
                if (payCallback != null) {
                    payCallback.onChargeFinished(0, MyCommon.failCallback(e.getMessage()));
                }
                isCharge = false;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            isCharge = false;
        }
    }

    // 购买进行中标记，防止重复购买
    boolean isCharge = false;


    @Override
    @Deprecated
    public void chargeCode(FlowDefCallback callback) {
        if (!isInit) {
            LogUtil.d(TAG + "chargeCode 未初始化");
            callback.onFinished(0, MyCommon.failCallback(UIManager.getText("flow_os_please_initialize_first")));
            return;
        }
        BuyManager.getInstance().getChargeCurrency(callback);
    }

    @Override
    public void abtestConfig(Activity activity, FlowDefCallback callback) {
        try {
            FlowFirebaseRemoteConfig.getInstance().getAbConfig(activity, callback);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void customLoginToken(final Activity activity, final FlowDefLoginCallback callback) {
        FlowAnalytics.getInstance().beforeLogin();

        if (!isInit) {
            callback.onLoginFinished(0, MyCommon.failCallback(UIManager.getText("flow_os_please_initialize_first")));
            return;
        }
        if (isLogin) {
            callback.onLoginFinished(0, MyCommon.failCallback(UIManager.getText("flow_os_do_not_login_again")));
            LogUtil.e("重複登錄", new Throwable("重複登錄"));
            return;
        }
        isLogin = true;
        try {
            LoginManager.getInstance().customLoginToken(activity, new FlowLoginCallback() {
                @Override
                public void onLoginFinished(int ret, JSONObject retObj) {
                    if (ret != 0) {
                        loginSuccess = true;
                    }
                    isLogin = false;
                    callback.onLoginFinished(ret, retObj);
                    try {
                        if (ret == 1) {
                            boolean admin = false;
                            try {
                                admin = DeviceInfo.isDeviceDevelopment(mActivity);
                            } catch (Throwable e) {
                                LogUtil.e(TAG + "isDeviceDevelopment : " + e.getMessage());
                            }
                            boolean review = FlowFirebaseRemoteConfig.getInstance().isReview();
                            PushEventModel.getInstance().init(retObj, mActivity, review, admin, new FlowDefCallback() {
                                @Override
                                public void onFinished(int ret, JSONObject retObj) {
                                    LogUtil.d(TAG + "通道號：" + retObj);
                                }
                            });
                        }
                    } catch (Throwable e) {
                        LogUtil.e(TAG, e.getMessage(), e);
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getLinkList() {
        try {
            String linkList = SwitchAccountManager.getInstance().getLinkList();
            if (TextUtils.isEmpty(linkList)) {
                return "";
            }
            return linkList;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public String getLinkedList() {
        try {
            String linkedList = SwitchAccountManager.getInstance().getLinkedList();
            if (TextUtils.isEmpty(linkedList)) {
                return "";
            }
            return linkedList;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void link(Activity activity, String manufacturer, boolean isChange, FlowDefCallback callback) {
        try {
            SwitchAccountManager.getInstance().linkAccount(activity, manufacturer, isChange, callback);
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.e("绑定err失败", e);
            callback.onFinished(0, MyCommon.failCallback("bind fail"));
        }
    }

    @Override
    public void remoteDataSave(String key, String value, FlowDefCallback callback) {
        try {
            StorageUtils.getInstance().saveData(key, value, callback);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void remoteDataRead(String key, FlowDefCallback callback) {
        try {
            StorageUtils.getInstance().loadData(key, callback);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void requestReview(Activity activity, FlowDefCallback callback) {
        try {
            LoginManager.getInstance().showGoogleReview(activity, callback);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void exit(Activity activity, FlowDefCallback callback) {
        try {
            LoginManager.getInstance().showExitView(activity, callback);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void socialInvite(Activity activity, String channel, FlowDefCallback callback) {
        try {
            FlowInviteUtils.getInstance().invite(activity, channel, callback);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getUserInfo() {
        if (!isInit) {
            return "";
        }
        if (!isLoginSuccess()) {
            return "";
        }
        return LoginManager.getInstance().getUserInfo();
    }

    @Override
    public void updateUserInfo(Activity activity, String userInfo, FlowDefCallback callback) {

        if (!isInit) {
            callback.onFinished(0, MyCommon.failCallback(UIManager.getText("flow_os_please_initialize_first")));
            return;
        }
        if (!isLoginSuccess()) {
            callback.onFinished(0, MyCommon.failCallback(UIManager.getText("flow_os_please_initialize_first")));
            return;
        }

        // The URL is the prefix, then the region from getFlowAppApiRegion, then EVENT_PREFIX,
        // then the path. With region "eu" the region part is "eu-". With no region it adds
        // nothing, so no stray hyphen appears.
        String url = SdkUrlApi.PREFIX_API_URL + getFlowAppApiRegion() + SdkUrlApi.EVENT_PREFIX + "/proxygo/sdk/leaderboard/user";
        LoginManager.getInstance().updateUserInfo(userInfo, url, callback);

    }


    @Override
    public void leaderboardQueryInit(String name, int index, String path) {
        if (!isInit) {
            LogUtil.d(TAG + "Pls init first");
            return;
        }

        if (!isLoginSuccess()) {
            LogUtil.d(TAG + "Pls login first");
            return;
        }

        FlowLeaderboardScore.getInstance().leaderboardQueryInit(name, index, path);
    }

    @Override
    public void leaderboardQuery(String leaderboardId, boolean isNext, FlowDefCallback callback) {
        if (!isInit) {
            callback.onFinished(0, MyCommon.failCallback(UIManager.getText("flow_os_please_initialize_first")));
            return;
        }

        if (!isLoginSuccess()) {
            callback.onFinished(0, MyCommon.failCallback(UIManager.getText("flow_os_please_initialize_first")));
            return;
        }

        FlowLeaderboardScore.getInstance().leaderboardQuery(leaderboardId, isNext, callback);
    }

    @Override
    public void leaderboardScore(int score) {
        if (!isInit) {
            LogUtil.d(TAG + "Pls init first");
            return;
        }

        if (!isLoginSuccess()) {
            LogUtil.d(TAG + "Pls login first");
            return;
        }

        FlowLeaderboardScore.getInstance().leaderboardScore(score);
    }

    @Override
    public int getCutoutHeight(Activity activity, int type) {
        return DeviceInfoModel.getInstance().getCutoutHeight(activity, type);
    }

    @Override
    public int socialFromType() {
        if (!isInit) {
            LogUtil.d(TAG + "Pls init first");
            return 0;
        }

        if (!isLoginSuccess()) {
            LogUtil.d(TAG + "Pls login first");
            return 0;
        }

        int retType = 0;
        try {
            String mediaSource = SpUtil.getInstance().getSpData(FlowOverseasApplication.getApp(), "mediaSource", "mediaSource");
            if (TextUtils.isEmpty(mediaSource)) {
                return 0;
            } else {
                if (mediaSource.equals("invite")) {
                    retType = 1;
                } else if (mediaSource.equals("share")) {
                    retType = 2;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.e(TAG + "socialFromType err", e);
        }

        return retType;
    }

    @Override
    public void socialInviteReward(FlowDefCallback callback) {
        if (!isInit) {
            callback.onFinished(0, MyCommon.failCallback(UIManager.getText("flow_os_please_initialize_first")));
            return;
        }

        if (!isLoginSuccess()) {
            callback.onFinished(0, MyCommon.failCallback(UIManager.getText("flow_os_please_initialize_first")));
            return;
        }

        try {
            FlowInviteUtils.getInstance().validInvite(callback);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void socialInviteCount(FlowDefCallback callback) {
        if (!isInit) {
            callback.onFinished(0, MyCommon.failCallback(UIManager.getText("flow_os_please_initialize_first")));
            return;
        }

        if (!isLoginSuccess()) {
            callback.onFinished(0, MyCommon.failCallback(UIManager.getText("flow_os_please_initialize_first")));
            return;
        }

        try {
            FlowInviteUtils.getInstance().getInvites(callback);
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.e(TAG + "socialInviteCount err", e);
        }
    }

    @Override
    public void getTime(FlowDefCallback callback) {
        try {
            TimeUtil.getServiceTime(callback);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void chargeProducts(List<String> productIds, FlowDefCallback callback) {
        BuyManager.getInstance().chargeProducts(productIds, callback);
    }

    /**
     * true shows the dialog with type "agreement" and false with an empty type. The host is the
     * activity saved by init, so before init the null host throws and the exception is only
     * printed.
     */
    private void showPrivateFragment(boolean type) {
        try {
            UserProtocolDialogFragment userProtocolDialogFragment = new UserProtocolDialogFragment();
            if (type) {
                userProtocolDialogFragment.setType("agreement");
            } else {
                userProtocolDialogFragment.setType("");
            }

            userProtocolDialogFragment.showAllowingStateLoss(getmActivity().getFragmentManager(), "");
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    @Override
    public void showPrivate() {
        try {
            showPrivateFragment(false);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showUser() {
        try {
            showPrivateFragment(true);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Activity activity) {
        LogUtil.d(TAG + "onCreate start");
    }

    @Override
    public void onStart(Activity activity) {
        LogUtil.d(TAG + "onStart start");
    }

    @Override
    public void onResume(Activity activity, FlowDefCallback callback) {
        LogUtil.d(TAG + "onResume start");
        if (isBackground && (DeviceInfo.isAppOnForeground(activity) || DeviceInfo.isAppTaskRunning(activity))) {
            LogUtil.i("工具SDK , 应用回到 前台");
            isBackground = false;
            try {
                JSONObject result = new JSONObject();
                result.put("ret", 1);
                result.put("msg", "应用回到 前台");
                callback.onFinished(1, result);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            AnalyticsUtils.getInstance().startEvent(3);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        LogUtil.d(TAG + "onRestart start");
    }

    @Override
    public void onPause(Activity activity) {
        LogUtil.d(TAG + "onPause start");
    }

    @Override
    public void onStop(Activity activity) {
        LogUtil.d(TAG + "onStop start");
        try {
            LogUtil.d(TAG + "onStop");
            if (!DeviceInfo.isAppOnForeground(activity) || !DeviceInfo.isAppTaskRunning(activity)) {
                LogUtil.d("工具SDK , 应用进入 后台");
                isBackground = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        LogUtil.d(TAG + "onDestroy start");
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        LogUtil.d(TAG + "onNewIntent start");
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        LogUtil.d(TAG + "onWindowFocusChanged start");
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogUtil.d(TAG + "onActivityResult start");
        LoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
        FlowInviteUtils.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed(Activity activity, FlowDefCallback callback) {
        LogUtil.d(TAG + "onBackPressed start");
    }

    /**
     * Hands the request to PermissionManager; if that throws, the error is only printed and the
     * callback is not called.
     */
    public void onRequestRunPermission(Activity activity, List<String> permissions, FlowDefCallback callback) {
        LogUtil.d(TAG + "onRequestRunPermission");
        try {
            PermissionManager.getInstance().onRequestRunPermission(activity, permissions, callback);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.d(TAG + "onRequestPermissionsResult");
        PermissionManager.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void fullVideoAdPreload(Activity activity, String placement) {
        if (!isInit) {
            LogUtil.d(TAG + "fullVideoAdPreload 未初始化");
            return;
        }
        if (MyCommon.getChannelXml(activity, "RECORDING_SCREEN").equals("1")) {
            return;//是录屏渠道
        }
        AppLovinModel.getInstance().preLoadFullAd(activity, "", placement);
    }

    @Override
    public void fullVideoAdShow(Activity activity, String cacheKey, String placement, HashMap<String, Object> args, final FlowDefCallback callback) {
        if (!isInit) {
            LogUtil.d(TAG + "fullVideoAdShow 未初始化");
            callback.onFinished(0, MyCommon.failCallback(UIManager.getText("flow_os_please_initialize_first")));
            return;
        }
        // On a screen-recording channel no ad is shown and the caller gets an immediate success,
        // as if the ad had finished.
        if (MyCommon.getChannelXml(activity, "RECORDING_SCREEN").equals("1")) {
            retSuccessCallback(callback);
            return;//是录屏渠道
        }
        // The loading dialog stays up until AppLovinModel's callback closes it, and only then does
        // the caller hear the result.
        MyCommon.showLoadingDialog(activity, UIManager.getText("flow_os_loading"));
        AppLovinModel.getInstance().showFullAd(activity, cacheKey, placement, args, new FlowSdkCallback() {
            @Override
            public void onFinished(int ret, JSONObject retObj) {
                MyCommon.closeLoadingDialog();
                callback.onFinished(ret, retObj);
            }
        });
    }

    /**
     * Builds the synthetic success result {ret: 1, msg: "success"} used on screen-recording
     * channels; a failure while building it is only printed.
     */
    private void retSuccessCallback(FlowSdkCallback callback) {
        try {
            JSONObject retObj = new JSONObject();
            retObj.put("ret", 1);
            retObj.put("msg", "success");
            callback.onFinished(1, retObj);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same pattern as fullVideoAdPreload: it returns quietly before init or on a
     * screen-recording channel.
     */
    @Override
    public void rewardAdPreload(Activity activity, String placement) {
        if (!isInit) {
            LogUtil.d(TAG + "rewardAdPreload 未初始化");
            return;
        }
        if (MyCommon.getChannelXml(activity, "RECORDING_SCREEN").equals("1")) {
            return;//是录屏渠道
        }
        AppLovinModel.getInstance().preLoadRewardAd(activity, placement, "");
    }

    @Override
    public void rewardAdShow(Activity activity, String cacheKey, String placement, HashMap<String, Object> args, final FlowDefCallback callback) {
        if (!isInit) {
            LogUtil.d(TAG + "rewardAdShow 未初始化");
            callback.onFinished(0, MyCommon.failCallback(UIManager.getText("flow_os_please_initialize_first")));
            return;
        }
        if (MyCommon.getChannelXml(activity, "RECORDING_SCREEN").equals("1")) {
            retSuccessCallback(callback);
            return;//是录屏渠道
        }
        MyCommon.showLoadingDialog(activity, UIManager.getText("flow_os_loading"));
        AppLovinModel.getInstance().showReward(activity, placement, cacheKey, args, new FlowSdkCallback() {
            @Override
            public void onFinished(int ret, JSONObject retObj) {
                MyCommon.closeLoadingDialog();
                callback.onFinished(ret, retObj);
            }
        });
    }

    @Override
    public void pageBannerShow(Activity activity, List<HashMap<String, Object>> list) {
        if (!isInit) {
            LogUtil.d(TAG + "pageBannerShow 未初始化");
            return;
        }
        if (MyCommon.getChannelXml(activity, "RECORDING_SCREEN").equals("1")) {
            return;//是录屏渠道
        }
        AppLovinModel.getInstance().pageBannerShow(activity, list);
    }

    @Override
    public void nativeAdPreload(Activity activity, String placement, int nativeWidth, int nativeHeight) {
        if (!isInit) {
            LogUtil.d(TAG + "nativeAdPreload 未初始化");
            return;
        }
        if (MyCommon.getChannelXml(activity, "RECORDING_SCREEN").equals("1")) {
            return;//是录屏渠道
        }
        // The preload passes 0 for both x and y, since the position is given only when the ad is
        // shown.
        AppLovinModel.getInstance().preloadMRECsAd(activity, "", placement, nativeWidth, nativeHeight, 0, 0);
    }

    @Override
    public void nativeAdShow(Activity activity, String cacheKey, String placement, int nativeWidth, int nativeHeight, int x, int y, FlowDefCallback callback) {
        if (!isInit) {
            LogUtil.d(TAG + "nativeAdShow 未初始化");
            callback.onFinished(0, MyCommon.failCallback(UIManager.getText("flow_os_please_initialize_first")));
            return;
        }
        if (MyCommon.getChannelXml(activity, "RECORDING_SCREEN").equals("1")) {
            retSuccessCallback(callback);
            return;//是录屏渠道
        }
        // The caller's callback is passed straight to AppLovinModel, with no loading dialog around
        // it as the full-screen and reward ads have.
        AppLovinModel.getInstance().showMRECsAd(activity, cacheKey, placement, nativeWidth, nativeHeight, x, y, callback);
    }

    @Override
    public void nativeAdClose(Activity activity, String cacheKey, String placement) {
        if (!isInit) {
            LogUtil.d(TAG + "nativeAdClose 未初始化");
            return;
        }
        // Unlike the other ad calls there is no screen-recording check, so the close request
        // reaches AppLovinModel on every channel once init has finished.
        AppLovinModel.getInstance().closeMRECsAd(activity, cacheKey, placement);

    }

}
