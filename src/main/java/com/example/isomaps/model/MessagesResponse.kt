/*
 * Decodes a page of chat messages; data is required, while a missing read_receipts decodes as an
 * empty list.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class MessagesResponse(val data: List<ChatMessage>, val read_receipts: List<ReadReceipt> = emptyList())
