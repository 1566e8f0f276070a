/*
 * Holds two composable bodies selected by kind: kind 0 starts the authentication and profile
 * effects, and kind 1 builds the save-activity screen from the tracking state. Each constructor
 * fixes kind and fills the three untyped slots with different types, which invoke casts back, so a
 * slot's meaning depends on kind. Only the third invoke argument, the Composer, is used. Derived
 * values and callbacks are cached in the Composer's remembered-value slots and recomputed only
 * when their keys change or on first composition. These slots are positional, so the order of
 * remembered reads must stay the same on every composition.
 */
package com.example.isomaps.navigation

import android.content.Context
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.AndroidViewModel
import androidx.navigation.NavHostController
import com.example.isomaps.AuthEffect
import com.example.isomaps.IsomapsApp_ForceUpdateCheck
import com.example.isomaps.model.OfflineHike
import com.example.isomaps.model.toHikePoints
import com.example.isomaps.ui.ARPeaksLambda9
import com.example.isomaps.ui.screens.MapScreenEffect
import com.example.isomaps.ui.screens.SaveActivityScreen
import com.example.isomaps.viewmodel.AuthenticationViewModel
import com.example.isomaps.viewmodel.ProfileViewModel
import com.example.isomaps.viewmodel.TrackingUiState
import com.example.isomaps.viewmodel.TrackingViewModel
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

class AppNavigationLambda2 : Function4<Any?, Any?, Any?, Any?, Unit> {
    /** 0=authLaunchedEffect, 1=trackingSave */
    val kind: Int
    /**
     * Stored as AndroidViewModel and cast back to AuthenticationViewModel or TrackingViewModel
     * according to kind.
     */
    val model: AndroidViewModel
    /**
     * For kind 0 the slots hold the two State flags and the ProfileViewModel. For kind 1 they hold
     * onNavigateBack, a CoroutineScope and the MutableState of TrackingUiState.
     */
    val slot1: Any?
    val slot2: Any?
    val slot3: Any?
    val controller: NavHostController

    /**
     * In invoke, slot1 supplies the authentication-in-progress flag and slot2 the hydrating flag.
     */
    constructor(model: AuthenticationViewModel, slot1: State<*>, slot2: State<*>, slot3: ProfileViewModel, controller: NavHostController) {
        this.kind = 0
        this.model = model
        this.slot1 = slot1
        this.slot2 = slot2
        this.slot3 = slot3
        this.controller = controller
    }

    /**
     * The controller comes second here, unlike in the kind 0 constructor.
     */
    constructor(model: TrackingViewModel, controller: NavHostController, slot1: () -> Unit, slot2: CoroutineScope, slot3: MutableState<TrackingUiState>) {
        this.kind = 1
        this.model = model
        this.controller = controller
        this.slot1 = slot1
        this.slot2 = slot2
        this.slot3 = slot3
    }

