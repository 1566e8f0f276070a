package com.example.isomaps.ui

import android.content.Context
import android.location.Location
import com.example.isomaps.network.SunEventsService
import com.example.isomaps.util.AppLog
import com.example.isomaps.util.CalibrateurCrete
import kotlinx.coroutines.delay

/** Charge la ligne d'horizon DEM pour le compas et la pousse sur le calibrateur.
 *  3 essais (réseau) ; si les 3 échouent, l'écran reste simplement posé sur la boussole
 *  (pas d'auto-calibration). */
internal suspend fun loadHorizonLine(
    context: Context,
    observerLocation: Location,
    calibrateur: CalibrateurCrete,
) {
    // Up to 3 attempts with 15 s between them, so at most 30 s of waiting; there is no delay after
    // the last failure.
    repeat(3) {
        val profil = SunEventsService.horizonLine(
            context, observerLocation.latitude, observerLocation.longitude
        )
        if (profil != null) {
            // The first non-null profile wins and stops the retries.
            calibrateur.ligneDem = profil
            return
        }
        if (it < 2) delay(15_000)
    }
    AppLog.w("ARPeaks",
        "ligne d'horizon MNT indisponible → calage sur la crête impossible, " +
        "l'écran reste posé sur la boussole")
}
