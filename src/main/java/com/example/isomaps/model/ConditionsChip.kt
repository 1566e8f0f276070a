package com.example.isomaps.model

import com.google.gson.annotations.SerializedName

/** A value with its label under it ("12 °C" / "feels like"). A null value shows as empty text. */
data class ConditionsChip(
    @SerializedName("value") val value: String? = null,
    @SerializedName("label") val label: String? = null,
    @SerializedName("icon") val icon: String? = null,
)
