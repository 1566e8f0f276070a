/*
 * Fixed string codes for discovery-source choices; SKIPPED, RETURNING and OTHER sit alongside the
 * concrete sources as ordinary values.
 */
package com.example.isomaps.model

object DiscoverySource {
    const val APP_STORE = "app_store"
    const val WEB_SEARCH = "web_search"
    const val SOCIAL = "social"
    const val VIDEO = "video"
    const val FRIEND = "friend"
    const val PRESS = "press"
    const val EVENT = "event"
    const val RETURNING = "returning"
    const val OTHER = "other"
    const val SKIPPED = "skipped"
}
