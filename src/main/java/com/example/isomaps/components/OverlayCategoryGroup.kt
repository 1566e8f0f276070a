/*
 * Groups overlay layers under a nullable key and label, with a flag for starting collapsed.
 */
package com.example.isomaps.components

import com.example.isomaps.model.Layer

data class OverlayCategoryGroup(
  val key: String?,
  val label: String?,
  val collapsedByDefault: Boolean,
  val layers: List<Layer>
)
