/*
 * Draws one member row by position in a fixed list, deciding from the viewer's rights which flags
 * and which member action the row receives.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.example.isomaps.model.ChatMember
import com.example.isomaps.model.Conversation
import com.example.isomaps.viewmodel.ChatViewModel

class ChatMemberItemContent(
    private val items: List<ChatMember>,
    private val isAdmin: Boolean,
    private val canManageMembers: Boolean,
    private val chatVM: ChatViewModel,
    private val conversation: Conversation,
) {
    @Composable
    operator fun invoke(index: Int) {
        // The index must lie within items, or the lookup throws.
        val member = items[index]
        MemberRow(
            memberData = member,
            isAdmin = member.isMe && isAdmin,
            showAddButton = canManageMembers && !member.isMe,
            onAddToGroup = remember(chatVM, conversation, member) {
                // Mode 0 makes this action call removeMember.
                AddMemberAction(chatVM, conversation, member, 0)
            }
        )
    }
}
