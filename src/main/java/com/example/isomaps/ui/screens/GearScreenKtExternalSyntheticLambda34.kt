/*
 * Runs one of four click actions chosen by classId, holding its two payloads as Any? and casting
 * them per branch, so a payload that does not match its branch throws ClassCastException; every
 * branch returns Unit.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.example.isomaps.model.Activity

class GearScreenKtExternalSyntheticLambda34(
    private val flag: Boolean,
    private val first: Any?,
    private val second: Any?,
    private val classId: Int,
) : () -> Any? {

    override fun invoke(): Any? {
        // Cases 0, 2 and the default branch toggle a list entry: a true flag removes the first
        // matching entry, and a false flag appends without checking for an existing one.
        when (classId) {
            0 -> {
                val source = first as SnapshotStateList<Int>
                val activity = second as Activity
                if (flag) {
                    // Kotlin's remove(element) matches by value, so an Int id is not taken as an
                    // index here; removing by position would need removeAt.
                    source.remove(activity.id)
                } else {
                    source.add(activity.id)
                }
                return Unit
            }

            1 -> {
                val showDialog = second as MutableState<Boolean>
                val confirmAction = first as () -> Unit
                // A false flag runs the action at once, while a true flag only sets the dialog
                // state.
                if (!flag) {
                    confirmAction()
                } else {
                    showDialog.value = true
                }
                return Unit
            }

            2 -> {
                val source = first as SnapshotStateList<String>
                val value = second as String
                if (flag) {
                    source.remove(value)
                } else {
                    source.add(value)
                }
                return Unit
            }

            else -> {
                val source = first as MutableList<Int>
                val activity = second as Activity
                if (flag) {
                    source.remove(activity.id)
                } else {
                    source.add(activity.id)
                }
                return Unit
            }
        }
    }
}
