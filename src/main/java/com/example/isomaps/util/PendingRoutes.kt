package com.example.isomaps.util

import android.content.Context

/**
 * A navigation route requested from outside the composition (a tapped notification, an app
 * shortcut), kept in preferences until the navigation graph takes it once.
 */
abstract class PendingRouteStore(private val key: String) {

    fun setPendingRoute(context: Context, route: String) {
        prefs(context).edit().putString(key, route).apply()
    }

    /** The pending route, removed as it is read; null when there is none. */
    fun consumePendingRoute(context: Context): String? {
        val p = prefs(context)
        val route = p.getString(key, null) ?: return null
        p.edit().remove(key).apply()
        return route.takeIf { it.isNotBlank() }
    }

    private fun prefs(context: Context) =
        context.applicationContext.getSharedPreferences("pending_routes", Context.MODE_PRIVATE)
}

/** Route opened by a tapped notification. */
object NotificationRouter : PendingRouteStore("notification_route")

/** Route opened by an app shortcut. */
object ShortcutRouter : PendingRouteStore("shortcut_route")
