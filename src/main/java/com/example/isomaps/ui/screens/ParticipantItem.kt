/*
 * Shows the participant at index as a ParticipantRow, passing a kick handler that does nothing.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.example.isomaps.model.OutingParticipant

@Composable
internal fun LazyItemScope.ParticipantItem(
    items: List<OutingParticipant>,
    currentUserId: Int?,
    index: Int
) {
    // An index outside items makes this lookup throw.
    val item = items[index]
    ParticipantRow(item = item, currentUserId = currentUserId, onKick = {})
}
