/*
 * Renders FabSearchTip for classId 0 and PremiumTeaseRow for any other id, both with the same
 * text, detail and onAction. Neither p2 nor the unused constructor value has any effect.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

internal class MapScreenLambda227(
    private val text: String,
    private val detail: String,
    private val onAction: () -> Unit,
    unused: Int,
    private val classId: Int,
) : (Any?, Any?) -> Unit {

    override fun invoke(p1: Any?, p2: Any?) {
        val composer = p1 as Composer
        when (classId) {
            // The two branches pass different fixed values, 1 and 7, as the changed argument to
            // compose.
            0 -> compose(composer, 1) { FabSearchTip(
                text, detail, onAction,
            ) }
            else -> compose(composer, 7) { PremiumTeaseRow(
                text, detail, onAction,
            ) }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun compose(composer: Composer, changed: Int, content: @Composable () -> Unit) {
        (content as Any as Function2<Composer, Int, Unit>)(composer, changed)
    }
}
