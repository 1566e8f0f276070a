/*
 * Holds one page of notifications plus current and last page numbers.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class NotificationInnerData(
    val data: List<AppNotification>,
    val current_page: Int,
    val last_page: Int
)
