/*
 * Holds a status decoded with kotlinx.serialization; every field has a default, so missing JSON
 * keys still decode.
 */
package com.example.isomaps.network

import kotlinx.serialization.Serializable

@Serializable
data class FlyoverVideoStatusDto(
    val status: String = "none",
    val variant: String? = null,
    val url: String? = null,
    val active_variant: String? = null,
    val last_config: FlyoverVideoLastConfigDto? = null
)
