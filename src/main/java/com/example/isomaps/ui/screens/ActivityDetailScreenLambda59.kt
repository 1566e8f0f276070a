/*
 * Composable wrapper that draws ActivityMetrics from values fixed at construction, passing them in
 * the order they are declared.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable

class ActivityDetailScreenLambda59(
    val first: Double,
    val second: Long,
    val third: Double,
    val flag: Boolean,
    val firstCount: Int?,
    val text: kotlin.String,
    val secondCount: Int?,
    val optionalValue: Double?,
    val metrics: com.example.isomaps.model.HikeMetrics?,
    changedFlags: Int
    
) {
    @Composable
    operator fun invoke() {
        ActivityMetrics(first, second, third, flag, firstCount, text, secondCount, optionalValue, metrics
        )
    }
}
