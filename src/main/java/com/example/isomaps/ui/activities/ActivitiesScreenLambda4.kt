/*
 * Supplies one of two composable contents chosen by variant. With 0 it is a TextButton whose click
 * handler is an ActivitiesScreenLambda3 for the view model and whose content is textButtonContent;
 * otherwise it is a grey 20 dp icon with an orange dot badge while a filter is set. invoke passes
 * the composer and changed flags to the stored content.
 */
package com.example.isomaps.ui.activities

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.example.isomaps.util.FaIcon
import com.example.isomaps.util.FaStyle
import com.example.isomaps.viewmodel.ActivitiesViewModel

class ActivitiesScreenLambda4(
    val viewModel: ActivitiesViewModel,
    val variant: Int,
) : Function2<Composer, Int, Unit> {

    private val content: @Composable () -> Unit = {
        when (variant) {
            // remember keyed on viewModel keeps the same click handler across recompositions, so
            // the TextButton gets a new one only when the view model changes.
            0 -> TextButton(
                onClick = remember(viewModel) { ActivitiesScreenLambda3(viewModel, 1) },
                content = textButtonContent,
            )
            else -> Box {
                FaIcon("\uf0b0", Modifier, FaStyle.Solid, 20.dp, Color(0xFF888888))
                // Dot badge while a user or year filter is active
                if (viewModel._filterUserId.value != null || viewModel._filterYear.value != null) {
                    // The outer Box wraps the icon, so the 8 dp circle sits on the icon's top-end
                    // corner.
                    Box(
                        Modifier
                            .align(Alignment.TopEnd)
                            .size(8.dp)
                            .background(Color(0xFFEC672E), CircleShape)
                    )
                }
            }
        }
    }

    override fun invoke(composer: Composer, changed: Int) {
        @Suppress("UNCHECKED_CAST")
        (content as Function2<Composer, Int, Unit>).invoke(composer, changed)
    }
}
