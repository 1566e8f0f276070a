/*
 * Wraps a HikeList call as a composable with no parameters, capturing the hike list, the selection
 * callback and an optional summary.
 */
package com.example.isomaps.ui

import androidx.compose.runtime.Composable
import com.example.isomaps.model.Hike
import com.example.isomaps.model.SearchSummary

public class NluSearchDialogKtExternalSyntheticLambda74(
    private val hikes: List<Hike?>,
    private val onSelect: (Hike?) -> Unit,
    private val summary: SearchSummary?,
    private val flags: Int,
    private val classId: Int,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Both classId values make the same HikeList call, and flags is never read.
        when (classId) {
            0 -> HikeList(hikes, onSelect, summary)
            else -> HikeList(hikes, onSelect, summary)
        }
    }
}
