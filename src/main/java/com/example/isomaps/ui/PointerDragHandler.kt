package com.example.isomaps.ui

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import com.example.isomaps.util.AppLog
import com.example.isomaps.util.CalibrateurCrete
import com.example.isomaps.viewmodel.ARPeaksViewModel
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlin.ranges.coerceIn

/**
 * pointerInput handler of ARPeaksScreen.
 *
 * A drag that is mostly horizontal and long enough is consumed and recalibrates the heading
 * correction; other drags are left to the rest of the screen.
 *
 * @param calibrateur The shared [CalibrateurCrete] that drives the auto-calibration pipeline.
 * @param recalageEnCours Mutable state flag toggled while a manual drag is in progress.
 */
class PointerDragHandler(
    private val viewModel: ARPeaksViewModel,
    private val correctionMaxDeg: Double,
    private val calibrateur: CalibrateurCrete,
    private val recalageEnCours: MutableState<Boolean>,
) {
    companion object {
        /**
         * Turns the horizontal drag offset into a target correction (clamped), then applies only
         * the difference to `_headingCorrection` (clamp + SharedPreferences); an unchanged target
         * is dropped.
         */
        fun applyDragCorrection(
            headingStart: Ref.DoubleRef,
            pixPerDeg: Float, correctionMaxDeg: Double,
            calibrateur: CalibrateurCrete,
            appliedCorrection: Ref.DoubleRef,
            viewModel: ARPeaksViewModel, offsetX: Float,
        ) {
            // Worked example: at density 2, 30 px counts as one degree, so a 60 px drag to the
            // right lowers the target by 2° from the heading correction held at drag start.
            val cibleBrute = headingStart.element - offsetX / pixPerDeg
            val cible = cibleBrute.coerceIn(-correctionMaxDeg, correctionMaxDeg)

            // Geste explicite de l'utilisateur → l'auto-calibration par la crête ne doit plus
            // l'écraser. (un picotement ne déclenche pas, c'est un vrai glissement)
            if (abs(cible) > 0.05 && !calibrateur.figeParUtilisateur) {
                // The flag is only ever set here, never reset, so it stays set after the gesture
                // ends.
                calibrateur.figeParUtilisateur = true
                // (journal DIAGNOSTIC) on trace ce moment-là : dès maintenant l'auto-calibration
                // ne touche plus au cap.
                AppLog.push("D", "CalageHorizon",
                    "recalage manuel : l'auto-calibration par la crête s'arrête (l'utilisateur fait autorité)",
                    null)
            }

            // Only what this drag has not yet applied is added, so repeated calls with a growing
            // dragX never apply the same offset twice.
            val deltaSouhaite = cible - (headingStart.element + appliedCorrection.element)
            if (deltaSouhaite == 0.0) return
            val correction = viewModel._headingCorrection
            // The value is clamped again to the view model's own limit, which may differ from the
            // one used for the target.
            correction.value = (correction.value + deltaSouhaite)
                .coerceIn(-viewModel.correctionMaxDeg, viewModel.correctionMaxDeg)
            // With no prefs the correction still applies but is not persisted.
            viewModel.prefs?.edit()
                ?.putFloat("arHeadingCorrectionDeg", correction.value.toFloat())
                ?.apply()
            viewModel.filterAndUpdateVisiblePeaks()
            // This counts the full delta even when the clamp above cut it short.
            appliedCorrection.element += deltaSouhaite
        }
    }

    suspend operator fun invoke(scope: PointerInputScope) {
        // Seuils proportionnels à la densité.
        val seuilGestePx = scope.density * 15f
        val seuilBasculePx = scope.density * 12f
        var dragX = 0f
        var dragY = 0f
        // Ref holders let the companion function update state shared by all drag callbacks.
        val headingStart = Ref.DoubleRef()
        val appliedCorrection = Ref.DoubleRef()
        var lastUpdateMs = 0L
        var dragged = false

        scope.detectDragGestures(
            onDragStart = {
                dragX = 0f
                dragY = 0f
                appliedCorrection.element = 0.0
                dragged = false
                headingStart.element = viewModel._headingCorrection.value
            },
            onDrag = onDragHandler@{ change, offset ->
                dragX += offset.x
                dragY += offset.y
                if (!dragged) {
                    // Until the drag is horizontal-dominant and past 12 dp, nothing is consumed,
                    // so vertical or short drags still reach the rest of the screen; once locked,
                    // it stays locked for the gesture.
                    if (abs(dragX) <= abs(dragY) || abs(dragX) < seuilBasculePx) return@onDragHandler
                    dragged = true
                    recalageEnCours.value = true
                }
                change.consume()
                val now = System.currentTimeMillis()
                // Throttles updates to at most one every 40 ms.
                if (now - lastUpdateMs < 40) return@onDragHandler
                lastUpdateMs = now
                applyDragCorrection(
                    headingStart, pixPerDeg = seuilGestePx,
                    correctionMaxDeg = correctionMaxDeg, calibrateur = calibrateur,
                    appliedCorrection = appliedCorrection, viewModel = viewModel,
                    offsetX = dragX,
                )
            },
            onDragEnd = {
                if (dragged) {
                    // The last onDrag may have been throttled, so the final dragX is applied here.
                    applyDragCorrection(
                        headingStart, pixPerDeg = seuilGestePx,
                        correctionMaxDeg = correctionMaxDeg, calibrateur = calibrateur,
                        appliedCorrection = appliedCorrection, viewModel = viewModel,
                        offsetX = dragX,
                    )
                    recalageEnCours.value = false
                }
            },
            onDragCancel = {
                if (dragged) recalageEnCours.value = false
            },
        )
    }
}
