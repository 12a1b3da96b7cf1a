package com.valrorel.sdk.overseassdk.netword;

/**
 * code 0 and the body on HTTP 200, else the HTTP status, or -1 when nothing was answered.
 */
public class SdkResponse {
    private final int code;
    private final String resp;

    public SdkResponse(int code, String resp) {
        this.code = code;
        this.resp = resp;
    }

    public int getCode() {
        return code;
    }

    public String getResp() {
        return resp;
    }
}
