/*
 * Restores a previous color scheme, but only when the current scheme reads "Dark".
 */
package com.example.isomaps.viewmodel

import kotlinx.coroutines.flow.first

private suspend fun TrackingViewModel.restoreColorSchemeIfDark(beforeScheme: String) {
    // Takes one current value from the settings flow.
    val nowScheme = settings.colorScheme.first()
    if (nowScheme == "Dark") {
        settings.setColorScheme(beforeScheme)
    }
}
