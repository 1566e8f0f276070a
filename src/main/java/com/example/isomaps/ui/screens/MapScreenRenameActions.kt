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
 * The rename dialog's confirm for an activity: renames [hike] to [renameText] through [store];
 * the dialog ([showRename]) closes on success, a failure shows its message in [renameError].
 */
fun submitActivityRename(
    context: Context,
    showRename: MutableState<Any?>,
    renameText: MutableState<Any?>,
    renaming: MutableState<Any?>,
    renameError: MutableState<Any?>,
    hike: Hike,
    store: HikeRepository,
    scope: CoroutineScope,
) {
    val id = hike.id ?: return
    val name = (renameText.value as? String)?.trim().orEmpty()
    if (name.isEmpty()) return
    renaming.value = true
    scope.launch {
        try {
            store.renameHike(id, name)
            renameError.value = null
            showRename.value = false
        } catch (e: Exception) {
            renameError.value = context.getString(R.string.activity_rename_error)
        } finally {
            renaming.value = false
        }
    }
}

/** The same for a trace, through HikeApi.renameTrace. */
fun submitTraceRename(
    context: Context,
    showRename: MutableState<Any?>,
    renameText: MutableState<Any?>,
    renaming: MutableState<Any?>,
    renameError: MutableState<Any?>,
    hike: Hike,
    api: ApiService,
    scope: CoroutineScope,
) {
    val id = hike.id ?: return
    val name = (renameText.value as? String)?.trim().orEmpty()
    if (name.isEmpty()) return
    renaming.value = true
    scope.launch {
        try {
            val response = api.hikeApi.renameTrace(id, mapOf("name" to name))
            if (response.isSuccessful) {
                renameError.value = null
                showRename.value = false
            } else {
                renameError.value = context.getString(R.string.activity_rename_error)
            }
        } catch (e: Exception) {
            renameError.value = context.getString(R.string.activity_rename_error)
        } finally {
            renaming.value = false
        }
    }
}
