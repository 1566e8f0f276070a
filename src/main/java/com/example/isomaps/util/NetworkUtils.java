package com.example.isomaps.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.StateFlowImpl;

/**
 * État de connectivité exposé en StateFlow.
 * Lecture immédiate via [isConnected.value], initialisé lors de [registerCallback].
 */
public abstract class NetworkUtils {
    public static final StateFlowImpl _isConnected;
    public static volatile boolean initialised = false;
    public static volatile boolean registered = false;

    /**
     * This is the same object as _isConnected, exposed under a second name.
     */
    public static final StateFlowImpl isConnected;

    static {
        Boolean valueOf = Boolean.FALSE;
        _isConnected = FlowKt.MutableStateFlow(valueOf);
        isConnected = _isConnected;
    }

    public static void registerCallback(final Context context) {
        // Only the first call registers a callback. Later calls return at once, even with another
        // Context.
        if (registered) return;
        registered = true;

        // Valeur initiale, avant le premier rappel du système
        _isConnected.updateState(null, FaIconKt.hasNetwork(context));
        initialised = true;

        // Only networks declaring the INTERNET capability trigger the callbacks below.
        Object systemService = context.getSystemService("connectivity");
        ((ConnectivityManager) systemService).registerNetworkCallback(
                new NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build(),
                new ConnectivityManager.NetworkCallback() {

                    @Override
                    public void onCapabilitiesChanged(Network network, NetworkCapabilities caps) {
                        // Seul un accès Internet validé par le système compte comme connecté
                        boolean hasInternet = caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
                        // With several networks, the last change from any of them decides the
                        // state.
                        _isConnected.updateState(null, hasInternet);
                    }

                    @Override
                    public void onLost(Network network) {
                        // Losing one network does not mean offline. The state is recomputed
                        // because another network may still be up.
                        _isConnected.updateState(null, FaIconKt.hasNetwork(context));
                    }
                }
        );
    }
}
