/*
 * Handles link taps inside a result list. A detail deep link records the ids of every row of the
 * same type so the detail screen can step through them, then opens that detail. Any other link
 * dismisses first and is then opened by the fallback handler.
 */
package com.example.isomaps.ui

import androidx.compose.ui.platform.UriHandler
import com.example.isomaps.util.IsomapsDeepLink
import com.example.isomaps.util.SearchResultsNavigator

/** Opens detail deep links among the result rows; any other link dismisses first and goes to [defaultUri]. */
private class DismissingUriHandler(private val rowUrls: List<String>, private val onOpenDetail: (String, Int) -> Unit, private val onDismiss: () -> Unit, private val defaultUri: UriHandler) : UriHandler {
    override fun openUri(uri: String) {
        var u = uri
        val detail =  IsomapsDeepLink.parseDetail(u)
        detail?.let { d ->
            val type = d.first as String
            val id = d.second as Int
            // Row links of the same type are kept in row order with duplicates removed. For
            // example, rows (trail,5), (trail,7), (trail,5), (peak,3) and a tap on (trail,7) give
            // [5,7] and index 1. If no row matches, the list is just the tapped id. indexOf gives
            // -1 when rows match but none has the tapped id.
            val rows =
                rowUrls.filterNotNull().mapNotNull { IsomapsDeepLink.parseDetail(it) }
                    .filter { it.first == type }
                    .map { it.second }.distinct().ifEmpty { listOf(id) }
            // The navigator is filled before onOpenDetail so that the detail screen can read it
            // when it opens.
            SearchResultsNavigator.type = type
            SearchResultsNavigator.ids = rows
            SearchResultsNavigator.index = rows.indexOf(id)
            onOpenDetail(type, id)
            return
        }
        onDismiss()
        defaultUri.openUri(u)
    }
}
