/*
 * A click handler that, when invoked, stores the bound media item's id in the shared selection
 * state.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState
import com.example.isomaps.model.HikeMedia

private class HikeMediaSelection(
    private val media: HikeMedia,
    private val state: MutableState<Int?>,
) : () -> Unit {
    override fun invoke() {
        state.value = media.id
    }
}
