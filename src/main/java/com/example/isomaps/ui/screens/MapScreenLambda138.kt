/*
 * Dispatches one click action chosen by classId over three untyped slots, first, second and third,
 * plus an index. Each typed constructor fixes the slot order and the classId for its case. The
 * generic ViewModel constructor lets the caller choose classId. invoke casts the slots back, so a
 * slot order that does not match classId fails with ClassCastException. Most cases update Compose
 * state at once and then start the network or view-model work in a coroutine.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableIntState
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavHostController
import com.example.isomaps.model.Folder
import com.example.isomaps.network.ApiService
import com.example.isomaps.viewmodel.CommunityViewModel
import com.example.isomaps.viewmodel.FoldersViewModel
import com.example.isomaps.viewmodel.OutingViewModel
import com.example.isomaps.viewmodel.RecentMediaItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.maplibre.android.maps.Style
import org.maplibre.android.style.sources.GeoJsonSource
import org.maplibre.geojson.Feature
import org.maplibre.geojson.FeatureCollection

internal class MapScreenLambda138 private constructor(
    private val classId: Int,
    private val index: Int,
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
) : () -> Unit {
    constructor(index: Int, state: MutableState<*>, state1: MutableState<*>, controller: NavHostController) : this(
        classId = 0,
        index = index,
        first = controller,
        second = state,
        third = state1,
    )

    constructor(index: Int, state: MutableState<*>, folder: Folder, model: FoldersViewModel) : this(
        classId = 4,
        index = index,
        first = model,
        second = state,
        third = folder,
    )

    constructor(state: MutableState<*>, index: Int, scope: CoroutineScope, service: ApiService) : this(
        classId = 3,
        index = index,
        first = scope,
        second = state,
        third = service,
    )

    /**
     * The chosen branch must expect a ViewModel subclass in first and a MutableState in second.
     * Branches 2 and 5 and the fallback branch meet this.
     */
    constructor(model: ViewModel, index: Int, state: MutableState<*>, other: Any?, classId: Int) : this(
        classId = classId,
        index = index,
        first = model,
        second = state,
        third = other,
    )

    constructor(item: RecentMediaItem, function: (Int) -> Unit, index: Int, state: MutableIntState) : this(
        classId = 1,
        index = index,
        first = item,
        second = function,
        third = state,
    )

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (classId) {
            0 -> {
                val nav = first as androidx.navigation.NavHostController
                val selectedState = second as MutableState<Style?>
                val pendingState = third as MutableState<Any?>
                val mapInstance = selectedState.value
                // Emptying the selected-segment source removes the highlight. This step is skipped
                // while no style is loaded.
                if (mapInstance != null) {
                    (mapInstance.getSourceAs<GeoJsonSource>("user-segments-selected-src"))?.setGeoJson(FeatureCollection.fromFeatures(arrayOf<Feature>()))
                }
                pendingState.value = null
                // An index of 0 or below only clears the selection. A positive id also navigates,
                // so 42 opens segmentDetail/42.
                if (index > 0) nav.navigate("segmentDetail/$index")
            }
            1 -> {
                val item = first as com.example.isomaps.viewmodel.RecentMediaItem
                val onViewHike = second as (Int) -> Unit
                val selectedIdx = third as androidx.compose.runtime.MutableIntState
                // Items with a hikeId are passed to the hike callback. Items without one select
                // this index locally instead.
                item.hikeId?.let(onViewHike) ?: run {
                    selectedIdx.intValue = index
                }
            }
            2 -> {
                val communityVm = first as com.example.isomaps.viewmodel.CommunityViewModel
                val dialogState = second as androidx.compose.runtime.MutableState<Boolean>
                val onMemberLeft = third as () -> Unit
                dialogState.value = false
                // The dialog closes at once. onMemberLeft runs only if leave calls onSuccess.
                communityVm.viewModelScope.launch { communityVm.leave(index, onSuccess = { onMemberLeft() }) }
            }
            3 -> {
                val coroutineScope = first as kotlinx.coroutines.CoroutineScope
                val reportsState = second as MutableState<List<Any?>>
                val api = third as ApiService
                // The copy is reassigned so the state receives a new list. removeAt throws when
                // index is out of range. A failed save restores the previous list.
                val previous = reportsState.value
                val updated = reportsState.value.toMutableList()
                updated.removeAt(index)
                reportsState.value = updated
                coroutineScope.launch {
                    try {
                        api.savePins(updated)
                    } catch (e: Exception) {
                        // Cancellation is rethrown so the coroutine ends normally and is not
                        // treated as a failed save.
                        if (e is kotlinx.coroutines.CancellationException) throw e
                        // The rollback applies only while the state still holds this list, so a
                        // later edit is not overwritten.
                        if (reportsState.value === updated) reportsState.value = previous
                    }
                }
            }
            4 -> {
                val vm = first as FoldersViewModel
                val confirmDelete = second as MutableState<Folder?>
                val folder = third as Folder
                // The id is read before the dialog state is cleared. After deletion, the refresh
                // receives index, not folderId.
                val folderId = folder.id
                confirmDelete.value = null
                vm.viewModelScope.launch { vm.deleteFolder(folderId, onDeleted = { vm.refreshFolder(index) }) }
            }
            5 -> {
                val vm = first as FoldersViewModel
                val newName = second as MutableState<String>
                val renameFolderId = third as MutableState<Int?>
                val trimmed = newName.value.trim()
                // A blank or whitespace-only name does nothing and keeps the field. Otherwise the
                // field is cleared immediately, while renameFolderId is reset only from onDone.
                if (trimmed.isNotBlank()) {
                    vm.viewModelScope.launch { vm.renameFolder(trimmed, index, onDone = { renameFolderId.value = null }) }
                    newName.value = ""
                }
            }
            else -> {
                val outingVm = first as OutingViewModel
                val sharingInProgress = second as MutableState<Boolean>
                val app = third as android.content.Context
                // The progress flag is cleared before the share is recorded, so the UI does not
                // wait for recordShare.
                sharingInProgress.value = false
                outingVm.viewModelScope.launch { outingVm.recordShare(index, onComplete = {}) }
            }
        }
    }
}
