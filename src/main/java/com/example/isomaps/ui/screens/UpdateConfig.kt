/*
 * Serializable update settings with optional iOS and Android entries, null when absent.
 */
package com.example.isomaps.ui.screens

import kotlinx.serialization.Serializable

@Serializable
internal data class UpdateConfig(
    val ios: PlatformConfig? = null,
    val android: PlatformConfig? = null
)
