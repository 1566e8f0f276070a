/*
 * Supplies the rows of the save sheet's list as a LazyListScope receiver function, so an instance
 * can be handed straight to LazyColumn as its content. Each invoke emits items in a fixed order:
 * create button, point, trace header, then either a loading row or the folder rows followed by a
 * SaveTraceSheetFolderList row, and finally an error row when one is set. Holder values are read
 * inside invoke, so the rows reflect current state rather than values at construction.
 */
package com.example.isomaps.components

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState

import com.example.isomaps.model.Folder
import com.example.isomaps.network.ApiService

import kotlinx.coroutines.CoroutineScope

internal class SaveTraceSheetLazyListContent(
    private val isCreating: MutableState<String>,
    private val latitude: Double,
    private val traceId: Long,
    private val longitude: Double,
    private val isLoadingFolders: MutableState<Boolean>,
    private val folders: MutableState<List<Folder>>,
    private val selectedFolder: MutableState<Int?>,
    private val showFolderPicker: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val apiService: ApiService,
    private val pendingSave: MutableState<String>,
    private val saveDone: MutableState<Boolean>,
    private val error: MutableState<String?>,
) : Function1<LazyListScope, Unit> {
    override fun invoke(listScope: LazyListScope) {
        listScope.item { SaveTraceSheetCreateButton(isCreating) }
        listScope.item { SaveTraceSheetPointItem(latitude, longitude, traceId) }
        listScope.item(content = SaveTraceSheetTraceHeader)
        if (isLoadingFolders.value) {
            listScope.item(content = SaveTraceSheetFoldersLoading)
        } else {
            // Top-level folders followed by their direct children, each paired with its nesting depth
            val flatList = buildList<Pair<Folder, Int>> {
                // Only one level is flattened; children of a child are skipped. Example: A with
                // children B and C, then D, yields (A,0), (B,1), (C,1), (D,0).
                for (folder in folders.value) {
                    add(Pair(folder, 0))
                    val children = folder.children
                    if (children != null) {
                        for (child in children) {
                            add(Pair(child, 1))
                        }
                    }
                }
            }
            // Rows are keyed by folder id, so ids must be unique across parents and children
            // together, because LazyColumn rejects duplicate keys.
            listScope.items(items = flatList, key = { it.first.id }) { (folder, depth) ->
                SaveTraceSheetFolderItem(folder, depth, traceId, selectedFolder)
            }
            listScope.item {
                SaveTraceSheetFolderList(
                    showFolderPicker, traceId, scope, apiService, pendingSave, saveDone, folders, selectedFolder,
                )
            }
        }
        // The error row always comes last and is dropped once error is set back to null.
        if (error.value != null) {
            listScope.item { SaveTraceSheetError(error) }
        }
    }
}
