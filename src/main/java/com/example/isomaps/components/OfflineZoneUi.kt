package com.example.isomaps.components

/**
 * equals and hashCode read layerNames contents, so mutating the list changes both.
 */
data class OfflineZoneUi(
  val id: String,
  val name: String,
  val layerNames: ArrayList<String>,
  val regions: List<String>,
  val sizeBytes: Long,
  val allComplete: Boolean,
  val anyDownloading: Boolean,
  val progress: Float,
)
