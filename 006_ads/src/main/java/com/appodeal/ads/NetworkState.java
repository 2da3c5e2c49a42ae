/*
 * Tracks whether the device has a connected active network, and tells registered listeners when it
 * goes from disconnected to connected. init gets the connectivity service and subscribes to
 * network events: a network callback on Lollipop and later, or a connectivity broadcast receiver
 * before that. Every event runs updateConnectionState, which re-reads the active network into the
 * shared static connected flag. isConnected runs init on first use and then returns the cached
 * flag.
 */
package com.appodeal.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.appodeal.ads.utils.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class NetworkState {

    @NonNull
    private static final List<ConnectionListener> listeners = new CopyOnWriteArrayList<>();

    @Nullable
    private static ConnectivityManager connectivityManager;

    /**
     * Starts false, so the first update that finds a connected network counts as a change and
     * notifies listeners.
     */
    private static boolean connected = false;

    static void init(@NonNull Context context) {
        Context appContext = context.getApplicationContext();
        connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager == null) {
            // Without the service nothing is registered, and isConnected will call init again on
            // its next call.
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    updateConnectionState();
                }

                @Override
                public void onLost(@NonNull Network network) {
                    super.onLost(network);
                    updateConnectionState();
                }

                @Override
                public void onUnavailable() {
                    super.onUnavailable();
                    updateConnectionState();
                }
            };
            try {
                // An empty request matches any network. Each callback re-reads the active network
                // rather than using the network it was passed.
                connectivityManager.registerNetworkCallback(
                        new NetworkRequest.Builder().build(),
                        networkCallback
                );
            } catch (Throwable throwable) {
                Log.log(throwable);
            }
        } else {
            BroadcastReceiver networkChangeReceiver = new NetworkChangeReceiver();
            appContext.registerReceiver(
                    networkChangeReceiver,
                    new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
            );
        }
        // Sets the initial state now instead of waiting for the first event.
        updateConnectionState();
    }

    static void addListener(@NonNull ConnectionListener connectionListener) {
        // Repeated adds are ignored, so each listener is called once per change.
        if (!listeners.contains(connectionListener)) {
            listeners.add(connectionListener);
        }
    }

    static void removeListener(@NonNull ConnectionListener connectionListener) {
        listeners.remove(connectionListener);
    }

    public static boolean isConnected(@NonNull Context context) {
        if (connectivityManager == null) {
            init(context);
        }
        return connected;
    }

    private static boolean isNetworkConnected() {
        if (connectivityManager == null) {
            return false;
        }

        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network counts as disconnected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private static void updateConnectionState() {
        boolean newState = isNetworkConnected();
        // Only false-to-true changes reach listeners. For example, when Wi-Fi appears while
        // connected is false, each listener gets one onConnected call. Losing it later only clears
        // the flag.
        if (connected != newState) {
            connected = newState;
            if (connected) {
                notifyListeners();
            }
        }
    }

    @VisibleForTesting
    static void notifyListeners() {
        for (ConnectionListener connectionListener : listeners) {
            connectionListener.onConnected();
        }
    }

    interface ConnectionListener {
        void onConnected();
    }

    private static final class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent is not read; it only triggers a fresh check.
            updateConnectionState();
        }
    }
}
