/*
 * Bundles a set of small UI callbacks into one function object. A constructor stores up to three
 * captured values and an action id, and invoke() casts those values back and runs the matching
 * branch. The branches hide the keyboard, close sheets, dialogs and menus, cycle metrics or
 * labels, sign out, share a message, stop tracking, finish a voice recording for search, delete a
 * hike and prepare a photo file Uri. Each branch casts by position, so callers must pass values in
 * the order that branch reads them, or invoke() fails with a ClassCastException when it runs.
 */
package com.example.isomaps.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.Window
import android.widget.Toast

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.core.content.FileProvider
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavHostController

import com.example.isomaps.components.OfflineZoneUi
import com.example.isomaps.model.Activity
import com.example.isomaps.model.Hike
import com.example.isomaps.model.SearchInterpretation
import com.example.isomaps.navigation.safePopBackStack
import com.example.isomaps.ui.util.PrimaryMetric
import com.example.isomaps.util.OemBatteryGuard
import com.example.isomaps.util.SecurePrefs
import com.example.isomaps.viewmodel.ActivitiesViewModel
import com.example.isomaps.viewmodel.AuthenticationViewModel
import com.example.isomaps.viewmodel.FilterPerson
import com.example.isomaps.viewmodel.LoopsViewModel
import com.example.isomaps.viewmodel.NluSearchViewModel
import com.example.isomaps.viewmodel.ProfileViewModel
import com.example.isomaps.viewmodel.SharedHikeViewModel
import com.example.isomaps.viewmodel.TrackingViewModel
import com.isomaps.R

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Click and dismiss actions of the search dialog and related screens; [actionId] selects
 * which action runs, [first], [second] and [third] hold the values it captured.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Suppress("UNCHECKED_CAST")
class NluSearchDialogActions : () -> Any? {
    /**
     * Picks the branch in invoke(). Ids 0 to 18 have their own branches, and any other value falls
     * through to the photo-file branch.
     */
    val actionId: Int
    val first: Any?
    val second: Any?
    val third: Any?

    // The state argument comes third here but is stored as the second captured value.
    constructor(first: Any?, third: Any?, second: MutableState<*>, actionId: Int) {
        // The third parameter is typed MutableState, so any call whose third argument is
        // statically a MutableState resolves to this overload instead of the all-Any? one. The
        // swap applies to exactly those calls.
        this.actionId = actionId
        this.first = first
        this.third = third
        this.second = second
    }

    /**
     * Stores the values in the order given. This overload serves every call whose third argument
     * is not statically a MutableState.
     */
    constructor(first: Any?, second: Any?, third: Any?, actionId: Int) {
        this.actionId = actionId
        this.first = first
        this.second = second
        this.third = third
    }

