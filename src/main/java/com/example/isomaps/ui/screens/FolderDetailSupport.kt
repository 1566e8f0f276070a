package com.example.isomaps.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.isomaps.model.Folder
import com.example.isomaps.model.FolderItem
import com.example.isomaps.model.Hike
import com.example.isomaps.network.ApiService
import com.example.isomaps.viewmodel.FoldersViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import java.util.Locale
import kotlin.math.roundToInt

// Pieces of the folder detail screen (FolderDetailScreen.kt).

/** A projected trace point (x = longitude, y = latitude) of a cached trace preview. */
data class PointD(val x: Double, val y: Double)

/** The folder the user has open, published for the screens that add traces to it. */
object FoldersDataHolder {
    val currentFolderId = MutableStateFlow<Int?>(null)
}

/** Text styles named after their use. */
object AppTextStyle {
    val f18cardContentHeader = TextStyle(fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
}

/** Marker printed before a trace count. */
const val TraceEmoji = "\uD83E\uDD7E"

// Folder and trace fields under the names the folder screens read them.
/** 1 when the folder is published (public), else 0. */
val Folder.is_published: Int get() = if (visibility == "public") 1 else 0
val Folder.hike_count: Int? get() = items_count ?: total_items_count
val Folder.item_count: Int? get() = items_count ?: total_items_count
val Folder.folder_name: String? get() = name.takeIf { it.isNotBlank() }
val Hike.starred: Boolean? get() = is_liked
val Hike.is_shared: Boolean get() = visibility == "shared"
val Hike.serverHikeId: Int? get() = id

/** A sub-folder entry of a folder: its "folderable" object carries the folder's id and name. */
val FolderItem.folder: Folder?
    get() = if (type == "folder") Folder(id = folderable_id ?: hike?.id ?: id, name = hike?.name ?: "") else null

/** A trace counts as favourite when the server flags it or the user keeps it in a folder. */
fun isFavoriteTrace(traceId: Int?, starred: Boolean?, favoriteIds: Collection<Int>): Boolean =
    starred == true || (traceId != null && traceId in favoriteIds)

/** "12.3 km · 540 m D+" (parts that are unknown are left out). */
fun buildTraceListLabelProto(hike: Hike): String {
    val km = hike.distance_km ?: hike.distance
    val parts = mutableListOf<String>()
    if (km != null && km > 0) parts += String.format(Locale.ROOT, "%.1f km", km)
    hike.elevation_gain?.takeIf { it > 0 }?.let { parts += "${it.roundToInt()} m D+" }
    return parts.joinToString(" · ")
}

/**
 * The user's saved traces, searchable, each with a button that adds it to the folder (or, when it
 * is already in it, asks to remove it). Reaching the end of the list asks for more.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FolderTraceAddSheet(
    folderName: String,
    savedTraces: List<Hike>,
    folderItems: List<FolderItem>,
    previewCache: MutableMap<Int, List<PointD>>,
    thumbCache: MutableMap<Int, ImageBitmap>,
    favoriteTraceIds: Collection<Int>,
    query: String,
    folderId: Int,
    onClose: () -> Unit,
    onQueryChange: (String) -> Unit,
    onAdd: (Hike) -> Unit,
    onRemove: (Hike) -> Unit,
    onClear: () -> Unit,
    onExpand: () -> Unit,
    onShare: (Hike) -> Unit,
) {
    val inFolder = folderItems.mapNotNull { it.hike?.id ?: it.folderable_id }.toSet()
    ModalBottomSheet(onDismissRequest = onClose) {
        Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
            Text(folderName, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
            OutlinedTextField(
                value = query,
                onValueChange = onQueryChange,
                modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
                singleLine = true,
            )
            LazyColumn(Modifier.fillMaxWidth().heightIn(max = 480.dp)) {
                items(savedTraces, key = { it.id ?: it.hashCode() }) { hike ->
                    val added = hike.id != null && hike.id in inFolder
                    Row(
                        Modifier.fillMaxWidth().padding(vertical = 6.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        Column(Modifier.weight(1f)) {
                            Text(
                                hike.name + if (isFavoriteTrace(hike.id, hike.starred, favoriteTraceIds)) " \u2665" else "",
                                maxLines = 1, overflow = TextOverflow.Ellipsis,
                                style = MaterialTheme.typography.bodyMedium,
                            )
                            Text(buildTraceListLabelProto(hike), style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                        }
                        IconButton(onClick = { onShare(hike) }) { Icon(Icons.Filled.Share, null) }
                        IconButton(onClick = { if (added) onRemove(hike) else onAdd(hike) }) {
                            Icon(if (added) Icons.Filled.Check else Icons.Filled.Add, null)
                        }
                    }
                }
                item {
                    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                        TextButton(onClick = onClear) { Text("Clear folder") }
                        TextButton(onClick = onExpand) { Text("More") }
                    }
                }
            }
        }
    }
}

/**
 * Asks before saving [hike] into the user's own folders; [initialName] names the folder it comes
 * from. Confirming calls [onSaved], which does the saving.
 */
@Composable
fun TraceFavoritePopup(
    hike: Hike,
    initialName: String,
    service: ApiService,
    viewModel: FoldersViewModel,
    onDismiss: () -> Unit,
    onSaved: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onSaved) { Text("Save") } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } },
        title = { Text(hike.name, maxLines = 2, overflow = TextOverflow.Ellipsis) },
        text = { if (initialName.isNotBlank()) Text(initialName) },
    )
}

/** Share choices for a trace; [onShare] receives the chosen channel ("link"). */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TraceShareSheet(hikeName: String, onDismiss: () -> Unit, onShare: (String) -> Unit) {
    ModalBottomSheet(onDismissRequest = onDismiss) {
        Column(Modifier.fillMaxWidth().padding(16.dp)) {
            Text(hikeName, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Row(
                Modifier.fillMaxWidth().clickable { onShare("link") }.padding(vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                Icon(Icons.Filled.Share, null)
                Text("Share link")
            }
        }
    }
}

// Fields of a folder entry under the names the folder rows read them.
/** The trace's favourite flag (its like), null when the entry carries no trace. */
val FolderItem.isFavorite: Boolean? get() = hike?.starred
val FolderItem.clonedFromId: Int? get() = hike?.clonedFromId
val FolderItem.clonedFromName: String? get() = hike?.clonedFromName

/** The second line of a folder's trace card: distance and climb ([buildTraceListLabelProto]). */
fun buildTraceMetadata(hike: Hike): String = buildTraceListLabelProto(hike)

/** A folder entry's tap: a trace opens the trace detail, anything else the activity detail. Id 0 does nothing. */
internal class FolderTraceRowClickAction(
    private val hikeId: Int,
    private val isTrace: Boolean,
    private val onOpenTrace: (Int) -> Unit,
    private val onOpenActivity: (Int) -> Unit,
) : () -> Unit {
    override fun invoke() {
        if (hikeId == 0) return
        if (isTrace) onOpenTrace(hikeId) else onOpenActivity(hikeId)
    }
}
