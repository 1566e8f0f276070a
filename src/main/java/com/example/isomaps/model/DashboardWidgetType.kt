/*
 * Lists every dashboard widget kind; the lowercase enum name serves as the widget id, and the span
 * and period lookups switch on these constants.
 */
package com.example.isomaps.model

/**
 * Identifiants des widgets du dashboard modulaire.
 */
enum class DashboardWidgetType {
    HERO_CONDITIONS,
    SPOTS_COMPARATOR,
    SEASON_MODULE,
    SOUVENIRS,
    WEATHER,
    LAST_ACTIVITY,
    GOALS_HERO,
    CALENDAR,
    /**
     * Duration, elevation and distance each come in four periods, and fixedPeriod maps each to one
     * key.
     */
    DURATION_WEEK,
    DURATION_LAST_7_DAYS,
    DURATION_MONTH,
    DURATION_YEAR,
    ELEVATION_WEEK,
    ELEVATION_LAST_7_DAYS,
    ELEVATION_MONTH,
    ELEVATION_YEAR,
    DISTANCE_WEEK,
    DISTANCE_LAST_7_DAYS,
    DISTANCE_MONTH,
    DISTANCE_YEAR,
    APP_VERSION,
    RECORDS,
    RECENT_PHOTOS,
    ADD_PHOTO,
    COMPARISON,
    UPCOMING_OUTINGS,
    BAROMETER,
    STREAK,
    SUNRISE_SUNSET,
}
