package com.example.isomaps.ui.screens

import com.example.isomaps.viewmodel.OutingViewModel

// Reloads part of an outing's data; the kind selects what is fetched
internal class OutingDataLoader(
    private val viewModel: OutingViewModel,
    private val outingId: Int,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        // Kinds 0 and 1 both reload the outing itself, kind 2 reloads participants, and 3 or any
        // other value reloads carpool data.
        when (kind) {
            0 -> viewModel.getOuting(outingId)
            1 -> viewModel.getOuting(outingId)
            2 -> viewModel.getOutingParticipants(outingId)
            3 -> viewModel.getCarpoolData(outingId)
            else -> viewModel.getCarpoolData(outingId)
        }
    }
}
