/*
 * Gson maps the productName, subEndsAt and trialEndsAt JSON keys onto this response's three String
 * properties.
 */
package com.example.isomaps.model

import com.google.gson.annotations.SerializedName

data class ProductApiResponse(
    @SerializedName("productName")
    val productName: String,
    @SerializedName("subEndsAt")
    val subEndsAt: String,
    @SerializedName("trialEndsAt")
    val trialEndsAt: String
)
