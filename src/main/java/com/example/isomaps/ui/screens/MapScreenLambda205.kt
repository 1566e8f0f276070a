/*
 * Bundles one of five map-screen actions into a no-argument callback. A constructor stores up to
 * eight captured values in generic slots along with a classId. invoke() then casts the slots back
 * by position and runs the matching branch. The branches clear the loaded GPX track, stop live
 * tracking or load traces, hide a sheet and start a load, rename an activity or trace, or create a
 * share. Slot types are checked only by those casts when invoke runs.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.isomaps.components.LoadTraceSheetLambda21
import com.example.isomaps.model.Hike
import com.example.isomaps.navigation.MainNavigationLambda4
import com.example.isomaps.network.ApiService
import com.example.isomaps.util.HikeRepository
import com.example.isomaps.util.NavRouteLayerStyleCallback
import com.example.isomaps.util.clearGpxCursor
import com.example.isomaps.viewmodel.SharesViewModelCreateShare2
import com.example.isomaps.viewmodel.TrackingUiState
import com.example.isomaps.viewmodel.TrackingViewModel
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.maplibre.android.maps.MapLibreMap

// Each constructor fills the slots for one classId case of invoke().
@Suppress("UNCHECKED_CAST")
class MapScreenLambda205 private constructor(val classId: Int, val slot0: Any?, val slot1: Any?, val slot2: Any?, val slot3: Any?, val slot4: Any?, val slot5: Any?, val slot6: Any?, val slot7: Any?) : Function0<Unit> {
    /**
     * Case 0 puts the map in slot3 and the three GPX states in slot4 to slot6, and invoke resets
     * showConfirm in slot7 last.
     */
    constructor(context: Context, traces: List<*>, reopenList: () -> Unit, map: MutableState<*>, gpxTrack: MutableState<*>, gpxName: MutableState<*>, gpxStats: MutableState<*>, showConfirm: MutableState<*>) : this(0, context, traces, reopenList, map, gpxTrack, gpxName, gpxStats, showConfirm)
    /**
     * Case 2 stores scope and api first and result in slot2, and invoke passes result to
     * MainNavigationLambda4 after items, selection and error.
     */
    constructor(sheetVisible: MutableState<*>, loading: MutableState<*>, items: MutableState<*>, selection: MutableState<*>, error: MutableState<*>, result: MutableState<*>, api: ApiService, scope: CoroutineScope) : this(2, scope, api, result, sheetVisible, loading, items, selection, error)
    /**
     * Case 4 keeps hike in slot5 and busy in slot4.
     */
    constructor(hike: Hike, scope: CoroutineScope, menuVisible: MutableState<*>, api: ApiService, items: List<*>, context: Context, onDone: () -> Unit, busy: MutableState<*>) : this(4, context, items, onDone, menuVisible, busy, hike, scope, api)
    /**
     * Case 1 keeps the view model in slot0 and the tracking state in slot3, whose isLiveActive
     * picks between stopping and loading.
     */
    constructor(viewModel: TrackingViewModel, scope: CoroutineScope, uiState: MutableState<*>, loading: MutableState<*>, api: ApiService, items: MutableState<*>, selection: MutableState<*>, error: MutableState<*>) : this(1, viewModel, scope, api, uiState, loading, items, selection, error)
    /**
     * The caller chooses classId: 3 needs a HikeRepository as store and calls
     * submitActivityRename, while a value outside 0 to 4 needs an ApiService and calls
     * submitTraceRename. Passing 0, 1, 2 or 4 makes invoke cast the slots as another case's types.
     */
    constructor(scope: CoroutineScope, showRename: MutableState<*>, renameText: MutableState<*>, renaming: MutableState<*>, hike: Hike, context: Context, renameError: MutableState<*>, store: Any?, classId: Int) : this(classId, context, scope, hike, showRename, renameText, renaming, renameError, store)

    override fun invoke() {
        when (classId) {
            0 -> {
                val context = slot0 as Context
                val map = slot3 as MutableState<MapLibreMap?>
                // getStyle runs only when a map is set, and clearGpxCursor receives the map even
                // when it is null.
                map.value?.getStyle(NavRouteLayerStyleCallback(2))
                clearGpxCursor(map.value)
                (slot4 as MutableState<Any?>).value = null
                (slot5 as MutableState<Any?>).value = null
                (slot6 as MutableState<Any?>).value = null
                // apply() writes the removal in the background, so the UI thread is not blocked.
                context.getSharedPreferences("gpx_prefs", Context.MODE_PRIVATE).edit().remove("last_gpx_name").apply()
                try {
                    // delete() returns false instead of throwing when the file is absent, and the
                    // catch covers errors such as a SecurityException.
                    File(context.filesDir, "last_gpx.csv").delete()
                } catch (e: Throwable) {
                    // Removing the cached track is best effort.
                }
                // The trace list reopens only when there are traces to show, and the confirm state
                // is hidden either way.
                if ((slot1 as List<*>).isNotEmpty()) {
                    (slot2 as () -> Unit)()
                }
                (slot7 as MutableState<Boolean>).value = false
            }
            1 -> {
                val viewModel = slot0 as TrackingViewModel
                val scope = slot1 as CoroutineScope
                val api = slot2 as ApiService
                // While live tracking runs, the same action stops it instead of loading traces.
                if ((slot3 as MutableState<TrackingUiState>).value.isLiveActive) {
                    viewModel.stopLiveTracking()
                } else {
                    val loading = slot4 as MutableState<Boolean>
                    // Because loading is checked and set before the launch, a repeated tap during
                    // a pending load starts no second coroutine.
                    if (!loading.value) {
                        loading.value = true
                        scope.launch(block = LoadTraceSheetLambda21(api, slot5 as MutableState<Any?>, slot6 as MutableState<Any?>, slot7 as MutableState<Any?>, loading))
                    }
                }
            }
            2 -> {
                val scope = slot0 as CoroutineScope
                val api = slot1 as ApiService
                (slot3 as MutableState<Boolean>).value = false
                val loading = slot4 as MutableState<Boolean>
                if (!loading.value) {
                    loading.value = true
                    scope.launch(block = MainNavigationLambda4(api, slot5 as MutableState<Any?>, slot6 as MutableState<Any?>, slot7 as MutableState<Any?>, slot2 as MutableState<Any?>, loading, 1))
                }
            }
            // The slots are passed in the order context, showRename, renameText, renaming,
            // renameError, hike, the HikeRepository store, then scope.
            3 -> submitActivityRename(slot0 as Context, slot3 as MutableState<Any?>, slot4 as MutableState<Any?>, slot5 as MutableState<Any?>, slot6 as MutableState<Any?>, slot2 as Hike, slot7 as HikeRepository, slot1 as CoroutineScope)
            4 -> {
                val hike = slot5 as Hike
                val scope = slot6 as CoroutineScope
                val api = slot7 as ApiService
                (slot3 as MutableState<Boolean>).value = false
                val id = hike.id
                if (id != null) {
                    scope.launch(block = SharesViewModelCreateShare2(api, id, slot1 as List<*>, slot0 as Context, slot2 as () -> Unit, slot4 as MutableState<Any?>, 4))
                }
            }
            else -> submitTraceRename(slot0 as Context, slot3 as MutableState<Any?>, slot4 as MutableState<Any?>, slot5 as MutableState<Any?>, slot6 as MutableState<Any?>, slot2 as Hike, slot7 as ApiService, slot1 as CoroutineScope)
        }
    }
}
