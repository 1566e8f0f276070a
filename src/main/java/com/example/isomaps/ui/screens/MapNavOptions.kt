/*
 * Sets navigation options that pop back to the graph's start destination with its state saved. It
 * also launches single top and restores saved state, so reselecting a destination reuses one copy
 * with its earlier state. Both classId branches apply identical options.
 */
package com.example.isomaps.ui.screens

import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder

class MapNavOptions(
    private val controller: NavHostController,
    private val classId: Int,
) : Function1<NavOptionsBuilder, Unit> {
    override fun invoke(builder: NavOptionsBuilder) {
        when (classId) {
            0 -> builder.apply {
                // startDestinationId is read from the controller's graph each time the options are
                // built.
                popUpTo(controller.graph.startDestinationId) { saveState = true }
                launchSingleTop = true; restoreState = true
            }
            else -> builder.apply {
                popUpTo(controller.graph.startDestinationId) { saveState = true }
                launchSingleTop = true; restoreState = true
            }
        }
    }
}
