package com.example.isomaps.util

import android.content.ContentResolver
import android.net.Uri
import android.provider.OpenableColumns
import java.io.File
import java.util.Locale

/** Helpers for files sent and shown in chat conversations. */
object ChatFileUtils {

    /** A byte count as "512 B", "3.4 KB", "1.2 MB" or "2.0 GB"; an unknown size gives "". */
    fun formatFileSize(bytes: Long?): String {
        if (bytes == null || bytes < 0) return ""
        if (bytes < 1024) return "$bytes B"
        val units = arrayOf("KB", "MB", "GB")
        var value = bytes / 1024.0
        var unit = 0
        while (value >= 1024.0 && unit < units.size - 1) {
            value /= 1024.0
            unit++
        }
        return String.format(Locale.ROOT, "%.1f %s", value, units[unit])
    }

    /** The display name the provider gives [uri], or its last path segment. */
    fun displayName(resolver: ContentResolver, uri: Uri): String? {
        val fromProvider = runCatching {
            resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { c ->
                val idx = c.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                if (idx >= 0 && c.moveToFirst()) c.getString(idx) else null
            }
        }.getOrNull()
        return fromProvider ?: uri.lastPathSegment?.substringAfterLast('/')
    }
}

/**
 * Copies the content behind [uri] into a new file of [dir], keeping the picked file's name (and so
 * its extension, which the chat upload checks). Returns null when the content can't be read.
 */
fun copyUriToTempFile(resolver: ContentResolver, uri: Uri, dir: File): File? {
    val name = ChatFileUtils.displayName(resolver, uri)
        ?.replace(Regex("[\\\\/:*?\"<>|]"), "_")
        ?.takeIf { it.isNotBlank() } ?: "attachment"
    val target = File(File(dir, "chat_attach_${System.currentTimeMillis()}").apply { mkdirs() }, name)
    return try {
        val input = resolver.openInputStream(uri) ?: return null
        input.use { ins -> target.outputStream().use { ins.copyTo(it) } }
        target
    } catch (e: Exception) {
        AppLog.push("E", "ChatAttach", "Copy of $uri failed", e)
        target.delete()
        null
    }
}
