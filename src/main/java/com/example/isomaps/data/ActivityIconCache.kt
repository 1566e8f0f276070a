package com.example.isomaps.data

import com.example.isomaps.model.Activity
import com.example.isomaps.model.NameIconHint
import java.text.Normalizer

object ActivityIconCache {
    /** Maps activity ID → icon Unicode string. */
    var iconMap: Map<Int, String> = emptyMap()
        private set

    var nameHints: List<NameIconHint> = emptyList()

    fun populate(activities: List<Activity>) {
        // Activities without an icon are left out; for duplicate ids the last one wins.
        iconMap = activities
            .filter { it.icon_unicode != null }
            .associate { it.id to it.icon_unicode!! }
    }

    fun populateHints(hints: List<NameIconHint>?) {
        // A null or empty list keeps the previous hints, so hints are never cleared here.
        if (!hints.isNullOrEmpty()) nameHints = hints
    }

    /**
     * Returns the icon Unicode of the first name hint whose keyword occurs in [name].
     * Only applies to activities in the "other" category.
     */
    fun nameHintUnicode(category: String, name: String?): String? {
        if (category != "other" || name.isNullOrBlank() || nameHints.isEmpty()) return null
        // NFD plus dropping combining marks turns "Café" into "cafe". Keywords are compared as
        // stored, so only lowercase, unaccented keywords can match.
        val lower = Normalizer
            .normalize(name, Normalizer.Form.NFD)
            .replace(Regex("\\p{Mn}+"), "")   // strip diacritics
            .lowercase()
        if (lower.isBlank()) return null
        // Hints are checked in list order; the first match wins.
        for (hint in nameHints) {
            val unicode = hint.iconUnicode ?: continue
            if (unicode.isEmpty()) continue
            for (kw in hint.keywords) {
                // Empty keywords are skipped because contains("") is always true.
                if (kw.isNotEmpty() && lower.contains(kw)) return unicode
            }
        }
        return null
    }
}
