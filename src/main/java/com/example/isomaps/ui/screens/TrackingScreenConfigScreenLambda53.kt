/*
 * Binds two integers to a two-argument callback so it can be passed where a no-argument action is
 * expected; both classId branches make the same call.
 */
package com.example.isomaps.ui.screens

@Suppress("KotlinFunctionName")
class TrackingScreenConfigScreenLambda53(
    private val function: (Int, Int) -> Unit,
    private val first: Int,
    private val second: Int,
    private val classId: Int,
) : Function0<Unit> {
    override fun invoke() {
        when (classId) {
            0 -> function(
            first,
            second,
        )
            else -> function(
            first,
            second,
        )
        }
    }
}
