/*
 * Builds the settings screen's list of navigation rows inside the caller's column, with a divider
 * between rows and each row running a callback passed to the constructor. Every row reads the
 * shared busy state during composition, so changing busy recomposes the rows and enables or
 * disables them together. The gear row works as a toggle: both its click action and its arrow
 * depend on showExtras, which the caller owns and passes back in. A last battery row appears only
 * when forThisDevice returns guidance, and clicking that row starts the guidance's intent.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.example.isomaps.components.settings.SettingsDivider
import com.example.isomaps.components.settings.SettingsRowNavigation
import com.example.isomaps.util.forThisDevice
import com.isomaps.R

/**
 * Navigation rows of the settings screen: goals, gear, heart rate,
 * privacy and SOS contacts, plus an OEM battery row when the device
 * has guidance for it. Every row is disabled while [busy] is true.
 */
class SettingsScreenRowsContent(
    private val onGoals: () -> Unit,
    private val showExtras: Boolean,
    private val onGearOpen: () -> Unit,
    private val onGearClose: () -> Unit,
    private val onHeartRate: () -> Unit,
    private val onPrivacy: () -> Unit,
    private val onSosContacts: () -> Unit,
    private val busy: State<Boolean>,
) {
    @Composable
    fun ColumnScope.Content() {
        SettingsRowNavigation(
            title = stringResource(R.string.goals_title),
            onClick = onGoals,
            enabled = !busy.value
        ) { Text("›") }

        SettingsDivider()

        val gearTitle = stringResource(R.string.gear_title)
        // The lambda is remembered against showExtras and both callbacks, so a new one is built
        // only when one of them changes. When showExtras is true a click calls onGearClose;
        // otherwise it calls onGearOpen.
        val gearRow: () -> Unit = remember(showExtras, onGearOpen, onGearClose) {
            fun() { if (showExtras) onGearClose() else onGearOpen() }
        }
        SettingsRowNavigation(
            title = gearTitle,
            onClick = gearRow,
            enabled = !busy.value
        ) {
            // The arrow mirrors showExtras: it points up while the extras are shown and down while
            // they are hidden.
            Text(
                if (showExtras) {
                    "▲"
                } else {
                    "▼"
                }
            )
        }

        SettingsDivider()

        SettingsRowNavigation(
            title = stringResource(R.string.settings_heart_rate),
            onClick = onHeartRate,
            enabled = !busy.value
        ) { Text("›") }

        SettingsDivider()

        SettingsRowNavigation(
            title = stringResource(R.string.privacy_settings_title),
            onClick = onPrivacy,
            enabled = !busy.value
        ) { Text("›") }

        SettingsDivider()

        SettingsRowNavigation(
            title = stringResource(R.string.sos_contacts_title),
            onClick = onSosContacts,
            enabled = !busy.value
        ) { Text("›") }

        // Only shown on devices that have battery-optimisation guidance.
        forThisDevice()?.let { guidance ->
            val ctx = LocalContext.current
            // The divider is inside the let, so no trailing divider is drawn when there is no
            // battery row.
            SettingsDivider()
            SettingsRowNavigation(
                title = stringResource(R.string.oem_battery_title),
                onClick = { guidance.open(ctx) },
                enabled = !busy.value
            ) { Text("›") }
        }
    }
}
