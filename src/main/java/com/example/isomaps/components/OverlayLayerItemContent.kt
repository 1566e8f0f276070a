/*
 * Bundles one overlay layer's state and callbacks and, when invoked as a composable, forwards them
 * to OverlayLayerItem, passing checked as isActive and the lock click as its toggle.
 */
package com.example.isomaps.components

import androidx.compose.runtime.Composable
import com.example.isomaps.model.Layer

class OverlayLayerItemContent(
  val layer: Layer,
  val checked: Boolean,
  val opacity: Float,
  val locked: Boolean,
  val onLockClick: () -> Unit,
  val onOpacityChange: (Float) -> Unit,
) {
  @Composable
  operator fun invoke() {
    OverlayLayerItem(
      layer = layer,
      isActive = checked,
      opacity = opacity,
      isPremiumLocked = locked,
      onToggle = onLockClick,
      onOpacityChange = onOpacityChange,
    )
  }
}
