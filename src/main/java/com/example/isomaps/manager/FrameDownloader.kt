package com.example.isomaps.manager

import com.example.isomaps.util.hasNetwork
import kotlinx.coroutines.isActive
import kotlin.math.abs

/**
 * Scarica i frame mancanti della sessione, scegliendo ogni volta quello più vicino al frame corrente che non
 * sia già su disco, in corso di download o fallito tre volte. La scelta avviene sotto pickLock. Il ciclo si
 * ferma quando non resta nulla da scaricare, quando lo scope non è più attivo o quando un download fallisce
 * senza rete.
 */
internal class FrameDownloader(private val session: VectorFrameStore.Session) {
    fun pump() {
        while (session.scope.isActive) {
            // Picking and adding to inFlight under one lock keeps two pumps from taking the same
            // index. On equal distance the lower index wins: with center 5, index 3 comes before
            // 7.
            val target = synchronized(session.pickLock) {
                val center = session.currentIndex

                (0 until session.frames.size)
                    .filter { it !in session.onDisk &&
                              it !in session.inFlight &&
                              (session.failures[it] ?: 0) < 3 }
                    .minByOrNull { abs(it - center) }
                    ?.also { session.inFlight.add(it) }
            } ?: break
            // A failure while the network is up moves on to the next pick.
            if (!VectorFrameStore.downloadOne(session, target) && !hasNetwork(session.context)) break
        }
    }

    fun downloadAt(index: Int) {
        VectorFrameStore.downloadOne(session, index)
    }


}
