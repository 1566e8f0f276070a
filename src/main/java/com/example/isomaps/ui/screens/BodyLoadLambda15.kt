/*
 * Composable that draws one IntensityRow from low, high and fraction, with a color packed as a
 * Long whose unsigned bits become a Compose Color.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

class BodyLoadLambda15 : @Composable () -> Unit {

    private val color: Long
    private val low: Int
    private val high: Int
    private val fraction: Double

    /**
     * extra is accepted but not stored.
     */
    constructor(color: Long, low: Int, high: Int, fraction: Double, extra: Int) {
        this.color = color
        this.low = low
        this.high = high
        this.fraction = fraction
    }

    @Composable
    override operator fun invoke() {
        IntensityRow(
            Color(this.color.toULong()), this.low, this.high, this.fraction
        )
    }

}
