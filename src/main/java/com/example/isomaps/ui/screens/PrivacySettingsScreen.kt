/*
 * Builds the privacy settings screen from the view model's state flows: each flow is collected
 * into a value and shown as a chip row or a toggle, and each pick is handed straight to a view
 * model save call, so the screen keeps almost no state of its own. Only two local states exist:
 * the discoverable toggle, which shows the new value before its sync finishes, and the flag that
 * opens the private-profile confirmation dialog. Toggles are disabled while the view model reports
 * loading; the chips are not.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.isomaps.ui.syncDiscoverable
import com.example.isomaps.viewmodel.PrivacySettingsViewModel
import com.isomaps.R
import kotlinx.coroutines.launch

/**
 * Privacy settings: who sees the profile, the activities and the heart rate, the e-mail
 * notifications, likes, segment leaderboards and discoverability by contacts. Each change is saved
 * at once by the view model. Making the profile private asks for confirmation first.
 */
@Composable
fun PrivacySettingsScreen(viewModel: PrivacySettingsViewModel, onBack: () -> Unit) {
    // Every chip and toggle below reads one of these collected values, and a new emission from any
    // flow recomposes the screen; discoverable is the only value with a second, local copy.
    val loading by viewModel.isLoading.collectAsState()
    val profile by viewModel.profileVisibility.collectAsState()
    val activities by viewModel.defaultActivityVisibility.collectAsState()
    val hrPublic by viewModel.shareHrPublic.collectAsState()
    val hrFriends by viewModel.shareHrFriends.collectAsState()
    val emailComment by viewModel.notifyEmailComment.collectAsState()
    val emailFollow by viewModel.notifyEmailFriendRequest.collectAsState()
    val kudos by viewModel.notifyKudos.collectAsState()
    val showLikes by viewModel.showLikes.collectAsState()
    val leaderboard by viewModel.enableSegmentLeaderboard.collectAsState()
    val discoverableServer by viewModel.discoverableByContacts.collectAsState()
    // Keyed on the server value, so a tap sets this copy at once and a different value emitted
    // later replaces it; e.g. server false, tap on gives true, and it goes back to false only if
    // the flow emits true and then false, since an unchanged key keeps the local pick.
    var discoverable by remember(discoverableServer) { mutableStateOf(discoverableServer) }
    // True while the private-profile confirmation dialog is open.
    var confirmPrivate by remember { mutableStateOf(false) }
    // Scope tied to this composition and used for the suspend syncDiscoverable call; leaving the
    // screen cancels it.
    val scope = rememberCoroutineScope()

    // verticalScroll comes before padding, so the 16 dp padding sits inside the scrolled content
    // and scrolls with it.
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row { TextButton(onClick = onBack) { Text("←") }; Text(stringResource(R.string.privacy_settings_title), style = MaterialTheme.typography.titleLarge, modifier = Modifier.padding(top = 8.dp)) }
        // Shown above the sections while loading; at the same time the toggles get enabled =
        // !loading, but the visibility chips stay tappable.
        if (loading) LinearProgressIndicator()
        PrivacySection(R.string.privacy_profile_section)
        // Picking private only opens the confirmation dialog; public and friends save at once. The
        // dialog's confirm button makes the actual saveProfileVisibility("private") call.
        VisibilityChips(profile) { if (it == "private") confirmPrivate = true else viewModel.saveProfileVisibility(it) }
        PrivacySection(R.string.privacy_activity_section)
        Text(stringResource(R.string.privacy_default_activity_visibility))
        VisibilityChips(activities) { viewModel.saveMyActivitiesVisibility(it) }
        Text(stringResource(R.string.privacy_default_activity_visibility_hint), style = MaterialTheme.typography.bodySmall)
        PrivacySection(R.string.privacy_hr_section)
        // Two booleans folded into one chip value, public winning over friends: hrPublic true
        // shows public whatever hrFriends is, hrPublic false with hrFriends true shows friends,
        // both false shows private.
        VisibilityChips(if (hrPublic) "public" else if (hrFriends) "friends" else "private") { viewModel.saveHeartRateVisibility(it) }
        PrivacySection(R.string.privacy_email_notifications_section)
        SettingToggleRow(stringResource(R.string.privacy_email_like), "", kudos, !loading) { viewModel.saveEmailLikeEnabled(it) }
        SettingToggleRow(stringResource(R.string.privacy_email_comment), "", emailComment, !loading) { viewModel.saveEmailCommentEnabled(it) }
        SettingToggleRow(stringResource(R.string.privacy_email_follow), "", emailFollow, !loading) { viewModel.saveEmailFollowEnabled(it) }
        PrivacySection(R.string.privacy_kudos_section)
        SettingToggleRow(stringResource(R.string.privacy_show_likes), stringResource(R.string.privacy_kudos_hint), showLikes, !loading) { viewModel.saveShowLikes(it) }
        SettingToggleRow(stringResource(R.string.privacy_enable_segment_leaderboard), "", leaderboard, !loading) { viewModel.saveEnableSegmentLeaderboard(it) }
        // Unlike the other toggles, this one updates its local copy first and then runs the
        // suspend sync in the remembered scope.
        SettingToggleRow(stringResource(R.string.privacy_discoverable_contacts), stringResource(R.string.privacy_discoverable_contacts_hint), discoverable, !loading) {
            discoverable = it
            scope.launch { viewModel.syncDiscoverable(it) }
        }
    }
    // Drawn after the column, outside the scrolling content; dismissing it or tapping ✕ only
    // closes it and leaves the profile visibility unchanged.
    if (confirmPrivate) {
        AlertDialog(
            onDismissRequest = { confirmPrivate = false },
            title = { Text(stringResource(R.string.privacy_private_confirm_title)) },
            text = { Text(stringResource(R.string.privacy_private_confirm_message)) },
            confirmButton = { TextButton(onClick = { viewModel.saveProfileVisibility("private"); confirmPrivate = false }) { Text(stringResource(R.string.privacy_private)) } },
            dismissButton = { TextButton(onClick = { confirmPrivate = false }) { Text("✕") } }
        )
    }
}

/**
 * A divider and then a bold small title, opening each group of settings.
 */
@Composable
private fun PrivacySection(titleRes: Int) {
    HorizontalDivider()
    Text(stringResource(titleRes), fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleSmall)
}

/** public / friends / private. */
@Composable
private fun VisibilityChips(current: String, onSelect: (String) -> Unit) {
    // Fixed order public, friends, private; the chip whose value equals current is selected, so a
    // current value outside these three selects none.
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        listOf("public" to R.string.privacy_public, "friends" to R.string.privacy_friends, "private" to R.string.privacy_private).forEach { (value, label) ->
            FilterChip(selected = current == value, onClick = { onSelect(value) }, label = { Text(stringResource(label)) })
        }
    }
}
