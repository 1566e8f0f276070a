/*
 * Tracks whether the device has internet access and publishes it as a StateFlow. The first
 * registerCallback call seeds the value from a synchronous check, then keeps it current from
 * ConnectivityManager callbacks. Before that call the flow reads false.
 */
package com.example.isomaps.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

/**
 * État de connectivité exposé en StateFlow.
 * Lecture immédiate via [isConnected.value], initialisé lors de [registerCallback].
 */
public abstract class NetworkUtils {
    public static final MutableStateFlow<Boolean> _isConnected;
    /**
     * Set only after the seed value is written, whereas registered is set before it.
     */
    public static volatile boolean initialised = false;
    public static volatile boolean registered = false;

    public static final MutableStateFlow<Boolean> isConnected;

    static {
        _isConnected = StateFlowKt.MutableStateFlow(Boolean.FALSE);
        isConnected = _isConnected;
    }

    /**
     * Calls after the first return at once, so only one system callback is ever registered through
     * this method.
     */
    public static void registerCallback(final Context context) {
        if (registered) return;
        registered = true;

        // Valeur initiale, avant le premier rappel du système
        _isConnected.setValue(FaIconKt.hasNetwork(context));
        initialised = true;

        // "connectivity" is the name of the ConnectivityManager service. The request limits
        // callbacks to networks that offer the internet capability.
        Object systemService = context.getSystemService("connectivity");
        ((ConnectivityManager) systemService).registerNetworkCallback(
                new NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build(),
                new ConnectivityManager.NetworkCallback() {

                    @Override
                    public void onCapabilitiesChanged(Network network, NetworkCapabilities caps) {
                        // Seul un accès Internet validé par le système compte comme connecté
                        boolean hasInternet = caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
                        _isConnected.setValue(hasInternet);
                    }

                    @Override
                    public void onLost(Network network) {
                        // Losing one network does not mean there is no connectivity, so the
                        // synchronous check runs again instead of writing false.
                        _isConnected.setValue(FaIconKt.hasNetwork(context));
                    }
                }
        );
    }
}
