/*
 * Acts as a zero-argument action on one integer state, chosen by classId. Case 0 returns the
 * current value. Every other case assigns 0, 1 or 2 and yields Unit. Cases 12 and 13 first report
 * leaving an onboarding screen to Analytics.
 */
package com.example.isomaps.ui.screens

import com.example.isomaps.util.Analytics

class MapStateAction(
    private val state: androidx.compose.runtime.MutableIntState,
    private val classId: Int,
) : Function0<Any> {
    override fun invoke(): Any = when (classId) {
        0 -> state.intValue
        // An assignment block evaluates to Unit, which satisfies the Any return type.
        1 -> { state.intValue = 0 }
        2 -> { state.intValue = 1 }
        3 -> { state.intValue = 0 }
        4 -> { state.intValue = 1 }
        5 -> { state.intValue = 0 }
        6 -> { state.intValue = 1 }
        7 -> { state.intValue = 0 }
        8 -> { state.intValue = 1 }
        9 -> { state.intValue = 2 }
        10 -> { state.intValue = 0 }
        11 -> { state.intValue = 1 }
        12 -> {
            // The analytics event is sent before the state changes.
            Analytics.onboardingScreenLeft(Analytics.Screen.SPORTS, Analytics.LeaveAction.BACK)
            state.intValue = 0
        }
        13 -> {
            Analytics.onboardingScreenLeft(Analytics.Screen.HOME, Analytics.LeaveAction.CTA)
            state.intValue = 1
        }
        14 -> { state.intValue = 0 }
        15 -> { state.intValue = 1 }
        else -> { state.intValue = 2 }
    }
}
