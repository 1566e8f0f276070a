/*
 * Serializable body that pairs a uuid string with an fcm_token string.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class SyncDeviceTokenRequest(
    val uuid: String,
    val fcm_token: String
)
