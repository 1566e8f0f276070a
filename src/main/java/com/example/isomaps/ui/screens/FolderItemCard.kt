/*
 * Draws one folder entry as a card, and draws the empty state of a folder. FolderItemCard accepts
 * either a Trace or a Hike and reads its name, distance and climb from whichever it gets,
 * preferring Trace. Taps go to onClick and long presses to onLongClick. Selection mode adds a
 * checkbox that calls the same onClick. A non-null progress shows a bar, and delete appears only
 * when it is both allowed and handled.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.example.isomaps.model.Hike
import com.example.isomaps.model.Trace
import com.isomaps.R
import java.util.Locale

/** Light grey #DCDCDC of the folder screens' dividers. */
val GreyDC = Color(0xFFDCDCDC)

/**
 * One trace or activity of a folder: name and distance / D+; in selection mode a checkbox; a
 * running download / copy shows its progress; delete and info buttons when given.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun FolderItemCard(
    item: Any,
    isSelectionMode: Boolean,
    isSelected: Boolean,
    progress: Float?,
    canDelete: Boolean,
    onClick: () -> Unit,
    onLongClick: (() -> Unit)?,
    onDelete: (() -> Unit)?,
    onShowInfo: () -> Unit,
) {
    // Each field is tried on Trace first, then on Hike. Any other item type gives an empty name
    // and no stats.
    val name = (item as? Trace)?.name ?: (item as? Hike)?.name.orEmpty()
    val distance = (item as? Trace)?.distance ?: (item as? Hike)?.distance
    val gain = (item as? Trace)?.elevation_gain ?: (item as? Hike)?.elevation_gain
    // With a null onLongClick, the card has no long-press action.
    Card(
        Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 4.dp).combinedClickable(onClick = onClick, onLongClick = onLongClick),
        colors = CardDefaults.cardColors(containerColor = if (isSelected) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surfaceContainerLow),
    ) {
        Row(Modifier.fillMaxWidth().padding(12.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // The checkbox only reflects isSelected. Toggling it runs onClick, the same as tapping
            // the card.
            if (isSelectionMode) Checkbox(isSelected, { onClick() })
            Column(Modifier.weight(1f)) {
                Text(name, style = MaterialTheme.typography.bodyLarge, maxLines = 1)
                // Unknown parts are dropped. For example, 12.34 and 540.7 give "12.3 km · 540 m
                // D+", and both unknown give an empty line. The default locale may change the
                // decimal mark to "12,3".
                Text(listOfNotNull(distance?.let { String.format(Locale.getDefault(), "%.1f km", it) }, gain?.let { "${it.toInt()} m D+" }).joinToString(" · "),
                    style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                // The bar appears only while a progress value is given, from 0 to 1.
                if (progress != null) LinearProgressIndicator(progress = { progress }, modifier = Modifier.fillMaxWidth().padding(top = 4.dp))
            }
            IconButton(onClick = onShowInfo) { Icon(Icons.Default.Info, null) }
            // The delete button needs canDelete and a non-null onDelete together.
            if (canDelete && onDelete != null) IconButton(onClick = onDelete) { Icon(Icons.Default.Delete, stringResource(R.string.btn_delete)) }
        }
    }
}

/** The empty state of a folder. */
@Composable
fun NoFolderBox() {
    Column(horizontalAlignment = Alignment.CenterHorizontally, modifier = Modifier.padding(24.dp)) {
        FoldersScreenContent(6)()
        Text(stringResource(R.string.folders_detailEmpty), color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}
