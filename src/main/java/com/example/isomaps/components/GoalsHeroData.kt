/*
 * Bundles a sport's current value, goal, optional previous-month value and name, and rings.
 */
package com.example.isomaps.components

data class GoalsHeroData(
    val sportName: String,
    val metric: GoalsHeroMetric,
    val currentValue: Double,
    val goalValue: Double,
    val prevMonthValue: Double?,
    val prevMonthName: String?,
    val rings: ArrayList<GoalsHeroRing>,
)
