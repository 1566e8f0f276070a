/*
 * Loads relief meshes four tiles at a time. The tiles of a batch load concurrently, and the batch
 * is awaited as a whole. Only then are its non-null meshes queued on the engine's aTeleverser
 * list. After each batch it requests a frame and reports progress through onEtat. The counter
 * lives in the caller's IntRef.
 */
package com.example.isomaps.ui.components

import com.example.isomaps.util.ReliefAR
import com.example.isomaps.util.ReliefTuiles

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

/** Charge les mailles par lots de 4 et les televerse dans le moteur de rendu. */
internal suspend fun CoroutineScope.chargerMailles(
    tuiles: List<ReliefAR.TuileRelief>,
    vue: ReliefArView,
    chargees: Ref.IntRef,
    onEtat: (EtatRelief) -> Unit,
    palier: ReliefAR.Palier,
    altitudeOeil: Double,
    latitude: Double,
    longitude: Double,
) {
    // For example, 10 tiles form batches of 4, 4 and 2, which gives three progress reports.
    tuiles.chunked(4).forEach { lot ->
        lot.map { t ->
            async { ReliefTuiles.charger(t, latitude, longitude, altitudeOeil) }
        }.awaitAll().forEach { maille ->
            if (maille != null) {
                vue.moteur.aTeleverser.add(maille)
                // Tiles that load to null are not counted, so chargees can end below total.
                chargees.element++
            }
        }
        // This runs even when no mesh in the batch loaded, so progress is reported for every
        // batch.
        vue.requestRender()
        onEtat(
            EtatRelief(
                palier = palier.nom,
                chargees = chargees.element,
                total = tuiles.size,
                altitudeOeilM = altitudeOeil,
            ),
        )
    }
}
