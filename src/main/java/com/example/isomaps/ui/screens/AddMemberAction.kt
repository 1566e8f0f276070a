/*
 * Wraps one member change for a conversation as a no-argument callback, so a row can trigger it
 * later without knowing which view-model call it makes.
 */
package com.example.isomaps.ui.screens

import com.example.isomaps.model.ChatMember
import com.example.isomaps.model.Conversation
import com.example.isomaps.viewmodel.ChatViewModel


class AddMemberAction(
    private val chatVM: ChatViewModel,
    private val conversation: Conversation,
    private val member: ChatMember,
    // 0 removes the member from the conversation, any other value adds them
    private val mode: Int,
) : Function0<Unit> {
    override fun invoke() {
        // The mode fixes the call once at construction: 0 calls removeMember, and 1 or any other
        // value calls addMember, both with the member's effectiveId.
        when (mode) {
            0 -> chatVM.removeMember(conversation.id, member.effectiveId)
            else -> chatVM.addMember(conversation.id, member.effectiveId)
        }
    }
}
