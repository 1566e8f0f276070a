/*
 * Handles two outing actions: id 0 calls addToCalendar, and any other id builds a plain-text
 * summary and opens the system share chooser. The summary holds the title, a localized date, the
 * meeting point when set, and a link, one per line.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import android.content.Intent

import com.example.isomaps.model.Outing
import com.isomaps.R

import java.time.format.DateTimeFormatter
import java.util.Locale

class OutingDetailScreenLambda38(val context: Context, val outing: Outing, val actionId: Int) : () -> Unit {

    override fun invoke() {
        when (actionId) {
            0 -> addToCalendar(context, outing)
            else -> {
                var language = Locale.getDefault().language
                // Only these five languages are used in the fallback link; any other locale falls
                // back to en.
                if (!listOf("fr", "en", "de", "es", "it").contains(language)) {
                    language = "en"
                }
                // For example, "Col du Lac!" lowercases to "col du lac!". Each run of other
                // characters becomes one hyphen, giving "col-du-lac-", and trim drops the final
                // hyphen.
                val slug = Regex("[^a-z0-9]+").replace(outing.title.lowercase(Locale.ROOT), "-").trim('-')
                val shareUrl = outing.share_url
                    ?: ("https://www.trailhub.example/" + language + "/outing/" + slug + "-" + outing.id)
                // A null parse result falls back to the raw date string and then to an empty
                // string; any exception does the same.
                val dateText = try {
                    val time = parseOutingDateToLocal(outing.date)
                    val pattern = if (outing.hasSetTime) "EEEE d MMMM yyyy '\u00e0' HH:mm" else "EEEE d MMMM yyyy"
                    time?.format(DateTimeFormatter.ofPattern(pattern, Locale.getDefault())) ?: outing.date ?: ""
                } catch (e: Exception) {
                    outing.date ?: ""
                }
                val text = buildString {
                    append(outing.title)
                    append('\n')
                    append(dateText)
                    append('\n')
                    val meetingPoint = outing.meeting_point
                    if (meetingPoint != null) {
                        append("\ud83d\udccd " + meetingPoint)
                        append('\n')
                    }
                    append(shareUrl)
                    append('\n')
                }
                val intent = Intent(Intent.ACTION_SEND)
                intent.type = "text/plain"
                intent.putExtra(Intent.EXTRA_TEXT, text)
                context.startActivity(Intent.createChooser(intent, context.getString(R.string.outing_share_title)))
            }
        }
    }
}
