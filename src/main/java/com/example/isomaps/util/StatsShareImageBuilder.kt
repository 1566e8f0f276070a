package com.example.isomaps.util

import android.graphics.Color
import kotlin.math.roundToInt

/**
 * Colours, formats and number formatting for the shareable stats image.
 */
object StatsShareImageBuilder {

    /**
     * Only the height is stored here; both formats are drawn on a 1080-pixel-wide canvas.
     */
    enum class Format(val height: Int) {
        /** 9:16 story. */
        STORY(1920),

        /** 1:1 square post. */
        SQUARE(1080);
    }

    val TEAL_DARK = Color.parseColor("#0B5E64")
    val TEAL = Color.parseColor("#0F7E86")

    /**
     * Formats [value] with one decimal when it lies between 0 and [maxFraction]
     * (exclusive), otherwise rounded to an integer. Non-finite values give "0".
     */
    fun number(value: Double, maxFraction: Double): String =
        if (value.isFinite()) {
            // Values at or above maxFraction, zero, and negatives are rounded, so number(142.6,
            // 100.0) gives "143" and number(42.37, 100.0) gives "42.4". Passing 0.0 rounds every
            // finite value. "%.1f" uses the default locale, so the decimal separator may be a
            // comma.
            if (value >= maxFraction || value <= 0.0) value.roundToInt().toString()
            else "%.1f".format(value)
        } else "0"
}
