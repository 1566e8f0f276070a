/*
 * Runs as a Compose DisposableEffect body for the camera rotation estimator. It logs one debug
 * line saying whether the estimator is on or off, wires the estimator's onStabilise callback into
 * a Compose boolean state, and returns a disposer that stops the estimator when the effect leaves
 * composition.
 */
package com.example.isomaps.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState

import com.example.isomaps.util.AppLog
import com.example.isomaps.util.EstimateurRotationCamera

// Estimateur de rotation caméra : journalise s'il est allumé ou éteint, puis relaie
// onStabilise vers l'état Compose, quel que soit ce choix.
class ARPeaksCameraEffect(
    private val enabled: Boolean,
    private val gyroAbsent: Boolean,
    private val camera: EstimateurRotationCamera,
    private val stabilised: MutableState<Boolean>,
) : Function1<DisposableEffectScope, DisposableEffectResult> {
    override fun invoke(DisposableEffect: DisposableEffectScope): DisposableEffectResult {
        // The branch depends only on enabled; gyroAbsent appears only inside the log text.
        if (enabled) {
            AppLog.push(
                "D",
                "RotationCamera",
                "estimateur camera ALLUME (gyroscope absent=$gyroAbsent, force=false) — la camera porte le court terme, le magnetometre l'absolu",
                null
            )
        } else {
            AppLog.push(
                "D",
                "RotationCamera",
                "estimateur camera ETEINT : l'appareil a un gyroscope, TYPE_ROTATION_VECTOR fait mieux et ne coute rien",
                null
            )
        }
        camera.onStabilise = ({ stabilised.value = it })
        // stop() is registered whatever enabled was, so it also runs for an estimator that was
        // logged as off.
        return DisposableEffect.onDispose {
            camera.stop()
        }
    }
}
