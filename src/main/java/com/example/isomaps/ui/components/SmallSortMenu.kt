/*
 * Shows a compact sort icon button that opens a dropdown of id and label pairs. Tapping the button
 * opens the menu. Picking an item closes the menu and passes that item's id to onSelect. An item
 * gets a check mark only when its id equals selectedId. The open flag is the only state, and it
 * lives inside this composable.
 */
package com.example.isomaps.ui.components

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Sort
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * A small sort button opening a menu of [options] (id to label); the chosen id goes to
 * [onSelect] and [selectedId] is ticked.
 */
@Composable
fun SmallSortMenu(
    selectedId: String,
    onSelect: (String) -> Unit,
    options: List<Pair<String, String>> = listOf(
        "recent" to "Most recent",
        "name" to "Name",
        "distance" to "Distance",
        "elevation" to "Elevation",
    ),
) {
    // Remembered across recompositions, so the menu stays open while the caller redraws. It falls
    // back to closed if this composable leaves the composition.
    var open by remember { mutableStateOf(false) }
    IconButton(onClick = { open = true }, modifier = Modifier.size(32.dp)) {
        Icon(Icons.AutoMirrored.Filled.Sort, null)
    }
    // Dismissing the menu by tapping outside it or pressing back only closes it. onSelect is not
    // called in that case.
    DropdownMenu(expanded = open, onDismissRequest = { open = false }) {
        // Items appear in list order. If several options share an id that equals selectedId, each
        // of them gets the check mark.
        options.forEach { (id, label) ->
            DropdownMenuItem(
                text = { Text(label) },
                onClick = { open = false; onSelect(id) },
                trailingIcon = if (id == selectedId) ({ Icon(Icons.Filled.Check, null) }) else null,
            )
        }
    }
}
