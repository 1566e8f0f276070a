/*
 * Turns a selection into a call to onAction followed by onDone, so onDone runs only after onAction
 * has returned without throwing.
 */
package com.example.isomaps.ui

import com.example.isomaps.model.SearchInterpretation

class NluSearchDialogKtExternalSyntheticLambda34(
    private val onAction: (Any?, Any?) -> Any?,
    private val interpretation: SearchInterpretation,
    private val onDone: () -> Any?,
    // Selects which of the merged lambda bodies runs.
    private val classId: Int
) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        val unit = Unit
        return when (classId) {
            0 -> {
                // Branch 0 sends the fixed action "download_offline" with a copy of interpretation
                // that puts the Int from p1 in one argument slot; the mask arguments decide which
                // other fields keep interpretation's values.
                val value = p1 as Int
                onAction.invoke("download_offline", interpretation.copy(radiusKm = value))
                onDone.invoke()
                unit
            }
            else -> {
                // Any other classId forwards the given action string with interpretation
                // unchanged.
                val action = p1 as String
                onAction.invoke(action, interpretation)
                onDone.invoke()
                unit
            }
        }
    }
}
