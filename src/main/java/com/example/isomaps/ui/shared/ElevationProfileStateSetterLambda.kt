/*
 * Writes a callback value into state, with classId choosing how. Id 0 stores a measured IntSize
 * width as a Float of at least 1. Ids 1 and 2 cast to the two field-report DTO types. Any other id
 * stores a String only if it has at most 1000 characters and ignores longer text. A value of the
 * wrong type throws ClassCastException.
 */
package com.example.isomaps.ui.shared

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.IntSize
import com.example.isomaps.network.FieldReportCategoryDto
import com.example.isomaps.network.FieldReportTypeDto

class ElevationProfileStateSetterLambda(
    private val classId: Int,
    private val state: MutableState<Any?>
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (classId) {
            0 -> {
                // Measured width in pixels, never below 1
                val width = (value as IntSize).width.toFloat()
                state.value = if (width < 1f) 1f else width
            }
            1 -> state.value = value as FieldReportTypeDto
            2 -> state.value = value as FieldReportCategoryDto
            else -> {
                val text = value as String
                if (text.length <= 1000) {
                    state.value = text
                }
            }
        }
    }
}
