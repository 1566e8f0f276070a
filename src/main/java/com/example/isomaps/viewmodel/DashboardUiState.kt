/*
 * Holds the dashboard's entire screen state as one immutable value: home widgets, hikes, user
 * identity, subscription state, weather, media, discovery progress, planned outings and the stats
 * caches. Every property has a default, so DashboardUiState() is a complete starting state, and
 * each change is made with copy(...), which produces a new instance. Because it is a data class,
 * equals compares every property, so two states built from the same values are equal. Nothing in
 * the class links one field to another, so whoever builds each copy must keep related fields
 * consistent.
 */
package com.example.isomaps.viewmodel

import android.graphics.Bitmap
import com.example.isomaps.components.J2Profile
import com.example.isomaps.model.Activity
import com.example.isomaps.model.DashboardWidgetItem
import com.example.isomaps.model.Hike
import com.example.isomaps.model.defaultDashboardWidgets
import com.example.isomaps.network.SportPerformanceDto
import com.example.isomaps.widget.model.WidgetWeatherData
import com.example.isomaps.model.WeekOutlook
import com.example.isomaps.network.AdvancedStatsDto
import com.example.isomaps.subscription.model.SubState
import com.example.isomaps.network.ActivityStatsDto
import com.example.isomaps.model.CommunityOuting

/**
 * On a fresh state, currentCityIndex and currentPhotoIndex are 0 while weatherDataList and
 * recentMedia are empty, so weatherDataList[currentCityIndex] would throw
 * IndexOutOfBoundsException; readers must check bounds first. All fetched-at timestamps start at
 * 0L. activityStats, activityStatsLoading and activityStatsFetchedAt are separate String-keyed
 * collections, and this class does not keep their key sets in step. photoUploadResult, as a
 * nullable Boolean, has three states: null, true and false. goalGroups defaults to null rather
 * than an empty list, so null and empty stay distinct. weekOutlookMetric is a plain String, so any
 * value is accepted.
 */
data class DashboardUiState(
    // ── Home screen ──────────────────────────────────────────────────────
    val widgets            : List<DashboardWidgetItem>            = defaultDashboardWidgets(),
    val allHikes           : List<HikeSlim>                       = emptyList(),
    val lastActivity       : Hike?                                = null,
    val userName           : String                               = "MOI",
    val userRealName       : String?                              = null,
    val userPublicName     : String?                              = null,
    val userAvatarUrl      : String?                              = null,
    val subState           : SubState                             = SubState.Free,
    val weatherDataList    : List<WidgetWeatherData>              = emptyList(),
    val currentCityIndex   : Int                                  = 0,
    val activities         : List<Activity>                       = emptyList(),
    val goalGroups         : List<com.example.isomaps.model.GoalGroup>? = null,
    val recentMedia        : List<RecentMediaItem>                = emptyList(),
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
    val discoveryJ2Profile    : J2Profile                         = J2Profile.DEFAULT,
    val discoveryIsGrace      : Boolean                           = false,
    // ── Planned outings ──────────────────────────────────────────────────
    val upcomingOutings      : List<CommunityOuting>              = emptyList(),
    val plannedOutingsByDay  : Map<java.time.LocalDate, List<CommunityOuting>> = emptyMap(),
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
    val sportPerformance       : Map<String, List<SportPerformanceDto>> = emptyMap(),
    // Heatmap bitmap templates
    val heatmapTemplates       : Map<String, String>              = emptyMap(),
    // Fields the view model fills besides the ones above
    val userFirstName          : String?                          = null,
    val upcomingOutingsFetchedAt : Long                           = 0L,
    val discoveryStage         : Int                              = 0,
    val isJ2DismissedForSession : Boolean                         = false,
    val isDiscoveryValidated   : Boolean                          = false,
    val isISOCYCLE             : Boolean                          = false,
    val j2Profile              : J2Profile                        = J2Profile.DEFAULT,
    val isTrialJ3              : Boolean                          = false,
    // The discovery card was dismissed for this session (DashboardScreenAction)
    val sessionDismissed       : Boolean                          = false,
)
