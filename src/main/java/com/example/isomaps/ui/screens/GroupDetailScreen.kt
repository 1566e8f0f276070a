/*
 * Lists the members of one friend group from the group object passed in, and each row opens that
 * friend. Only when the group marks the viewer as owner, each row also gets a button that removes
 * the member through the groups API and then asks the model to reload the group detail. The list
 * is drawn from the group parameter, so it changes only when the caller passes a new group.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.example.isomaps.model.FriendGroup
import com.example.isomaps.viewmodel.GroupsViewModel
import com.isomaps.R
import kotlinx.coroutines.launch

/**
 * One friend group (route groupDetail): its members; a tap opens the friend, the owner can remove
 * a member (GroupsApi.removeMember, then the detail is reloaded).
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GroupDetailScreen(group: FriendGroup, groupsModel: GroupsViewModel, onBack: () -> Unit, onOpenFriend: (Long) -> Unit) {
    // Removals run in a scope tied to this screen, so leaving it cancels a pending call.
    val scope = rememberCoroutineScope()
    // A group with null members is treated as empty.
    val members = group.members.orEmpty()
    Scaffold(topBar = {
        TopAppBar(
            title = { Text(group.name) },
            navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, null) } },
        )
    }) { padding ->
        LazyColumn(Modifier.padding(padding).fillMaxSize()) {
            // The empty message is a list item, so the list still scrolls and lays out normally.
            if (members.isEmpty()) item { Text(stringResource(R.string.groups_noMembers), color = MaterialTheme.colorScheme.onSurfaceVariant) }
            items(members.size) { i ->
                val m = members[i]
                // Friend ids are Int here but the callback takes Long, so they are widened.
                FriendRow(m, { onOpenFriend(m.id.toLong()) }) {
                    // Only exactly true shows the button; false and null both hide it.
                    if (group.is_owner == true) IconButton(onClick = {
                        scope.launch {
                            // A failed removal is swallowed, with no message to the user.
                            runCatching { groupsModel.api.groupsApi.removeMember(group.id, m.id) }
                            // The detail is reloaded whether or not the removal succeeded.
                            groupsModel.loadGroupDetail(group.id)
                        }
                    }) { Icon(Icons.Default.Close, null) }
                }
            }
        }
    }
}
