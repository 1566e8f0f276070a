/*
 * Wraps an activity list so a LazyColumn item can render the entry at index through sportRow,
 * passing true only when classId is 0.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.example.isomaps.model.Activity

// --- LazyColumn'dan çağrı için kısa satır tipi ---
class SportRowItemContent(
    private val items: List<Activity>,
    private val sportRow: @Composable (Activity, Boolean) -> Unit,
    private val classId: Int,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        when (classId) {
            0 -> sportRow(items[index], true)
            else -> sportRow(items[index], false)
        }
    }
}
