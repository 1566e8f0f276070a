/*
 * Runs the callback given at construction. For classId 0 a null callback is skipped, while any
 * other classId requires it to be non-null.
 */
package com.example.isomaps.ui.screens

class StatsScreenLambda52(
    val classId: Int,
    val function: (() -> Unit)?,
) : () -> Unit {
    override fun invoke() {
        when (classId) {
            0 -> function?.invoke()
            1 -> function!!.invoke()
            2 -> function!!.invoke()
            3 -> function!!.invoke()
            4 -> function!!.invoke()
            else -> function!!.invoke()
        }
    }
}
