package com.example.isomaps.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * A keresési válasz értelmezése (Gson). Az [intent] és a [status] kivételével minden mező opcionális.
 */
data class SearchInterpretation(
    @SerializedName("intent")        val intent: String = "unsupported",
    @SerializedName("status")        val status: String = "ok",
    @SerializedName("resolved")      val resolved: SearchResolved? = null,
    @SerializedName("chips")         val chips: List<SearchChip>? = null,
    @SerializedName("results")       val results: JsonElement? = null,
    @SerializedName("action")        val action: String? = null,
    @SerializedName("activity_id")   val activityId: Int? = null,
    @SerializedName("points")        val points: List<List<Double>>? = null,
    @SerializedName("route_name")    val routeName: String? = null,
    // Útvonal
    @SerializedName("mode")          val travelMode: String? = null,
    @SerializedName("radius_km")     val radiusKm: Int? = null,
    @SerializedName("distance_km")   val distanceKm: Double? = null,
    @SerializedName("elevation_gain_m") val elevationGainM: Int? = null,
    @SerializedName("loop_activity")  val loopActivity: String? = null,
    @SerializedName("prefer_forest")  val preferForest: Boolean? = null,
    @SerializedName("avoid_urban")    val avoidUrban: Boolean? = null,
    // Időjárás
    @SerializedName("horizon")       val horizon: Int? = null,
    @SerializedName("forecast_available") val forecastAvailable: Boolean? = null,
    @SerializedName("hourly")        val hourly: SearchHourly? = null,
    @SerializedName("flags")         val flags: SearchWeatherFlags? = null,
    // Klíma és metrika
    @SerializedName("normals")       val normals: SearchNormals? = null,
    @SerializedName("normals_status") val normalsStatus: String? = null,
    @SerializedName("metric")        val metric: String? = null,
    @SerializedName("value")         val value: Double? = null,
    @SerializedName("unit")          val unit: String? = null,
    @SerializedName("months")        val months: Int? = null,
    @SerializedName("period_days")   val periodDays: Int? = null,
    @SerializedName("activity_count") val activityCount: Int? = null,
    @SerializedName("record_name")   val recordName: String? = null,
    @SerializedName("record_date")   val recordDate: String? = null,
    @SerializedName("hr_zone")       val hrZone: Int? = null,
    @SerializedName("zones")         val zones: List<SearchHrZone>? = null,
    @SerializedName("topic")         val topic: String? = null,
    @SerializedName("faq")           val faq: List<SearchFaq>? = null,
    @SerializedName("clarify")       val clarify: SearchClarify? = null,
    @SerializedName("layer_topic")   val layerTopic: String? = null,
    @SerializedName("opacity_pct")   val opacityPct: Int? = null,
    @SerializedName("service_name") val serviceName: String? = null,
    @SerializedName("user_id")       val userId: Int? = null,
    @SerializedName("user_name")     val userName: String? = null,
    @SerializedName("activity_type") val activityType: String? = null,
    @SerializedName("activity_name") val activityName: String? = null,
    @SerializedName("goal")          val goal: SearchGoal? = null,
    @SerializedName("summary")       val summary: SearchSummary? = null,
    // Context + Conditions Card + Community
    @SerializedName("context")       val context: String? = null,
    @SerializedName("conditions")    val conditions: ConditionsCard? = null,
    @SerializedName("community") val community: RefugePointCommunity? = null
)
