package com.example.isomaps.ui.screens

import com.example.isomaps.model.ChatAttachment

// Names under which the conversation media screens read a chat attachment's fields.

/** Where the file is downloaded from. */
internal val ChatAttachment.fileUrl: String? get() = url

/** The MIME type, "" when the server sent none. */
internal val ChatAttachment.mimeType: String get() = mime_type ?: ""

/** The name shown for the file. */
internal val ChatAttachment.fileName: String get() = displayName

/** Size in bytes, null when unknown. */
internal val ChatAttachment.fileSize: Long? get() = size
