package com.example.isomaps.ui.screens

import android.media.MediaMetadataRetriever
import com.example.isomaps.network.FlyoverComposerMediaDto
import kotlinx.coroutines.CoroutineScope
import java.util.HashMap

/**
 * Durée réelle (s) d'un clip média de la journée, via MediaMetadataRetriever.
 * Retourne -1 si la durée est illisible.
 */
class FilmDayDurationLoader(
    private val dto: FlyoverComposerMediaDto,
) : suspend (CoroutineScope) -> Double {
    /**
     * The result is -1.0 when the value is missing, non-numeric, zero or negative, or when any
     * step throws.
     */
    override suspend fun invoke(scope: CoroutineScope): Double {
        var millis: Long? = null
        var seconds = -1.0
        try {
            val retriever = MediaMetadataRetriever()
            try {
            retriever.setDataSource(
                dto.url,
                HashMap<String, String>()
            )
            // 9 : clé de métadonnée de la durée, en millisecondes
            val durationText = retriever.extractMetadata(
                9
            )
            if (durationText != null) {
                millis = durationText.toLongOrNull()
            }
            } finally {
                retriever.release()
            }
            if (millis != null && millis > 0L) {
                // For example, 12500 ms gives 12.5 s.
                seconds = millis / 1000.0
            }
        } catch (_: Exception) {
        }
        return seconds
    }
}
