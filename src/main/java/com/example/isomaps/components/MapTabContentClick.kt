package com.example.isomaps.components

import com.example.isomaps.model.Conversation
import com.example.isomaps.model.Layer
import com.example.isomaps.viewmodel.ChatViewModel

// Selects the layer; the flag tells whether it is premium while premium is not available
fun MapTabContentClick(
    item: Layer,
    onSelectLayer: (String, Int, Boolean) -> Unit,
    canUsePremium: Boolean
) {
    // A null url is passed as "". A null isPremium counts as not premium.
    onSelectLayer(item.url ?: "", item.zoom?.toInt() ?: 0, item.isPremium == true && !canUsePremium)
}

fun closePollClick(
    canClose: Boolean,
    chatViewModel: ChatViewModel,
    conversation: Conversation
) {
    if (canClose) {
        chatViewModel.closePoll(conversation.id)
    }
}
