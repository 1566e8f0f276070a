/*
 * Returns the captured float, clamped to 0 to 1 for classId 0, e.g. 1.4 gives 1.0.
 */
package com.example.isomaps.ui.screens

import kotlin.ranges.coerceIn

class GearScreenKtExternalSyntheticLambda39(
    private val classId: Int,
    private val f: Float,
) : () -> Any? {

    override fun invoke(): Any? {
        when (classId) {
            0 -> return f.coerceIn(0.0f, 1.0f)
            else -> return f
        }
    }
}
