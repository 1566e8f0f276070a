/*
 * Runs when the manual recalibration gesture ends. If the shared recalibration flag is set, it
 * applies the drag correction through PointerDragHandler using the current applied pitch, then
 * logs the combined correction. It then clears the flag in every case.
 */
package com.example.isomaps.ui

import androidx.compose.runtime.MutableState
import com.example.isomaps.util.AppLog
import com.example.isomaps.util.CalibrateurCrete
import com.example.isomaps.viewmodel.ARPeaksViewModel
import java.util.Locale
import kotlin.jvm.internal.Ref

/** Fin du geste de recalage manuel : si un recalage est en cours, vise la crête
 * et journalise la correction appliquée, puis réinitialise l'état. */
class ARPeaksRecalageAction(
    private val recalageEnCours: Ref.BooleanRef,
    private val tangageApplique: Ref.FloatRef,
    private val correctionLacetDeg: Ref.DoubleRef,
    private val correctionVueDeg: Ref.DoubleRef,
    private val facteur: Float,
    private val declination: Double,
    private val calibrateur: CalibrateurCrete,
    private val viewModel: ARPeaksViewModel,
    private val recalageEtat: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        if (recalageEnCours.element) {
            PointerDragHandler.applyDragCorrection(
                correctionLacetDeg,
                facteur,
                declination,
                calibrateur,
                correctionVueDeg,
                viewModel,
                tangageApplique.element
            )
            // The logged value is the sum of the yaw and view corrections. The %+.2f format always
            // shows a sign, so 1.5 and -0.25 are logged as "+1.25°".
            AppLog.push(
                "D",
                "ARPeaks",
                String.format(
                    Locale.US,
                    "👆 Recalage manuel : correction %+.2f°",
                    correctionLacetDeg.element + correctionVueDeg.element
                ),
                null
            )
        }
        // There are two copies of the flag. The Ref is shared with the caller's other code, and
        // the MutableState is what Compose observes. Both are cleared so the two never disagree.
        recalageEnCours.element = false
        recalageEtat.value = false
    }
}
