/*
 * Receives the raw SdkResponse from SdkApi.post, delivered on the main looper.
 */
package com.valrorel.sdk.overseassdk.netword;

public interface SdkCallback {
    void onResponse(SdkResponse response);
}