    override fun invoke(): Any? {
        return when (actionId) {
            0 -> {
                val focusManager = first as FocusManager
                val windowState = second as MutableState<Window?>
                val keyboardController = third as SoftwareKeyboardController?
                focusManager.clearFocus(false)
                // Focus is cleared before the IME is hidden. Passing false means the clear is not
                // forced.
                val window = windowState.value
                if (window != null) {
                    WindowInsetsControllerCompat(window, window.decorView).hide(WindowInsetsCompat.Type.ime())
                    Unit
                } else {
                    // Without a window only the keyboard controller can hide the IME.
                    keyboardController?.hide()
                }
            }
            // Forwards the two captured nullable Ints to a two-argument callback, second value
            // first.
            1 -> {
                (first as (Int?, Int?) -> Any?).invoke(second as Int?, third as Int?)
                Unit
            }
            // The visibility flag is turned off before the view model is cleared, and the caller's
            // callback runs last.
            2 -> {
                val loopsViewModel = first as LoopsViewModel
                val onCleared = third as () -> Any?
                (second as MutableState<Boolean>).value = false
                loopsViewModel.clear()
                onCleared()
                Unit
            }
            // The dismissal is saved to SecurePrefs only after the guidance screen has been
            // opened. apply() writes in the background.
            3 -> {
                val guidance = first as OemBatteryGuard.Guidance
                val context = second as Context
                val onDone = third as () -> Any?
                guidance.open(context)
                SecurePrefs.get(context).edit().putBoolean("oem_battery_guidance_dismissed", true).apply()
                onDone()
                Unit
            }
            4 -> {
                val primaryMetric = first as PrimaryMetric
                val metricState = second as MutableState<PrimaryMetric>
                val selectionState = third as MutableState<Any?>
                // Cycles to the next metric.
                val nextMetric = when (primaryMetric.ordinal) {
                    // Ordinal 0 maps to DURATION, 1 to ELEVATION and 2 to DISTANCE. Any higher
                    // ordinal throws NoWhenBranchMatchedException.
                    0 -> PrimaryMetric.DURATION
                    1 -> PrimaryMetric.ELEVATION
                    2 -> PrimaryMetric.DISTANCE
                    else -> throw NoWhenBranchMatchedException()
                }
                metricState.value = nextMetric
                // Any selection is cleared whenever the metric changes.
                selectionState.value = null
                Unit
            }
            // The download callback gets the zone's regions rather than the zone, and the zone
            // state is set to null afterwards.
            5 -> {
                val onDownload = first as (Any?) -> Any?
                val zone = third as OfflineZoneUi
                val zoneState = second as MutableState<Any?>
                onDownload(zone.regions)
                zoneState.value = null
                Unit
            }
            6 -> {
                val coroutineScope = first as CoroutineScope
                val sheetState = second as SheetState
                val onDismiss = third as () -> Any?
                coroutineScope.launch { sheetState.hide() }.invokeOnCompletion {
                    // invokeOnCompletion also runs when the hide coroutine is cancelled. The
                    // visibility check means onDismiss fires only if the sheet really ended up
                    // hidden.
                    if (!sheetState.isVisible) {
                        onDismiss()
                    }
                }
                Unit
            }
            // Clears the selection and resets progress to 0 before the reset callback runs.
            7 -> {
                val onReset = first as () -> Any?
                val selectionState = second as MutableState<Any?>
                val progressState = third as MutableState<Float>
                selectionState.value = null
                progressState.value = 0.0f
                onReset()
                Unit
            }
            8 -> {
                val activity = first as Activity
                val selectedIdState = second as MutableState<Any?>
                val menuOpenState = third as MutableState<Boolean>
                // Selects by the activity's id, not the activity object, and closes the menu.
                selectedIdState.value = activity.id
                menuOpenState.value = false
                Unit
            }
            9 -> {
                val authenticationViewModel = first as AuthenticationViewModel
                val context = second as Context
                val profileViewModel = third as ProfileViewModel
                // Logout gets the application context rather than the caller's, and the cached
                // profile is cleared after it.
                authenticationViewModel.logout(context.applicationContext)
                profileViewModel.clearUserCache()
                Unit
            }
            10 -> {
                val context = first as Context
                val dialogState = second as MutableState<Boolean>
                val message = third as String?
                dialogState.value = false
                // The dialog closes before the chooser opens. A null message is put as a null text
                // extra.
                val intent = Intent("android.intent.action.SEND")
                intent.setType("text/plain")
                intent.putExtra("android.intent.extra.TEXT", message)
                context.startActivity(Intent.createChooser(intent, context.getString(R.string.sos_title)))
                Unit
            }
            11 -> {
                val sharedHikeViewModel = first as SharedHikeViewModel
                val navController = second as NavHostController
                val context = third as Context
                // The selected hike is cleared before the back stack is popped, and the toast uses
                // the captured context.
                sharedHikeViewModel._selectedHike.value = null
                safePopBackStack(navController)
                Toast.makeText(context, context.getString(R.string.activity_hikeDeleted), Toast.LENGTH_SHORT).show()
                Unit
            }
            12 -> {
                val trackingViewModel = first as TrackingViewModel
                val navController = third as NavHostController
                (second as MutableState<Boolean>).value = false
                // Tracking is stopped before navigating to the save_activity route.
                trackingViewModel.stopTracking()
                navController.navigate("save_activity")
                Unit
            }
            13 -> {
                val nluSearchViewModel = first as NluSearchViewModel
                val latitude = second as Double?
                val longitude = third as Double?
                val stateFlow = nluSearchViewModel._state
                // Does nothing unless a recording is in progress.
                if (stateFlow.value.recording) {
                    // The levels job is cancelled and dropped before the recorder stops, so it
                    // cannot overwrite the idle bars set below.
                    nluSearchViewModel.levelJob?.cancel(null)
                    nluSearchViewModel.levelJob = null
                    val recordedFile = nluSearchViewModel.recorder.stop()
                    // Reset the level meter to its idle bars.
                    nluSearchViewModel._levels.value = ArrayList(List(24) { 0.05f })
                    // A null file marks the attempt as failed. Otherwise the state moves to
                    // processing, and the file is submitted with the captured coordinates, which
                    // may be null.
                    if (recordedFile == null) {
                        stateFlow.value = stateFlow.value.copy(recording = false, recordingFailed = true)
                    } else {
                        stateFlow.value = stateFlow.value.copy(recording = false, processing = true)
                        nluSearchViewModel.viewModelScope.launch {
                            nluSearchViewModel.submitRecording(recordedFile, latitude, longitude)
                        }
                    }
                }
                Unit
            }
            14 -> {
                val onResult = first as (String, SearchInterpretation?) -> Any?
                val interpretation = second as SearchInterpretation?
                val onDone = third as () -> Any?
                onResult("peak_recognition", interpretation)
                // The result is always reported under the key peak_recognition, even when the
                // interpretation is null, and onDone runs after it.
                onDone()
                Unit
            }
            15 -> {
                val activitiesViewModel = first as ActivitiesViewModel
                val pageState = third as MutableIntState
                val refreshState = second as MutableState<Boolean>
                // Refetches the current page with true as the second argument. The refresh flag is
                // cleared as soon as fetchHikes returns.
                activitiesViewModel.fetchHikes(pageState.intValue, true)
                refreshState.value = false
                Unit
            }
            16 -> {
                val hike = first as Hike
                val activitiesViewModel = third as ActivitiesViewModel
                val pendingDeleteState = second as MutableState<Any?>
                val id = hike.id
                // A hike without an id is not deleted, but the pending-delete state is still
                // cleared below.
                if (id != null) {
                    val hikeId: Int = id
                    val onResult: (Boolean) -> Unit = {}
                    val hikesFlow = activitiesViewModel._hikes
                    val previous = hikesFlow.value
                    // Remove the hike right away; the previous list is kept for the server call.
                    hikesFlow.value = previous.filter { it.id != hikeId }
                    activitiesViewModel.viewModelScope.launch {
                        // The server call gets the id, an empty callback and the list as it was
                        // before removal. Example: with hikes 1, 2, 3, deleting 2 shows 1, 3 at
                        // once, while previous still holds 1, 2, 3.
                        activitiesViewModel.deleteHikeOnServer(hikeId, onResult, previous)
                    }
                }
                pendingDeleteState.value = null
                Unit
            }
            17 -> {
                val onSelect = first as (Any?) -> Any?
                val person = third as FilterPerson
                val menuOpenState = second as MutableState<Boolean>
                // Only the person's id is passed on, and then the menu closes.
                onSelect(person.id)
                menuOpenState.value = false
                Unit
            }
            18 -> {
                // With one label or none, no callback is made.
                val labels = first as ArrayList<String?>
                val currentLabel = second as String?
                val onLabelChange = third as (String?) -> Any?
                if (labels.size > 1) {
                    // An unknown current label counts as index 0, so the second label is chosen.
                    // Example: labels a, b, c with current c gives (2+1)%3 = 0, so a. With current
                    // x, the result is b.
                    var index = labels.indexOf(currentLabel)
                    if (index < 0) {
                        index = 0
                    }
                    onLabelChange(labels[(index + 1) % labels.size])
                }
                Unit
            }
            else -> {
                val context = first as Context
                val launcher = third as ManagedActivityResultLauncher<Uri, Boolean>
                val photoUriState = second as MutableState<Uri?>
                // The millisecond timestamp keeps the name distinct per call inside cacheDir. The
                // file itself is not created here.
                val photoFile = File(context.cacheDir, "field_report_" + System.currentTimeMillis() + ".jpg")
                // The authority is the package name plus .provider. FileProvider throws if no
                // provider with that authority is declared.
                val photoUri = FileProvider.getUriForFile(context, context.packageName + ".provider", photoFile)
                // The Uri is stored before launch, so the state already holds it when the launcher
                // reports its Boolean result.
                photoUriState.value = photoUri
                launcher.launch(photoUri)
                Unit
            }
        }
    }
}
