/*
 * Shares the current search results as Compose state; index -1 means no result is selected.
 */
package com.example.isomaps.util

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

object SearchResultsNavigator {
    var type by mutableStateOf<String?>(null)
    var ids by mutableStateOf<List<Int>>(emptyList())
    var index by mutableStateOf(-1)
}
