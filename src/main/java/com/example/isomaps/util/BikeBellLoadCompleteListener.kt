package com.example.isomaps.util

import android.media.SoundPool

/** Marks the bike bell ready to ring once its sample loaded (status 0). */
class BikeBellLoadCompleteListener : SoundPool.OnLoadCompleteListener {
    override fun onLoadComplete(soundPool: SoundPool, sampleId: Int, status: Int) {
        BikeBellPlayer.loaded = status == 0
    }
}
