package com.example.isomaps.ui.screens

import android.content.Context
import androidx.compose.ui.geometry.Offset
import com.example.isomaps.util.BikeBellPlayer

/**
 * Tap callbacks of the map screen, chosen by classId. 1: the double tap on the tracking panel,
 * which rings the bike bell (preloaded by MapScreenSoundOrBackEffect) while cycling; other ids
 * do nothing.
 */
internal class MapScreenTapLambda(
    private val cycling: Boolean,
    private val classId: Int,
    private val context: Context,
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        when (classId) {
            1 -> if (cycling) BikeBellPlayer.ring(context)
        }
    }
}
