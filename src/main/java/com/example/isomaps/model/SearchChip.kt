package com.example.isomaps.model

import com.google.gson.annotations.SerializedName

/** Suggestion chip returned by the backend. */
data class SearchChip(
    @SerializedName("icon")      val icon: String?     = null,
    @SerializedName("label")     val label: String?    = null,
    // Lookup key for the chip text.
    @SerializedName("label_key") val labelKey: String? = null,
)
