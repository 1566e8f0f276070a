/*
 * Stores every argument of a PeaksOverlay call and repeats that call when invoked, so the overlay
 * can be composed again with the same peaks, heading, observer position and altitude, rotation
 * matrix, field of view and modifier. The changed argument is accepted but not stored.
 */
package com.example.isomaps.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.example.isomaps.model.VisiblePeak
import com.example.isomaps.util.ChampVision

/** Relance de PeaksOverlay lors d'une recomposition. */
class ARPeaksScreenKtExternalSyntheticLambda25(
    private val peaks: List<VisiblePeak>,
    private val rotation: Double,
    private val observerLat: Double,
    private val observerLon: Double,
    private val rotationMatrix: FloatArray,
    private val observerAltitude: Double,
    private val vision: ChampVision,
    private val modifier: Modifier,
    @Suppress("UNUSED_PARAMETER") changed: Int,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        PeaksOverlay(
            this.peaks,
            this.rotation,
            this.observerLat,
            this.observerLon,
            this.rotationMatrix,
            this.observerAltitude,
            this.vision,
            this.modifier)
    }
}
