/*
 * Applies one fixed change to a single shared state, chosen by the selector. Most selectors store
 * a constant Boolean, text, number or null. Two selectors flip the stored Boolean, and one drops
 * the last element of a stored list. The stored value must match what the chosen selector reads,
 * or the cast throws.
 */
package com.example.isomaps.components

import androidx.compose.runtime.MutableState
import kotlin.collections.dropLast

@Suppress("UNCHECKED_CAST", "USELESS_CAST", "UNUSED_VARIABLE")
class SharesStateLambda(
    private val classId: Int,
    val state: MutableState<Any?>,
) : Function0<Unit> {
  override fun invoke() {
    when (classId) {
      0 -> {
        this.state.value = false
      }
      1 -> {
        // dropLast(1) on a list of three returns its first two elements, and on an empty list it
        // returns an empty list. A non-list value fails the cast.
        this.state.value = (this.state.value as List<*>).dropLast(0x1)
      }
      2 -> {
        this.state.value = false
      }
      3 -> {
        this.state.value = true
      }
      4 -> {
        this.state.value = false
      }
      5 -> {
        this.state.value = false
      }
      6 -> {
        // Flipping needs a non-null Boolean; null or any other type makes the cast throw. Selector
        // 22 does the same.
        this.state.value = !(this.state.value as Boolean)
      }
      7 -> {
        this.state.value = true
      }
      8 -> {
        this.state.value = true
      }
      9 -> {
        val loopColors = LOOP_COLORS
        this.state.value = 0x0
      }
      10 -> {
        this.state.value = false
      }
      11 -> {
        this.state.value = true
      }
      12 -> {
        this.state.value = false
      }
      13 -> {
        this.state.value = true
      }
      14 -> {
        this.state.value = "read"
      }
      15 -> {
        this.state.value = "write"
      }
      16 -> {
        this.state.value = null
      }
      17 -> {
        this.state.value = 0x0
      }
      18 -> {
        this.state.value = 0x1
      }
      19 -> {
        this.state.value = 0x2
      }
      20 -> {
        this.state.value = 0x3
      }
      21 -> {
        this.state.value = null
      }
      22 -> {
        this.state.value = !(this.state.value as Boolean)
      }
      23 -> {
        this.state.value = false
      }
      24 -> {
        this.state.value = false
      }
      25 -> {
        this.state.value = false
      }
      26 -> {
        this.state.value = true
      }
      27 -> {
        this.state.value = true
      }
      28 -> {
        this.state.value = true
      }
      else -> {
        this.state.value = false
      }
    }
  }
}
