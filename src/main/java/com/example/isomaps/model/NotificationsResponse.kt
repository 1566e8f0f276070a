/*
 * Wraps the paged notification payload under a top-level data key.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class NotificationsResponse(
    val data: NotificationInnerData
)
