/*
 * Defines a request body that kotlinx.serialization turns into JSON for updating user settings,
 * covering privacy, notifications, goals, heart-rate zones, profile, units, colours and map
 * options. Each Kotlin property maps to a snake_case JSON key. Nested lists and maps carry
 * EmergencyContact, HrZone, FavoriteCityDto and TrackingScreenConfig values, and the serialization
 * plugin needs each of those types to have a serializer.
 */
package com.example.isomaps.model

import com.example.isomaps.data.TrackingScreenConfig
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UserSettingsUpdateRequest(
    @SerialName("profile_visibility") val profileVisibility: String? = null,
    @SerialName("default_activity_visibility") val defaultActivityVisibility: String? = null,
    @SerialName("share_hr_public") val shareHrPublic: Boolean? = null,
    @SerialName("share_hr_friends") val shareHrFriends: Boolean? = null,
    @SerialName("notify_email_chat") val notifyEmailChat: Boolean? = null,
    @SerialName("notify_email_friend_request") val notifyEmailFriendRequest: Boolean? = null,
    @SerialName("notify_email_comment") val notifyEmailComment: Boolean? = null,
    @SerialName("notify_kudos") val notifyKudos: Boolean? = null,
    @SerialName("emergency_contacts") val emergencyContacts: List<EmergencyContact>? = null,
    @SerialName("monthly_distance_goal") val monthlyDistanceGoal: Float? = null,
    @SerialName("monthly_elevation_goal") val monthlyElevationGoal: Float? = null,
    @SerialName("weekly_distance_goal") val weeklyDistanceGoal: Float? = null,
    @SerialName("weekly_elevation_goal") val weeklyElevationGoal: Float? = null,
    @SerialName("hr_max") val hrMax: Int? = null,
    @SerialName("hr_rest") val hrRest: Int? = null,
    @SerialName("hr_zones") val hrZones: List<HrZone>? = null,
    @SerialName("hr_max_ride") val hrMaxRide: Int? = null,
    @SerialName("hr_zones_ride") val hrZonesRide: List<HrZone>? = null,
    val home_city: String? = null,
    val home_lat: Double? = null,
    val home_lng: Double? = null,
    @SerialName("weight_kg") val weightKg: Float? = null,
    @SerialName("height_cm") val heightCm: Int? = null,
    val gender: String? = null,
    @SerialName("app_language") val appLanguage: String? = null,
    @SerialName("auto_pause_enabled") val autoPauseEnabled: Boolean? = null,
    @SerialName("tracking_screen_configs") val trackingScreenConfigs: Map<String, TrackingScreenConfig>? = null,
    @SerialName("storm_alerts_enabled") val stormAlertsEnabled: Boolean? = null,
    @SerialName("nlu_search_enabled") val nluSearchEnabled: Boolean? = null,
    @SerialName("route_color") val routeColor: String? = null,
    @SerialName("live_track_color") val liveTrackColor: String? = null,
    @SerialName("app_color_scheme") val appColorScheme: String? = null,
    @SerialName("uses_imperial") val usesImperial: Boolean? = null,
    @SerialName("uses_fahrenheit") val usesFahrenheit: Boolean? = null,
    @SerialName("favorite_cities") val favoriteCities: List<FavoriteCityDto>? = null,
    @SerialName("flyover_music_favorites") val flyoverMusicFavorites: List<String>? = null,
    @SerialName("animate_maps") val animateMaps: Boolean? = null
)
