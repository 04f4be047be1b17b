/*
 * Adds the platform's immediate onAvailable to Robolectric's ConnectivityManager, driven by
 * Device's network flag.
 */
package com.sec.android.app.ve.vebgm;

import android.net.ConnectivityManager;
import android.net.NetworkRequest;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowConnectivityManager;

/**
 * The platform reports a network that is up to a callback as soon as it is registered;
 * Robolectric's ConnectivityManager does not, so this shadow does.
 */
@Implements(ConnectivityManager.class)
public class PlatformConnectivity extends ShadowConnectivityManager {

    @Implementation
    @Override
    protected void registerNetworkCallback(NetworkRequest request, ConnectivityManager.NetworkCallback callback) {
        // Super records the callback first, so a later setNetwork call can still reach it.
        super.registerNetworkCallback(request, callback);
        if (Device.isNetworkUp()) {
            // The callback runs synchronously, inside registration.
            callback.onAvailable(Device.WIFI);
        }
    }
}
