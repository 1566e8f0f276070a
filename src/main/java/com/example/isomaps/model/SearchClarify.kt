package com.example.isomaps.model

import com.google.gson.annotations.SerializedName

/** Clarification prompt returned by the backend. */
data class SearchClarify(
    @SerializedName("field")   val field: String = "",
    @SerializedName("unit")    val unit: String? = null,
    @SerializedName("options") val options: List<Int> = emptyList(),
)
