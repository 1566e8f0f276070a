package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.isomaps.R

/** A single-line outlined field with the form's compact defaults. */
@Composable
fun CompactOutlinedTextField(
    value: String,
    onValueChange: (String) -> Unit,
    label: (@Composable () -> Unit)? = null,
    placeholder: (@Composable () -> Unit)? = null,
    singleLine: Boolean = true,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
) {
    OutlinedTextField(value = value, onValueChange = onValueChange, label = label, placeholder = placeholder, singleLine = singleLine,
        keyboardOptions = keyboardOptions, modifier = modifier, enabled = enabled)
}

/** A label with a switch at the row's end. */
@Composable
fun SwitchRow(label: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(label, Modifier.weight(1f))
        Switch(checked = checked, onCheckedChange = onCheckedChange)
    }
}

/** Visibility choices sent to the server, with their labels. */
private val visibilityOptions = listOf("public" to R.string.privacy_public, "friends" to R.string.privacy_friends, "private" to R.string.privacy_private)

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun VisibilityMenu(label: String?, currentValue: String, expanded: MutableState<Boolean>, onValueChange: (String) -> Unit) {
    val current = visibilityOptions.firstOrNull { it.first == currentValue }?.second
    ExposedDropdownMenuBox(expanded = expanded.value, onExpandedChange = { expanded.value = it }, modifier = Modifier.fillMaxWidth().padding(16.dp)) {
        OutlinedTextField(value = current?.let { stringResource(it) } ?: currentValue, onValueChange = {}, readOnly = true,
            label = label?.let { { Text(it) } }, trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded.value) },
            modifier = Modifier.fillMaxWidth().menuAnchor(MenuAnchorType.PrimaryNotEditable))
        ExposedDropdownMenu(expanded = expanded.value, onDismissRequest = { expanded.value = false }) {
            visibilityOptions.forEach { (value, res) ->
                DropdownMenuItem(text = { Text(stringResource(res)) }, onClick = { expanded.value = false; onValueChange(value) })
            }
        }
    }
}

/** Who may see something (public / friends / private), with a label. */
@Composable
fun VisibilityDropdown(label: String, currentValue: String, onValueChange: (String) -> Unit) =
    VisibilityMenu(label, currentValue, remember { mutableStateOf(false) }, onValueChange)

/** The same choice without a label, its menu state held by the caller. */
@Composable
fun MeasureUnitDropdown(currentValue: String, expanded: MutableState<Boolean>, onValueChange: (String) -> Unit) =
    VisibilityMenu(null, currentValue, expanded, onValueChange)

/** A pool length for display: "25 m", or one decimal when it is not whole ("33.3 m"). */
internal fun formatPoolLength(length: Double): String =
    if (length % 1.0 == 0.0) "${length.toInt()} m" else String.format(java.util.Locale.ROOT, "%.1f m", length)

/** The small bold caption above a group of fields in the flyover sheets. */
@Composable
fun SectionLabel(text: String) {
    Text(text, style = androidx.compose.material3.MaterialTheme.typography.labelLarge, fontWeight = androidx.compose.ui.text.font.FontWeight.SemiBold,
        modifier = Modifier.padding(top = 8.dp, bottom = 4.dp))
}
