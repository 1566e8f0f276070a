/*
 * Holds a serializable screen layout as an ordered list of ScreenRow entries.
 */
package com.example.isomaps.data

import kotlinx.serialization.Serializable

@Serializable
data class ScreenPage(val rows: List<ScreenRow>)
