package com.example.isomaps.util

import java.io.File

/** Paths probed by AuthActivity's best-effort root check. */
object RootDetection {

    val suPaths = listOf(
        "/system/bin/su",
        "/system/xbin/su",
        "/sbin/su",
        "/su/bin/su",
        "/system/su",
        "/system/bin/.ext/su",
        "/system/usr/we-need-root/su",
        "/data/local/su",
        "/data/local/bin/su",
        "/data/local/xbin/su",
        "/cache/su",
    )

    val rootApkPaths = listOf(
        "/system/app/Superuser.apk",
        "/system/app/SuperSU.apk",
        "/system/app/Magisk.apk",
        "/data/adb/magisk",
    )

    /** File.exists that counts a SecurityException (or any error) as absent. */
    fun safeExists(path: String): Boolean = runCatching { File(path).exists() }.getOrDefault(false)
}
