/*
 * Shows a group conversation's settings in a modal bottom sheet, with a rename dialog and a
 * leave-or-delete confirmation drawn outside the sheet. On entry it fetches the members once for
 * the conversation id. The sheet body receives the view model's member and addable-member flows as
 * State objects, together with the same MutableState flags the dialogs below read. Any change the
 * body makes to editName or showDelete therefore opens the matching dialog here. MemberRow draws
 * one member line.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.example.isomaps.model.ChatMember
import com.example.isomaps.model.Conversation
import com.example.isomaps.viewmodel.ChatViewModel
import com.example.isomaps.viewmodel.ChatViewModelPollActions
import com.example.isomaps.viewmodel.renameGroup
import com.isomaps.R
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

/**
 * Group settings of a group conversation (sheet inside chatDetail): rename (admins), members with
 * remove, search and add members, leave / delete. The body is ChatGroupSettingsColumnContent.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ChatGroupSettingsSheet(conversation: Conversation, chatViewModel: ChatViewModel, onDismiss: () -> Unit, onLeft: () -> Unit) {
    val members = chatViewModel.members.collectAsState()
    val addable = chatViewModel.addableMembers.collectAsState()
    val showMore = remember { mutableStateOf(false) }
    val showDelete = remember { mutableStateOf(false) }
    val editName = remember { mutableStateOf(false) }
    val editAdmin = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    // A null isAdmin counts as false. With isAdmin null and isOwner false the user is not an
    // admin, and the rename and delete paths stay closed to them.
    val isAdmin = conversation.isAdmin == true || conversation.isOwner
    // Keyed on the conversation id, so the fetch runs on first composition and again only when the
    // id changes, never on ordinary recompositions.
    LaunchedEffect(conversation.id) { ChatViewModelPollActions(chatViewModel, conversation.id).fetchMembers() }
    ModalBottomSheet(onDismissRequest = onDismiss) {
        // Rebuilt only when the conversation or the admin flag changes. The State holders are
        // passed themselves rather than their values, so the body can still see later member lists
        // without being rebuilt.
        val body = remember(conversation, isAdmin) {
            // The third argument is false for a community even when the user is an admin.
            ChatGroupSettingsColumnContent(members, isAdmin, isAdmin && !conversation.isCommunity, chatViewModel, conversation, showMore, addable, showDelete, editName, editAdmin)
        }
        // Called with the sheet's ColumnScope receiver, so the body lays out as the sheet's column
        // content.
        body(this)
    }
    if (editName.value) {
        // Remembered inside the if, so the text is dropped when the dialog closes and each opening
        // starts again from the current conversation name. The OK button stays disabled for a
        // blank name such as "   ". The rename runs in this composable's scope and then reloads
        // the conversation list.
        val name = remember { mutableStateOf(conversation.name) }
        AlertDialog(
            onDismissRequest = { editName.value = false },
            title = renameGroupText,
            text = { OutlinedTextField(name.value, { name.value = it }, singleLine = true) },
            confirmButton = {
                TextButton(enabled = name.value.isNotBlank(), onClick = {
                    editName.value = false
                    scope.launch { chatViewModel.renameGroup(conversation.id, name.value.trim()); chatViewModel.loadConversations() }
                }) { Text("OK") }
            },
            dismissButton = { TextButton(onClick = { editName.value = false }) { Text(stringResource(R.string.btn_cancel)) } },
        )
    }
    // Confirming closes this dialog first and then launches the work in the view model's scope, so
    // the work is not tied to this composable's lifetime.
    if (showDelete.value) {
        AlertDialog(
            onDismissRequest = { showDelete.value = false },
            title = leaveGroupText,
            text = leaveGroupConfirmText,
            confirmButton = {
                TextButton(onClick = {
                    showDelete.value = false
                    // In the view model's scope (the main thread): the sheet closes and the screen is
                    // left once the server confirms.
                    chatViewModel.viewModelScope.launch {
                        // Admins delete the conversation and then close the sheet and leave the
                        // screen. Others call leaveGroup, and runCatching keeps exceptions from
                        // escaping. Only a successful response reloads the list and closes the
                        // sheet. A failed response or an exception leaves everything open.
                        if (isAdmin) { ChatViewModelPollActions(chatViewModel, conversation.id).deleteConversation(); onDismiss(); onLeft() }
                        else runCatching { chatViewModel.api.chatApi.leaveGroup(conversation.id) }.onSuccess { if (it.isSuccessful) { chatViewModel.loadConversations(); onDismiss(); onLeft() } }
                    }
                }) { Text(stringResource(R.string.chat_leaveGroup), color = MaterialTheme.colorScheme.error) }
            },
            dismissButton = { TextButton(onClick = { showDelete.value = false }) { Text(stringResource(R.string.btn_cancel)) } },
        )
    }
}

/** One member: avatar initial, name, and an add (search results) or remove button. */
@Composable
fun MemberRow(memberData: ChatMember, isAdmin: Boolean, showAddButton: Boolean, onAddToGroup: () -> Unit) {
    // Fixed layout: a 36 dp avatar, a column that takes the remaining width, then an optional
    // trailing button.
    Row(Modifier.fillMaxWidth().padding(vertical = 6.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        Box(Modifier.size(36.dp).clip(CircleShape).background(MaterialTheme.colorScheme.primaryContainer), contentAlignment = Alignment.Center) {
            // The server's initial is preferred. Otherwise the first character of the name,
            // uppercased, is used, which is empty for an empty name.
            Text(memberData.initial ?: memberData.name.take(1).uppercase())
        }
        Column(Modifier.weight(1f)) {
            Text(memberData.name)
            // Driven by the isAdmin parameter, which here is this member's admin status, not the
            // viewer's.
            if (isAdmin) Text("admin", style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.primary)
        }
        // The button appears only when showAddButton is set. The user's own row gets emptyContent
        // instead of the add icon.
        if (showAddButton) IconButton(onClick = onAddToGroup, content = if (memberData.isMe) emptyContent else addUserFaIcon)
    }
}
