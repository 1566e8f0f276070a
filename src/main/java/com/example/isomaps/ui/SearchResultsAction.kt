/*
 * SearchResultsAction is a no-argument function object whose kind picks the click behaviour. Kinds
 * 1 and 2 move the shared SearchResultsNavigator.index cursor and pass the id at its new position
 * to onSelect, while the other kinds pass a fixed value.
 */
package com.example.isomaps.ui

import com.example.isomaps.util.SearchResultsNavigator

/**
 * Click actions: clears the query, steps back or forward through the search results,
 * or answers "confirm" / "deny".
 */
class SearchResultsAction(
    private val kind: Int,
    private val onSelect: (Any) -> Unit,
) : () -> Unit {
    override fun invoke() {
        // Kind 0 sends an empty string, and any kind other than 0 to 3 sends "deny".
        when (kind) {
            0 -> onSelect("")
            1 -> {
                var id: Int? = null
                // Example: index 2 becomes 1 and ids[1] is sent; at index 0 the index stays put
                // and no callback runs.
                if (SearchResultsNavigator.index > 0) {
                    SearchResultsNavigator.index = SearchResultsNavigator.index - 1
                    id = SearchResultsNavigator.ids[SearchResultsNavigator.index]
                }
                id?.let(onSelect)
            }
            2 -> {
                var id: Int? = null
                // Example: with three ids, index 1 becomes 2 and ids[2] is sent; at index 2 or -1
                // no callback runs.
                if (SearchResultsNavigator.index >= 0 &&
                    SearchResultsNavigator.index < SearchResultsNavigator.ids.size - 1
                ) {
                    SearchResultsNavigator.index = SearchResultsNavigator.index + 1
                    id = SearchResultsNavigator.ids[SearchResultsNavigator.index]
                }
                id?.let(onSelect)
            }
            3 -> onSelect("confirm")
            else -> onSelect("deny")
        }
    }
}
