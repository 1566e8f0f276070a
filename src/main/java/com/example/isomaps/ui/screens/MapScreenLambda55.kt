/*
 * Wraps a selection callback and a captured state, and classId picks how the argument is forwarded
 * and what the state becomes. The branches differ in whether the state changes before or after the
 * callback runs.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState
import com.example.isomaps.model.Activity
import com.example.isomaps.model.Hike

internal class MapScreenLambda55(
  private val onSelect: (Any?) -> Any?,
  private val selectedState: MutableState<Any?>,
  private val classId: Int,
) : (Any?) -> Any? {

  override fun invoke(activity: Any?): Any? {
    when (classId) {
      0 -> {
        val hike = activity as Hike
        onSelect.invoke(hike)
        selectedState.value = false
        return Unit
      }

      1 -> {
        val text = activity as String
        // The state is set to true before onSelect runs, so the callback already sees it set.
        selectedState.value = true
        onSelect(text)
        return Unit
      }

      2 -> {
        val selected = activity as Activity
        selectedState.value = false
        onSelect.invoke(selected)
        return Unit
      }

      3 -> {
        if (activity as Boolean) {
          // Only a true argument forwards anything, and what it forwards is the current state
          // value, which must be a Boolean. A false argument does nothing.
          onSelect.invoke(selectedState.value as Boolean)
        }
        return Unit
      }

      else -> {
        val action = activity as MapFabAction
        selectedState.value = false
        onSelect.invoke(action)
        return Unit
      }
    }
  }
}