    /**
     * p1, p2 and p4 are ignored; p3 must be a Composer, or the cast throws.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?) {
        val empty = Composer.Companion.Empty
        val unit = Unit
        when (kind) {
            0 -> {
                val model = model as AuthenticationViewModel
                val uiState = slot1 as State<*>
                val updatedModels = slot2 as State<*>
                val model2 = slot3 as ProfileViewModel
                val composer = p3 as Composer
                val context: Context = composer.consume(LocalContext)
                val changed = composer.changedInstance(model) or composer.changedInstance(context)
                var rememberedValue = composer.rememberedValue()
                // AuthEffect is rebuilt only when the view model or the Context instance changes.
                if (changed || rememberedValue === empty) {
                    rememberedValue = AuthEffect(model, context, null, 10)
                    composer.updateRememberedValue(rememberedValue)
                }
                // The key is the constant Unit, so it never changes between compositions.
                AnchoredGroupPath.LaunchedEffect(composer, unit, rememberedValue as Function2<CoroutineScope, Continuation<Unit>, Any?>)
                // Both flags are read as nullable Booleans, and a null value is passed on as an
                // effect key.
                val isHydratingData = updatedModels.value as Boolean?
                val isAuthenticationInProgress = uiState.value as Boolean?
                val changed2 = composer.changed(uiState) or composer.changed(updatedModels) or composer.changedInstance(model) or composer.changedInstance(model2) or composer.changedInstance(context) or composer.changedInstance(controller)
                var rememberedValue2 = composer.rememberedValue()
                if (changed2 || rememberedValue2 === empty) {
                    rememberedValue2 = MapScreenEffect(model, model2, context, controller, uiState, updatedModels, null, 2)
                    composer.updateRememberedValue(rememberedValue2)
                }
                // Keyed on the two flags, so a change in either the hydrating or the
                // authentication flag gives this effect new keys.
                AnchoredGroupPath.LaunchedEffect(isHydratingData, isAuthenticationInProgress, rememberedValue2 as Function2<CoroutineScope, Continuation<Unit>, Any?>, composer)
            }
            else -> {
                val model = model as TrackingViewModel
                val onNavigateBack = slot1 as () -> Unit
                val coroutineScope = slot2 as CoroutineScope
                val uiState = slot3 as MutableState<TrackingUiState>
                val composer = p3 as Composer
                // The tracking points are converted again below for displayTrackPoints.
                val toHikePoints = uiState.value.trackingPoints.toHikePoints()
                val context: Context = composer.consume(LocalContext)
                // changed compares by equality, so a list of points equal to the previous one
                // reuses the cached elevation range.
                val changed = composer.changed(toHikePoints)
                var rememberedValue = composer.rememberedValue()
                if (changed || rememberedValue === empty) {
                    // Lowest and highest known elevation of the track
                    val values = toHikePoints.mapNotNull { it.elevation }
                    // Elevations 120.5, null and 98.0 give Pair(98.0, 120.5); points without any
                    // elevation give (0.0, 0.0).
                    rememberedValue = if (values.isEmpty()) {
                        Pair(0.0, 0.0)
                    } else {
                        Pair(values.minOrNull() ?: 0.0, values.maxOrNull() ?: 0.0)
                    }
                    composer.updateRememberedValue(rememberedValue)
                }
                val pair = rememberedValue as Pair<*, *>
                // Without a start time the current clock is used, so the key changes on each
                // composition and recordedAt is formatted again every time.
                val j = uiState.value.trackingStartTime ?: System.currentTimeMillis()
                val changed2 = composer.changed(j)
                var rememberedValue2 = composer.rememberedValue()
                if (changed2 || rememberedValue2 === empty) {
                    // Formatted in the device's default time zone, with its offset, in ISO offset
                    // date-time form.
                    rememberedValue2 = Instant.ofEpochMilli(j).atZone(ZoneId.systemDefault()).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME)
                    composer.updateRememberedValue(rememberedValue2)
                }
                val str = rememberedValue2 as String
                // changedInstance compares identity rather than equality, unlike the check for the
                // elevation range.
                val changedInstance = composer.changedInstance(toHikePoints)
                var rememberedValue3 = composer.rememberedValue()
                if (changedInstance || rememberedValue3 === empty) {
                    rememberedValue3 = IsomapsApp_ForceUpdateCheck(toHikePoints, null, 3)
                    composer.updateRememberedValue(rememberedValue3)
                }
                AnchoredGroupPath.LaunchedEffect(composer, toHikePoints, rememberedValue3 as Function2<CoroutineScope, Continuation<Unit>, Any?>)
                val isFinalDraining = AnchoredGroupPath.collectAsState(model.isFinalDraining, composer)
                val activities = uiState.value.activities
                val selectedActivity = uiState.value.selectedActivity
                val valueOf = selectedActivity?.id
                // The cast requires the collected isFinalDraining value to be a non-null Boolean.
                val booleanValue = isFinalDraining.value as Boolean
                val syncActivityId = model.syncActivityId
                val num = 1
                val selectedActivity2 = uiState.value.selectedActivity
                // Without a selected activity the id defaults to 1, while valueOf passed to the
                // screen stays null.
                val j2 = if (selectedActivity2 != null) selectedActivity2.id else 1
                val totalDistance = uiState.value.totalDistance
                val elevationGain = uiState.value.elevationGain
                // The duration fields come from the view model's _uiState, not from the uiState
                // slot used for the other fields.
                val value = model._uiState.value
                val j4 = value.trackingStartTime
                val j5 = value.totalPausedMs
                val z = value.isPaused
                val j6 = value.pausedAtMs
                val currentTimeMillis = System.currentTimeMillis()
                // Elapsed time without paused periods, including a pause still running
                val j7 = (currentTimeMillis - (j4 ?: currentTimeMillis)) - j5 - (if (z && j6 != null) currentTimeMillis - j6 else 0L)
                // Started 600000 ms ago, with 120000 ms paused earlier and a current pause of
                // 30000 ms, this gives 450000 ms, or 450 s. A negative result becomes 0, and
                // without a start time the first term is 0.
                val adjustedDurationSeconds = (if (j7 >= 0) j7 else 0L) / 1000L
                val d = adjustedDurationSeconds.toDouble()
                val d2 = pair.first as Double
                val second = pair.second as Double
                // Start and end elevations are null when the track is empty or when the end point
                // has no elevation.
                val elevationStart = toHikePoints.firstOrNull()?.elevation
                val elevationEnd = toHikePoints.lastOrNull()?.elevation
                val language = Locale.getDefault().language
                val displayedRecordings = uiState.value.trackingPoints.toHikePoints()
                // The positional arguments are syncActivityId, an empty string, null, 1, the
                // activity id, distance, elevation gain, null and the duration in seconds.
                val savedActivity = OfflineHike(
                    syncActivityId, "", null, num, j2, totalDistance, elevationGain, null, d,
                    elevationMinM = d2,
                    elevationMaxM = second,
                    elevationStartM = elevationStart,
                    elevationEndM = elevationEnd,
                    recordedAt = str,
                    languageCode = language,
                    displayTrackPoints = displayedRecordings
                )
                // Each callback below is remembered against the instances it captures, so
                // recomposing with the same controller and model reuses the same lambda objects.
                val changedInstance2 = composer.changedInstance(controller)
                var rememberedValue4 = composer.rememberedValue()
                if (changedInstance2 || rememberedValue4 === empty) {
                    rememberedValue4 = MainNavigationLambda286(controller, 11)
                    composer.updateRememberedValue(rememberedValue4)
                }
                val lambdaObj = rememberedValue4 as Function0<Unit>

                val changed3 = composer.changedInstance(model) or composer.changedInstance(controller)
                var rememberedValue5 = composer.rememberedValue()
                if (changed3 || rememberedValue5 === empty) {
                    rememberedValue5 = MainNavigationLambda2(model, controller, 1)
                    composer.updateRememberedValue(rememberedValue5)
                }
                val lambdaObj2 = rememberedValue5 as Function0<Unit>

                // onNavigateBack uses changed (equality), while the model and controller use
                // identity.
                val changed4 = composer.changed(onNavigateBack) or composer.changedInstance(model) or composer.changedInstance(controller)
                var rememberedValue6 = composer.rememberedValue()
                if (changed4 || rememberedValue6 === empty) {
                    rememberedValue6 = ARPeaksLambda9(onNavigateBack, model, controller, 8)
                    composer.updateRememberedValue(rememberedValue6)
                }
                SaveActivityScreen(
                    activities, valueOf, lambdaObj, lambdaObj2, rememberedValue6 as Function1<Any?, Unit>,
                    context, coroutineScope, savedActivity, booleanValue, composer, OfflineHike.`$stable` shl 21
                )
            }
        }
    }
}
