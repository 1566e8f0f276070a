package com.example.isomaps.model

import com.google.gson.annotations.SerializedName

/**
 * FAQ entry returned by the backend.
 */
data class SearchFaq(
    @SerializedName("id")       val id: Int = 0,
    @SerializedName("question") val question: String = "",
    @SerializedName("answer")   val answer: String = "",
)
