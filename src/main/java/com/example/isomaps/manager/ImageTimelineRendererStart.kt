package com.example.isomaps.manager

import android.util.Log
import com.example.isomaps.util.AppLog
import com.example.isomaps.util.hasNetwork
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.io.deleteRecursively
import kotlin.text.startsWith
import kotlin.text.substringBefore

private const val TAG = "ImageTimeline"

/**
 * Boucle principale de rendu : scanne le disque (purge des fichiers inconnus ou périmés)
 * puis lance le pré-chargement des frames autour du curseur courant.
 */
 class ImageTimelineRendererStart(private val s: ImageTimelineRenderer.Session) {

     suspend fun runMain() {
        // 1) Scanner le disque, purger les fichiers inconnus ou stale
        try {
            val dir    = s.dir
            val frames = s.frames
            if (!dir.exists()) dir.mkdirs()
            // Supprimer les autres dossiers de frames de même préfixe à côté du dossier courant
            val prefix = dir.name.substringBefore("_frames") + "_frames"
            // Removes whole sibling directories that share the prefix, e.g. "x_frames_old" next to
            // "x_frames_new". A name without "_frames" gives the prefix name + "_frames".
            dir.parentFile?.listFiles()?.forEach { other ->
                if (other.isDirectory && other.name.startsWith(prefix) && other.name != dir.name) {
                    other.deleteRecursively()
                }
            }
            // Maps each file name to its frame index. If ids repeat, the last index wins.
            val expected = frames.mapIndexed { index, id -> id + ".png" to index }.toMap()
            dir.listFiles()?.forEach { file ->
                val idx = expected[file.name]
                // Unknown names, empty files and stale files are deleted. Only valid frames are
                // recorded as on disk.
                if (idx == null) file.delete()
                else if (file.length() > 0L && ImageTimelineRenderer.isFresh(file, frames[idx])) {
                    s.onDisk.add(idx)
                } else {
                    file.delete()
                }
            }
        } catch (e: Exception) {
            // Any failure ends the scan early and may leave onDisk partial, but display and
            // prefetch still run.
            val message = "scanAndPurge: ${e.message}"
            Log.e(TAG, message, e)
            AppLog.push("E", TAG, message, e)
        }

        // 2) Afficher la meilleure version disponible immédiatement
        showBest()
        // 3) Précharger le décodage bitmap autour de l'index courant
        ImageTimelineRenderer.prefetchDecodeAround(s, s.currentIndex)
        // 4) Précharger disque : 6 workers de téléchargement en parallèle
        if (hasNetwork(s.context)) {
            // The workers run in the session scope, so this returns without waiting for the
            // downloads.
            repeat(6) { s.scope.launch(Dispatchers.IO) { downloadWorker() } }
        } else {
            AppLog.push("D", TAG, "Préchargement frames ignoré — hors ligne", null)
        }
    }

    // ── Rendu ─────────────────────────────────────────────────────────────────

    private suspend fun showBest()                    { ImageTimelineRenderer.showBestAvailable(s, s.currentIndex) }

    // ── Pump vectoriel dédié ─────────────────────────────────────────────────

    private suspend fun vectorPump()                  { ImageTimelineRenderer.vectorPump(s) }

    // ── Worker de téléchargement des frames ──────────────────────────────────

    private suspend fun downloadWorker()              { ImageTimelineRenderer.downloadWorker(s) }
}
