/*
 * A no-argument callback that forwards one fixed value, picked by classId, to the wrapped
 * function. The values can be navigation paths, FAB actions, metrics, booleans, numbers or tab
 * keys, so the receiver must accept the runtime type of whichever constant its classId sends.
 */
package com.example.isomaps.ui.screens

import java.util.Locale

internal class MapScreenLambda94(private val function: (Any?) -> Unit, private val classId: Int) : Function0<Unit> {
    override fun invoke() {
        val action = MapFabAction.LOOP

        // Branches 0 and 7 both send LOOP, and any classId above 22 sends "hr_zones".
        when (classId) {
            0 -> function(action)
            1 -> function("/dashboard/outings?create=1")
            2 -> function(1)
            3 -> function(0.0f)
            4 -> function("running")
            5 -> function("cycling")
            // The path is built from the device language at call time, so "fr" gives
            // "/fr/communities#create-form".
            6 -> function("/" + Locale.getDefault().language + "/communities#create-form")
            7 -> function(action)
            8 -> function(MapFabAction.DRAW)
            9 -> function(MapFabAction.MY_TRACES)
            10 -> function(MapFabAction.START)
            11 -> function(MapFabAction.OFFLINE)
            12 -> function(MapFabAction.SEARCH_TIP)
            13 -> function("")
            14 -> function("")
            15 -> function(true)
            16 -> function(false)
            17 -> function(SeriesMetric.ELEVATION)
            18 -> function(SeriesMetric.DISTANCE)
            19 -> function(SportMetric.DISTANCE)
            20 -> function(SportMetric.TIME)
            21 -> function("__none__")
            22 -> function("route_profile")
            else -> function("hr_zones")
        }
    }
}
