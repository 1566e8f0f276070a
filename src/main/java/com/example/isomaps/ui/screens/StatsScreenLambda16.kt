/*
 * Wraps a kind code and a stats bundle as a no-argument composable; invoke composes one stats card
 * chosen by that code and hands it the bundle.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable
import com.example.isomaps.ui.util.StatsExtras

/**
 * Recompose la carte choisie par `kind` : territoires, types de séance,
 * zones cardiaques ou calendrier d'entraînement.
 */
internal class StatsScreenLambda16(private val extras: StatsExtras, private val kind: Int) : @Composable () -> Unit {
    @Composable
    @Suppress("ANNOTATION_TARGETS_NON_EXISTENT_ACCESSOR")
    override fun invoke() {
        // Codes pair up per card (0–1, 2–3, 4–5); 6 and any other value, negative included, give
        // the calendar.
        when (kind) {
            0 -> TerritoriesCard(extras)
            1 -> TerritoriesCard(extras)
            2 -> SessionTypesCard(extras)
            3 -> SessionTypesCard(extras)
            4 -> HrZonesCard(extras)
            5 -> HrZonesCard(extras)
            6 -> TrainingCalendarCard(extras)
            else -> TrainingCalendarCard(extras)
        }
    }
}
