/*
 * Wraps onReport in a no-argument function that calls it only when isOpen is true for classId 0,
 * or only when it is false otherwise.
 */
package com.example.isomaps.ui.screens

internal class OutingDetailScreenLambda73(
    val isOpen: Boolean,
    val onReport: () -> Unit,
    val classId: Int,
) : () -> Unit {
    override fun invoke(): Unit = when (classId) {
        0 -> {
            if (isOpen) {
                onReport()
            }
            Unit
        }
        else -> {
            if (!isOpen) {
                onReport()
            }
            Unit
        }
    }
}
