package com.example.isomaps.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.example.isomaps.model.FriendUser
import com.example.isomaps.ui.NluSearchDialogLambda
import com.example.isomaps.viewmodel.FriendsViewModel
import com.isomaps.R
import java.util.Locale

/**
 * A friend's public profile (route friendProfile): header, member since, followers / following,
 * totals, latest public activities. A 403 shows the private-profile card with an invite button.
 * Layout and strings follow MapScreenLambda65 kind 1 (the lowered body of this page).
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FriendProfileScreen(
    friend: FriendUser,
    model: FriendsViewModel,
    onBack: () -> Unit,
    onUserClick: (Int) -> Unit,
    onOpenFollowers: () -> Unit,
) {
    val profile by model.userProfile.collectAsState()
    val loading by model.isProfileLoading.collectAsState()
    val isPrivate by model.profileIsPrivate.collectAsState()
    LaunchedEffect(friend.id) { model.loadUserProfile(friend.id) }
    // Opened by id only (a link, the profile tab), the friend has no name: the loaded profile gives it.
    val user = profile?.takeIf { it.id == friend.id }?.let {
        friend.copy(name = friend.name ?: it.name, public_name = friend.public_name ?: it.public_name,
            avatar_url = friend.avatar_url ?: it.avatar_url, avatar_hash = friend.avatar_hash ?: it.avatar_hash)
    } ?: friend
    Scaffold(topBar = {
        TopAppBar(
            title = { Text(user.displayName) },
            navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, null) } },
        )
    }) { padding ->
        if (loading) {
            Box(Modifier.padding(padding).fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
            return@Scaffold
        }
        LazyColumn(Modifier.padding(padding).fillMaxSize(), contentPadding = androidx.compose.foundation.layout.PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            item {
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                    AvatarImage(user.avatarId, user.initials, Modifier.size(72.dp))
                    Column {
                        Text(user.displayName, style = MaterialTheme.typography.titleLarge)
                        Text(user.handle, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                        profile?.created_at?.let { Text(stringResource(R.string.friends_memberSince) + " " + it.take(10), style = MaterialTheme.typography.labelSmall) }
                    }
                }
                (profile?.bio ?: friend.bio)?.let { Text(it, Modifier.padding(top = 8.dp)) }
            }
            if (isPrivate) {
                item {
                    Card(Modifier.fillMaxWidth()) {
                        Column(Modifier.padding(16.dp)) {
                            Text(stringResource(R.string.friends_privateProfile), style = MaterialTheme.typography.titleSmall)
                            Text(stringResource(R.string.friends_privateProfileInvite), style = MaterialTheme.typography.bodySmall)
                            OutlinedButton(onClick = { model.sendInvite(friend.id) }) { Text(stringResource(R.string.friends_sendInvite)) }
                        }
                    }
                }
                return@LazyColumn
            }
            val p = profile ?: return@LazyColumn
            item {
                // Set from the loaded profile (FaqScreenCoroutine kind 6); the follow button (NluSearchDialogLambda kind 10) changes both.
                val following = remember(p) { mutableStateOf(p.is_following ?: false) }
                val followers = remember(p) { mutableIntStateOf(p.followers_count ?: 0) }
                Row(horizontalArrangement = Arrangement.spacedBy(24.dp)) {
                    Column(Modifier.clickable(onClick = onOpenFollowers)) {
                        Text("${followers.intValue}", style = MaterialTheme.typography.titleMedium)
                        Text(stringResource(R.string.friends_followers), style = MaterialTheme.typography.labelSmall)
                    }
                    OutlinedButton(onClick = { NluSearchDialogLambda(model, user, following, followers as Any?, 10)() }) { MapScreenFollowButton(following) }
                }
            }
            p.stats?.let { s ->
                item {
                    Card(Modifier.fillMaxWidth()) {
                        Row(Modifier.fillMaxWidth().padding(12.dp), horizontalArrangement = Arrangement.SpaceBetween) {
                            ProfileStat(stringResource(R.string.friends_statsActivities), s.activity_count.toString())
                            ProfileStat(stringResource(R.string.friends_statsDistance), String.format(Locale.getDefault(), "%.0f km", s.total_distance / 1000.0))
                            ProfileStat(stringResource(R.string.friends_statsElevation), "${s.total_elevation} m")
                            ProfileStat(stringResource(R.string.friends_statsDuration), "${s.total_duration / 3600} h")
                        }
                    }
                }
            }
            item { Text(stringResource(R.string.friends_latestActivities, user.displayName), style = MaterialTheme.typography.titleMedium) }
            if (p.activities_restricted) {
                item {
                    Text(stringResource(R.string.friends_activitiesLocked_title), style = MaterialTheme.typography.titleSmall)
                    Text(stringResource(R.string.friends_activitiesLocked_hint), style = MaterialTheme.typography.bodySmall)
                }
            } else if (p.activities.isNullOrEmpty()) {
                item { Text(stringResource(R.string.friends_noActivities), color = MaterialTheme.colorScheme.onSurfaceVariant) }
            } else {
                val acts = p.activities.orEmpty()
                items(acts.size) { i ->
                    val a = acts[i]
                    Card(Modifier.fillMaxWidth()) {
                        Column(Modifier.padding(12.dp)) {
                            Text(a.name, style = MaterialTheme.typography.titleSmall)
                            Text(listOfNotNull(a.date?.take(10), a.distance?.let { String.format(Locale.getDefault(), "%.1f km", it / 1000.0) },
                                a.elevation_gain?.let { "${it.toInt()} m D+" }).joinToString(" · "), style = MaterialTheme.typography.bodySmall)
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun ProfileStat(label: String, value: String) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(value, style = MaterialTheme.typography.titleMedium)
        Text(label, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}
