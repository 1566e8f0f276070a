/*
 * Composes the Home destination. It logs entry, collects the shared reference trace, and hands
 * MapScreen the trace's points, its name and a set of remembered callbacks. Trace points are
 * resolved once per trace change and cached in a remember slot. If the trace is missing or any
 * exception occurs, the cached value is an empty list. Each callback is created on first
 * composition and rebuilt only when the view model, navController, context or flags it captures
 * change. The rememberedValue and changed calls occupy positional slots, so their order and number
 * must stay the same on every composition.
 */
package com.example.isomaps.navigation

import android.content.Context
import androidx.compose.animation.AnimatedContentScopeImpl
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.work.impl.`WorkerUpdater$$ExternalSyntheticOutline0`
import com.example.isomaps.model.Hike
import com.example.isomaps.model.HikePoint
import com.example.isomaps.model.geometryPoints
import com.example.isomaps.ui.ARPeaksScreenLambda15
import com.example.isomaps.ui.screens.MapScreen
import com.example.isomaps.util.AppLog
import com.example.isomaps.viewmodel.ProfileViewModel
import com.example.isomaps.viewmodel.SharedHikeViewModel

/**
 * The MutableState fields are never read here; they are only forwarded into the callbacks built in
 * invoke.
 */
class MainNavigationLambda50(
    private val ht: SharedHikeViewModel,
    private val navController: NavHostController,
    private val hf: Function2<Any?, Any?, Unit>,
    private val pvm: ProfileViewModel,
    private val guestMode: Boolean,
    val onLogin: () -> Unit,
    val showBack: Boolean,
    val onBack: () -> Unit,
    val homeResumeEnabled: Boolean,
    private val context: Context,
    private val permWantStartTracking: MutableState<Any?>,
    private val permStartTrackingReady: MutableState<Any?>,
    private val permFineGteFlag: MutableState<Any?>,
    private val launchRequestLocations: MutableState<Any?>,
    private val reqStoragePermsLauncher: MutableState<Any?>,
    private val pendingFilePickerMode: MutableState<Any?>,
) : Function4<AnimatedContentScopeImpl, NavBackStackEntry, Composer, Int, Unit> {
    override fun invoke(
        scope: AnimatedContentScopeImpl,
        backStackEntry: NavBackStackEntry,
        composer: Composer,
        changedFlags: Int
    ) {
        // Logged on every composition of this destination, recompositions included.
        AppLog.push("D", "NAV", "Home composable entered", null)
        val referenceTraceState = AnchoredGroupPath.collectAsState(ht.referenceTrace, composer)
        val referenceTrace = referenceTraceState.value as Hike?
        val composerImpl = composer as ComposerImpl
        // changed compares the trace with the value from the previous composition, and a different
        // trace forces the points below to be recomputed.
        val traceChanged = composerImpl.changed(referenceTrace)
        // Points of the reference trace, recomputed only when the trace changes
        var refTracePoints = composerImpl.rememberedValue()
        if (traceChanged || refTracePoints === Composer.Companion.Empty) {
            // Starts empty so that a missing trace or an exception still leaves a usable list to
            // remember.
            var resolvedPoints: List<HikePoint> = emptyList()
            try {
                val trace = referenceTraceState.value as Hike?
                val points: List<HikePoint> = if (trace != null) {
                    AppLog.push(
                        "D",
                        "REF_TRACE",
                        "Resolving points for trace id=${trace.id}, points=${trace.points?.size}, tracking=${trace.tracking_points?.size}, geometryRaw=${trace.geometryRaw != null}",
                        null
                    )
                    // The first non-null source wins. For example, a trace with points null and
                    // 120 tracking_points yields those 120 points, and geometryPoints is tried
                    // only when both lists are null.
                    trace.points ?: trace.tracking_points ?: trace.geometryPoints() ?: emptyList()
                } else {
                    emptyList()
                }
                val traceId = (referenceTraceState.value as Hike?)?.id
                AppLog.push(
                    "D",
                    "REF_TRACE",
                    "Home composable: referenceTrace.id=$traceId, refTracePoints=${points.size}",
                    null
                )
                resolvedPoints = points
            } catch (refExc: Exception) {
                // Any exception is logged and the empty list is kept.
                AppLog.push(
                    "E",
                    "REF_TRACE",
                    `WorkerUpdater$$ExternalSyntheticOutline0`.m(
                        "CRASH resolving reference trace points: ",
                        refExc.message,
                        "REF_TRACE",
                        refExc
                    ),
                    refExc
                )
            }
            // Whatever was resolved is remembered, including an empty list after an exception, so
            // the same trace is not resolved again until it changes.
            composerImpl.updateRememberedValue(resolvedPoints)
            refTracePoints = resolvedPoints
        }
        val refTracePointList = refTracePoints as List<HikePoint>
        // name is null when no reference trace is set.
        val name = (referenceTraceState.value as Hike?)?.name

        var onWantStartTracking = composerImpl.rememberedValue()
        // This callback has no keys, so it is created once and kept for the life of the
        // composition.
        if (onWantStartTracking === Composer.Companion.Empty) {
            onWantStartTracking = ARPeaksScreenLambda15(13, permWantStartTracking)
            composerImpl.updateRememberedValue(onWantStartTracking)
        }

        // changedInstance compares by identity, so only a new SharedHikeViewModel instance
        // rebuilds this handler.
        val hikeChanged = composerImpl.changedInstance(ht)
        var onHikeAction = composerImpl.rememberedValue()
        if (hikeChanged || onHikeAction === Composer.Companion.Empty) {
            onHikeAction = MainNavigationLambda160(ht, 2)
            composerImpl.updateRememberedValue(onHikeAction)
        }

        // ht is checked again rather than reusing hikeChanged because each changed call takes its
        // own slot in the sequence.
        val hikeChanged1 = composerImpl.changedInstance(ht)
        var onHikeValue = composerImpl.rememberedValue()
        if (hikeChanged1 || onHikeValue === Composer.Companion.Empty) {
            onHikeValue = MainNavigationLambda125(ht, 3)
            composerImpl.updateRememberedValue(onHikeValue)
        }

        // or evaluates both sides, so both identity checks always run and the slot sequence stays
        // fixed.
        val hikeOrNavChanged = composerImpl.changedInstance(ht) or composerImpl.changedInstance(navController)
        var onHikeNavigate = composerImpl.rememberedValue()
        if (hikeOrNavChanged || onHikeNavigate === Composer.Companion.Empty) {
            onHikeNavigate = MainNavigationLambda123(ht, navController, permStartTrackingReady, permFineGteFlag)
            composerImpl.updateRememberedValue(onHikeNavigate)
        }

        val navChanged = composerImpl.changedInstance(navController)
        var onNavigate = composerImpl.rememberedValue()
        if (navChanged || onNavigate === Composer.Companion.Empty) {
            onNavigate = MainNavigationLambda1(navController, 25)
            composerImpl.updateRememberedValue(onNavigate)
        }

        // guestMode and homeResumeEnabled are compared by value, and navController and context by
        // identity. Any change in them rebuilds the permission handler.
        val permissionInputsChanged = composerImpl.changed(guestMode) or composerImpl.changedInstance(navController) or
            composerImpl.changed(homeResumeEnabled) or composerImpl.changedInstance(context)
        var onPermissionRequest = composerImpl.rememberedValue()
        if (permissionInputsChanged || onPermissionRequest === Composer.Companion.Empty) {
            onPermissionRequest = MainNavigationLambda295(
                guestMode, navController, homeResumeEnabled, context,
                permStartTrackingReady, permFineGteFlag, launchRequestLocations, reqStoragePermsLauncher,
                pendingFilePickerMode
            )
            composerImpl.updateRememberedValue(onPermissionRequest)
        }

        // Positional arguments must line up with MapScreen's parameter order, and the remembered
        // callbacks are cast to the function types it takes.
        MapScreen(
            null, null, null, null, false, navController, hf, pvm, guestMode, onLogin,
            onWantStartTracking as Function1<Any?, Unit>, null, null, null, false, false, showBack, onBack,
            refTracePointList, name, onHikeAction as Function0<Unit>, onHikeValue as Function1<Any?, Unit>,
            onHikeNavigate as Function1<Any?, Unit>, onNavigate as Function1<Any?, Unit>,
            onPermissionRequest as Function1<Any?, Unit>, composerImpl, 0, 6, 0, 33617951
        )
    }
}
