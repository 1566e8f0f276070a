/*
 * Turns nullable HTML into trimmed plain text; null gives an empty string.
 */
package com.example.isomaps.util

import android.text.Html

fun cleanHtml(html: String?): String {
    if (html == null) return ""
    val withBreaks = html.replace("<br>", "\n").replace("<br/>", "\n").replace("<br />", "\n")
    // Décode les séquences \uXXXX restées littérales
    val decoded = Regex("\\\\u([0-9a-fA-F]{4})").replace(withBreaks) {
        // Four hex digits always fit in a Char, so each escape becomes one UTF-16 unit.
        it.groupValues[1].toInt(16).toChar().toString()
    }
    return Html.fromHtml(decoded, Html.FROM_HTML_MODE_COMPACT).toString().trim()
}
