package com.example.isomaps.navigation

import androidx.compose.runtime.MutableState
import com.example.isomaps.IsomapsApp
import kotlinx.coroutines.delay

/**
 * Polls [IsomapsApp.forceUpdateRequired] every 2 s until it is set, then shows the update overlay.
 */
internal suspend fun watchForceUpdateRequired(showForceUpdate: MutableState<Boolean>) {
    // Returns at once if the flag is already set; otherwise the overlay can appear up to 2 s after
    // the flag flips.
    while (!IsomapsApp.forceUpdateRequired) {
        delay(2000)
    }
    showForceUpdate.value = true
}

/**
 * Shows the force-update overlay for 5 s, then hides it again.
 */
internal suspend fun showForceUpdateBriefly(showForceUpdate: MutableState<Boolean>) {
    showForceUpdate.value = true
    // If cancelled during this wait, the reset below never runs and the overlay stays shown.
    delay(5000)
    showForceUpdate.value = false
}

/**
 * Hides the force-update overlay after 2 s.
 */
internal suspend fun hideForceUpdateAfterDelay(showForceUpdate: MutableState<Boolean>) {
    delay(2000)
    showForceUpdate.value = false
}
