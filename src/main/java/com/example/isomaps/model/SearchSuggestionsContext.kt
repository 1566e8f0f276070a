package com.example.isomaps.model

import com.google.gson.annotations.SerializedName

/** Контекст, в котором бэкенд вычислил подсказки (месяц / время суток / погода). */
data class SearchSuggestionsContext(
    @SerializedName("month") val month: Int? = null,
    @SerializedName("part_of_day") val partOfDay: String? = null,
    @SerializedName("weather") val weather: List<String>? = null,
)
