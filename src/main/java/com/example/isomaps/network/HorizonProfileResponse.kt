/*
 * Gson model holding horizon ridges; the list defaults to empty when the key is missing.
 */
package com.example.isomaps.network

import com.google.gson.annotations.SerializedName

data class HorizonProfileResponse(
    @SerializedName("ridges") val ridges: List<HorizonRidge> = emptyList(),
)
