/*
 * Reads three states and passes them to the submit callback. Selector 0 sends the chosen friend's
 * id or null, the text or null when it is blank, and a selection string. Other selectors send
 * trimmed text or null, a nullable number and a set.
 */
package com.example.isomaps.components

import androidx.compose.runtime.MutableState
import com.example.isomaps.model.FriendUser
import kotlin.text.trim

@Suppress("UNCHECKED_CAST", "USELESS_CAST")
class SharesSubmitLambda(
    private val onSubmit: Function3<Any?, Any?, Any?, Unit>,
    private val friend: MutableState<*>,
    private val text: MutableState<*>,
    private val selection: MutableState<*>,
    private val classId: Int,
) : () -> Unit {
  override fun invoke() {
    when (classId) {
      0 -> {
        onSubmit.invoke(
            (friend.value as FriendUser?)?.id,
            (text.value as String).takeIf { !it.isBlank() },
            selection.value as String,
        )
      }
      else -> {
        onSubmit.invoke(
            (friend.value as String).trim().takeIf { it.isNotEmpty() },
            text.value as Int?,
            selection.value as Set<*>,
        )
      }
    }
  }
}
