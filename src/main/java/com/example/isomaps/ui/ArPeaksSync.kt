package com.example.isomaps.ui

import androidx.compose.runtime.State
import com.example.isomaps.ui.components.EtatRelief
import com.example.isomaps.util.ChampVision
import com.example.isomaps.viewmodel.ARPeaksViewModel
import kotlin.math.abs

/**
 * LaunchedEffect bodies of ARPeaksScreen, selected by [classId].
 */
class ArPeaksSync(
    private val viewModel: ARPeaksViewModel,
    private val state: State<*>,
    private val classId: Int, // 0 = champ de vision, 1 = relief (altitude de l'œil)
) {
    /** Call the appropriate LaunchedEffect side-effect block. */
    fun run() {
        when (classId) {
            0 -> {
                // classId must match the state's type, or this cast throws.
                val v = (state.value as ChampVision).horizontalDeg
                if (v <= 0.0 || v > 180.0) return  // FOV indisponible ou aberrant → on garde la valeur courante
                // Seuil 0,1° : évite de relancer une recherche à chaque jitter du capteur.
                if (abs(v - viewModel.champHorizontalDeg) < 0.1) return
                // The 0.1° check compares against the last stored value, so slow drift is picked
                // up once it adds up to 0.1°.
                viewModel.champHorizontalDeg = v
                String.format("%.1f", v)
                viewModel.filterAndUpdateVisiblePeaks()
            }
            else -> {
                val res = state.value as EtatRelief
                val alt = res.altitudeOeilM
                // An altitude takes precedence even if echec is set; with neither, nothing starts
                // yet.
                if (alt != null) {
                    viewModel.demarrerAvecAltitude(alt)
                } else if (res.echec != null) {
                    // Échec → pas d'altitude : l'écran AR démarre quand même, sans altitude 3D.
                    viewModel.demarrerAvecAltitude(null)
                }
            }
        }
    }
}
