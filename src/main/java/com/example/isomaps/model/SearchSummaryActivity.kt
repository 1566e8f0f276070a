/*
 * Holds one activity's entry in a search summary, with its count and distance, read from
 * snake_case JSON keys through Gson.
 */
package com.example.isomaps.model

import com.google.gson.annotations.SerializedName

data class SearchSummaryActivity(
    @SerializedName("activity_id") val activityId: Int? = null,
    @SerializedName("activity_name") val activityName: String? = null,
    @SerializedName("count") val count: Int = 0,
    @SerializedName("distance_km") val distanceKm: Double = 0.0
)
