/*
 * Draws one element for position index in items, chosen by classId: 0 draws an icon tinted by
 * position, 1 hands the composer and change flags to the outings widget item, and any other value
 * to the large weather widget item. The secondary constructor always selects 0.
 */
package com.example.isomaps.ui.screens

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composer
import com.example.isomaps.util.FaIcon
import com.example.isomaps.util.FaStyle
import com.example.isomaps.widget.outings.outingsWidgetItem
import com.example.isomaps.widget.weather.weatherWidgetLargeItem

class MapScreenLambda167(
    val items: List<Any?>,
    val index: Int,
    val classId: Int
) : (Any?, Any?) -> Unit {
    constructor(index: Int, items: List<Any?>) : this(items, index, 0)

    override fun invoke(composerArg: Any?, changedArg: Any?) {
        when (classId) {
            0 -> {
                val composer = composerArg as Composer
                val changed = changedArg as Int
                // When shouldExecute returns false, the composer skips to the group end and
                // nothing is drawn.
                if (!composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    composer.skipToGroupEnd()
                } else {
                    // The chevron after the last item is dimmed
                    val isLast = index >= items.size - 1
                    FaIcon(name = "\uf054", style = FaStyle.Solid, size = 12f, tint = if (isLast) MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.2f) else MaterialTheme.colorScheme.onSurface)
                }
            }
            1 -> {
                outingsWidgetItem(items, index, composerArg as Composer, changedArg as Int)
            }
            else -> {
                weatherWidgetLargeItem(items, index, composerArg as Composer, changedArg as Int)
            }
        }
    }
}
