/*
 * Serializable settings with optional Android and features sections, null when absent.
 */
package com.example.isomaps.ui.screens

import kotlinx.serialization.Serializable

@Serializable
data class UpdateConfigSlim(
    val android: PlatformConfigSlim? = null,
    val features: FeaturesSlim? = null
)
