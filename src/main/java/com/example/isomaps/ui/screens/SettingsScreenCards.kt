/*
 * The cards that the settings screen's scaffold content (SettingsScreenKtExternalSyntheticLambda0)
 * composes inside its CardSections and that exist under no name in the first commit. Each is
 * written from what SettingsScreenKtExternalSyntheticLambda0 passes it and from its neighbours
 * (SettingsScreenRowsContent, the settings row components, the lowered offline-zones card
 * SettingsScreenKt$$ExternalSyntheticLambda28 classId 0). Like GroupsScreenKtExternalSyntheticLambda1,
 * each is a three-argument function value (column scope, Composer, change flags) whose body is a
 * composable lambda; a shared busy state disables every row while a save runs.
 */
package com.example.isomaps.ui.screens

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.example.isomaps.components.settings.SettingsDivider
import com.example.isomaps.components.settings.SettingsRowToggle
import com.example.isomaps.model.OfflineRegion
import com.example.isomaps.util.FaIcon
import com.example.isomaps.util.FaStyle
import com.example.isomaps.viewmodel.OfflineMapViewModel
import com.example.isomaps.viewmodel.SettingsViewModel
import com.isomaps.R

/** A composable lambda reports arity 2 to Kotlin's cast check: cast without it. */
@Suppress("UNCHECKED_CAST")
internal fun <T> castCard(value: Any?): T = value as T

/** Runs a card's composable body with the scope, composer and flags that CardSection hands in. */
private fun runCard(content: @Composable ColumnScope.() -> Unit, scope: Any?, composer: Any?, changed: Any?): Any? {
    castCard<Function3<Any?, Composer, Int, Unit>>(content).invoke(scope, composer as Composer, changed as Int)
    return Unit
}

/**
 * The first card (no section title): the navigation rows of SettingsScreenRowsContent. The
 * premium-locked flag and the paywall callback are those that the storm and smart-search cards
 * get too: a locked account's gear row opens the paywall.
 */
class SettingsScreenKtExternalSyntheticLambda21(
    private val onGoals: () -> Unit,
    private val locked: Boolean,
    private val onGear: () -> Unit,
    private val onLockedClick: () -> Unit,
    private val onHeartRate: () -> Unit,
    private val onPrivacy: () -> Unit,
    private val onEmergencyContacts: () -> Unit,
    private val busy: State<*>,
) : Function3<Any?, Any?, Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    private val content: @Composable ColumnScope.() -> Unit = {
        val rows = remember(locked) {
            SettingsScreenRowsContent(onGoals, locked, onGear, onLockedClick, onHeartRate, onPrivacy, onEmergencyContacts, busy as State<Boolean>)
        }
        with(rows) { Content() }
    }

    override fun invoke(scope: Any?, composer: Any?, changed: Any?): Any? = runCard(content, scope, composer, changed)
}

/** Recording card (selector 25): the auto-pause switch, saved through the view model. */
class MapScreenKtExternalSyntheticLambda22(
    private val viewModel: SettingsViewModel,
    private val autoPauseState: State<*>,
    private val busy: State<*>,
    private val classId: Int,
) : Function3<Any?, Any?, Any?, Any?> {
    private val content: @Composable ColumnScope.() -> Unit = {
        SettingsRowToggle(
            stringResource(R.string.settings_autoPause),
            autoPauseState.value as Boolean,
            viewModel::setAutoPauseEnabled,
            !(busy.value as Boolean)
        )
    }

    override fun invoke(scope: Any?, composer: Any?, changed: Any?): Any? = runCard(content, scope, composer, changed)
}

/**
 * Storm alerts card. Switching the alerts on sends the device position in the background, so the
 * location disclosure comes first (the screen composes it while [showDisclosure] is true);
 * switching them off cancels at once. A locked account gets the paywall instead.
 */
class ProfileScreenKtExternalSyntheticLambda12(
    private val viewModel: SettingsViewModel,
    private val locked: Boolean,
    private val onLockedClick: () -> Unit,
    private val stormState: State<*>,
    private val showDisclosure: MutableState<Boolean>,
    private val busy: State<*>,
) : Function3<Any?, Any?, Any?, Any?> {
    private val content: @Composable ColumnScope.() -> Unit = {
        SettingsRowToggle(
            stringResource(R.string.settings_stormAlerts),
            stormState.value as Boolean,
            { on -> if (on) showDisclosure.value = true else viewModel.setStormAlertsEnabled(false) },
            !(busy.value as Boolean),
            locked,
            onLockedClick
        )
    }

    override fun invoke(scope: Any?, composer: Any?, changed: Any?): Any? = runCard(content, scope, composer, changed)
}

