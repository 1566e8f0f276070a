package com.example.isomaps.model

import com.google.gson.annotations.SerializedName

/** A row of a list block; a row with a url opens it when tapped. */
data class ConditionsListItem(
    @SerializedName("title") val title: String? = null,
    @SerializedName("subtitle") val subtitle: String? = null,
    @SerializedName("value") val value: String? = null,
    @SerializedName("icon") val icon: String? = null,
    @SerializedName("url") val url: String? = null,
)
