/*
 * Same contract as FlowLoginCallback, named in the public api package.
 */
package com.valrorel.sdk.overseassdk.api;

import com.valrorel.sdk.overseassdk.statistics.interf.FlowLoginCallback;

public interface FlowDefLoginCallback extends FlowLoginCallback {
}
