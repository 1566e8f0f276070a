package com.example.isomaps.network

import com.isomaps.BuildConfig

/**
 * Build values read by the network layer, diagnostics and settings, from the app's generated
 * BuildConfig.
 */
object BuildConfigWrapper {
    val versionName: String get() = BuildConfig.VERSION_NAME
    val versionCode: Int get() = BuildConfig.VERSION_CODE

    /** Key of the map services (geocoding, routing) on the iso domain. */
    val isoApiKey: String = "YOUR_API_KEY"

    @JvmName("versionNameValue")
    fun getVersionName(): String = versionName
}
