package com.valrorel.sdk.overseassdk.ui.fragment;

/**
 * The SpUtil file and key that mark the start protocol as accepted.
 */
public class StartProtocolFragment {
    public static final String NAME = "start_protocol";
    public static final String IS_SHOW = "is_show";
}
