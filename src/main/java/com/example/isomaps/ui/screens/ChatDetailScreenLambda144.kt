package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import com.example.isomaps.ui.NluSearchDialogLambda47

/**
 * Lambda for ChatDetailScreen - top app bar action button, enabled by [isActive].
 */
class ChatDetailScreenLambda144(
    private val onClick: (String) -> Unit,
    private val label: String,
    private val isActive: Boolean,
    private val activeColor: Long
) : Function3<RowScope, Composer, Int, Unit> {

    /**
     * remember keyed on onClick and label rebuilds the handler only when one of them changes.
     * While isActive is false the button is disabled and the handler is not invoked.
     */
    private val content: @Composable RowScope.() -> Unit = {
        val onButtonClick = remember(onClick, label) { NluSearchDialogLambda47(5, label, onClick) }
        TextButton(
            onClick = onButtonClick,
            enabled = isActive,
            content = {
                ChatDetailScreenLambda157(
                    activeColor,
                    isActive
                )(this, currentComposer, 0)
            }
        )
    }

    override fun invoke(
        rowScope: RowScope,
        composer: Composer,
        i: Int
    ) {
        // A composable lambda runs as a function of its receiver, the composer and the change flags.
        @Suppress("UNCHECKED_CAST")
        (content as (RowScope, Composer, Int) -> Unit)(rowScope, composer, i)
    }
}
