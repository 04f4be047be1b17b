/*
 * Reports connectivity changes to a single OnNetworkConnectionListener through a
 * ConnectivityManager network callback. The caller builds the receiver with a listener, calls
 * registerNetworkBroadcastReceiver, and must later pass the same instance to
 * unRegisterNetworkBroadcastReceiver. onAvailable posts the success callback to the main thread.
 * onLost and onUnavailable call the failure callback directly, on whatever thread
 * ConnectivityManager uses to deliver callbacks.
 */
package com.sec.android.app.ve.vebgm.receiver;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.sec.android.app.ve.vebgm.util.LogUtils;

/**
 * broadcast receiver for Network Connection
 */

public class NetworkBroadcastReceiver extends ConnectivityManager.NetworkCallback {
    private static final String TAG = "Asset_NetworkBroadcastReceiver";
    private final OnNetworkConnectionListener mListener;
    /**
     * Created once in the constructor and reused each time the callback is registered.
     */
    private NetworkRequest networkRequest;

    public NetworkBroadcastReceiver(OnNetworkConnectionListener listener) {
        LogUtils.log_d(TAG, "create NetworkBroadcastReceiver");

        mListener = listener;
        // A request with several transport types matches a network that has any one of them, so
        // either cellular or Wi-Fi counts.
        networkRequest = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .build();
    }

    @Override
    public void onAvailable(@NonNull Network network) {
        super.onAvailable(network);
        // A new main-looper Handler is made for each event, so the success callback always runs on
        // the UI thread.
        new Handler(Looper.getMainLooper()).post(() -> mListener.onNetworkConnectionSuccess());
    }

    @Override
    public void onLost(@NonNull Network network) {
        super.onLost(network);
        // The listener is called on the callback's own thread, unlike the success path.
        mListener.onNetworkConnectionFailed();
    }

    @Override
    public void onUnavailable() {
        super.onUnavailable();
        mListener.onNetworkConnectionFailed();

    }

    public void registerNetworkBroadcastReceiver(Context ctx) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) ctx.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // ConnectivityManager rejects registering the same callback instance twice with an
        // IllegalArgumentException.
        connectivityManager.registerNetworkCallback(networkRequest, this);
    }

    public void unRegisterNetworkBroadcastReceiver(Context ctx) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) ctx.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Unregistering a callback that is not registered throws IllegalArgumentException.
        connectivityManager.unregisterNetworkCallback(this);
    }

    /**
     * Interface to define network conncetion
     */
    public interface OnNetworkConnectionListener {

        void onNetworkConnectionSuccess();

        void onNetworkConnectionFailed();

    }

}
