package com.example.isomaps.viewmodel

import android.graphics.Bitmap
import com.example.isomaps.components.J2Profile
import com.example.isomaps.model.Hike
import com.example.isomaps.model.WeekOutlook
import com.example.isomaps.network.AdvancedStatsDto
import com.example.isomaps.subscription.model.SubState

/**
 * Immutable snapshot of the dashboard, compared by value as a data class, so a change to any field
 * yields a distinct state. The defaults describe a screen with nothing loaded yet. A fetchedAt of
 * 0L means the data was never fetched. currentCityIndex and currentPhotoIndex start at 0 even
 * while their lists are empty, so index against the list size before use. goalGroups, weekOutlook,
 * advancedStats and photoUploadResult default to null rather than an empty value, so null is a
 * state of its own. activityStats, activityStatsLoading and activityStatsFetchedAt are each keyed
 * by a String.
 */
data class DashboardUiState(
    // ── Home screen ──────────────────────────────────────────────────────
    val widgets            : List<DashboardWidget>                = WidgetDefinitions.DEFAULT_WIDGETS,
    val allHikes           : List<Hike>                           = emptyList(),
    val lastActivity       : Hike?                                = null,
    val userName           : String                               = "MOI",
    val userRealName       : String?                              = null,
    val userPublicName     : String?                              = null,
    val userAvatarUrl      : String?                              = null,
    val subState           : SubState                             = SubState.Expired,
    val weatherDataList    : List<WeatherCityData>                = emptyList(),
    val currentCityIndex   : Int                                  = 0,
    val activities         : List<ActivityUi>                     = emptyList(),
    val goalGroups         : List<com.example.isomaps.model.GoalGroup>? = null,
    val recentMedia        : List<MediaAlbumItem>                 = emptyList(),
    val currentPhotoIndex  : Int                                  = 0,
    val isLoading          : Boolean                              = false,
    val weatherFetchedAt     : Long                               = 0L,
    val hikesFetchedAt       : Long                               = 0L,
    val photoUploading       : Boolean                            = false,
    val photoUploadResult    : Boolean?                           = null,
    val discoveryDay         : Int                                = 0,
    val discoveryDismissed    : Boolean                           = false,
    val discoveryCompleted    : Boolean                           = false,
    val discoveryHasGarmin    : Boolean                           = true,
    val discoveryJ2Profile    : J2Profile                         = J2Profile(),
    val discoveryIsGrace      : Boolean                           = false,
    // ── Planned outings ──────────────────────────────────────────────────
    val upcomingOutings      : List<PlannedOuting>                = emptyList(),
    val plannedOutingsByDay  : Map<java.time.LocalDate, List<PlannedOuting>> = emptyMap(),
    val outingsFetchedAt     : Long                               = 0L,
    val weekOutlook          : WeekOutlook?                       = null,

    // Métrique affichée par le WeekStrip.
    val weekOutlookMetric    : String                             = "precip",

    // ── Per-activity stats cache ─────────────────────────────────────────
    val activityStats          : Map<String, ActivityStatsDto>    = emptyMap(),
    val activityStatsLoading   : Set<String>                      = emptySet(),
    val activityStatsFetchedAt : Map<String, Long>                = emptyMap(),
    // Advanced stats
    val advancedStats          : AdvancedStatsDto?                = null,
    val advancedStatsLoading   : Boolean                          = false,
    // Sport-specific performance
    val sportPerformance       : Map<String, SportPerformanceResponse?> = emptyMap(),
    // Heatmap bitmap templates
    val heatmapTemplates       : Map<String, Bitmap?>             = emptyMap(),
)
