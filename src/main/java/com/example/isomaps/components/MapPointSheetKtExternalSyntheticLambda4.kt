/*
 * Holds two strings, a Color and a callback. When invoked, it calls PointAction with the Color
 * first, followed by callback1, callback3 and callback4.
 */
package com.example.isomaps.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

class MapPointSheetKtExternalSyntheticLambda4(
    private val callback1: String,
    private val callback2: Color,
    private val callback3: String,
    private val callback4: () -> Unit,
) {
    // Erneutes Zusammensetzen von PointAction mit den erfassten Werten.
    @Composable
    operator fun invoke() {
        PointAction(callback2, callback1, callback3, callback4)
    }
}
