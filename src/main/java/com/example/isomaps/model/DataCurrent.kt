/*
 * Current weather reading read by Gson; both fields are nullable.
 */
package com.example.isomaps.model

import com.google.gson.annotations.SerializedName

data class DataCurrent(
    @SerializedName("temperature") val temperature: Double?,
    @SerializedName("pictocode") val pictocode: Int?
)
