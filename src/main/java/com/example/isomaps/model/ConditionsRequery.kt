package com.example.isomaps.model

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

/**
 * How a date_picker block asks again for the card: the endpoint to post to, with params plus the
 * picked `time`. Without an endpoint the picker only changes the text shown.
 */
data class ConditionsRequery(
    @SerializedName("endpoint") val endpoint: String? = null,
    @SerializedName("params") val params: JsonObject? = null,
)
