package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState
import com.example.isomaps.viewmodel.OutingViewModel

/**
 * Pull-to-refresh of the outing detail (classId 4): reloads the outing and its participants and
 * bumps [refreshState] (an Int counter), which reloads what hangs on it (carpool, weather).
 */
class OutingRefreshAction(
    private val viewModel: OutingViewModel,
    private val outingId: Int,
    private val refreshState: MutableState<*>,
    private val classId: Int,
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        viewModel.getOuting(outingId)
        viewModel.getOutingParticipants(outingId)
        val counter = refreshState as MutableState<Int>
        counter.value = counter.value + 1
    }
}
