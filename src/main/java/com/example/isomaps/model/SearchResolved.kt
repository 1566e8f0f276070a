package com.example.isomaps.model

import com.google.gson.annotations.SerializedName

/** Интерпретация поискового запроса. */
data class SearchResolved(
    @SerializedName("place") val place: String? = null,
    @SerializedName("lat") val lat: Double? = null,
    @SerializedName("lng") val lng: Double? = null,
    @SerializedName("around_me") val aroundMe: Boolean? = null,
    @SerializedName("date") val date: String? = null,
    @SerializedName("hour") val hour: Int? = null,
    @SerializedName("activity") val activity: String? = null,
    @SerializedName("elevation_m") val elevationM: Int? = null,
    @SerializedName("is_area") val isArea: Boolean? = null,

    // Альтернативные кандидаты места, может быть null
    @SerializedName("alternatives") val alternatives: List<SearchPlaceCandidate>? = null,

    // Точка отправления: название и координаты
    @SerializedName("from_place") val fromPlace: String? = null,
    @SerializedName("from_lat") val fromLat: Double? = null,
    @SerializedName("from_lng") val fromLng: Double? = null,
)
