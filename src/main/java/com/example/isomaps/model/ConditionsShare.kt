package com.example.isomaps.model

import com.google.gson.annotations.SerializedName

/** What the share button of a card sends: the text (also the subject) and a link. */
data class ConditionsShare(
    @SerializedName("text") val text: String? = null,
    @SerializedName("url") val url: String? = null,
)
