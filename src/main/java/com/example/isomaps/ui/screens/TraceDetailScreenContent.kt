/*
 * Bundles the values and state holders of the trace detail screen into one object whose composable
 * invoke operator passes them, unchanged, to TraceDetailScreenLambda3. The class holds no logic of
 * its own: the caller builds it with the current values, and invoking it composes the body with
 * exactly those values. The MutableState and MutableIntState fields are shared holders, not
 * copies, so anything the callee writes into them is seen by the code that created them.
 */
package com.example.isomaps.ui.screens

import android.content.Context

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.example.isomaps.model.Hike
import com.example.isomaps.network.ApiService

import kotlinx.coroutines.CoroutineScope

import org.maplibre.android.maps.MapView

/** Composable content of the trace detail screen; forwards every captured value to the screen body. */
class TraceDetailScreenContent(
    val traceId: Int,
    val isActivity: Boolean,
    val onOpenHike: (Any?) -> Unit,
    val onOpenPoint: (Any?) -> Unit,
    val scrollState: ScrollState,
    val mapReadyState: MutableState<Any?>,
    val mapView: MapView,
    val onBack: () -> Unit,
    val onShare: (Any?) -> Unit,
    val hike: Hike?,
    val points: List<Any?>,
    val isOwner: Boolean,
    val onDelete: () -> Unit,
    val scope: CoroutineScope,
    val api: ApiService,
    val context: Context,
    val menuExpandedState: MutableState<Any?>,
    val photos: List<Any?>,
    val isLoading: Boolean,
    val showDeleteDialogState: MutableState<Any?>,
    val showRenameDialogState: MutableState<Any?>,
    val showExportDialogState: MutableState<Any?>,
    val showPushDialogState: MutableState<Any?>,
    val titleState: MutableState<Any?>,
    val onRefresh: () -> Unit,
    val onExport: () -> Unit,
    val launcher: ManagedActivityResultLauncher<Any?, Any?>,
    val selectedIds: Set<Any?>,
    val onDismiss: () -> Unit,
    val descriptionState: MutableState<Any?>,
    val statsExpandedState: MutableState<Any?>,
    val elevationExpandedState: MutableState<Any?>,
    val photosExpandedState: MutableState<Any?>,
    val hasGpsLink: Boolean,
    val garminLinkedState: MutableState<Any?>,
    val suuntoLinkedState: MutableState<Any?>,
    val selectedTabState: MutableIntState,
    val fullscreenState: MutableState<Any?>,
    val selectedPhotoState: MutableState<Any?>,
) {
    // Composes the screen body with every captured value.
    @Composable
    operator fun invoke() {
        // Arguments are passed by position in constructor order. Many parameters share the type
        // MutableState<Any?> or () -> Unit, so reordering either parameter list would still
        // compile while wiring a value into the wrong slot, for example the rename dialog flag
        // into the export dialog slot.
        TraceDetailScreenLambda3(traceId, isActivity, onOpenHike, onOpenPoint, scrollState, mapReadyState, mapView, onBack, onShare, hike, points, isOwner, onDelete, scope, api, context, menuExpandedState, photos, isLoading, showDeleteDialogState, showRenameDialogState, showExportDialogState, showPushDialogState, titleState, onRefresh, onExport, launcher, selectedIds, onDismiss, descriptionState, statsExpandedState, elevationExpandedState, photosExpandedState, hasGpsLink, garminLinkedState, suuntoLinkedState, selectedTabState, fullscreenState, selectedPhotoState)
    }
}
