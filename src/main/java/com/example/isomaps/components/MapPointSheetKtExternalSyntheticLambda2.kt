/*
 * Holds two Double values and five no-argument callbacks. When invoked during composition, it
 * passes all seven unchanged and in the same order to MapPointSheetContent.
 */
package com.example.isomaps.components

import androidx.compose.runtime.Composable

class MapPointSheetKtExternalSyntheticLambda2(
    private val callback1: Double,
    private val callback2: Double,
    private val callback3: () -> Unit,
    private val callback4: () -> Unit,
    private val callback5: () -> Unit,
    private val callback6: () -> Unit,
    private val callback7: () -> Unit,
) {
    // Erneutes Zusammensetzen von MapPointSheetContent mit den erfassten Werten.
    @Composable
    operator fun invoke() {
        MapPointSheetContent(callback1, callback2, callback3, callback4, callback5, callback6, callback7)
    }
}
