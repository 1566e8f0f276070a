/*
 * Renders a selection panel for starting a session: an optional now/past toggle, a tappable sport
 * row, an optional session-type dropdown, a row of BLE sensor statuses and two action buttons. The
 * caller owns the MutableState parameters. This panel writes showPicker, expanded and
 * selectedOption, but it never reads showPicker back, so showing and hiding the picker is left to
 * the caller. Each recomposition rebuilds sensor status from the sensors list, the
 * connectedAddresses set and the batteryLevels map, and all three are matched by sensor address.
 * The start button is disabled until an activity is present.
 */
package com.example.isomaps.ui.screens

import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Battery0Bar
import androidx.compose.material.icons.filled.Battery2Bar
import androidx.compose.material.icons.filled.Battery4Bar
import androidx.compose.material.icons.filled.Battery6Bar
import androidx.compose.material.icons.filled.BatteryFull
import androidx.compose.material.icons.filled.Bolt
import androidx.compose.material.icons.filled.DirectionsBike
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.BorderStroke
import com.example.isomaps.components.settings.SegmentedControls
import com.example.isomaps.model.Activity
import com.example.isomaps.model.SessionType
import com.example.isomaps.model.BleSensor
import com.example.isomaps.model.BleSensorType
import com.example.isomaps.ui.theme.IsomapsGreen
import com.example.isomaps.ui.theme.IsomapsOrange
import com.isomaps.R

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun SelectionContent(
    onSegmentChange: (() -> Unit)?,
    showDropdown: Boolean,
    showPicker: MutableState<Boolean>,
    activity: Activity?,
    expanded: MutableState<Boolean>,
    selectedOption: MutableState<SessionType>,
    sensors: List<BleSensor>,
    connectedAddresses: Set<String>,
    batteryLevels: Map<String, Int>,
    onPrimaryClick: () -> Unit,
    onSecondaryClick: () -> Unit
) {
    // navigationBarsPadding comes after the fixed padding, so the system navigation bar inset is
    // added on top of the 14 dp vertical margin.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp, vertical = 14.dp)
            .navigationBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // A null onSegmentChange hides the toggle and its spacer, so callers turn the now/past
        // switch on by passing a callback.
        if (onSegmentChange != null) {
            val segmentOptions = listOf(
                stringResource(R.string.add_outing_now) to "now",
                stringResource(R.string.add_outing_past) to "past"
            )
            // selectedValue is fixed at "now", so this panel always highlights the now option. The
            // value passed to onValueChange is discarded, and any tap on the control, even on
            // "now" itself, calls onSegmentChange with no argument.
            SegmentedControls(
                options = segmentOptions,
                selectedValue = "now",
                onValueChange = { _ -> onSegmentChange() },
                enabled = true,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(36.dp),
                0.dp
            )
            Spacer(modifier = Modifier.height(8.dp))
        }

        // Tapping anywhere on the outlined row only sets showPicker to true. Nothing here sets it
        // back to false.
        Surface(
            shape = RoundedCornerShape(8.dp),
            border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline),
            modifier = Modifier
                .fillMaxWidth()
                .clickable { showPicker.value = true }
        ) {
            // A null activity is passed through unchanged, and the row content decides how to show
            // the empty case.
            SelectionSurfaceContent(activity = activity)
        }

        // showDropdown decides whether the session-type menu is composed. When it is false,
        // expanded and selectedOption are left untouched.
        if (showDropdown) {
            Spacer(modifier = Modifier.height(10.dp))
            // onExpandedChange writes whatever value the box requests into the shared expanded
            // state. The box's open flag is read from that same state, so the caller sees every
            // open and close.
            ExposedDropdownMenuBox(
                expanded = expanded.value,
                onExpandedChange = { expanded.value = it },
                modifier = Modifier.fillMaxWidth()
            ) {
                SelectionDropdownMenu(
                    selectedOption = selectedOption,
                    expanded = expanded
                )
            }
        }

        Spacer(modifier = Modifier.height(10.dp))

        // Sensor status row — icon + green dot + battery if connected, spinner if connecting
        if (sensors.isNotEmpty()) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 4.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Sensors are drawn in list order, and the list is not filtered. A sensor whose
                // address is missing from connectedAddresses still appears, with a spinner in
                // place of the dot and the battery.
                sensors.forEach { sensor ->
                    val isConnected = sensor.address in connectedAddresses
                    // The battery level is looked up separately from the connection state. A
                    // connected sensor with no entry in batteryLevels shows only the icon and the
                    // green dot.
                    val battery = batteryLevels[sensor.address]
                    // This literal green is used for connected sensors and healthy battery levels.
                    // It is separate from the IsomapsGreen theme color used on the start button.
                    val green = Color(0xFF4CAF50)
                    val color = if (isConnected) green else MaterialTheme.colorScheme.onSurfaceVariant
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(4.dp)
                    ) {
                        // The when has no else branch, so every BleSensorType value must map to an
                        // icon here. Adding a type means adding a branch.
                        val icon = when (sensor.type) {
                            BleSensorType.HEART_RATE -> Icons.Filled.Favorite
                            BleSensorType.CADENCE -> Icons.Filled.DirectionsBike
                            BleSensorType.POWER -> Icons.Filled.Bolt
                        }
                        Icon(
                            imageVector = icon,
                            contentDescription = null,
                            modifier = Modifier.size(14.dp),
                            tint = color
                        )
                        if (isConnected) {
                            // clip(CircleShape) runs before background, so the rectangular fill is
                            // cut to an 8 dp circle.
                            Box(
                                modifier = Modifier
                                    .size(8.dp)
                                    .clip(CircleShape)
                                    .background(green, RectangleShape)
                            )
                            // Battery — red if ≤15%
                            if (battery != null) {
                                // The ≤15 rule and the icon bands below work on the raw integer.
                                // For example, 12 gives a red Battery2Bar and 50 gives a green
                                // Battery4Bar. A value below 0 falls into Battery0Bar, and a value
                                // above 100 shows BatteryFull.
                                val batteryColor = if (battery <= 15) Color.Red else green
                                // The branches are checked top to bottom, so each bound is the top
                                // of its band: 0–10, 11–35, 36–65, 66–90, and anything higher.
                                val batteryIcon = when {
                                    battery <= 10 -> Icons.Filled.Battery0Bar
                                    battery <= 35 -> Icons.Filled.Battery2Bar
                                    battery <= 65 -> Icons.Filled.Battery4Bar
                                    battery <= 90 -> Icons.Filled.Battery6Bar
                                    else          -> Icons.Filled.BatteryFull
                                }
                                Icon(
                                    imageVector = batteryIcon,
                                    contentDescription = null,
                                    modifier = Modifier.size(13.dp),
                                    tint = batteryColor
                                )
                                // The percentage text turns red at the same threshold as the icon.
                                // Above it, the text uses onSurfaceVariant rather than green.
                                Text(
                                    text = "$battery%",
                                    fontSize = 10.sp,
                                    color = if (battery <= 15) Color.Red else MaterialTheme.colorScheme.onSurfaceVariant
                                )
                            }
                        } else {
                            CircularProgressIndicator(
                                modifier = Modifier.size(14.dp),
                                strokeWidth = 1.5.dp
                            )
                        }
                    }
                }
                // The weighted spacer takes the remaining width, which keeps the sensor group
                // pinned to the start edge. Because the row uses spacedBy, it also adds one more
                // 12 dp gap after the last sensor.
                Spacer(modifier = Modifier.weight(1f))
            }
            Spacer(modifier = Modifier.height(10.dp))
        }

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top
        ) {
            // The primary button has no weight, so it is sized to its label. It is always enabled.
            Button(
                onClick = onPrimaryClick,
                modifier = Modifier.height(48.dp),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = IsomapsOrange,
                    contentColor = Color.White
                ),
                contentPadding = PaddingValues(horizontal = 20.dp, vertical = 0.dp)
            ) {
                Text(
                    text = stringResource(R.string.add_meeting_tag_feature),
                    fontWeight = FontWeight.SemiBold
                )
            }

            // weight(1f) gives the start button all the width the primary button leaves free.
            // enabled is tied to activity being non-null, so onSecondaryClick can only run once an
            // activity is set.
            Button(
                onClick = onSecondaryClick,
                modifier = Modifier
                    .weight(1f)
                    .height(48.dp),
                enabled = activity != null,
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = IsomapsGreen,
                    contentColor = Color.White
                )
            ) {
                Text(
                    text = stringResource(id = R.string.start),
                    fontWeight = FontWeight.SemiBold
                )
            }
        }
    }
}

