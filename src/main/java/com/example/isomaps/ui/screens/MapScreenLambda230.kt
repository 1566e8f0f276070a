/*
 * Wraps a function as a Runnable. Both branches call the same stored function once, so classId
 * does not change what runs.
 */
package com.example.isomaps.ui.screens

internal class MapScreenLambda230(
    private val classId: Int,
    private val function: () -> Unit,
) : Runnable {

    override fun run() {
        when (classId) {
            0 -> {
                val attachNewMap = function as () -> Unit
                attachNewMap()
            }
            else -> {
                function()
            }
        }
    }
}
