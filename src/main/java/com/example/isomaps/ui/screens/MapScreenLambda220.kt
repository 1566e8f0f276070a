/*
 * Each call clears the shared state to false and then makes a single launch request chosen by
 * classId. Id 0 sends a list of MIME types, 1 an image pattern and 2 a match-all pattern. Every
 * other id sends a location permission array whose size depends on the OS level. The launcher's
 * input is typed Any?, so nothing checks at compile time that the argument shape matches what its
 * contract expects.
 */
package com.example.isomaps.ui.screens

import android.Manifest
import android.os.Build
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

internal class MapScreenLambda220(
    private val launcher: ManagedActivityResultLauncher<Any?, Any?>,
    private val state: MutableState<Any?>,
    private val classId: Int,
) : () -> Unit {

    override fun invoke() {
        when (classId) {
            0 -> {
                state.value = false
                // The whole array goes to the launcher as one input: GPX and the XML types first,
                // then the binary and wildcard entries.
                launcher.launch(
                    arrayOf(
                        "application/gpx+xml", "application/xml", "text/xml",
                        "application/octet-stream", "*/*"
                    )
                )
            }
            1 -> {
                state.value = false
                launcher.launch("image/*")
            }
            2 -> {
                state.value = false
                launcher.launch("*/*")
            }
            else -> {
                state.value = false
                // Any classId above 2 lands here and asks for location; fine and background come in one
                // request only below Android 11, which otherwise ignores that combination.
                launcher.launch(
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        arrayOf<String>(Manifest.permission.ACCESS_FINE_LOCATION)
                    } else {
                        arrayOf<String>(
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_BACKGROUND_LOCATION
                        )
                    }
                )
            }
        }
    }
}
