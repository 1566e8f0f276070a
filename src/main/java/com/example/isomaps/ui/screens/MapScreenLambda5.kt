/*
 * A no-argument factory callback whose classId decides what it returns. Most ids create a new
 * Compose state holder: a false Boolean, an Int at 0 or -1, or a String starting at "date". Id 1
 * returns PlatformConfig.canShowInAppCheckout(), ids 2, 11, 14 and 16 do nothing, and ids 17 and
 * 18 emit a "premium_required" PremiumEvent. Each call builds a new holder rather than returning a
 * shared one. Any unlisted id yields an Int state at 0.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import com.example.isomaps.data.PremiumEvent

class MapScreenLambda5(private val classId: Int) : () -> Any? {

    override fun invoke(): Any? {
        return when (this.classId) {
            0 -> {
                mutableStateOf(false)
            }
            1 -> {
                PlatformConfig.canShowInAppCheckout()
            }
            // No-op callback
            2 -> Unit
            3 -> {
                mutableStateOf(false)
            }
            4 -> {
                mutableStateOf(false)
            }
            5 -> {
                mutableStateOf(false)
            }
            6 -> {
                mutableIntStateOf(0)
            }
            7 -> {
                mutableStateOf(false)
            }
            8 -> {
                // The only holder that starts at -1 rather than 0.
                mutableIntStateOf(-1)
            }
            9 -> {
                mutableStateOf(false)
            }
            10 -> {
                mutableStateOf(false)
            }
            // No-op callback
            11 -> Unit
            12 -> {
                mutableIntStateOf(0)
            }
            13 -> {
                mutableStateOf("date")
            }
            // No-op callback
            14 -> Unit
            15 -> {
                mutableStateOf(false)
            }
            // No-op callback
            16 -> Unit
            17 -> {
                // Emits with an empty second argument, and returns Unit.
                PremiumEvent.emit("premium_required", "")
                Unit
            }
            18 -> {
                PremiumEvent.emit("premium_required", "")
                Unit
            }
            else -> mutableIntStateOf(0)
        }
    }
}
