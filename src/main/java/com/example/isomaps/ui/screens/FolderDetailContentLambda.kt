/*
 * Turns a Folder and the screen's state holders into the rows of a lazy list, as a class that
 * stands in for a `LazyListScope` lambda. Each `invoke` reads `folderItems`, `isLoading` and
 * `isRefreshing` at that moment and adds the description, sub-folder rows, item cards, a paging
 * spinner and an empty box. Which of these appear depends only on those values. No row deletes
 * anything itself. Trace, activity and sub-folder rows only write the chosen object into
 * `pendingDeleteTrace`, `pendingDeleteActivity` or `pendingDeleteSubfolder`, so confirming and
 * deleting are left to whoever observes those states.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.isomaps.model.Folder
import com.example.isomaps.model.Hike
import com.example.isomaps.model.Trace
import com.example.isomaps.network.ApiService

import kotlinx.coroutines.CoroutineScope

// Builds the folder detail list: description, sub-folders, folder items, loading indicator and empty state.
// Sub-folders are shown as plain ListItems.
class FolderDetailContentLambda(
    private val folder: Folder,
    private val pendingDeleteSubfolder: MutableState<Folder?>,
    private val onOpenSubFolder: (Folder) -> Unit,
    private val folderItems: State<List<Any>>,
    private val selectionMap: SnapshotStateMap<Int, Boolean>,
    private val progressMap: SnapshotStateMap<Int, Float>,
    private val pendingDeleteTrace: MutableState<Any?>,
    private val pendingDeleteActivity: MutableState<Any?>,
    private val canDelete: Boolean,
    private val onOpenTrace: (Int) -> Unit,
    private val onOpenActivity: (Int) -> Unit,
    private val scope: CoroutineScope,
    private val api: ApiService,
    private val isLoading: State<Boolean>,
    private val isRefreshing: State<Boolean>,
) : Function1<LazyListScope, Unit> {

    /**
     * Every section is optional and decided independently, so the spinner and the empty box can
     * both appear when the list is loading but not refreshing.
     */
    override fun invoke(content: LazyListScope) {
        // Order: description → sub-folders header → sub-folders → items header → items

        // 1. Folder description, only when non-blank
        val descText = folder.description.takeIf { !it.isNullOrBlank() }
        // `takeIf` turns a null, empty or whitespace-only description into null, so no padded
        // blank row is added for it.
        if (descText != null) {
            // Added without a key, so this row is tracked by position only.
            content.item {
                Text(
                    text = descText,
                    style = MaterialTheme.typography.bodyMedium,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 4.dp)
                )
            }
        }

        // 2. Sub-folders as plain ListItems
        val subFolders = folder.children ?: emptyList()
        // A null `children` list is treated as empty, so the header and the rows are added
        // together or not at all.
        if (subFolders.isNotEmpty()) {
            // 3. Sub-folders section header — only when sub-folders exist
            content.item {
                Text(
                    text = "Folders",
                    style = MaterialTheme.typography.headlineSmall,
                    modifier = Modifier.padding(16.dp)
                )
            }
            // 4. Sub-folders list
            content.items(
                count = subFolders.size,
                key = { subFolders[it].id },
                itemContent = { index ->
                    FolderSubItem(
                        folder = subFolders[index],
                        canDelete = folder.is_owner == true,
                        pendingDeleteSubfolder = pendingDeleteSubfolder,
                        onOpenSubFolder = onOpenSubFolder
                    )
                }
            )
        }

        // 5. Traces/hikes via FolderItemCard
        val isOwnFolder = folder.is_owner == true
        // Every element must be a `Trace` or a `Hike`: anything that is not a `Trace` is cast to
        // `Hike` in the key and in the row, and a different type makes that cast throw.
        val hasTraces = folderItems.value.isNotEmpty()
        if (hasTraces) {
            // 5. "Traces" section header — emitted whenever there are items
            content.item {
                Text(
                    text = "Traces",
                    style = MaterialTheme.typography.headlineSmall,
                    modifier = Modifier.padding(16.dp)
                )
            }
            // 6. Traces list — deleting is only offered in the user's own folder
            val traces = folderItems.value
            // The key is prefixed with the type, so a trace and a hike that share an id still get
            // distinct keys (id 7 gives "trace_7" and "hike_7"). `traces` is read once, so the
            // count and the row lambdas see the same list.
            content.items(
                count = traces.size,
                key = { "${if (it < traces.size && traces[it] is Trace) "trace" else "hike"}_${if (it < traces.size && traces[it] is Trace) (traces[it] as Trace).id else (traces[it] as Hike).id}" },
                itemContent = { itemIndex ->
                    val item = traces[itemIndex]
                    val hikeId = if (item is Trace) item.id else (item as Hike).id
                    val isTrace = item is Trace
                    FolderItemCard(
                        item = item,
                        isSelectionMode = selectionMap.isNotEmpty(),
                        isSelected = selectionMap.containsKey(hikeId),
                        progress = progressMap[hikeId],
                        canDelete = canDelete && isOwnFolder,
                        onClick = OpenHikeAction(
                            hikeId = hikeId ?: 0,
                            isTrace = isTrace,
                            onOpenTrace = onOpenTrace,
                            onOpenActivity = onOpenActivity,
                        ),
                        onLongClick = remember(isOwnFolder, hikeId) {
                            // A null handler turns long press off in folders the user does not
                            // own. In their own folder an empty lambda is used, so a long press is
                            // accepted but does nothing here.
                            if (!isOwnFolder) null else ({})
                        },
                        onDelete = remember(isOwnFolder, hikeId, isTrace, folder.id) {
                            // The lambda is rebuilt when the id or type changes, so a reused slot
                            // showing another item does not act on the old one. Outside the user's
                            // own folder there is no delete handler.
                            if (!isOwnFolder) null else ({
                                // Traces and hikes go to separate pending states, so each kind
                                // gets its own confirmation flow.
                                if (isTrace) {
                                    pendingDeleteTrace.value = item
                                } else {
                                    pendingDeleteActivity.value = item
                                }
                            })
                        },
                        onShowInfo = remember(item) { {} },
                    )
                }
            )
        }

        // 7. Pagination — spinner while the next page loads
        if (isLoading.value) {
            // Appended after all other rows, so the spinner sits at the bottom of the list while
            // the next page loads.
            content.item {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator()
                }
            }
        }

        // 8. Empty state when the folder has neither sub-folders nor items and is not refreshing
        if (subFolders.isEmpty() && folderItems.value.isEmpty() && !isRefreshing.value) {
            // The description does not count as content, so a folder with only a description still
            // shows the empty box. During a refresh the box is held back so it does not flash
            // while data reloads.
            content.item {
                // `fillParentMaxSize` makes this row as large as the list viewport, so the empty
                // box is centred on screen rather than at the top.
                Box(
                    modifier = Modifier
                        .fillParentMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    NoFolderBox()
                }
            }
        }
    }
}
