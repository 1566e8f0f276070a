/*
 * Draws a NormalsBadge from the count, value and flag captured at construction, through the
 * composer given to invoke.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

class MeteoScreenKtExternalSyntheticLambda17(
    private val count: Int,
    private val value: Double,
    private val flag: Boolean,
    changedFlags: Int,
) : Function2<Any?, Any?, Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Any?, changed: Any?): Any? {
        // The badge reads only the captured fields, so every call draws the same badge.
        val badge: @Composable () -> Unit = { NormalsBadge(count, value, flag) }
        // Composable lambdas compile to functions taking the composer and the change flags; 1 forces recomposition
        (badge as Function2<Composer, Int, Unit>).invoke(composer as Composer, 1)
        return Unit
    }
}
