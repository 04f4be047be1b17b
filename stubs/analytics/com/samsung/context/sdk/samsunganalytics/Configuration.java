package com.samsung.context.sdk.samsunganalytics;

/**
 * Stand-in for the analytics SDK's settings: the tracking id, app version and whether the SDK
 * makes its own device id.
 */
public class Configuration {
    private String mTrackingId;
    private String mVersion;
    private boolean mAutoDeviceId;

    public Configuration enableAutoDeviceId() {
        mAutoDeviceId = true;
        return this;
    }

    public Configuration setTrackingId(String trackingId) {
        mTrackingId = trackingId;
        return this;
    }

    public Configuration setVersion(String version) {
        mVersion = version;
        return this;
    }
}
