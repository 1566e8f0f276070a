/*
 * Turns a (success, message) result into a toast, and only on failure. For classId 0, an
 * already-active session gets its own text and any other failure shows the message, or "Erreur"
 * when the message is null. For any other classId, only messages containing "403" show a long
 * string-resource toast.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import android.widget.Toast
import com.isomaps.R

internal class ChatToastCallback(private val context: Context, private val classId: Int) : (Boolean, String?) -> Unit {
    override fun invoke(booleanValue: Boolean, s: String?) {
        when (classId) {
            0 -> {
                if (!booleanValue && s == "session_already_active") {
                    Toast.makeText(context, "Session live déjà en cours", 0).show()
                } else if (!booleanValue) {
                    Toast.makeText(context, s ?: "Erreur", 0).show()
                }
            }
            else -> {
                // This is a substring match, so "403" anywhere in the message triggers it, and a
                // null message never does. A duration of 1 is Toast.LENGTH_LONG.
                if (!booleanValue && s?.contains("403") == true) {
                    Toast.makeText(context, context.getString(R.string.outing_detail_leave_organizer_error), 1).show()
                }
            }
        }
    }
}
