/*
 * Holds a chat poll decoded by kotlinx.serialization, with defaults filling absent fields, and
 * derives whether the user has voted and whether the poll is open.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class ChatPoll(
    val id: Int,
    val message_id: Int? = null,
    val creator_id: Int? = null,
    val question: String,
    val allow_multiple: Boolean = false,
    val is_anonymous: Boolean = false,
    val closes_at: String? = null,
    val closed_at: String? = null,
    val is_closed: Boolean = false,
    val total_voters: Int = 0,
    val my_votes: List<Int> = emptyList(),
    val can_edit: Boolean = false,
    val options: List<ChatPollOption> = emptyList()
) {
    /**
     * True once my_votes holds any option, so the empty default reads as not voted.
     */
    val hasVoted: Boolean get() = my_votes.isNotEmpty()
    /**
     * Either is_closed being true or closed_at being set counts as closed; closes_at is not
     * checked.
     */
    fun isActive(): Boolean = !is_closed && closed_at == null
}
