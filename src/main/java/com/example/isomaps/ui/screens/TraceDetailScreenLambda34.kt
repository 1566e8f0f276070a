package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

/**
 * Wraps a single TraceStatCell call as composable content. composer and changed are not forwarded.
 */
class TraceDetailScreenLambda34(
  val label: String,
  val value: String,
  val valueColored: Boolean,
  val modifier: Modifier,
) : Function2<Composer, Int, Unit> {
  override fun invoke(
    composer: Composer,
    changed: Int,
  ) {
    TraceStatCell(this.label, this.value, this.valueColored, this.modifier)
  }
}
