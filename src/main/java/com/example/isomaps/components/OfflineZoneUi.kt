/*
 * Bundles one offline zone's regions, layer names, byte size and download status into a single
 * value for display.
 */
package com.example.isomaps.components

import com.example.isomaps.model.OfflineRegion

data class OfflineZoneUi(
  val id: String,
  val name: String,
  val layerNames: List<String>,
  val regions: List<OfflineRegion>,
  val sizeBytes: Long,
  val allComplete: Boolean,
  val anyDownloading: Boolean,
  val progress: Float,
)
