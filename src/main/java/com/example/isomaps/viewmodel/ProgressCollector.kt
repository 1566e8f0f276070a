/*
 * Forwards one region's fraction from each progress map emission to the view model's offline
 * progress; emissions lacking the region are ignored.
 */
package com.example.isomaps.viewmodel

import com.example.isomaps.manager.DownloadProgress

import kotlinx.coroutines.flow.FlowCollector

internal class ProgressCollector(
    private val regionId: Long,
    private val model: OrienteeringViewModel
) : FlowCollector<Map<Long, DownloadProgress>> {
    override suspend fun emit(value: Map<Long, DownloadProgress>) {
        val p = value[this.regionId] ?: return
        this.model._offlineProgress.value = p.progress
    }
}
