/*
 * Takes the Uri returned by a picker, copies its content into a temp file under the app cache
 * directory, and passes that file to ChatViewModel.sendAttachment for the conversation, together
 * with a MIME type and a MapScreenResultCallback. The classId picks the branch. Branch 0 uses an
 * image fallback type and callback id 4. The other branch uses a binary fallback type and callback
 * id 2, and it also logs and toasts.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import android.net.Uri
import android.widget.Toast
import com.example.isomaps.model.Conversation
import com.example.isomaps.util.AppLog
import com.example.isomaps.util.copyUriToTempFile
import com.example.isomaps.viewmodel.ChatViewModel

// classId 0: gallery image picker, otherwise: generic file picker
internal class AttachmentPickerCallback(private val context: Context, private val model: ChatViewModel, private val conversation: Conversation, private val classId: Int) : (Uri?) -> Unit {
    override fun invoke(uri: Uri?) {
        when (classId) {
            0 -> {
                // A null Uri makes this branch do nothing.
                if (uri != null) {
                    val file = copyUriToTempFile(context.contentResolver, uri, context.cacheDir)
                    val mime = context.contentResolver.getType(uri) ?: "image/*"
                    // If the copy fails here, nothing happens and no message is shown, unlike the
                    // other branch.
                    if (file != null) {
                        model.sendAttachment(conversation.id, file, mime, MapScreenResultCallback(context, 4))
                    }
                }
            }
            else -> {
                if (uri != null) {
                    val file = copyUriToTempFile(context.contentResolver, uri, context.cacheDir)
                    val mime = context.contentResolver.getType(uri) ?: "application/octet-stream"
                    // This logs before the null check, so a failed copy is still recorded, with
                    // file=null and size=null.
                    AppLog.push("D", "ChatAttach", "File picker: uri=$uri, file=${file?.absolutePath}, size=${file?.length()}, mime=$mime", null)
                    if (file != null) {
                        model.sendAttachment(conversation.id, file, mime, MapScreenResultCallback(context, 2))
                    } else {
                        // The duration 0 is Toast.LENGTH_SHORT.
                        Toast.makeText(context, "Impossible de lire le fichier", 0).show()
                    }
                }
            }
        }
    }
}
