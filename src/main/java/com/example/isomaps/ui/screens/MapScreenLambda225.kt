/*
 * Renders FabArcDialItem with the stored arguments when called with two values. The first value is
 * taken as the Composer and the second is ignored.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

internal class MapScreenLambda225(
    private val icon: Int,
    private val tint: Long,
    private val label: String,
    private val description: String,
    private val tag: String,
    private val elevation: Float,
    private val selected: Boolean,
    private val onClick: () -> Unit,
    private val changed: Int,
    private val changed1: Int,
) : (Any?, Any?) -> Unit {

    override fun invoke(p1: Any?, p2: Any?) {
        val composer = p1 as Composer
        // The stored changed value is OR'ed with 1 before it reaches the content.
        compose(composer, changed or 1) { FabArcDialItem(
            icon,
            tint,
            label,
            description,
            tag,
            elevation,
            selected,
            onClick,
        ) }
    }

    @Suppress("UNCHECKED_CAST")
    private fun compose(composer: Composer, changed: Int, content: @Composable () -> Unit) {
        (content as Any as Function2<Composer, Int, Unit>)(composer, changed)
    }
}
