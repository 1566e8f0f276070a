/*
 * When the cycling flag is set, builds a single SoundPool for the bike bell on first use. It
 * stores the pool and the loaded sound id in BikeBellPlayer, which later runs reuse instead of
 * building another pool.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import android.media.AudioAttributes
import android.media.SoundPool
import com.example.isomaps.util.BikeBellLoadCompleteListener
import com.example.isomaps.util.BikeBellPlayer
import com.isomaps.R
import kotlinx.coroutines.CoroutineScope

internal class MapScreenSoundOrBackEffect(
    private val hrBadgeCycling: Boolean,
    private val context: Context
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Preload the bike bell sound once while cycling
        if (hrBadgeCycling) {
            if (BikeBellPlayer.soundPool == null) {
                val attributes = AudioAttributes.Builder().setUsage(1).setContentType(4).build()
                val pool = SoundPool.Builder().setMaxStreams(2).setAudioAttributes(attributes).build()
                // The listener is attached before load() is called, so the completion callback
                // cannot arrive before it is registered.
                pool.setOnLoadCompleteListener(BikeBellLoadCompleteListener())
                // load returns the id immediately, while the sound is still loading.
                BikeBellPlayer.soundId = pool.load(context.applicationContext, R.raw.bike_bell, 1)
                BikeBellPlayer.soundPool = pool
            }
        }
    }
}
