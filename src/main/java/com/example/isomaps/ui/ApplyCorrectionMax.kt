package com.example.isomaps.ui

import com.example.isomaps.util.AppLog
import com.example.isomaps.viewmodel.ARPeaksViewModel

/**
 * Applique une nouvelle borne de recalage (en degres, bornee a 30..180) :
 * re-clampe la correction de cap courante dans ±borne et journalise le cas
 * d'un appareil sans gyroscope.
 */
suspend fun applyCorrectionMax(model: ARPeaksViewModel, correctionMaxDeg: Double, sansGyroscope: Boolean) {
    // Example: 200 becomes 180 and 10 becomes 30.
    model.correctionMaxDeg = correctionMaxDeg.coerceIn(30.0, 180.0)
    val headingCorrection = model._headingCorrection
    val doubleValue = (headingCorrection.value as Number).toDouble()
    val correctionMaxDeg2 = model.correctionMaxDeg
    // The bound is set first, so a smaller bound pulls the current correction in at once: 120 with
    // bound 90 becomes 90.
    headingCorrection.value = doubleValue.coerceIn(-correctionMaxDeg2, correctionMaxDeg2)
    if (sansGyroscope) {
        AppLog.push("D", "Compass", "Appareil SANS gyroscope : cap magnetique seul, recalage ouvert a \u00b1180\u00b0", null)
    }
}
