package com.valrorel.sdk.overseassdk.netword;

/**
 * The API's scheme and host are settings: the system properties flow.api.prefix and flow.api.host.
 */
public class SdkUrlApi {
    public static final String PREFIX_API_URL = System.getProperty("flow.api.prefix", "https://");
    public static final String EVENT_PREFIX = System.getProperty("flow.api.host", "localhost");
}
