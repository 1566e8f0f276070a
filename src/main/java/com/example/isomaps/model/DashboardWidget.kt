/*
 * Holds the dashboard's default setup. It fixes the cockpit order, the set of types hidden from
 * the curated panel, and the starting widget list. Each item in that list gets its width from
 * defaultSpan and its position from its place in the list. A separate lookup maps each stats
 * widget to a fixed period key.
 */
package com.example.isomaps.model

/** Ordre canonique du cockpit. */
val cockpitCanonicalOrder: List<DashboardWidgetType> = listOf(
    DashboardWidgetType.HERO_CONDITIONS,
    DashboardWidgetType.SPOTS_COMPARATOR,
    DashboardWidgetType.SEASON_MODULE,
    DashboardWidgetType.GOALS_HERO,
    DashboardWidgetType.SOUVENIRS
)

/** Widgets cachés dans le panneau curaté. */
val curatedHiddenDashboardTypes: Set<DashboardWidgetType> = setOf(
    DashboardWidgetType.WEATHER,
    DashboardWidgetType.SUNRISE_SUNSET,
    DashboardWidgetType.RECENT_PHOTOS,
    DashboardWidgetType.RECORDS,
    DashboardWidgetType.DURATION_WEEK,
    DashboardWidgetType.DURATION_LAST_7_DAYS,
    DashboardWidgetType.DURATION_MONTH,
    DashboardWidgetType.DURATION_YEAR,
    DashboardWidgetType.DISTANCE_WEEK,
    DashboardWidgetType.DISTANCE_LAST_7_DAYS,
    DashboardWidgetType.DISTANCE_MONTH,
    DashboardWidgetType.DISTANCE_YEAR,
    DashboardWidgetType.ELEVATION_WEEK,
    DashboardWidgetType.ELEVATION_LAST_7_DAYS,
    DashboardWidgetType.ELEVATION_MONTH,
    DashboardWidgetType.ELEVATION_YEAR
)

/**
 * The first five types match cockpitCanonicalOrder and eight more follow; no type from
 * curatedHiddenDashboardTypes appears in this list.
 */
fun defaultDashboardWidgets(): List<DashboardWidgetItem> {
    val order = listOf(
        DashboardWidgetType.HERO_CONDITIONS,
        DashboardWidgetType.SPOTS_COMPARATOR,
        DashboardWidgetType.SEASON_MODULE,
        DashboardWidgetType.GOALS_HERO,
        DashboardWidgetType.SOUVENIRS,
        DashboardWidgetType.LAST_ACTIVITY,
        DashboardWidgetType.UPCOMING_OUTINGS,
        DashboardWidgetType.STREAK,
        DashboardWidgetType.CALENDAR,
        DashboardWidgetType.COMPARISON,
        DashboardWidgetType.BAROMETER,
        DashboardWidgetType.ADD_PHOTO,
        DashboardWidgetType.APP_VERSION
    )
    // The id is the enum name in lowercase, so ids stay unique as long as the list holds no
    // duplicate type; e.g. SPOTS_COMPARATOR at position 1 gives id "spots_comparator", span FULL,
    // index 1.
    return order.mapIndexed { i, t ->
        DashboardWidgetItem(id = t.name.lowercase(), type = t, span = t.defaultSpan(), index = i)
    }
}

/**
 * These nine types take the full width; every other type, ADD_PHOTO included, falls to SINGLE.
 */
fun DashboardWidgetType.defaultSpan(): WidgetSpan = when (this) {
    DashboardWidgetType.HERO_CONDITIONS,
    DashboardWidgetType.SPOTS_COMPARATOR,
    DashboardWidgetType.SEASON_MODULE,
    DashboardWidgetType.SOUVENIRS,
    DashboardWidgetType.LAST_ACTIVITY,
    DashboardWidgetType.WEATHER,
    DashboardWidgetType.GOALS_HERO,
    DashboardWidgetType.RECENT_PHOTOS,
    DashboardWidgetType.UPCOMING_OUTINGS -> WidgetSpan.FULL
    DashboardWidgetType.ADD_PHOTO -> WidgetSpan.SINGLE
    else -> WidgetSpan.SINGLE
}

/**
 * Retourne la période fixe d'un widget de stats, ou null sinon.
 */
fun DashboardWidgetType.fixedPeriod(): String? = when (this) {
    // The period comes from the name suffix whatever the measure, e.g. ELEVATION_MONTH gives
    // "this_month", while a type such as CALENDAR falls to null.
    DashboardWidgetType.DURATION_WEEK, DashboardWidgetType.ELEVATION_WEEK, DashboardWidgetType.DISTANCE_WEEK -> "this_week"
    DashboardWidgetType.DURATION_LAST_7_DAYS, DashboardWidgetType.ELEVATION_LAST_7_DAYS, DashboardWidgetType.DISTANCE_LAST_7_DAYS -> "last_7_days"
    DashboardWidgetType.DURATION_MONTH, DashboardWidgetType.ELEVATION_MONTH, DashboardWidgetType.DISTANCE_MONTH -> "this_month"
    DashboardWidgetType.DURATION_YEAR, DashboardWidgetType.ELEVATION_YEAR, DashboardWidgetType.DISTANCE_YEAR -> "this_year"
    else -> null
}
