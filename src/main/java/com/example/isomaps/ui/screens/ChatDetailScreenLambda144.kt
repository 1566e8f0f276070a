package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.TextButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.isomaps.R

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
        val onButtonClick = remember(onClick, label) { { onClick(label) } }
        TextButton(
            onClick = onButtonClick,
            enabled = isActive,
            content = {
                Text(
                    stringResource(R.string.btn_save),
                    color = if (isActive) Color(activeColor.toULong()) else MaterialTheme.colorScheme.onSurfaceVariant,
                    fontWeight = FontWeight.SemiBold
                )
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
        castComposable<(RowScope, Composer, Int) -> Unit>(content)(rowScope, composer, i)
    }
}

/**
 * A composable lambda (ComposableLambdaImpl) reports arity 2 to Kotlin's function-type cast, so a
 * checked cast to a three-argument function type fails; this unchecked cast lets it be called as
 * the function it is (as NavigationScreenLambda's castScreen).
 */
@Suppress("UNCHECKED_CAST")
private fun <T> castComposable(value: Any?): T = value as T
