package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Kudos marker attached to an activity. Unknown tone values resolve to
 * [Tone.SOBER].
 */
@Serializable
data class ActivityKudos(
    val kind: String,
    val tone: String = "sober",
    val icon: String? = null,
    @SerialName("icon_unicode") val iconUnicode: String? = null,
    val title: String,
    val body: String
) {
    /**
     * Matching is exact and case-sensitive, so "Festive" or any other spelling falls through to
     * SOBER.
     */
    val resolvedTone: Tone get() = when (tone) {
        "festive" -> Tone.FESTIVE
        "comforting" -> Tone.COMFORTING
        else -> Tone.SOBER
    }

    enum class Tone { FESTIVE, SOBER, COMFORTING }
}
