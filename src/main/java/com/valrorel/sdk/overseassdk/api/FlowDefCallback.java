/*
 * Same contract as FlowSdkCallback, named in the public api package.
 */
package com.valrorel.sdk.overseassdk.api;

import com.valrorel.sdk.overseassdk.statistics.interf.FlowSdkCallback;

public interface FlowDefCallback extends FlowSdkCallback {
}
