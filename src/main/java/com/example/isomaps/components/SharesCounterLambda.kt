/*
 * Sets the shared counter to 0, 1 or -1 for selectors 0 to 2, and adds one to it for any other
 * selector.
 */
package com.example.isomaps.components

import androidx.compose.runtime.MutableIntState

class SharesCounterLambda(
    private val counter: MutableIntState,
    private val classId: Int,
) : Function0<Unit> {
  override fun invoke() {
    when (classId) {
      0 -> counter.intValue = 0x0
      1 -> counter.intValue = 0x1
      2 -> counter.intValue = -0x1
      else -> counter.intValue = counter.intValue + 0x1
    }
  }
}
