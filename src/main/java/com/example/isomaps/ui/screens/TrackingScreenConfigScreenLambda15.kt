/*
 * Holds the arguments for a MetricPickerSheet call and passes them in the same order on each
 * invocation, so the sheet can be carried as an object and composed later.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable

@Suppress("KotlinFunctionName")
class TrackingScreenConfigScreenLambda15(
    private val metrics: List<*>,
    private val counts: Map<*, *>,
    private val title: String,
    private val showHeader: Boolean,
    private val showFooter: Boolean,
    private val allowEdit: Boolean,
    private val onPick: (String) -> Unit,
    private val onDismiss: () -> Unit,
) {
    @Composable
    operator fun invoke() = MetricPickerSheet(
        metrics,
        counts,
        title,
        showHeader,
        showFooter,
        allowEdit,
        onPick,
        onDismiss,
    )
}
