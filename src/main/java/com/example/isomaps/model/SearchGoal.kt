package com.example.isomaps.model

import com.google.gson.annotations.SerializedName

/**
 * Active goal as returned by the backend. All fields are optional.
 */
data class SearchGoal(
    @SerializedName("period")            val period: String? = null,
    @SerializedName("distance_km")        val distanceKm: Double? = null,
    @SerializedName("distance_goal_km")   val distanceGoalKm: Double? = null,
    @SerializedName("elevation_m")        val elevationM: Int? = null,
    @SerializedName("elevation_goal_m")   val elevationGoalM: Int? = null,
    @SerializedName("activity_count")     val activityCount: Int? = null,
)
