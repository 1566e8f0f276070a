package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import com.example.isomaps.util.addOrUpdate
import org.maplibre.android.maps.Style

/**
 * --- BLOC POUR L'EFFET DE LA SUPERPOSITION D'EAU (WATER OVERLAY) ---
 *
 * Met à jour la superposition sur le style de la carte, ou place un texte
 * dans le champ de recherche.
 */
class MapScreen24Effects(
    private val isWaterOverlayActive: Boolean,
    private val currentStyle: MutableState<Any?>,
    private val fieldReportsGeoJson: Any?
) {

    fun metajourWaterOverlay() {
        val style = currentStyle.value as Style?
        val geoJson = (fieldReportsGeoJson as MutableState<*>).value as String?

        if (style != null && geoJson != null) {
            try {
                // Any exception is swallowed, so callers never learn that the update failed.
                addOrUpdate(style, geoJson, isWaterOverlayActive)
            } catch (e: Exception) { /* erreur ignorée */ }
        }
    }

    // Place le texte dans le champ, curseur en fin de texte
    fun metajourSourceText() {
        val geoJson = fieldReportsGeoJson as String?
        if (isWaterOverlayActive && geoJson != null) {
            if (geoJson.isNotBlank()) {
                // Calcul de la fin de ligne pour le curseur
                val length = geoJson.length
                // A collapsed selection at the length, e.g. TextRange(5, 5) for five characters,
                // puts the cursor after the last one.
                val newSearchValue = TextFieldValue(
                    text = geoJson,
                    selection = TextRange(length, length)
                )
                currentStyle.value = newSearchValue
            }
        }
    }
}
