/*
 * Lays out a sub-folder's name with an optional formatted item count beside it, in one row.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.example.isomaps.model.Folder

// Sub-folder headline: folder name + optional item count in parentheses
@Composable
fun FolderSubItemHeadline(folder: Folder) { Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            // `weight(1f, fill = false)` lets the name use only the width it needs, capped at what
            // the row leaves, so a long name cannot push the count out of view.
            Text(
                text = folder.name,
                fontWeight = FontWeight.Medium,
                modifier = Modifier.weight(1f, fill = false)
            )
            // Item count, falling back to the total count
            val count = folder.items_count ?: folder.total_items_count
            // When both counts are null no count is shown; a count of 0 still shows "(0)".
            if (count != null) {
                Spacer(Modifier.width(4.dp))
                // The integer format uses the device's default locale, so 1234 becomes "(1,234)"
                // in an English locale.
                Text(
                    // "(N)" format
                    text = "(${java.text.NumberFormat.getIntegerInstance().format(count)})",
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
        } }
