package com.example.isomaps.model

import com.google.gson.annotations.SerializedName

/** Сводка результатов поиска. */
data class SearchSummary(
    @SerializedName("total_count") val totalCount: Int = 0,
    @SerializedName("total_distance_km") val totalDistanceKm: Double = 0.0,
    @SerializedName("by_activity") val byActivity: List<SearchSummaryActivity>? = null,
)
