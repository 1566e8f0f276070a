/*
 * One route segment; its shape string is read from JSON "shape".
 */
package com.example.isomaps.network

import com.google.gson.annotations.SerializedName

data class RouteSeg(
    @SerializedName("shape")
    val shape: String? = null
)
