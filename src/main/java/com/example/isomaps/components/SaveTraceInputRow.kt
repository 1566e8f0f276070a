/*
 * Draws the new-folder entry inside a lazy list item: a button that opens an inline editor, or the
 * editor itself with a name field and a confirm button. All state lives in MutableState holders
 * passed in, and the row only reads and writes them. showEditor picks which branch is drawn, and
 * saving disables the field and swaps the confirm button for a spinner. Confirming hands the same
 * holders to SaveTraceSheetAction, which starts folder creation.
 */
package com.example.isomaps.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.CreateNewFolder
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.example.isomaps.network.ApiService
import com.isomaps.R
import kotlinx.coroutines.CoroutineScope

internal class SaveTraceInputRow(
    private val showEditor: MutableState<Boolean>,
    private val iconColor: Color,
    private val coroutineScope: CoroutineScope,
    private val service: ApiService,
    private val name: MutableState<String>,
    private val saving: MutableState<Boolean>,
    private val saved: MutableState<Boolean>,
    private val selectedFolderId: MutableState<String>
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // This row only ever sets showEditor to true; closing the editor depends on code that
        // holds the same state.
        if (showEditor.value) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(Icons.Filled.CreateNewFolder, contentDescription = null, tint = iconColor)
                OutlinedTextField(
                    value = name.value,
                    onValueChange = { name.value = it },
                    modifier = Modifier.weight(1f),
                    enabled = !saving.value,
                    placeholder = { Text(stringResource(R.string.folder_name)) },
                    singleLine = true
                )
                // While a save runs, the field is disabled and the spinner replaces the button, so
                // the save cannot be started twice from this row.
                if (saving.value) {
                    CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
                } else {
                    // A whitespace-only name such as "   " trims to empty and keeps the button
                    // disabled; SaveTraceSheetAction repeats the same check.
                    val canSave = name.value.trim().isNotBlank()
                    IconButton(
                        onClick = remember(coroutineScope, service) {
                            SaveTraceSheetAction(coroutineScope, name, saving, service, saved, selectedFolderId, showEditor)
                        },
                        enabled = canSave
                    ) {
                        // A disabled button is shown by dimming the tint to 38% alpha.
                        Icon(
                            Icons.Filled.Check,
                            contentDescription = null,
                            tint = if (canSave) iconColor else iconColor.copy(alpha = 0.38f)
                        )
                    }
                }
            }
        } else {
            // Tapping only opens the editor; the field shows whatever text name already holds.
            TextButton(
                onClick = { showEditor.value = true },
                modifier = Modifier.padding(vertical = 4.dp)
            ) {
                Icon(Icons.Filled.Add, contentDescription = null, modifier = Modifier.padding(end = 8.dp), tint = iconColor)
                Text(stringResource(R.string.create_new_folder), color = iconColor)
            }
        }
    }
}
