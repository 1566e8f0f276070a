/*
 * Renders one of several small composable labels or icons from a single observed State, with
 * classId choosing which one. The options are a shared-tab label with a pending badge, a folder
 * name, friend tab labels with counts, a language name, a color swatch, a ticket subject, or a
 * send icon that becomes a spinner. The composable lambda reads data.value while it runs, so
 * Compose recomposes it when that state changes. invoke hands the Composer and change flags
 * straight to that lambda.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Send
import androidx.compose.material3.Badge
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.example.isomaps.model.Folder
import com.example.isomaps.model.Share
import com.example.isomaps.model.SupportTicket
import com.isomaps.R
import java.util.Locale

/**
 * data must hold the type the chosen branch casts to, such as a List of Share for 0 or a Boolean
 * for the default branch. A mismatch throws ClassCastException during composition.
 */
class TracesScreenLambda25(val data: State<*>, val classId: Int) : Function2<Composer, Int, Unit> {
    // A composable lambda runs as a (Composer, Int) -> Unit function
    private val content: @Composable () -> Unit = {
        when (classId) {
            0 -> {
                // Shared tab with badge
                val shares = data.value as List<*>
                // Only shares whose status is exactly "pending" count, so two pending shares out
                // of five make the badge read 2.
                val pendingCount = shares.count { (it as Share).status == "pending" }
                // With no pending shares the badge is left out entirely rather than showing 0.
                if (pendingCount > 0) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(4.dp)
                    ) {
                        Text(text = stringResource(R.string.traces_tab_shared))
                        Badge { Text(pendingCount.toString()) }
                    }
                } else {
                    Text(stringResource(R.string.traces_tab_shared))
                }
            }
            // A null folder renders an empty string, still taking one ellipsized line.
            1 -> {
                // Folder name
                val folder = data.value as Folder?
                Text(folder?.name ?: "", overflow = TextOverflow.Ellipsis, maxLines = 1)
            }
            2 -> {
                // Friends tab with count
                val count = data.value as List<*>
                // An empty list shows the bare label, while three entries give the label followed
                // by " (3)".
                Text(stringResource(R.string.friends_tab_friends) + if (count.isNotEmpty()) " (${count.size})" else "")
            }
            3 -> {
                val count = data.value as List<*>
                // Uses the same label-plus-count rule as the friends tab, applied to the received
                // list.
                Text(stringResource(R.string.friends_tab_received) + if (count.isNotEmpty()) " (${count.size})" else "")
            }
            4 -> {
                val count = data.value as List<*>
                Text(stringResource(R.string.friends_tab_sent) + if (count.isNotEmpty()) " (${count.size})" else "")
            }
            // A null code falls back to the system-language string. Otherwise the language is
            // named in its own locale with the first letter uppercased, so "fr" shows as
            // "Français".
            5 -> {
                // Language name display
                val lang = data.value as String?
                Text(
                    text = if (lang != null) Locale(lang).getDisplayLanguage(Locale(lang))
                        .replaceFirstChar { it.uppercase() } else stringResource(R.string.settings_language_system),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
            // Classes 6 and 7 draw the same 28dp rounded square filled with the color held in
            // data.
            6, 7 -> {
                // Color swatches - data is a color
                val color = data.value as Color
                Box(
                    Modifier
                        .size(28.dp)
                        .clip(RoundedCornerShape(8.dp))
                        .background(color)
                )
            }
            // Without a ticket, the generic support title is shown in place of a subject.
            8 -> {
                // Support ticket subject
                val ticket = data.value as SupportTicket?
                Text(
                    ticket?.subject ?: stringResource(R.string.support_title),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
            else -> {
                // Send icon, or a spinner while sending
                val sending = data.value as Boolean
                // While data is true, a 20dp spinner replaces the icon, and false brings back the
                // primary-tinted send icon.
                if (sending) {
                    CircularProgressIndicator(Modifier.size(20.dp))
                } else {
                    Icon(Icons.Default.Send, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
                }
            }
        }
    }

    /**
     * p1 and p2 pass through unchanged, so this object can stand wherever a composable content
     * function is expected.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Composer, p2: Int) {
        (content as (Composer, Int) -> Unit).invoke(p1, p2)
    }
}
