package com.example.isomaps.ui.screens

import com.example.isomaps.util.Analytics

/**
 * Click lambda that runs the wrapped action. Class id 13 first reports the
 * login link tap and leaving the home onboarding screen.
 */
class ClickAction(
    private val classId: Int,
    private val action: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        when (classId) {
            13 -> {
                Analytics.send("account.loginLinkTapped", emptyMap())
                Analytics.onboardingScreenLeft(Analytics.Screen.HOME, Analytics.LeaveAction.LOGIN_LINK)
            }
        }

        // Runs for every class id, and for id 13 only after both analytics calls.
        action()
    }
}
