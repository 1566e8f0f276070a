/*
 * Shows the user's friends, received invites and sent invites on three tabs, with suggested people
 * under the friends list and a dialog that finds a user by code. All five lists and the loading
 * flag are collected from FriendsViewModel, so each one redraws when its flow emits. The four
 * lists are requested once, when the screen enters composition. Every action goes back to the
 * model: it selects a friend, accepts or deletes an invite, or sends one. The row and card
 * composables further down are shared with other list screens and all build on one private row
 * layout.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.background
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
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
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.example.isomaps.model.ChatFriend
import com.example.isomaps.model.Community
import com.example.isomaps.model.Conversation
import com.example.isomaps.model.CommunityOuting
import com.example.isomaps.model.Folder
import com.example.isomaps.model.FriendGroup
import com.example.isomaps.model.FriendUser
import com.example.isomaps.model.ResolvedUserResponse
import com.example.isomaps.model.Share
import com.example.isomaps.model.UserInvite
import com.example.isomaps.viewmodel.FriendsViewModel
import com.isomaps.R
import kotlinx.coroutines.launch

/** Friends hub: tabs friends / received / sent invites, suggestions, invite by e-mail or code. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FriendsScreen(
    model: FriendsViewModel,
    onBack: () -> Unit,
    onUserClick: (Int) -> Unit,
    openFindDialog: Boolean = false,
    initialTab: Int = 0,
) {
    val friends by model.friends.collectAsState()
    val received by model.receivedInvites.collectAsState()
    val sent by model.sentInvites.collectAsState()
    val suggestions by model.suggestions.collectAsState()
    val isLoading by model.isLoading.collectAsState()
    // The value is clamped to a valid tab: an initialTab of 5 opens the sent tab (2), and -1 opens
    // friends (0). Because it is remembered, a later change to initialTab does not move the tab.
    var tab by remember { mutableIntStateOf(initialTab.coerceIn(0, 2)) }
    // Like the tab, this is read only on first composition, so a later openFindDialog=true does
    // not reopen the dialog.
    var showFind by remember { mutableStateOf(openFindDialog) }
    // Keyed on Unit, this runs once each time the screen enters composition, not on recomposition.
    // Coming back to the screen requests all four lists again.
    LaunchedEffect(Unit) {
        model.loadFriends(); model.loadReceivedInvites(); model.loadSentInvites(); model.loadSuggestions()
    }
    // A FriendUser is selected in the model before navigating, so the profile screen can find it.
    // A UserInvite is deleted. Any other value, including null, is ignored.
    val openUser: (Any?) -> Unit = { item ->
        when (item) {
            is FriendUser -> { model.selectFriend(item); onUserClick(item.id) }
            is UserInvite -> model.deleteInvite(item)
        }
    }
    Scaffold(topBar = {
        TopAppBar(
            title = { Text(stringResource(R.string.friends_title)) },
            navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, null) } },
            actions = { TextButton(onClick = { showFind = true }) { Text(stringResource(R.string.friends_sendInvite)) } },
        )
    }) { padding ->
        Column(Modifier.padding(padding).fillMaxSize()) {
            // The tab index is the list position, so the order here must match the branches of the
            // `when (tab)` below.
            TabRow(selectedTabIndex = tab) {
                listOf(R.string.friends_tab_friends, R.string.friends_tab_received, R.string.friends_tab_sent).forEachIndexed { i, res ->
                    Tab(selected = tab == i, onClick = { tab = i }, text = { Text(stringResource(res)) })
                }
            }
            // The spinner replaces the content on every tab, but only while nothing is in friends.
            // Once friends holds data, later reloads keep the list on screen. The early return
            // skips the LazyColumn.
            if (isLoading && friends.isEmpty()) {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
                return@Column
            }
            LazyColumn(Modifier.fillMaxSize(), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                // Only 0 and 1 are matched. Every other value falls to the sent-invites branch,
                // which the clamp above limits to 2.
                when (tab) {
                    0 -> {
                        // The returned item renderer is built once per list and called with the
                        // LazyItemScope and the index for each row.
                        val rows = FriendsListTabItemContent(0, friends, openUser)
                        items(friends.size) { rows(this, it) }
                        if (suggestions.isNotEmpty()) {
                            // The suggestion cards use a separate item renderer. A tap sends an
                            // invite only when the item is a FriendUser, and anything else is
                            // dropped by the safe cast.
                            val cards = FriendsListTabItemContent(5, suggestions) { u -> (u as? FriendUser)?.let { model.sendInvite(it.id) } }
                            items(suggestions.size) { cards(this, it) }
                        }
                    }
                    // Received invites are drawn directly with InviteRow, with no shared renderer,
                    // because each row needs its own accept and decline buttons.
                    1 -> items(received.size) { i ->
                        val invite = received[i]
                        // Passing true makes InviteRow show the inviter, falling back to the
                        // invitee.
                        InviteRow(invite, true) {
                            TextButton(onClick = { model.acceptInvite(invite) }) { Text(stringResource(R.string.friends_accept)) }
                            TextButton(onClick = { model.deleteInvite(invite) }) { Text(stringResource(R.string.friends_decline)) }
                        }
                    }
                    else -> {
                        val rows = FriendsListTabItemContent(4, sent, openUser)
                        items(sent.size) { rows(this, it) }
                    }
                }
            }
        }
    }
    // This is drawn after the Scaffold, so the dialog sits above the screen. It closes itself
    // through onDismiss, which clears showFind.
    if (showFind) FindFriendDialog(model, onDismiss = { showFind = false }, onUserClick = onUserClick)
}

/** Invite by friend code (resolveByCode), or send an invite to a suggested user id. */
@Composable
private fun FindFriendDialog(model: FriendsViewModel, onDismiss: () -> Unit, onUserClick: (Int) -> Unit) {
    // The text the user types is kept across recompositions of the dialog and trimmed only when it
    // is sent.
    var code by remember { mutableStateOf("") }
    var error by remember { mutableStateOf<String?>(null) }
    // The user a code resolved to, as the QR scanner keeps it (resolveFriendCode): the profile then
    // opens from the composition, not from the request's coroutine.
    var found by remember { mutableStateOf<ResolvedUserResponse?>(null) }
    // This runs each time found changes. While found is null nothing happens. For a user, the
    // dialog is closed before the profile route is opened.
    LaunchedEffect(found) { found?.let { model.selectFriend(it.user); onDismiss(); onUserClick(it.user.id) } }
    // Requests run in a scope tied to the dialog's composition, so closing the dialog cancels a
    // pending lookup.
    val scope = rememberCoroutineScope()
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.friends_sendInvite)) },
        text = {
            Column {
                // Editing the text clears the previous error right away.
                OutlinedTextField(code, { code = it; error = null }, label = { Text(stringResource(R.string.friends_nameOrEmail)) }, singleLine = true)
                error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            }
        },
        confirmButton = {
            TextButton(enabled = code.isNotBlank(), onClick = {
                scope.launch {
                    // Surrounding spaces are removed first, so " AB12 " is looked up as "AB12". A
                    // null result shows "?" under the field and keeps the dialog open.
                    val user = model.resolveByCode(code.trim())
                    if (user == null) error = "?" else found = user
                }
            }) { Text(stringResource(R.string.friends_sendInvite)) }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.btn_cancel)) } },
    )
}

