package com.example.isomaps.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.isomaps.model.Hike
import com.example.isomaps.network.ApiService
import com.example.isomaps.util.HikeRepository
import com.isomaps.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The rename dialog's submit for an activity (MapScreenLambda205 case 3, MapScreenLambda45 case 1):
 * a blank name or a rename under way does nothing; otherwise the name is sent, the dialog closes on
 * success and shows the error on failure.
 */
internal fun submitActivityRename(
    context: Context, showRename: MutableState<Any?>, renameText: MutableState<Any?>, renaming: MutableState<Any?>,
    renameError: MutableState<Any?>, hike: Hike, repository: HikeRepository, scope: CoroutineScope,
) {
    val id = hike.id ?: return
    val name = (renameText.value as String).trim()
    if (name.isEmpty() || renaming.value == true) return
    renaming.value = true
    renameError.value = null
    scope.launch {
        try {
            repository.renameHike(id, name)
            showRename.value = false
        } catch (e: Exception) {
            renameError.value = context.getString(R.string.activity_rename_error)
        } finally {
            renaming.value = false
        }
    }
}

/** The same submit for a trace (MapScreenLambda205's other ids, MapScreenLambda45's last case). */
internal fun submitTraceRename(
    context: Context, showRename: MutableState<Any?>, renameText: MutableState<Any?>, renaming: MutableState<Any?>,
    renameError: MutableState<Any?>, hike: Hike, service: ApiService, scope: CoroutineScope,
) {
    val id = hike.id ?: return
    val name = (renameText.value as String).trim()
    if (name.isEmpty() || renaming.value == true) return
    renaming.value = true
    renameError.value = null
    scope.launch {
        try {
            val resp = service.hikeApi.renameTrace(id, mapOf("name" to name))
            if (resp.isSuccessful) showRename.value = false
            else renameError.value = context.getString(R.string.activity_rename_error)
        } catch (e: Exception) {
            renameError.value = context.getString(R.string.activity_rename_error)
        } finally {
            renaming.value = false
        }
    }
}
