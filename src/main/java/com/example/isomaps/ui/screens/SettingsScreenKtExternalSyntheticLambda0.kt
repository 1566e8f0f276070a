/*
 * Builds the scrolling body of the settings screen as a column of cards, each after a localized
 * section title, ending with a centered version label and a bottom spacer. The class only holds
 * the callbacks, view models and state objects the cards need; invoke passes each card a subset of
 * them. sharedState goes to all five cards above the offline zones card. showStormDisclosure is
 * one MutableState shared by the storm card and the dialog, so both read and write the same flag.
 */
package com.example.isomaps.ui.screens

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.example.isomaps.components.LocationDisclosureDialog
import com.example.isomaps.components.settings.CardSection
import com.example.isomaps.components.settings.SectionTitle
import com.example.isomaps.network.BuildConfigWrapper
import com.example.isomaps.viewmodel.OfflineMapViewModel
import com.example.isomaps.viewmodel.SettingsViewModel
import com.isomaps.R

// Scaffold content of the settings screen, laid out inside the given padding.
class SettingsScreenKtExternalSyntheticLambda0(
    val launcher: ManagedActivityResultLauncher<*, *>,
    val onAppearanceClick: () -> Unit,
    val isEnabled: Boolean,
    val onSecondClick: () -> Unit,
    val onStormClick: () -> Unit,
    val onFourthClick: () -> Unit,
    val onFifthClick: () -> Unit,
    val onSixthClick: () -> Unit,
    val sharedState: State<*>,
    val settingsViewModel: SettingsViewModel,
    val appearanceState1: MutableState<*>,
    val appearanceState2: State<*>,
    val appearanceState3: State<*>,
    val appearanceState4: MutableState<*>,
    val appearanceState5: State<*>,
    val appearanceState6: MutableState<*>,
    val appearanceState7: State<*>,
    val appearanceState8: State<*>,
    val appearanceState9: State<*>,
    val recordingState: State<*>,
    val stormState: State<*>,
    val showStormDisclosure: MutableState<Boolean>,
    val aiSearchState: State<*>,
    val offlineZonesState: MutableState<*>,
    val offlineMapViewModel: OfflineMapViewModel,
    val offlineZoneState1: State<*>,
    val offlineZoneState2: State<*>,
    val offlineZoneState3: MutableState<*>,
    val offlineZoneState4: MutableState<*>,
    val offlineZoneState5: State<*>
) {
    /**
     * Takes the padding from its caller. Because the body reads showStormDisclosure.value, any
     * write to that flag recomposes it, which adds or removes the dialog.
     */
    @Composable
    operator fun invoke(values: PaddingValues) {
        // Modifier order matters here. The outer padding comes first so the content stays clear of
        // the given insets. The 16dp padding comes after verticalScroll, so it sits inside the
        // scrolled area and scrolls with the cards. spacedBy puts a 1dp gap between every child,
        // titles and cards alike.
        Column(
            modifier = Modifier.padding(values).fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(1.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // This first card is the only one without a SectionTitle above it, and the only one
            // given the callbacks onAppearanceClick, onSecondClick and onFourthClick through
            // onSixthClick.
            CardSection(content = castCard(SettingsScreenKtExternalSyntheticLambda21(onAppearanceClick, isEnabled, onSecondClick, onStormClick, onFourthClick, onFifthClick, onSixthClick, sharedState)))
            SectionTitle(stringResource(R.string.settings_appearance))
            // The appearance card gets the settings view model and the nine appearanceState
            // values, passed in that order along with sharedState.
            CardSection(content = castCard(GroupsScreenKtExternalSyntheticLambda1(settingsViewModel, appearanceState1, sharedState, appearanceState2, appearanceState3, appearanceState4, appearanceState5, appearanceState6, appearanceState7, appearanceState8, appearanceState9)))
            SectionTitle(stringResource(R.string.settings_recording))
            // The trailing integer is passed through as given.
            CardSection(content = castCard(MapScreenKtExternalSyntheticLambda22(settingsViewModel, recordingState, sharedState, 25)))
            SectionTitle(stringResource(R.string.settings_stormAlerts))
            // This is the only card in this body that receives showStormDisclosure, so it is the
            // only writer of the flag shown here.
            CardSection(content = castCard(ProfileScreenKtExternalSyntheticLambda12(settingsViewModel, isEnabled, onStormClick, stormState, showStormDisclosure, sharedState)))
            SectionTitle(stringResource(R.string.settings_aiSearch))
            // Built with the same premium flag and onStormClick as the storm card, but it reads
            // aiSearchState.
            CardSection(content = castCard(GearScreenKtExternalSyntheticLambda16(settingsViewModel, isEnabled, onStormClick, aiSearchState, sharedState, 2)))
            // The disclosure is composed only while this flag is true; the storm card raises it
            // when the alerts are switched on. (isEnabled and onStormClick, handed to the first,
            // storm and AI search cards, are the premium lock and its paywall.)
            if (showStormDisclosure.value) {
                // Takes a title, a message and two handlers. The first handler is remembered with
                // launcher as its key, so it is rebuilt only when the launcher instance changes.
                // The second is remembered once. Both live inside the if, so they are dropped when
                // the flag goes false and created again the next time the dialog shows.
                LocationDisclosureDialog(
                    stringResource(R.string.location_disclosure_storm_title),
                    stringResource(R.string.location_disclosure_storm_message),
                    remember(launcher) { MapScreenLambda220(castCard(launcher), castCard(showStormDisclosure), 3) },
                    remember { ProfileScreenKtExternalSyntheticLambda0(27, showStormDisclosure) }
                )
            }
            SectionTitle(stringResource(R.string.settings_offlineZones))
            // Unlike the cards above it, this one gets offlineMapViewModel and its own zone states
            // instead of settingsViewModel and sharedState.
            CardSection(content = castCard(SettingsScreenKtExternalSyntheticLambda28(offlineZonesState, offlineMapViewModel, offlineZoneState1, offlineZoneState2, offlineZoneState3, offlineZoneState4, offlineZoneState5)))
            // The Box fills the width so that Center can center the label, even though the column
            // aligns its children to Start.
            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                // Shows the label in the form "v<versionName> (<versionCode>)".
                Text(
                    "v" + BuildConfigWrapper.versionName + " (" + BuildConfigWrapper.versionCode + ")",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodySmall
                )
            }
            // Adds 100dp of empty space after the label, so scrolling ends that far below it.
            Spacer(Modifier.height(100.dp))
        }
    }
}
