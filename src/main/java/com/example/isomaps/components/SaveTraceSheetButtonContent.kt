/*
 * Shows the inner content of a save button inside a Row, either a small progress spinner or a bold
 * text label, depending on the shared loading state. Because loading is a MutableState read during
 * composition, flipping it recomposes this content and swaps the two.
 */
package com.example.isomaps.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.isomaps.R

// Save button content: a spinner while loading, otherwise the bold label
private class SaveTraceSheetButtonContent(
    private val useColor: Boolean,
    private val color: Color,
    private val loading: MutableState<Boolean>,
) {
    @Composable
    fun RowScope.Content() {
        // Reading loading.value here subscribes this composable to the state, so a change from
        // another coroutine redraws the button.
        if (loading.value) {
            CircularProgressIndicator(
                modifier = Modifier.size(18.dp),
                strokeWidth = 2.dp,
            )
        } else {
            // When useColor is false, the label ignores color and uses onSurfaceVariant at half
            // opacity.
            Text(
                stringResource(R.string.btn_save),
                fontWeight = FontWeight.Bold,
                color = if (useColor) color else MaterialTheme.colorScheme.onSurfaceVariant.copy(
                    alpha = 0.5f
                ),
            )
        }
    }
}
