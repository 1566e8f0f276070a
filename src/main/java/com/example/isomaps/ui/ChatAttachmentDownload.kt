package com.example.isomaps.ui

import android.content.Context
import android.os.Environment
import android.widget.Toast
import com.example.isomaps.model.ChatAttachment
import com.example.isomaps.util.AppLog
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Downloads a chat attachment (with the user's token) into the app's Downloads folder, then tells
 * the user on the main thread. A blank token sends no Authorization header.
 */
suspend fun downloadAttachment(url: String, token: String, context: Context, displayName: String, attachment: ChatAttachment) {
    val message = try {
        val request = Request.Builder().url(url)
            .apply { if (token.isNotEmpty()) addHeader("Authorization", "Bearer $token") }.build()
        val file = OkHttpClient().newCall(request).execute().use { response ->
            val body = response.body
            if (!response.isSuccessful || body == null) throw IllegalStateException("HTTP ${response.code}")
            val dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: context.filesDir
            // The name keeps only its last path part, so a server name cannot leave the folder.
            File(dir, displayName.substringAfterLast('/').ifBlank { "attachment-${attachment.id}" })
                .also { f -> f.outputStream().use { body.byteStream().copyTo(it) } }
        }
        "T\u00e9l\u00e9charg\u00e9 : ${file.name}"
    } catch (e: Exception) {
        AppLog.push("E", "ChatAttachment", "download ${attachment.id} failed: ${e.message}", e)
        "\u00c9chec du t\u00e9l\u00e9chargement"
    }
    withContext(Dispatchers.Main) { Toast.makeText(context, message, Toast.LENGTH_SHORT).show() }
}
