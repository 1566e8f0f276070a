/*
 * Builds the entries of the map screen's dropdown menu and is called with the menu's ColumnScope
 * whenever the menu content composes. Every entry gets its click handler from remember, keyed on
 * the values that handler captures, so a new handler object is built only when a key changes. The
 * shared MutableState fields are handed through to those handlers. One entry appears only when the
 * device reports a matching sensor, and two dividers split the entries into three groups.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import android.hardware.SensorManager
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import com.example.isomaps.ui.NluSearchDialogLambda24
import com.example.isomaps.viewmodel.TrackingViewModel
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapLibreMap

@Suppress("UNCHECKED_CAST")
internal class MapScreenLambda114(
    private val isExporting: Boolean,
    private val onExportKmlToDownloads: () -> Unit,
    private val context: Context,
    private val onExportGpxToDownloads: () -> Unit,
    private val isTrackRecording: Boolean,
    private val photoLauncher: ManagedActivityResultLauncher<Any?, Any?>,
    private val onAction: (Any?) -> Unit,
    private val trackingViewModel: TrackingViewModel,
    private val onShowPrivacy: () -> Unit,
    private val pendingPhotoUri: MutableState<Any?>,
    private val show3dDialog: MutableState<Any?>,
    private val showTrackPanel: MutableState<Any?>,
    private val showReportDialog: MutableState<Any?>,
    private val showMenu: MutableState<Any?>,
    private val showNluDialog: MutableState<Any?>,
    private val showShareDialog: MutableState<Any?>,
    private val showImportFile: MutableState<Any?>
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // When isExporting is true, the first entry's text and icon switch from the theme's
        // onSurface colour to a fixed ARGB value; no other entry reads itemColor.
        val itemColor = if (isExporting) {
            Color(4283215696L)
        } else {
            MaterialTheme.colorScheme.onSurface
        }
        // The text and icon lambdas here are built on every composition, so they pick up the
        // current itemColor and isExporting; later entries use shared singletons instead.
        DropdownMenuItem(
            text = { MapScreenLambda213(0, itemColor, isExporting)() },
            onClick = remember(onExportKmlToDownloads) {
                // Selector 4 with the KML export callback, rebuilt only when
                // onExportKmlToDownloads changes.
                MapScreenLambda214(onExportKmlToDownloads, pendingPhotoUri, 4)
            },
            leadingIcon = { NluSearchDialogLambda24(5, itemColor)() }
        )
        // Only offered when the device has a gyroscope (sensor type 4).
        val sensorManager = context.getSystemService("sensor") as? SensorManager
        // The as? cast yields null if the service is missing or has another type, and
        // getDefaultSensor returns null without the sensor; in either case the entry is left out.
        // The check runs again on each composition.
        if (sensorManager != null && sensorManager.getDefaultSensor(4) != null) {
            DropdownMenuItem(
                text = ComposableSingletonsMapScreen.`lambda$199648560`,
                onClick = remember(onExportGpxToDownloads) {
                    // Same handler class as the first entry, with selector 5 and the GPX export
                    // callback.
                    MapScreenLambda214(onExportGpxToDownloads, pendingPhotoUri, 5)
                },
                leadingIcon = ComposableSingletonsMapScreen.`lambda$1304014029`
            )
        }
        DropdownMenuItem(
            text = ComposableSingletonsMapScreen.`lambda$688932052`,
            onClick = remember(isTrackRecording) {
                // Keyed on isTrackRecording, so the handler is rebuilt whenever the flag flips.
                // The generic states are cast to the types MapScreenLambda51 takes; these casts
                // are unchecked, so a wrong value type only fails where the value is read.
                MapScreenLambda51(
                    isTrackRecording,
                    pendingPhotoUri as MutableState<Boolean>,
                    show3dDialog as MutableState<String>,
                    showTrackPanel as MutableState<Boolean>,
                    showReportDialog as MutableState<Boolean>,
                    showMenu as MutableState<String>,
                    showNluDialog as MutableState<MapLibreMap?>,
                    showShareDialog as MutableState<LatLng>,
                    1
                )
            },
            leadingIcon = ComposableSingletonsMapScreen.`lambda$1432320369`
        )
        HorizontalDivider()
        DropdownMenuItem(
            text = ComposableSingletonsMapScreen.`lambda$-299853645`,
            onClick = remember {
                // Has no key, so the handler created on first composition is kept while this call
                // stays in the composition.
                MapScreenLambda62(
                    pendingPhotoUri,
                    showImportFile,
                    11
                )
            },
            leadingIcon = ComposableSingletonsMapScreen.`lambda$443534672`
        )
        DropdownMenuItem(
            text = ComposableSingletonsMapScreen.`lambda$-1288639342`,
            onClick = remember(photoLauncher) {
                // Keyed on photoLauncher so the handler holds the launcher currently registered.
                MapScreenLambda220(
                    photoLauncher,
                    pendingPhotoUri,
                    0
                )
            },
            leadingIcon = ComposableSingletonsMapScreen.`lambda$-545251025`
        )
        HorizontalDivider()
        DropdownMenuItem(
            text = ComposableSingletonsMapScreen.`lambda$2017542257`,
            onClick = remember(onAction) {
                // This entry and the next share MapScreenLambda221 and differ only in selector, 0
                // here and 7 below, and both are rebuilt when onAction changes.
                MapScreenLambda221(
                    onAction,
                    pendingPhotoUri,
                    0
                )
            },
            leadingIcon = ComposableSingletonsMapScreen.`lambda$-1534036722`
        )
        DropdownMenuItem(
            text = ComposableSingletonsMapScreen.`lambda$1028756560`,
            onClick = remember(onAction) {
                MapScreenLambda221(onAction, pendingPhotoUri, 7)
            },
            leadingIcon = ComposableSingletonsMapScreen.`lambda$1772144877`
        )
        DropdownMenuItem(
            text = ComposableSingletonsMapScreen.`lambda$39970863`,
            onClick = remember(trackingViewModel, context) {
                // Keyed on both the view model and the context, with selector 18.
                MapScreenKtLambda86(
                    trackingViewModel,
                    context,
                    pendingPhotoUri,
                    18
                )
            },
            leadingIcon = ComposableSingletonsMapScreen.`lambda$783359180`
        )
        DropdownMenuItem(
            text = ComposableSingletonsMapScreen.`lambda$-948814834`,
            onClick = remember(onShowPrivacy) {
                // Selector 0 of the same class the export entries use, wrapping the privacy
                // callback.
                MapScreenLambda214(onShowPrivacy, pendingPhotoUri, 0)
            },
            leadingIcon = ComposableSingletonsMapScreen.`lambda$-205426517`
        )
    }
}