// ── Rows shared by the friends, followers, groups and chat lists ──

internal val FriendUser.initials: String
    get() = displayName.split(' ').filter { it.isNotBlank() }.take(2).joinToString("") { it.take(1).uppercase() }
/**
 * The avatar is passed on as the URL-with-hash string unchanged.
 */
internal val FriendUser.avatarId: String? get() = avatarUrlWithHash
internal val FriendUser.handle: String get() = "@" + (name ?: public_name ?: id.toString()).replace(" ", "").lowercase()
/**
 * This is false for every group.
 */
internal val FriendGroup.isSmart: Boolean get() = false
/**
 * A group whose members is null yields an empty list rather than null.
 */
internal val FriendGroup.memberIds: List<Int> get() = members.orEmpty().map { it.id }
/**
 * The fallback order is recipient_email, then sender_name, then "#" with recipient_user_id, then
 * the share's id. With all of them null and id 7, the result is "#7".
 */
internal val Share.sharedWithName: String get() = recipient_email ?: sender_name ?: "#${recipient_user_id ?: id}"

// Conversation rows of FriendsListTabItemContent (classId 1). The conversation payload carries no
// member count: a direct conversation has two members, a group's count is only known from
// ChatApi.getMembers, so 0 is shown until the model gains member_count.
internal val Conversation.displayName: String get() = name
internal val Conversation.unreadCount: Int get() = unread_count
internal val Conversation.communityId: Int? get() = community_id
internal val Conversation.memberCount: Int get() = if (isDirect) 2 else 0

/**
 * Matching is exact and case-sensitive, so "Accepted" or null falls to grey. Green covers accepted
 * and active; red covers revoked, declined and closed.
 */
internal fun statusColor(status: String?): Color = when (status) {
    "accepted", "active" -> Color(0xFF2E7D32)
    "revoked", "declined", "closed" -> Color(0xFFC62828)
    else -> Color(0xFF757575)
}

