package com.example.isomaps.ui.screens

import com.example.isomaps.model.DashboardWidgetType
import com.example.isomaps.viewmodel.DashboardViewModel

/**
 * `kotlin.text.Regex$$ExternalSyntheticLambda1` of the first commit's imports: click lambdas that
 * R8 merged under the standard library's Regex (no app class may live in package kotlin). [kind]
 * selects the body; 5 is the dashboard's add chip (NluSearchDialogLambda69 kind 13), which adds
 * [second], a card type, to the dashboard of [first]. The other kinds' creators are lowered.
 */
class RegexExternalSyntheticLambda1(private val kind: Int, private val first: Any?, private val second: Any?) : () -> Unit {
    override fun invoke() {
        when (kind) {
            5 -> (first as DashboardViewModel).addWidget(second as DashboardWidgetType)
        }
    }
}
