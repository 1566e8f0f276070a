package com.example.isomaps.model

import com.google.gson.annotations.SerializedName

/** Ответ с поисковыми подсказками. */
data class SearchSuggestionsResponse(
    @SerializedName("locale") val locale: String? = null,
    @SerializedName("context") val context: SearchSuggestionsContext? = null,
    @SerializedName("suggestions") val suggestions: List<SearchSuggestion>? = null,
)