/** Round avatar: the initials on a tinted disc (the image itself is loaded by the caller's cache). */
@Composable
fun AvatarImage(avatarId: String?, initials: String, modifier: Modifier = Modifier) {
    // The clip comes before background, so the tint is painted inside the circle. In the other
    // order, a square would be filled.
    Box(modifier.clip(CircleShape).background(MaterialTheme.colorScheme.primaryContainer), contentAlignment = Alignment.Center) {
        // Blank initials, such as those from an empty display name, show "?" so that the disc is
        // never empty.
        Text(initials.ifBlank { "?" }, color = MaterialTheme.colorScheme.onPrimaryContainer, style = MaterialTheme.typography.labelLarge)
    }
}

/**
 * This is the single layout behind FriendRow, FollowerRow, InviteRow and FavoriteFolderRow: a 40
 * dp avatar, a title and an optional subtitle, then the caller's trailing slot.
 */
@Composable
private fun PersonRow(title: String, subtitle: String?, initials: String, avatar: String?, onClick: () -> Unit, trailing: @Composable () -> Unit) {
    // clickable comes before padding, so the padded area is part of the tap target.
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        AvatarImage(avatar, initials, Modifier.size(40.dp))
        // The weight gives the text column the width left after the avatar and trailing content.
        // That keeps the trailing buttons at the end and lets a long title ellipsize.
        Column(Modifier.weight(1f)) {
            Text(title, style = MaterialTheme.typography.bodyLarge, maxLines = 1, overflow = TextOverflow.Ellipsis)
            // A null subtitle draws no second line, so the row is shorter.
            subtitle?.let { Text(it, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant, maxLines = 1) }
        }
        trailing()
    }
}

/**
 * The bio is the subtitle, and a null bio leaves the row with the title only.
 */
@Composable
fun FriendRow(user: FriendUser, onClick: () -> Unit, trailing: @Composable () -> Unit = {}) =
    PersonRow(user.displayName, user.bio, user.initials, user.avatarId, onClick, trailing)

/**
 * ChatFriend has no avatar, so the disc shows its initial or the uppercased first letter of name
 * ("lea" gives "L"). An empty name gives "", which AvatarImage turns into "?".
 */
@Composable
fun FriendRow(friend: ChatFriend, onClick: () -> Unit, trailing: @Composable () -> Unit = {}) =
    PersonRow(friend.name, null, friend.initial ?: friend.name.take(1).uppercase(), null, onClick, trailing)

/**
 * The trailing slot is empty, so the row is only clickable.
 */
@Composable
fun FollowerRow(user: FriendUser, onClick: () -> Unit) = PersonRow(user.displayName, user.handle, user.initials, user.avatarId, onClick) {}

@Composable
fun InviteRow(invite: UserInvite, isReceived: Boolean, onClick: () -> Unit = {}, trailing: @Composable () -> Unit) {
    // A sent invite shows only the invitee. When it is null, the row falls back to the invite's
    // e-mail.
    val other = if (isReceived) invite.inviter ?: invite.invitee else invite.invitee
    // The raw status string is the subtitle. Title and initials fall back to "?" when neither a
    // user nor an e-mail is known.
    PersonRow(other?.displayName ?: invite.email ?: "?", invite.status, other?.initials ?: "?", other?.avatarId, onClick, trailing)
}

@Composable
fun GroupCard(community: Community, explore: Boolean, onClick: () -> Unit) {
    Card(onClick = onClick, modifier = Modifier.fillMaxWidth()) {
        Column(Modifier.padding(12.dp)) {
            Text(community.name, style = MaterialTheme.typography.titleSmall)
            // In explore mode, the place is preferred and the description is the fallback.
            // Otherwise only the description is used, and if that is null no second line is drawn.
            val sub = if (explore) community.location_name ?: community.description else community.description
            sub?.let { Text(it, style = MaterialTheme.typography.bodySmall, maxLines = 2, overflow = TextOverflow.Ellipsis) }
        }
    }
}

@Composable
fun OutingListCard(outing: CommunityOuting, onClick: () -> Unit) {
    Card(onClick = onClick, modifier = Modifier.fillMaxWidth()) {
        Column(Modifier.padding(12.dp)) {
            // An outing without a title is shown as "#" plus its id.
            Text(outing.title ?: "#${outing.id}", style = MaterialTheme.typography.titleSmall)
            // Null parts are dropped before joining, so a date with no meeting point shows the
            // date alone. With both null, an empty Text is still drawn.
            Text(listOfNotNull(outing.date, outing.meeting_point_name).joinToString(" · "),
                style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            // The participant count is shown as stored, with no plural handling.
            Text("${outing.participants_count} 👤", style = MaterialTheme.typography.labelSmall)
        }
    }
}

/**
 * A null items_count gives no subtitle, and the folder emoji takes the place of the initials.
 */
@Composable
fun FavoriteFolderRow(folder: Folder, onClick: () -> Unit) =
    PersonRow(folder.name, folder.items_count?.toString(), "📁", null, onClick) {}