/** Smart search card (selector 2): the switch and its help line; a locked account gets the paywall. */
class GearScreenKtExternalSyntheticLambda16(
    private val viewModel: SettingsViewModel,
    private val locked: Boolean,
    private val onLockedClick: () -> Unit,
    private val aiSearchState: State<*>,
    private val busy: State<*>,
    private val classId: Int,
) : Function3<Any?, Any?, Any?, Any?> {
    private val content: @Composable ColumnScope.() -> Unit = {
        SettingsRowToggle(
            stringResource(R.string.settings_aiSearch),
            aiSearchState.value as Boolean,
            viewModel::setNluSearchEnabled,
            !(busy.value as Boolean),
            locked,
            onLockedClick
        )
        Text(
            stringResource(R.string.settings_aiSearch_help),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
            modifier = Modifier.padding(bottom = 8.dp)
        )
    }

    override fun invoke(scope: Any?, composer: Any?, changed: Any?): Any? = runCard(content, scope, composer, changed)
}

/** Dismiss of the storm disclosure (selector 27): closes it, nothing is switched on. */
class ProfileScreenKtExternalSyntheticLambda0(
    private val classId: Int,
    private val state: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        state.value = false
    }
}

/**
 * Offline zones card, written from the lowered SettingsScreenKt$$ExternalSyntheticLambda28
 * classId 0: a header (title, the stored size when above zero, a chevron that turns by 90
 * degrees while open) that opens the zone list; a zone's tap asks to delete it (the screen
 * composes the confirmation while [zoneDialog] is true).
 */
class SettingsScreenKtExternalSyntheticLambda28(
    private val expanded: MutableState<*>,
    private val model: OfflineMapViewModel,
    private val offlineSize: State<*>,
    private val zones: State<*>,
    private val zoneTarget: MutableState<*>,
    private val zoneDialog: MutableState<*>,
    private val zoneStatus: State<*>,
) : Function3<Any?, Any?, Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    private val content: @Composable ColumnScope.() -> Unit = {
        val open = expanded.value as Boolean
        // Chevron turns by 90 degrees while the zone list is expanded
        val rotation = animateFloatAsState(if (open) 90f else 0f, label = "chevron")
        val toggle = remember { StatsScreenLambda6(1, expanded) }
        Row(
            Modifier.fillMaxWidth().clickable(onClick = toggle).padding(vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(Modifier.weight(1f)) {
                Text(stringResource(R.string.settings_offlineZones), style = MaterialTheme.typography.bodyLarge)
                // The size line appears only when the stored offline size is above zero.
                if ((offlineSize.value as Number).toLong() > 0L) {
                    Text(
                        OfflineMapViewModel.formatSize((offlineSize.value as Number).toLong()),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }
            Box(Modifier.graphicsLayer { rotationZ = rotation.value }) {
                FaIcon("\uf054", family = FaStyle.Solid, size = 14f)
            }
        }
        AnimatedVisibility(open, enter = expandVertically(), exit = shrinkVertically()) {
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                val list = zones.value as List<OfflineRegion>
                val active = zoneStatus.value as Set<Long>
                if (list.isEmpty()) {
                    Text(
                        stringResource(R.string.settings_noOfflineZones),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium,
                        modifier = Modifier.padding(vertical = 8.dp)
                    )
                }
                list.forEachIndexed { index, zone ->
                    if (index > 0) SettingsDivider()
                    Row(
                        Modifier.fillMaxWidth().clickable {
                            (zoneTarget as MutableState<Any?>).value = zone
                            (zoneDialog as MutableState<Any?>).value = true
                        }.padding(vertical = 8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(zone.name, Modifier.weight(1f), style = MaterialTheme.typography.bodyMedium)
                        if (zone.id in active) {
                            CircularProgressIndicator(Modifier.size(16.dp), strokeWidth = 2.dp)
                        } else {
                            Text(
                                OfflineMapViewModel.formatSize(zone.sizeBytes),
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                style = MaterialTheme.typography.bodySmall
                            )
                        }
                    }
                }
            }
        }
    }

    override fun invoke(scope: Any?, composer: Any?, changed: Any?): Any? = runCard(content, scope, composer, changed)
}