/** The chosen sport as a tappable row (icon, name, drop-down arrow): [SelectionScreenLambda6] body 0. */
@Composable
private fun SelectionSurfaceContent(activity: Activity?) = SelectionScreenLambda6(activity, 0)()

/** The session-type field and its menu, inside the caller's ExposedDropdownMenuBox. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ExposedDropdownMenuBoxScope.SelectionDropdownMenu(selectedOption: MutableState<SessionType>, expanded: MutableState<Boolean>) {
    // The field is read-only and its onValueChange ignores input, so it only displays the selected
    // type's title. menuAnchor with PrimaryNotEditable lets a tap on the field open the menu
    // through the enclosing box.
    OutlinedTextField(value = stringResource(selectedOption.value.titleRes), onValueChange = {}, readOnly = true,
        trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded.value) },
        modifier = Modifier.fillMaxWidth().menuAnchor(MenuAnchorType.PrimaryNotEditable))
    // Dismissing the menu, for example by tapping outside it, closes it by writing false to the
    // shared expanded state.
    ExposedDropdownMenu(expanded = expanded.value, onDismissRequest = { expanded.value = false }) {
        // Options follow the declaration order of SessionType. Picking one stores it in
        // selectedOption and closes the menu in the same click.
        SessionType.entries.forEach { type ->
            DropdownMenuItem(text = { Text(stringResource(type.titleRes)) }, onClick = { selectedOption.value = type; expanded.value = false })
        }
    }
}

