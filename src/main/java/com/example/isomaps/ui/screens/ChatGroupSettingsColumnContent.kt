/*
 * Draws the group-settings panel from state that the caller owns, so the panel only reads those
 * values and flips flags. It shows the title, with an edit button for admins, then the scrollable
 * member list. Members who can manage others also get a search toggle and a list of results. A
 * delete button appears last for conversations that are not communities. Member rows come from
 * ChatMemberItemContent and search rows from MemberRow, and each row gets an AddMemberAction whose
 * mode decides whether it adds or removes.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.example.isomaps.model.ChatMember
import com.example.isomaps.model.Conversation
import com.example.isomaps.viewmodel.ChatViewModel
import com.isomaps.R

/**
 * The State and MutableState fields are passed in rather than created here, so their values
 * outlive this object and any change to them triggers recomposition in the caller's scope.
 */
class ChatGroupSettingsColumnContent(
    private val members: State<List<ChatMember>>,
    private val isAdmin: Boolean,
    private val canManageMembers: Boolean,
    private val chatVM: ChatViewModel,
    private val conversation: Conversation,
    private val showMoreState: MutableState<Boolean>,
    private val searchResultsState: State<List<ChatMember>>,
    private val showDeleteState: MutableState<Boolean>,
    private val editNameState: MutableState<Boolean>,
    private val editAdminState: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp).padding(bottom = 16.dp).navigationBarsPadding()) {

            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text(conversation.name, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                if (isAdmin) {
                    // Opening name editing also clears editAdminState, so the two edit flags are
                    // never both set by this button.
                    IconButton(onClick = { editNameState.value = true; editAdminState.value = false }) {
                        Text("✏️", style = MaterialTheme.typography.titleMedium)
                    }
                }
            }

            Spacer(modifier = Modifier.height(16.dp))

            // The count is read from members.value on each recomposition, so a list of 3 members
            // shows "(3)" and updates whenever the state changes.
            Text(
                "${stringResource(R.string.chat_members)} (${members.value.size})",
                style = MaterialTheme.typography.titleSmall,
                fontWeight = FontWeight.SemiBold,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
            Spacer(modifier = Modifier.height(8.dp))

            // weight with fill = false lets the list shrink to its content but never take more
            // than the space left, capped at 300dp, so the controls below stay on screen. The list
            // is read once into memberList, so key and item lookups use the same snapshot. Keys
            // come from effectiveId, and Compose rejects duplicate keys.
            LazyColumn(
                modifier = Modifier.weight(1f, fill = false).heightIn(max = 300.dp),
                content = {
                    val memberList = members.value
                    val memberContent = ChatMemberItemContent(memberList, isAdmin, canManageMembers, chatVM, conversation)
                    items(
                        count = memberList.size,
                        key = { memberList[it].effectiveId },
                        itemContent = { index -> memberContent(index) }
                    )
                }
            )

            if (canManageMembers) {
                Spacer(modifier = Modifier.height(8.dp))

                // Each tap inverts showMoreState, so the search area opens and closes alternately.
                TextButton(
                    onClick = { showMoreState.value = !showMoreState.value },
                    modifier = Modifier.fillMaxWidth(),
                    content = {
                        Text(text = "🔍 ${stringResource(R.string.chat_search_members)}", style = MaterialTheme.typography.labelLarge)
                    }
                )

                if (showMoreState.value) {
                    // Nothing is drawn while the search results are empty, even with the toggle
                    // on, so the panel does not reserve space for an empty list.
                    if (searchResultsState.value.isNotEmpty()) {
                        // This list has a 200dp cap but no weight, so long results can push the
                        // delete button further down. Its lambdas read searchResultsState.value at
                        // call time rather than from a snapshot.
                        LazyColumn(
                            modifier = Modifier.heightIn(max = 200.dp),
                            content = {
                                items(
                                    count = searchResultsState.value.size,
                                    key = { searchResultsState.value[it].effectiveId },
                                    itemContent = { idx ->
                                        val result = searchResultsState.value[idx]
                                        MemberRow(
                                            memberData = result,
                                            isAdmin = false,
                                            showAddButton = true,
                                            onAddToGroup = remember(chatVM, conversation, result) {
                                                // Mode 1 makes the row's action call addMember. The
                                                // surrounding remember keeps one instance per
                                                // chatVM, conversation and result.
                                                AddMemberAction(chatVM, conversation, result, 1)
                                            }
                                        )
                                    }
                                )
                            }
                        )
                    }
                }
            }


            // Community conversations skip both the divider and the delete button. The button only
            // sets showDeleteState to true and performs no deletion itself.
            if (!conversation.isCommunity) {
                HorizontalDivider(modifier = Modifier.padding(vertical = 12.dp))

                TextButton(
                    onClick = { showDeleteState.value = true },
                    modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.textButtonColors(contentColor = MaterialTheme.colorScheme.error),
                    content = {
                        Text(text = "🗑️ ${stringResource(R.string.chat_delete_conversation)}", style = MaterialTheme.typography.labelLarge)
                    }
                )
            }
        }
    }
}
