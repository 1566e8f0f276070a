/*
 * Runs on a search tap. It checks the trimmed name and the busy flag, turns the two year texts
 * into optional bounds, marks the search busy, and launches GearSearchTask in the given scope with
 * those values and the shared states.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import android.content.Context
import com.example.isomaps.model.UserGear
import com.example.isomaps.network.ApiService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/** Starts the gear request for the trimmed name unless one is already running. */
class GearScreenSearchLambda(
    @JvmField val scope: CoroutineScope,
    @JvmField val preferredBrand: MutableState<String>,
    @JvmField val searching: MutableState<Boolean>,
    @JvmField val minYearText: MutableState<String>,
    @JvmField val convert: (Double) -> Number,
    @JvmField val maxYearText: MutableState<String>,
    @JvmField val gear: UserGear,
    @JvmField val apiService: ApiService,
    @JvmField val results: SnapshotStateList<*>,
    @JvmField val onResult: Function1<*, *>,
    @JvmField val context: Context,
    @JvmField val error: MutableState<*>,
    @JvmField val status: MutableState<*>
) : () -> Unit {
    override fun invoke() {
        val trim = preferredBrand.value.trim()
        // A blank name or a search already in flight leaves everything unchanged.
        if (trim.length != 0 && !searching.value) {
            val minValue = minYearText.value.toDoubleOrNull()
            val minYear: Int? = if (minValue != null) {
                // Text that doesn't parse gives no bound. Otherwise the converted value is rounded
                // and clamped at 0, so -2.3 becomes 0.
                val rounded = convert(minValue).toDouble().roundToInt()
                if (rounded < 0) 0 else rounded
            } else {
                null
            }
            val maxValue = maxYearText.value.toDoubleOrNull()
            val maxYear: Int? = if (maxValue != null) {
                val rounded = convert(maxValue).toDouble().roundToInt()
                // An upper bound that rounds to 0 or below is dropped, so 0.4 gives null.
                if (rounded <= 0) null else rounded
            } else {
                null
            }
            // Set before launching, so a second tap before the task starts is rejected. The task
            // receives this same state.
            searching.value = true
            scope.launch(block = GearSearchTask(gear, apiService, trim, minYear, maxYear, results, onResult, context, error, status, searching, null))
        }
    }
}
