/*
 * Assembles the profile tab from three view models and caller callbacks: the user flow drives the
 * header, the stats and the guest checks, while the optional friends and groups view models feed
 * the second and third tabs and fall back to empty lists when absent. The screen leaves only
 * through onNavigate with route strings, and the account actions (login, logout, delete, send
 * logs, upgrade) are callbacks supplied by the caller. Delete and send logs go through a
 * confirmation dialog first, and the QR sheet opens only with a friends view model. Many rows are
 * built from numbered slots of ComposableSingletonsProfileScreenLambda and ProfileScreenLambda3
 * through ProfileRow and ProfileRow3.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.isomaps.model.LimitInfo
import com.example.isomaps.model.UserLimitsResponse
import com.example.isomaps.navigation.BottomNavItem
import com.example.isomaps.navigation.NavItem
import com.example.isomaps.viewmodel.FriendsViewModel
import com.example.isomaps.viewmodel.GroupsViewModel
import com.example.isomaps.viewmodel.ProfileViewModel
import com.isomaps.R

/** One ListItem row built from the profile's shared slots (title, leading icon, trailing chevron). */
@Composable
private fun ProfileRow(title: Int, icon: Int, chevron: Int, onClick: () -> Unit) {
    // Each of the three numbers selects a slot of ComposableSingletonsProfileScreenLambda, invoked
    // inside the ListItem's own content lambda; the whole row is clickable.
    ListItem(
        headlineContent = { ComposableSingletonsProfileScreenLambda(title).invoke() },
        leadingContent = { ComposableSingletonsProfileScreenLambda(icon).invoke() },
        trailingContent = { ComposableSingletonsProfileScreenLambda(chevron).invoke() },
        modifier = Modifier.clickable(onClick = onClick),
    )
}

/**
 * One ListItem row from ProfileScreenLambda3's slots (the friends and connected-apps rows); a
 * negative slot is taken from ComposableSingletonsProfileScreenLambda (its -slot). The slot
 * objects are invoked on their own class: handed over as function values they don't compose.
 */
@Composable
private fun ProfileRow3(title: Int, icon: Int, chevron: Int, onClick: () -> Unit) {
    // The sign picks the source: slot(-22) invokes ComposableSingletonsProfileScreenLambda(22),
    // while slot(3) invokes ProfileScreenLambda3(3). Zero is not negative, so slot(0) goes to
    // ProfileScreenLambda3.
    @Composable fun slot(id: Int) = if (id < 0) ComposableSingletonsProfileScreenLambda(-id).invoke() else ProfileScreenLambda3(id).invoke()
    ListItem(
        headlineContent = { slot(title) },
        leadingContent = { slot(icon) },
        trailingContent = { slot(chevron) },
        modifier = Modifier.clickable(onClick = onClick),
    )
}

/**
 * Draws nothing for an unlimited counter; otherwise a text line "label  used / max" above a
 * progress bar, with a missing used shown and counted as 0.
 */
@Composable
private fun LimitBar(label: String, info: LimitInfo) {
    if (!info.isLimited) return
    Column(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
        Text("$label  ${info.used ?: 0} / ${info.max}", style = MaterialTheme.typography.bodySmall)
        // Progress is used over max, with max floored at 1 so a zero max cannot divide by zero,
        // then clamped to 0..1; e.g. used 12 of max 10 gives 1.2 and shows a full bar, used null
        // of max 5 gives 0.
        LinearProgressIndicator(
            progress = { ((info.used ?: 0).toFloat() / info.max!!.coerceAtLeast(1)).coerceIn(0f, 1f) },
            modifier = Modifier.fillMaxWidth(),
        )
    }
}

