package com.example.isomaps.model

import kotlinx.serialization.Serializable

/**
 * A third-party service linked to the account (garmin, suunto, polar, strava, wahoo, or a watch
 * such as samsung_watch). needs_reconnect is true when its token has expired.
 */
@Serializable
data class ConnectedServiceDetail(
    val provider: String,
    val type: String? = null,
    val needs_reconnect: Boolean = false,
)
