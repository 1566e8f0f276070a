package com.example.isomaps.util

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities

/**
 * Signale à WorldBasePacks chaque passage réseau mesuré / non mesuré pour
 * reprendre ou mettre en pause les packs monde.
 */
class WorldBasePacksNetworkCallback : ConnectivityManager.NetworkCallback() {

    /**
     * Every capability change reports NOT_METERED; onNetworkChanged ignores repeats.
     */
    override fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) {
        WorldBasePacks.onNetworkChanged(
            capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)
        )
    }

    /**
     * A lost network counts as metered, so downloads pause.
     */
    override fun onLost(network: Network) {
        WorldBasePacks.onNetworkChanged(false)
    }
}
