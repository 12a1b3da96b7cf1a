/*
 * Holds the app's parameter strings for payment, login, default API region and user friends; the
 * login one is read as a comma-separated list of login types when remote config gives none.
 */
package com.valrorel.sdk.overseassdk.entity;

public class FlowAppParamEntity {
    private String paymentParam;
    private String loginParam;
    private String defApiRegionParam;
    private String fbUserFriendsParam;

    public void setPaymentParam(String paymentParam) {
        this.paymentParam = paymentParam;
    }

    public String getLoginParam() {
        return loginParam;
    }

    public void setLoginParam(String loginParam) {
        this.loginParam = loginParam;
    }

    public String getDefApiRegionParam() {
        return defApiRegionParam;
    }

    public void setDefApiRegionParam(String defApiRegionParam) {
        this.defApiRegionParam = defApiRegionParam;
    }

    public void setFbUserFriendsParam(String fbUserFriendsParam) {
        this.fbUserFriendsParam = fbUserFriendsParam;
    }
}
