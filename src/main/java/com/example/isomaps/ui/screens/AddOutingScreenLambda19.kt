/*
 * Submits a new outing when invoked, as a no-argument callback. It returns at once when no
 * activity is chosen; otherwise it turns the loading flag on, clears any earlier error, and starts
 * addOutingSubmit in the given coroutine scope. The date, description and start time are fixed
 * values captured when the callback is built. The metric fields, loading and error are passed on
 * as state holders.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.isomaps.model.Activity
import com.example.isomaps.network.ApiService
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The onDone callback is handed to addOutingSubmit together with every captured value and is not
 * called directly here.
 */
class AddOutingScreenLambda19(private val activity: Activity?,private val scope: CoroutineScope,private val loading: MutableState<Boolean>,private val error: MutableState<String?>,private val context: Context,private val apiService: ApiService,private val shareToFeed: Boolean,private val dateState: String?,private val descriptionState: String,private val onDone: Function1<String, Unit>,private val startTimeState: String?,private val angleState: MutableState<String>,private val heightState: MutableState<String>,private val staminaState: MutableState<String>,private val avgSpeedState: MutableState<String>,private val maxSpeedState: MutableState<String>,private val cardiacState: MutableState<String>,private val distanceState: MutableState<String>,private val elevationGainState: MutableState<String>,private val elevationLossState: MutableState<String>,private val avgTempState: MutableState<String>,private val totalTimeState: MutableState<String>,private val avgSmoothnessState: MutableState<String>,private val densityState: MutableState<String>,private val energyState: MutableState<String>,private val timesSummaryState: MutableState<String>) : Function0<Unit> {
    override fun invoke() {
        // Without a chosen activity nothing changes: loading stays off and any shown error
        // remains.
        if (activity == null) return
        // Loading is set and the error cleared before the coroutine starts, so both take effect
        // even if the launched work is delayed.
        loading.value = true
        error.value = null
        scope.launch {
            // The same activity is passed in two argument positions.
            addOutingSubmit(context, apiService, activity, shareToFeed, activity, dateState, descriptionState, onDone, startTimeState, angleState, heightState, staminaState, avgSpeedState, maxSpeedState, cardiacState, distanceState, elevationGainState, elevationLossState, avgTempState, totalTimeState, avgSmoothnessState, densityState, energyState, timesSummaryState, loading, error)
        }
    }
}
