package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * Effect body shared by several screens, selected by [classId]:
 * 0 clears the code input once an apply result is present,
 * 1 updates whether a route point is being placed,
 * 2 increments a counter while another count is positive.
 */
class ReferralScreenLambda(
    val applyResultDelegate: MutableState<*>,
    val codeInputDelegate: MutableState<*>,
    val classId: Int,
) : suspend (CoroutineScope) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope) {
        // Each branch casts both states to the types its own screen stores, so a classId paired
        // with the wrong states throws ClassCastException.
        when (classId) {
            0 -> {
                // Any non-null apply result clears the input.
                if (applyResultDelegate.value != null) {
                    (codeInputDelegate as MutableState<String>).value = ""
                }
            }
            1 -> {
                // Stays false while the second state is null, even if the flag is true.
                PendingMapNavigation.placingRoutePoint =
                    (applyResultDelegate.value as Boolean) && codeInputDelegate.value != null
            }
            else -> {
                // A zero or negative count leaves the counter unchanged.
                if ((applyResultDelegate.value as Number).toInt() > 0) {
                    (codeInputDelegate as MutableState<Int>).value = (codeInputDelegate.value as Int) + 1
                }
            }
        }
    }
}