/**
 * Profile tab: header, stats, the activities / friends / groups tabs, storage limits for
 * free accounts, upgrade, and log in / log out / delete account. A guest (is_guest = 1, or no user)
 * is offered the login first.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProfileScreen(
    profileViewModel: ProfileViewModel,
    friendsViewModel: FriendsViewModel? = null,
    groupsViewModel: GroupsViewModel? = null,
    selectedTab: Int = 0,
    onTabSelected: (Int) -> Unit = {},
    onNavigate: (String) -> Unit = {},
    userLimits: UserLimitsResponse? = null,
    onLogin: () -> Unit = { onNavigate("login?redirect=false") },
    onLogout: () -> Unit = {},
    onDeleteAccount: () -> Unit = {},
    onUpgrade: () -> Unit = {},
    onSendLogs: () -> Unit = {},
) {
    // user may be null; every use below is null-safe, and a null user counts as a guest.
    val user by profileViewModel.user.collectAsState()
    // Without a view model, a remembered empty MutableStateFlow is collected instead, kept across
    // recompositions by remember, so the tab shows no rows.
    val friends by (friendsViewModel?.friends ?: remember { kotlinx.coroutines.flow.MutableStateFlow(emptyList()) }).collectAsState()
    val groups by (groupsViewModel?.groups ?: remember { kotlinx.coroutines.flow.MutableStateFlow(emptyList()) }).collectAsState()
    var confirmDelete by remember { mutableStateOf(false) }
    var confirmLogs by remember { mutableStateOf(false) }
    var showMyCode by remember { mutableStateOf(false) }
    // Guest when there is no user or when is_guest equals 1; any other is_guest value, null
    // included, counts as signed in.
    val isGuest = user == null || user?.is_guest == 1

    // Keyed on Unit, so it runs once when the screen enters composition and not on each
    // recomposition; friends and groups load only when their view models exist.
    LaunchedEffect(Unit) {
        profileViewModel.loadUser(false)
        friendsViewModel?.loadFriends()
        groupsViewModel?.loadGroups()
    }

    Scaffold(topBar = {
        TopAppBar(
            title = { ComposableSingletonsProfileScreenLambda(0).invoke() },
            actions = { IconButton({ onNavigate(BottomNavItem.Settings.route) }) { ComposableSingletonsProfileScreenLambda(14).invoke() } },
        )
    }) { padding ->
        Column(Modifier.padding(padding).fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp)) {
            // Header: initial, name, e-mail and bio.
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The avatar shows the first letter of public_name, else name, else "?",
                // upper-cased; e.g. public_name "léa" shows "L".
                Box(Modifier.size(64.dp).background(MaterialTheme.colorScheme.primaryContainer, CircleShape), contentAlignment = Alignment.Center) {
                    Text((user?.public_name ?: user?.name ?: "?").take(1).uppercase(), style = MaterialTheme.typography.headlineMedium)
                }
                Spacer(Modifier.size(16.dp))
                Column(Modifier.weight(1f)) {
                    Text(user?.public_name ?: user?.name ?: "", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
                    // The e-mail line is hidden for guests even when the user object holds an
                    // address.
                    if (!isGuest) Text(user?.email ?: "", style = MaterialTheme.typography.bodySmall)
                    user?.bio?.let { Text(it, style = MaterialTheme.typography.bodyMedium) }
                }
            }
            // Guests get a full-width login button; signed-in users get an edit-profile link
            // instead.
            if (isGuest) {
                Spacer(Modifier.height(16.dp))
                Button(onLogin, Modifier.fillMaxWidth()) { Text(stringResource(R.string.onboarding_hero_login)) }
            } else {
                TextButton({ onNavigate("editProfile") }) { Text(stringResource(R.string.profile_editProfile)) }
            }

            // Stats
            user?.stats?.let { s ->
                Row(Modifier.fillMaxWidth().padding(vertical = 12.dp), horizontalArrangement = Arrangement.SpaceEvenly) {
                    // The dashboard's stat column (value over label).
                    DashboardStatLambda(0, 0, Modifier, "${s.totalHikes}", stringResource(R.string.stats_total_outings)).invoke()
                    // totalDistance is shown with one decimal, e.g. 12.345 gives "12.3 km"; format
                    // follows the default locale, so some locales show a decimal comma.
                    DashboardStatLambda(0, 0, Modifier, "%.1f km".format(s.totalDistance), stringResource(R.string.stats_tile_distance)).invoke()
                    DashboardStatLambda(0, 0, Modifier, "${s.totalElevation} m", stringResource(R.string.stats_tile_elevation)).invoke()
                }
            }

            // Storage limits and upgrade (free accounts only: the shell passes null otherwise).
            userLimits?.takeIf { !it.isPremium }?.let { l ->
                LimitBar(stringResource(R.string.nav_activities), l.limits.activities)
                LimitBar(stringResource(R.string.nav_traces), l.limits.traces)
                OutlinedButton(onUpgrade, Modifier.fillMaxWidth()) { Text(stringResource(R.string.usage_limits_upgradeCta)) }
            }

            // The tab index comes from the caller: a tap only reports it through onTabSelected, so
            // the tab changes only once the caller passes the new index back as selectedTab.
            TabRow(selectedTabIndex = selectedTab, modifier = Modifier.padding(top = 12.dp)) {
                Tab(selectedTab == 0, { onTabSelected(0) }, text = { Text(stringResource(R.string.nav_activities)) })
                Tab(selectedTab == 1, { onTabSelected(1) }, text = { ComposableSingletonsProfileScreenLambda(25).invoke() })
                Tab(selectedTab == 2, { onTabSelected(2) }, text = { ComposableSingletonsProfileScreenLambda(28).invoke() })
            }
            // Any index other than 0 or 1 falls to the groups branch.
            when (selectedTab) {
                0 -> ListItem(
                    headlineContent = { Text(stringResource(R.string.nav_activities)) },
                    supportingContent = { user?.stats?.let { Text("${it.totalHikes}") } },
                    modifier = Modifier.clickable { onNavigate(BottomNavItem.Activities.route) },
                )
                // The first row only sets showMyCode; the QR sheet itself is drawn after the
                // Scaffold.
                1 -> {
                    // My QR code (to be added as a friend; its sheet also scans a friend's), then the
                    // contacts match on the friends screen.
                    ProfileRow3(-22, 0, 1) { showMyCode = true }
                    ProfileRow3(2, 3, 4) { onNavigate("friends") }
                    // Each friend row opens that friend's route, built by
                    // NavItem.Friends2.createRoute from the friend's id.
                    friends.forEach { f ->
                        ListItem(headlineContent = { Text(f.displayName) }, modifier = Modifier.clickable { onNavigate(NavItem.Friends2.createRoute(f.id)) })
                    }
                }
                else -> {
                    // Every group row leads to the same groups route rather than to that
                    // particular group, as does the closing row after the list.
                    groups.forEach { g ->
                        ListItem(
                            headlineContent = { Text(g.name) },
                            supportingContent = { g.members_count?.let { Text("$it") } },
                            modifier = Modifier.clickable { onNavigate(BottomNavItem.Groups.route) },
                        )
                    }
                    ProfileRow(28, 29, 27) { onNavigate(BottomNavItem.Groups.route) }
                }
            }

            // The rows from here on show on every tab and for guests as well.
            Spacer(Modifier.height(12.dp))
            ProfileRow(3, 4, 1) { onNavigate("sensors") }
            // ProfileRow3 because the chevron, given as -9, comes from
            // ComposableSingletonsProfileScreenLambda(9) like the next row's, while title and icon
            // come from ProfileScreenLambda3.
            ProfileRow3(5, 6, -9) { onNavigate("connectedApps") }
            ProfileRow(5, 6, 9) { onNavigate("trackingScreenConfig") }
            ProfileRow(7, 8, 9) { onNavigate("referral") }
            ProfileRow(10, 12, 11) { onNavigate("support") }
            ProfileRow(15, 16, 17) { onNavigate("faq") }
            // Only opens the confirmation; onSendLogs runs from the dialog's confirm button.
            ProfileRow(18, 19, 17) { confirmLogs = true }
            // Logout and account deletion are offered only to signed-in users.
            if (!isGuest) {
                ListItem(
                    headlineContent = { ComposableSingletonsProfileScreenLambda(20).invoke() },
                    leadingContent = { ComposableSingletonsProfileScreenLambda(21).invoke() },
                    modifier = Modifier.clickable(onClick = onLogout),
                )
                TextButton({ confirmDelete = true }) {
                    Text(stringResource(R.string.profil_deleteAccount), color = MaterialTheme.colorScheme.error)
                }
            }
            Spacer(Modifier.height(100.dp))
        }
    }
    // Both buttons close the dialog; confirm clears the flag first and then calls onSendLogs.
    if (confirmLogs) {
        AlertDialog(
            onDismissRequest = { confirmLogs = false },
            title = { Text(stringResource(R.string.settings_sendLogs)) },
            text = { Text(stringResource(R.string.settings_confirmSendLogs)) },
            confirmButton = { TextButton({ confirmLogs = false; onSendLogs() }) { Text(stringResource(R.string.settings_sendLogs)) } },
            dismissButton = { TextButton({ confirmLogs = false }) { Text(stringResource(R.string.profile_field_generic_cancel)) } },
        )
    }
    // Needs both the flag and a friends view model; a null user passes id 0, and the sheet's close
    // callback clears the flag.
    if (showMyCode && friendsViewModel != null) FriendQrSheet(friendsViewModel, user?.id ?: 0) { showMyCode = false }
    // Confirm clears the flag and then calls onDeleteAccount; cancel and dismiss only clear the
    // flag. The title comes from FaqScreenLambda0(3).
    if (confirmDelete) {
        AlertDialog(
            onDismissRequest = { confirmDelete = false },
            title = { FaqScreenLambda0(3).invoke() },
            text = { Text(stringResource(R.string.profil_happensDeleteAccount)) },
            confirmButton = { TextButton({ confirmDelete = false; onDeleteAccount() }) { Text(stringResource(R.string.delete)) } },
            dismissButton = { TextButton({ confirmDelete = false }) { Text(stringResource(R.string.profile_field_generic_cancel)) } },
        )
    }
}
