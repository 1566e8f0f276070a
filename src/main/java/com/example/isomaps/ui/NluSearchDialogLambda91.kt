/*
 * Wraps a composable lambda so it can fill a ColumnScope slot. Selector 0 places the content
 * inside a padded column, while every other selector runs it directly.
 */
package com.example.isomaps.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class NluSearchDialogLambda91(
    private val param: ComposableLambdaImpl,
    private val classId: Int,
) : Function3<ColumnScope, Composer, Int, Unit> {

    override fun invoke(p1: ColumnScope, p2: Composer, p3: Int) {
        val composer = p2 as ComposerImpl
        when (classId) {
            // Parameters count as unchanged only when p3 and 0x11 equals 16. For example, p3 = 16
            // may skip, while p3 = 17 gives 17 and executes.
            0 -> if (composer.shouldExecute((p3 and 0x11) != 16, p3 and 1)) {
                Column(
                    modifier = Modifier.padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Hands over the inner Column's own scope rather than p1, with changed set to
                    // 6.
                    param.invoke(this, composer, 6)
                }
            } else {
                composer.skipToGroupEnd()
            }

            else -> if (composer.shouldExecute((p3 and 0x11) != 16, p3 and 1)) {
                // Here the ColumnScope receiver p1 is not passed, and the lambda is called with
                // only the composer.
                param.invoke(composer, 0)
            } else {
                composer.skipToGroupEnd()
            }
        }
    }
}
