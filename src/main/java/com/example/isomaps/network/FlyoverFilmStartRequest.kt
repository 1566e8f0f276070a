/*
 * Serializable film start request; title and music default to null, while every other field must
 * be given.
 */
package com.example.isomaps.network

import kotlinx.serialization.Serializable

@Serializable
data class FlyoverFilmStartRequest(
    val title: String? = null,
    val seconds: Int,
    val format: String,
    val music: String? = null,
    val show_stats: Boolean,
    val slides: Boolean,
    val trim_ends: Boolean,
    val days: List<FlyoverFilmDayInputDto>,
)
