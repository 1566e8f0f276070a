/*
 * Creates a chat. The friend list is fetched once and filtered by the search text. A tap either
 * starts a direct conversation through chatViewModel.createDm or, in group mode, toggles the
 * friend in a list of picked ids. The create button sends the trimmed name and the picked ids to
 * createGroup, reloads the conversations and passes the new id to onChatCreated. A failed fetch or
 * create shows its message above the list.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.example.isomaps.model.ChatFriend
import com.example.isomaps.model.CreateGroupBody
import com.example.isomaps.viewmodel.ChatViewModel
import com.isomaps.R
import kotlinx.coroutines.launch

/**
 * New conversation (route chatNew): pick a friend for a direct message (createDm), or, with
 * isGroup, a name and several friends for a group (ChatApi.createGroup). The new conversation id
 * goes to onChatCreated.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NewChatScreen(
    chatViewModel: ChatViewModel,
    onBack: () -> Unit,
    onChatCreated: (Int) -> Unit,
    isGroup: Boolean,
    onDismissReturn: () -> Unit,
) {
    var friends by remember { mutableStateOf<List<ChatFriend>>(emptyList()) }
    var query by remember { mutableStateOf("") }
    var groupName by remember { mutableStateOf("") }
    var error by remember { mutableStateOf<String?>(null) }
    // A state list, so adding or removing an id recomposes both the checkboxes and the button's
    // enabled rule.
    val picked = remember { mutableStateListOf<Int>() }
    val scope = rememberCoroutineScope()
    // Keyed on Unit, so it runs once per entry into composition. On failure the list stays empty
    // and the exception message is shown.
    LaunchedEffect(Unit) {
        friends = try { chatViewModel.api.chatApi.getChatFriends().data } catch (e: Exception) { error = e.message; emptyList() }
    }
    // A blank query shows everyone; otherwise a case-insensitive substring match, so "ma" finds
    // "Marie". Picks hidden by the filter stay in picked and are still sent.
    val shown = friends.filter { query.isBlank() || it.name.contains(query, ignoreCase = true) }
    Scaffold(topBar = {
        TopAppBar(
            title = { Text(stringResource(if (isGroup) R.string.chat_newGroup else R.string.chat_newDm)) },
            navigationIcon = { IconButton(onClick = { onDismissReturn(); onBack() }, content = backIcon) },
        )
    }) { padding ->
        Column(Modifier.padding(padding).fillMaxSize().padding(horizontal = 12.dp)) {
            // The group name field exists only in group mode; its label and the search placeholder
            // come from MeteoScreenLambda1.
            if (isGroup) OutlinedTextField(groupName, { groupName = it }, Modifier.fillMaxWidth(), label = { MeteoScreenLambda1(7)() }, singleLine = true)
            OutlinedTextField(query, { query = it }, Modifier.fillMaxWidth(), placeholder = { MeteoScreenLambda1(4)() }, singleLine = true)
            error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            LazyColumn(Modifier.weight(1f)) {
                // Rows are keyed by friend id, so a row keeps its identity when the filter changes
                // the positions.
                items(shown.size, key = { shown[it].id }) { i ->
                    val f = shown[i]
                    FriendRow(f, {
                        // In group mode a tap on the row toggles the id, so it is never added
                        // twice. Otherwise it launches createDm, which receives onChatCreated.
                        if (isGroup) { if (f.id in picked) picked.remove(f.id) else picked.add(f.id) }
                        else scope.launch { chatViewModel.createDm(f.id, onChatCreated) }
                    }) {
                        // The checkbox edits the same list as the row tap, so the two always
                        // agree.
                        if (isGroup) Checkbox(f.id in picked, { if (it) picked.add(f.id) else picked.remove(f.id) })
                    }
                }
            }
            // As the first commit's create button (StatsScreenKtExternalSyntheticLambda48 kind 3):
            // a name and at least two members.
            if (isGroup) Button(
                enabled = groupName.isNotBlank() && picked.size >= 2,
                modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
                onClick = {
                    scope.launch {
                        try {
                            // The name is trimmed before sending and the ids are copied out of the
                            // state list.
                            val conv = chatViewModel.api.chatApi.createGroup(CreateGroupBody(groupName.trim(), picked.toList())).data
                            // Conversations are reloaded before onChatCreated is called. On an
                            // exception the message is shown and the screen stays open.
                            chatViewModel.loadConversations(); onChatCreated(conv.id)
                        } catch (e: Exception) { error = e.message }
                    }
                },
            ) { MeteoScreenLambda1(13)() }
        }
    }
}
