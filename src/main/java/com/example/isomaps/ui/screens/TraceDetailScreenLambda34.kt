package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Wraps a single TraceStatCell call as composable content.
 */
class TraceDetailScreenLambda34(
  val label: String,
  val value: String,
  val valueColored: Boolean,
  val modifier: Modifier,
) {
  @Composable
  operator fun invoke() {
    TraceStatCell(this.label, this.value, this.valueColored, this.modifier)
  }
}
