/*
 * Two composables each turn caller-owned Compose state into a form and write user edits back into
 * that state. The import panel checks the shared import payload on every recomposition. With no
 * payload it shows a file-pick row and manual distance and elevation or pool fields. With a
 * payload it shows the track name, its stats and a button that clears the import. The second
 * composable shows a spinner while loading, then a scrolling column of dropdowns and switches.
 * Each control either updates its local state and calls a view model save method, or relies on the
 * view model alone.
 */
package com.example.isomaps.ui.screens

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import com.example.isomaps.components.settings.CardSection
import com.example.isomaps.components.settings.SectionTitle
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.example.isomaps.model.Activity
import com.example.isomaps.util.FaIcon
import com.example.isomaps.viewmodel.PrivacySettingsViewModel
import com.isomaps.R
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Import section of the add-outing form: file picker with manual fields, or the
 * imported track's name and stats once a file has been loaded.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun ColumnScope.AddOutingFormPanel(
    launcher: ManagedActivityResultLauncher<String, *>,
    selectedActivity: Activity?,
    gpxImport: MutableState<GpxImportPayload?>,
    isSaving: MutableState<Boolean>,
    isImporting: MutableState<Boolean>,
    distanceKmText: MutableState<String>,
    poolLength: MutableState<String>,
    elevationGainText: MutableState<String>,
    poolLengthCount: MutableState<Int?>,
    manualTraceStats: MutableState<ManualTraceStats?>,
    importedPoints: MutableState<Any?>,
    importError: MutableState<Any?>,
) {
    // The payload is read into a local once, so both branches and the smart cast on its name see
    // the same value for this composition.
    Column(modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp)) {
        val payload = gpxImport.value
        // A null payload means nothing has been imported yet, so the picker and the manual entry
        // fields are shown instead of a track summary.
        if (payload == null) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(8.dp))
                    .clickable(enabled = !isSaving.value && !isImporting.value) { launcher.launch("*/*") }
                    .padding(horizontal = 4.dp, vertical = 10.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The spinner replaces the icon in the same 18 dp slot, so the row keeps its
                // height while isImporting is true.
                if (isImporting.value) {
                    CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
                } else {
                    FaIcon("\uf574", size = 18.dp, tint = MaterialTheme.colorScheme.primary)
                }
                Text(
                    stringResource(R.string.add_outing_import_file),
                    modifier = Modifier.weight(1f),
                    style = MaterialTheme.typography.bodyLarge
                )
            }
            // The manual fields sit directly under the picker row and are shown only while no
            // payload exists.
            Spacer(Modifier.height(8.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // The text is stored unparsed, so empty, partial or comma-decimal input all reach
                // the caller's state. The Decimal keyboard is only a hint to the input method.
                CompactOutlinedTextField(
                    value = distanceKmText.value,
                    onValueChange = { distanceKmText.value = it },
                    label = { Text("Distance (km)") },
                    enabled = !isSaving.value,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                    modifier = Modifier.weight(1f),
                )
                // The exact slug match swaps the elevation field for the pool picker. A null
                // activity or any other slug falls through to the D+ field.
                if (selectedActivity?.slug == "swimming") {
                    // Pool length picker
                    val poolMenuExpanded = remember { mutableStateOf(false) }
                    // Expansion requests are ignored while saving, so the menu cannot be opened
                    // during a save.
                    ExposedDropdownMenuBox(
                        expanded = poolMenuExpanded.value,
                        onExpandedChange = { if (!isSaving.value) poolMenuExpanded.value = it },
                        modifier = Modifier.weight(1f)
                    ) {
                        // The empty onValueChange makes typing a no-op, so the shown value changes
                        // only when poolLength is set elsewhere. menuAnchor ties the menu position
                        // to this field.
                        CompactOutlinedTextField(
                            value = poolLength.value,
                            onValueChange = {},
                            label = { Text("Pool") },
                            enabled = !isSaving.value,
                            modifier = Modifier.menuAnchor(),
                        )
                        ExposedDropdownMenu(
                            expanded = poolMenuExpanded.value,
                            onDismissRequest = { poolMenuExpanded.value = false }
                        ) {
                        }
                    }
                } else {
                    // Elevation gain is kept as raw text like distance, with a whole-number
                    // keyboard hint.
                    CompactOutlinedTextField(
                        value = elevationGainText.value,
                        onValueChange = { elevationGainText.value = it },
                        label = { Text("D+ (m)") },
                        enabled = !isSaving.value,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        modifier = Modifier.weight(1f),
                    )
                }
            }
            // The pool-length line appears only for swimming and only once a count exists, which
            // is formatted into the string resource.
            if (selectedActivity?.slug == "swimming") {
                val count = poolLengthCount.value
                if (count != null) {
                    Spacer(Modifier.height(6.dp))
                    Text(
                        stringResource(R.string.add_outing_pool_lengths, count),
                        color = MaterialTheme.colorScheme.primary,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }
        } else {
            // With a payload, the manual fields are hidden and the imported file's name takes
            // their place.
            Row(verticalAlignment = Alignment.CenterVertically) {
                FaIcon("\uf4d7", size = 18.dp, tint = MaterialTheme.colorScheme.primary)
                Spacer(Modifier.width(12.dp))
                // The name takes the remaining width and is clamped to one line, so the close
                // button stays visible for long file names.
                Text(
                    payload.name,
                    modifier = Modifier.weight(1f),
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    style = MaterialTheme.typography.bodyLarge
                )
                // Clearing the payload and its three related states sends the next recomposition
                // back to the picker branch. Distance and elevation text are left unchanged, so
                // earlier manual entries reappear.
                IconButton(
                    onClick = {
                        gpxImport.value = null
                        manualTraceStats.value = null
                        importedPoints.value = null
                        importError.value = null
                    },
                    enabled = !isSaving.value
                ) {
                    Icon(Icons.Default.Close, contentDescription = null)
                }
            }
            // The stats are optional even with a payload. When null, only the name row is shown.
            val stats = manualTraceStats.value
            if (stats != null) {
                Spacer(Modifier.height(4.dp))
                Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                    // Meters are divided by 1000 and formatted to one decimal in the device
                    // locale. For example, 12345 m gives 12.345 and shows "12.3 km", or "12,3 km"
                    // where a comma is the decimal separator.
                    Text(
                        text = String.format(Locale.getDefault(), "%.1f km", stats.distanceM / 1000.0),
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                    // Gain and loss appear together whenever either is positive. For example, gain
                    // 0.0 and loss 12.6 show "D+ 0 m" and a loss of 13 m after roundToInt. A flat
                    // track shows distance only.
                    if (stats.gainM > 0.0 || stats.lossM > 0.0) {
                        Text(
                            text = "D+ ${stats.gainM.roundToInt()} m",
                            style = MaterialTheme.typography.bodyMedium,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                        // Loss is rounded the same way as gain, so the two values line up as whole
                        // meters.
                        Text(
                            text = "D\u2212 ${stats.lossM.roundToInt()} m",
                            style = MaterialTheme.typography.bodyMedium,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                }
            }
        }
    }
}

/**
 * The view model holds the persistence calls, while the MutableState holders passed in hold what
 * the controls display between recompositions.
 */
@Composable
private fun AddOutingScreenLambda(
    paddingValues: PaddingValues,
    isLoading: State<Boolean>,
    profileVisibility: State<String>,
    privacySettingsViewModel: PrivacySettingsViewModel,
    profileMenuExpanded: MutableState<Boolean>,
    myActivitiesVisibility: MutableState<String>,
    heartRateVisibility: MutableState<String>,
    heartRateMenuExpanded: MutableState<Boolean>,
    emailLikeEnabled: MutableState<Boolean>,
    emailCommentEnabled: MutableState<Boolean>,
    emailFollowEnabled: MutableState<Boolean>,
    showLikes: MutableState<Boolean>,
    enableSegmentLeaderboard: MutableState<Boolean>,
) {
    // While loading, only a centered spinner is shown, so no control can send a save before the
    // values arrive.
    if (isLoading.value) {
        Box(modifier = Modifier.fillMaxSize().padding(paddingValues), contentAlignment = Alignment.Center) {
            CircularProgressIndicator()
        }
    } else {
        // The scroll modifier comes before both paddings, so the scaffold padding and the 16 dp
        // inset scroll together with the content.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(paddingValues)
                .padding(16.dp),
        ) {

            // ── Profile visibility ───────────────────────────────────────────
            SectionTitle(stringResource(R.string.privacy_profile_section))
            CardSection {
                // Profile visibility is not written to any local state here. The dropdown shows
                // whatever the read-only State holds, so it changes only when that State is
                // updated after the save.
                MeasureUnitDropdown(
                    currentValue = profileVisibility.value,
                    expanded = profileMenuExpanded,
                    onValueChange = { privacySettingsViewModel.saveProfileVisibility(it) },
                )
            }

            // ── Activity visibility ──────────────────────────────────────────
            SectionTitle(stringResource(R.string.privacy_activity_section))
            CardSection {
                // This dropdown receives no expanded holder, unlike the other two, so it manages
                // its own open state.
                VisibilityDropdown(
                    label = stringResource(R.string.privacy_my_activities_label),
                    currentValue = myActivitiesVisibility.value,
                    onValueChange = {
                        myActivitiesVisibility.value = it
                        privacySettingsViewModel.saveMyActivitiesVisibility(it)
                    },
                )
            }

            // ── Heart rate visibility ────────────────────────────────────────
            SectionTitle(stringResource(R.string.privacy_hr_section))
            CardSection {
                // The local value is set before the save call, so the dropdown shows the new
                // choice immediately whatever the save does.
                MeasureUnitDropdown(
                    currentValue = heartRateVisibility.value,
                    expanded = heartRateMenuExpanded,
                    onValueChange = {
                        heartRateVisibility.value = it
                        privacySettingsViewModel.saveHeartRateVisibility(it)
                    },
                )
            }

            // ── Email notifications ──────────────────────────────────────────
            SectionTitle(stringResource(R.string.privacy_email_notifications_section))
            CardSection {
                Column {
                    // Each email switch follows the same pattern: update the local flag so the
                    // switch moves at once, then ask the view model to persist it.
                    SwitchRow(
                        label = stringResource(R.string.privacy_email_like),
                        checked = emailLikeEnabled.value,
                        onCheckedChange = {
                            emailLikeEnabled.value = it
                            privacySettingsViewModel.saveEmailLikeEnabled(it)
                        },
                    )
                    SwitchRow(
                        label = stringResource(R.string.privacy_email_comment),
                        checked = emailCommentEnabled.value,
                        onCheckedChange = {
                            emailCommentEnabled.value = it
                            privacySettingsViewModel.saveEmailCommentEnabled(it)
                        },
                    )
                    SwitchRow(
                        label = stringResource(R.string.privacy_email_follow),
                        checked = emailFollowEnabled.value,
                        onCheckedChange = {
                            emailFollowEnabled.value = it
                            privacySettingsViewModel.saveEmailFollowEnabled(it)
                        },
                    )
                }
            }

            // ── Kudos / likes ────────────────────────────────────────────────
            SectionTitle(stringResource(R.string.privacy_kudos_section))
            CardSection {
                // Showing likes uses the same update-then-save order as the email switches.
                SwitchRow(
                    label = stringResource(R.string.privacy_show_likes),
                    checked = showLikes.value,
                    onCheckedChange = {
                        showLikes.value = it
                        privacySettingsViewModel.saveShowLikes(it)
                    },
                )
            }

            // ── Other ────────────────────────────────────────────────────────
            CardSection {
                // This card has no section title and sits directly after the likes card, with the
                // same update-then-save handling.
                SwitchRow(
                    label = stringResource(R.string.privacy_enable_segment_leaderboard),
                    checked = enableSegmentLeaderboard.value,
                    onCheckedChange = {
                        enableSegmentLeaderboard.value = it
                        privacySettingsViewModel.saveEnableSegmentLeaderboard(it)
                    },
                )
            }
        }
    }
}
