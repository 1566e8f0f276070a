package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Represents a file/image attached to a chat message.
 */
@Serializable
data class ChatAttachment(
    val id: Int,
    val name: String? = null,
    val file_name: String? = null,
    @SerialName("mime") val mime_type: String? = null,
    val size: Long? = null,
    val url: String? = null,
    val thumb_url: String? = null,
    @SerialName("message_id") val messageId: Int = 0,
) {
    /** Best display name — uses file_name, falls back to name, then "file" */
    val displayName: String get() = file_name ?: name ?: "file"

    /** Whether this attachment is an audio file (mime starts with "audio/") */
    val isAudio: Boolean get() = mime_type?.startsWith("audio/") == true

    /** Whether this attachment is an image (mime starts with "image/") */
    val isImage: Boolean get() = mime_type?.startsWith("image/") == true
}
