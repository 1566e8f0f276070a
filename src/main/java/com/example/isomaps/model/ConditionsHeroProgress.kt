package com.example.isomaps.model

import com.google.gson.annotations.SerializedName

/** A progress ring of a goals hero; pct is a percentage in 0..100 (null draws no arc). */
data class ConditionsHeroProgress(
    @SerializedName("label") val label: String? = null,
    @SerializedName("value") val value: String? = null,
    @SerializedName("pct") val pct: Double? = null,
)
