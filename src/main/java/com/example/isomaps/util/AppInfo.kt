package com.example.isomaps.util

import android.content.Context
import android.os.Build

/** Installed version name of the app ("unknown" when the package manager has none). */
fun Context.appVersionString(): String =
    try {
        packageManager.getPackageInfo(packageName, 0).versionName ?: "unknown"
    } catch (e: Exception) {
        "unknown"
    }

@JvmName("appVersionStringOf")
fun appVersionString(context: Context): String = context.appVersionString()

/** OS sent to the backend with the version, as TelemetryClient does: "Android 14". */
fun appOsString(): String = "Android ${Build.VERSION.RELEASE}"

/** Sports whose tracking and charts use the cycling metrics (kept in WeatherUtilsKt). */
val CYCLING_SLUGS: Set<String>
    get() = WeatherUtilsKt.CYCLING_SLUGS
