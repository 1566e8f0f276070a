package com.example.isomaps.model

import com.google.gson.annotations.SerializedName

/** Одна поисковая подсказка. */
data class SearchSuggestion(
    @SerializedName("q") val q: String? = null,
    @SerializedName("icon") val icon: String? = null,
    @SerializedName("url") val url: String? = null, // URL подсказки, если есть
)
