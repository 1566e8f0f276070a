package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Box
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.example.isomaps.components.LOOP_PRESETS
import com.example.isomaps.viewmodel.TraceGpxViewModelAndroid

/**
 * The route editor's routing mode selector (the editor body composes it in its bottom panel): the
 * selected mode, and a menu of [routingModes] (the account's route generation activities). A
 * picked mode becomes the profile that the next strokes are snapped with. While the pen draws
 * ([editMode]) the mode can't change.
 */
class TraceGpxScreenKtExternalSyntheticLambda22(
    val viewModel: TraceGpxViewModelAndroid,
    val routingModes: List<String>,
    val selectedMode: MutableState<String>,
    val editMode: MutableState<Boolean>,
    val contentColor: Color,
    val modeMenuExpanded: MutableState<Boolean>,
) : @Composable () -> Unit {
    @Composable override fun invoke() {
        Box {
            TextButton(onClick = { modeMenuExpanded.value = true }, enabled = !editMode.value, modifier = Modifier.padding(horizontal = 4.dp)) {
                Text(modeLabel(selectedMode.value), color = contentColor)
            }
            DropdownMenu(modeMenuExpanded.value, { modeMenuExpanded.value = false }) {
                for (mode in routingModes) {
                    DropdownMenuItem(text = { Text(modeLabel(mode)) }, onClick = {
                        selectedMode.value = mode
                        viewModel.state = viewModel.state.copy(profile = mode)
                        modeMenuExpanded.value = false
                    })
                }
            }
        }
    }

    /** A mode's name: the label of the loop activity of the same key, else the key itself. */
    @Composable private fun modeLabel(mode: String): String =
        LOOP_PRESETS.firstOrNull { it.key == mode }?.let { stringResource(it.labelRes) } ?: mode
}
